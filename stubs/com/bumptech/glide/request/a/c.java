// Stand-in for the image loading library's animation handed to a target (this stand-in has none).
package com.bumptech.glide.request.a;

public interface c<R> {
}
