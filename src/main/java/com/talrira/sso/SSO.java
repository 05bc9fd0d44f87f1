package com.talrira.sso;

/**
 * Single sign-on entry point: keeps the provider the app installed at start-up.
 */
public class SSO {
    private static MySSOProvider provider;

    public static void init(MySSOProvider ssoProvider) {
        provider = ssoProvider;
    }
}
