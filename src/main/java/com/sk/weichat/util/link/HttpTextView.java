package com.sk.weichat.util.link;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view whose web addresses can be tapped. */
public class HttpTextView extends AppCompatTextView {
    public HttpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows text with its web addresses as links, keeping its other spans. */
    public void setUrlText(CharSequence text) {
        SpannableString spannable = new SpannableString(text);
        if (Linkify.addLinks(spannable, Linkify.WEB_URLS)) {
            setText(spannable);
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
