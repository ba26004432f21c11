package com.bellanix.agentliveapp;

/**
 * Build constants (written by hand: there is no Android Gradle build to generate them).
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.bellanix.agentliveapp";
    /** Dealer the app is issued for; sent with play-auth requests. */
    public static final String dealerId = "1001";
}
