/*
 * Wraps a URL string, optionally with request headers, as the Glide URL model that OkHttpUrlLoader
 * loads.
 */
package com.evtedor.app.util.glide;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;

public class ImageUrl extends GlideUrl {
    public ImageUrl(String src) {
        super(src);
    }

    public ImageUrl(String src, Headers headers) {
        super(src, headers);
    }

}
