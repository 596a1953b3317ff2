package com.selvora.game.sdk.net.model;

/**
 * The answer to the real-name query: ret 1 when the user is verified.
 */
public class RealNameVerifiedResultBean extends BaseResultBean<String> {
}
