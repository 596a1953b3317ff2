/*
 * Holds nothing but a private constructor, so it cannot be instantiated from outside.
 */
package com.selvora.mobile.utils;

public class WalleChannelReader {

    private WalleChannelReader() {
    }
}
