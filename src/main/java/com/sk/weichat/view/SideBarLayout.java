package com.sk.weichat.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sk.weichat.sortlist.SideBar;

import java.util.Arrays;

/**
 * The letter side bar of lists that follow their scrolling: touching reports the letter, and
 * the list marks the letter of its first visible row.
 */
public class SideBarLayout extends SideBar {

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }

    public SideBarLayout(Context context) {
        super(context);
    }

    public SideBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSideBarLayout(OnLetterChangedListener listener) {
        setOnTouchingLetterChangedListener(listener::onLetterChanged);
    }

    /** Highlights the letter without reporting it. */
    public void setCurrentLetter(String letter) {
        choose = Arrays.asList(LETTERS).indexOf(letter);
        invalidate();
    }

    public void selectLetter(String letter) {
        setCurrentLetter(letter);
    }
}
