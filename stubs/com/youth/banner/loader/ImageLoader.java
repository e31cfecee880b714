// Stand-in for the banner library's image loader: puts one banner image into its page's view.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void a(Context context, Object path, ImageView imageView);
}
