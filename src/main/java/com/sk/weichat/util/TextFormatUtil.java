package com.sk.weichat.util;

import android.text.SpannableString;

/** Message text as shown in a view. */
public class TextFormatUtil {
    /** The text as a Spannable (empty for null); without keepLineBreaks, line breaks become spaces. */
    public static CharSequence transformText(CharSequence text, boolean keepLineBreaks) {
        String plain = text == null ? "" : text.toString();
        return new SpannableString(keepLineBreaks ? plain : plain.replace('\n', ' '));
    }

    /** The same for a message's simple content (ChatMessage.getSimpleContent). */
    public static CharSequence transformSimpleText(CharSequence text, boolean keepLineBreaks) {
        return transformText(text, keepLineBreaks);
    }
}
