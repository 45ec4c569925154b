package net.http.addon;

/**
 * Stand-in for the HTTP add-on SDK's setup (not served by any registry). The add-on's extra
 * network features are not rebuilt here, so there is nothing to set up.
 */
public final class AddonSetup {

    private AddonSetup() {
    }

    public static void init() {
    }
}
