package network.extra.core;

/**
 * Stand-in for the outside network add-on's setup (not served). The add-on has nothing to set up
 * here.
 */
public final class InterceptorSetup {
    private InterceptorSetup() {
    }

    public static void init() {
    }
}
