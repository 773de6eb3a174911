package com.common.common;

/**
 * The kinds of app the framework serves (local setting "AppType").
 */
public class AppType {
    /**
     * Compared with equals against the "AppType" setting; any value other than this one is not a
     * game.
     */
    public static final String GAME = "game";
    public static final String SDK = "sdk";
}
