/*
 * Collects LayoutPagerItem entries through a chained Builder. Title resource ids are resolved to
 * strings with the Context given to the builder, and build returns the same instance the builder
 * filled.
 */
package com.sk.weichat.ui.smarttab.utils;

import android.content.Context;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

public class ViewPagerItems extends PagerItems<LayoutPagerItem> {

    public ViewPagerItems(Context context) {
        super(context);
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        /**
         * Created once per Builder; build hands out this instance without copying, so items added
         * after build also appear in the returned object.
         */
        private final ViewPagerItems items;

        public Builder(Context context) {
            items = new ViewPagerItems(context);
        }

        public Builder addTitleRes(@StringRes int titleRes, @LayoutRes int layoutRes) {
            // The string is resolved now, at add time, and the item gets weight 1 through
            // LayoutPagerItem.of.
            return addItem(LayoutPagerItem.of(items.getContext().getString(titleRes), layoutRes));
        }

        public Builder addTitleResWeighted(@StringRes int titleRes, float weight, @LayoutRes int layoutRes) {
            return addItem(LayoutPagerItem.ofWeighted(items.getContext().getString(titleRes), weight, layoutRes));
        }

        public Builder addTitle(CharSequence title, @LayoutRes int layoutRes) {
            return addItem(LayoutPagerItem.of(title, layoutRes));
        }

        public Builder addItem(LayoutPagerItem item) {
            items.add(item);
            // Returns this builder so calls can be chained.
            return this;
        }

        public ViewPagerItems build() {
            return items;
        }
    }
}
