// Stand-in for the banner library's page transformers.
package com.youth.banner;

import androidx.viewpager.widget.ViewPager;

public class d {
    /** Zoom-out slide: a page shrinks a little as it leaves the middle. */
    public static final ViewPager.PageTransformer q = (page, position) -> {
        float scale = Math.max(0.85f, 1 - Math.abs(position) * 0.15f);
        page.setScaleX(scale);
        page.setScaleY(scale);
    };
}
