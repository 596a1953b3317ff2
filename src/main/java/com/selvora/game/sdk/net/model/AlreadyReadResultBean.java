package com.selvora.game.sdk.net.model;

/**
 * The answer to marking a message read.
 */
public class AlreadyReadResultBean extends BaseResultBean<String> {
}
