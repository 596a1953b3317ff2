package com.selvora.mobile.web.handler;

/**
 * Runs when the WebView is about to load a URL.
 */
public interface OpenUrlHandler {
    /**
     * @return true when the URL is handled here and the WebView must not load it
     */
    boolean handle(String url) throws Exception;
}
