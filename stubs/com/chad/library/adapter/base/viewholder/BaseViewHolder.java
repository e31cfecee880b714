// Stand-in for the quick adapter library's row holder: finds a row's views and sets them.
package com.chad.library.adapter.base.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    /** The row's view with this id. */
    @SuppressWarnings("unchecked")
    public <T extends View> T a(int viewId) {
        return (T) itemView.findViewById(viewId);
    }

    /** Sets a text view's text. */
    public BaseViewHolder a(int viewId, CharSequence text) {
        this.<TextView>a(viewId).setText(text);
        return this;
    }

    /** Shows the view, or takes it out of the layout. */
    public BaseViewHolder a(int viewId, boolean visible) {
        a(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Sets an image view's picture from a resource. */
    public BaseViewHolder d(int viewId, int imageResId) {
        this.<ImageView>a(viewId).setImageResource(imageResId);
        return this;
    }
}
