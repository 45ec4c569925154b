/*
 * Stand-in for the resource-package update SDK's listener (not served by any registry), with the
 * callbacks the app implements: local info, server check, download and activation.
 */
package com.bytedance.ies.geckoclient;

import com.bytedance.ies.geckoclient.model.GeckoPackage;

import java.util.List;

public interface j {
    /** The packages known locally. */
    void a(List<GeckoPackage> packages);

    /** The server check succeeded. */
    void a();

    /** The server check failed. */
    void a(Exception e);

    /** A package was downloaded. */
    void a(int id, GeckoPackage geckoPackage);

    /** A package download failed. */
    void a(int id, GeckoPackage geckoPackage, Exception e);

    /** A package was unpacked and is ready to use. */
    void b(int id, GeckoPackage geckoPackage);

    /** A package could not be unpacked. */
    void b(int id, GeckoPackage geckoPackage, Exception e);
}
