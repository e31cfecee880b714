// Stand-in for the image loading library's request manager: starts a request for a path or URL.
package com.bumptech.glide;

import android.content.Context;

public class l {
    public static l c(Context context) {
        return new l();
    }

    /** A request for a file path or an http(s) URL. */
    public RequestBuilder a(Object path) {
        return new RequestBuilder(path);
    }

    public RequestBuilder load(Object path) {
        return a(path);
    }
}
