package com.google.android.gms.common.api;

/** Stand-in for Play Services' OAuth scope: its name. */
public final class Scope {
    private final String uri;

    /**
     * Accepts null or empty names here, which Play Services rejects.
     */
    public Scope(String uri) {
        this.uri = uri;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Scope && ((Scope) o).uri.equals(uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    @Override
    public String toString() {
        return uri;
    }
}
