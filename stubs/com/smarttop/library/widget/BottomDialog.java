// Stand-in for the address picker library's dialog: the selector (a_2) at the bottom of the
// screen; its setters are the selector's.
package com.smarttop.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class BottomDialog extends Dialog {
    private final a_2 selector;

    public BottomDialog(Context context) {
        super(context);
        selector = new a_2(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = selector.b();
        setContentView(view, view.getLayoutParams());
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void a(b listener) {
        selector.a(listener);
    }

    public void a(a_2.d listener) {
        selector.a(listener);
    }

    public void a(a_2.k listener) {
        selector.a(listener);
    }

    public void a(float size) {
        selector.a(size);
    }

    public void a(int colorRes) {
        selector.a(colorRes);
    }

    public void b(int colorRes) {
        selector.b(colorRes);
    }

    public void d(int colorRes) {
        selector.d(colorRes);
    }
}
