// Stand-in for the image loading library's simple target: receives the loaded resource.
package com.bumptech.glide.request.b;

import com.bumptech.glide.request.a.c;

public abstract class j<Z> {
    public abstract void a(Z resource, c<? super Z> animation);
}
