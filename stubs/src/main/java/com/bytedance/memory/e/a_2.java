package com.bytedance.memory.e;

/**
 * Stand-in for the memory widget's config (com.bytedance.memory.e.a_2, not served): whether it runs in debug mode.
 * Only the builder calls the app makes.
 */
public final class a_2 {
    private final boolean debug;

    private a_2(Builder builder) {
        this.debug = builder.debug;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean debug;

        public Builder buildDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public a_2 build() {
            return new a_2(this);
        }
    }
}
