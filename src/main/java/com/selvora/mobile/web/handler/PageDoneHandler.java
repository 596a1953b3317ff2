package com.selvora.mobile.web.handler;

/**
 * Runs when the WebView has finished loading a page.
 */
public interface PageDoneHandler {
    void handle(String url) throws Exception;
}
