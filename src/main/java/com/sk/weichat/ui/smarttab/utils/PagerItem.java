/*
 * Immutable base for a tab page, holding the title shown on its tab and the weight it is given.
 */
package com.sk.weichat.ui.smarttab.utils;

public abstract class PagerItem {
    private final CharSequence title;
    private final float weight;

    protected PagerItem(CharSequence title, float weight) {
        this.title = title;
        this.weight = weight;
    }

    public CharSequence getTitle() {
        return title;
    }

    public float getWeight() {
        return weight;
    }
}
