// Stand-in for the banner library's banner: a pager of images, each put into its page by the
// image loader, that turns to the next page on its delay (round to the first after the last),
// with a row of dots under it marking the page shown.
package com.youth.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays a ViewPager and a row of dots over each other in one frame. The setters only store the
 * images, loader, delay, autoplay flag and indicator style, so a() must come after them. a()
 * builds the adapter, where the loader fills each new ImageView, and makes one dot per image. It
 * then restarts the turn runnable, which advances by one modulo the image count: with three images
 * the pages go 0, 1, 2, 0. It only runs when there are at least two images. Detaching from the
 * window stops it.
 */
public class Banner extends FrameLayout {
    /** Indicator style: a dot per image. */
    private static final int CIRCLE_INDICATOR = 1;
    /** Indicator places: left, centre, right. */
    private static final int LEFT = 5, CENTER = 6;

    private final ViewPager pager;
    private final LinearLayout dots;
    private final List<Object> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private int delay = 2000;
    private boolean autoPlay = true;
    private int indicatorStyle = CIRCLE_INDICATOR;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
            postDelayed(this, delay);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        int pad = dp(8);
        dots.setPadding(pad, pad, pad, pad);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }
        });
    }

    public void d(int style) {
        indicatorStyle = style;
    }

    public void a(int delayMillis) {
        delay = delayMillis;
    }

    public void a(ViewPager.PageTransformer transformer) {
        pager.setPageTransformer(true, transformer);
    }

    public void a(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void b(int gravity) {
        int horizontal = gravity == LEFT ? Gravity.LEFT : gravity == CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT;
        ((LayoutParams) dots.getLayoutParams()).gravity = Gravity.BOTTOM | horizontal;
        dots.requestLayout();
    }

    public void b(List<?> paths) {
        images.clear();
        images.addAll(paths);
    }

    public void a(ImageLoader loader) {
        imageLoader = loader;
    }

    /** Shows the images from the first and starts turning them. */
    public void a() {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView view = new ImageView(getContext());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageLoader.a(getContext(), images.get(position), view);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        dots.removeAllViews();
        for (int i = 0; indicatorStyle == CIRCLE_INDICATOR && i < images.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.setMargins(dp(3), 0, dp(3), 0);
            dots.addView(new View(getContext()), params);
        }
        markDot(0);
        removeCallbacks(turn);
        if (autoPlay && images.size() > 1) {
            postDelayed(turn, delay);
        }
    }

    private void markDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? 0xFFFFFFFF : 0x88FFFFFF);
            dots.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
