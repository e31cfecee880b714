// Stand-in for the address picker library's selector: a row of tabs (province, city, county,
// street) over a list of the regions in the one chosen last. Choosing a region opens the next
// level; a region with nothing in it ends the choice, reported to the listeners. A tab opens its
// level again.
package com.smarttop.library.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.smarttop.library.a.Region;
import com.smarttop.library.a.a_2.a_3;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    /** Told when the close mark is tapped. */
    public interface d {
        void c();
    }

    /** Told the chosen place in each level's list (0 where nothing was chosen). */
    public interface k {
        void a(int provincePos, int cityPos, int countyPos, int streetPos);
    }

    private static final int LEVELS = 4;
    private final Context context;
    private final com.smarttop.library.b.a.a_2 dictionary = new com.smarttop.library.b.a.a_2();
    private final LinearLayout root;
    private final TextView[] tabs = new TextView[LEVELS];
    private final ListView list;
    private final a_3[] chosen = new a_3[LEVELS];
    private final int[] positions = new int[LEVELS];
    private List<a_3> shown = new ArrayList<>();
    private int level;
    private int selectedColor = 0xFFE53935, unselectedColor = 0xFF333333, indicatorColor = 0xFFE53935;
    private b selectedListener;
    private d closeListener;
    private k positionListener;

    public a_2(Context context) {
        this.context = context;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(300)));
        LinearLayout row = new LinearLayout(context);
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        for (int i = 0; i < LEVELS; i++) {
            int tabLevel = i;
            tabs[i] = new TextView(context);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setPadding(dp(10), 0, dp(10), 0);
            tabs[i].setOnClickListener(v -> show(tabLevel));
            row.addView(tabs[i], new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        TextView close = new TextView(context);
        close.setText("×");
        close.setPadding(dp(14), 0, dp(14), 0);
        close.setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.c();
            }
        });
        row.addView(close, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        close.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        list = new ListView(context);
        list.setOnItemClickListener((parent, view, position, id) -> choose(position));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** The dictionary the regions are listed from. */
    public com.smarttop.library.b.a.a_2 a() {
        return dictionary;
    }

    /** Tab text size in sp. */
    public void a(float size) {
        for (TextView tab : tabs) {
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    /** Colour (resource) of the open tab's text. */
    public void a(int colorRes) {
        selectedColor = context.getResources().getColor(colorRes);
        showTabs();
    }

    /** Colour (resource) of the other tabs' text. */
    public void b(int colorRes) {
        unselectedColor = context.getResources().getColor(colorRes);
        showTabs();
    }

    /** Colour (resource) of the mark under the open tab. */
    public void d(int colorRes) {
        indicatorColor = context.getResources().getColor(colorRes);
        showTabs();
    }

    public void a(b listener) {
        selectedListener = listener;
    }

    public void a(d listener) {
        closeListener = listener;
    }

    public void a(k listener) {
        positionListener = listener;
    }

    /** The selector's view, listing the provinces. */
    public View b() {
        show(0);
        return root;
    }

    private void show(int newLevel) {
        level = newLevel;
        shown = dictionary.children(level == 0 ? 0 : chosen[level - 1].a);
        List<String> names = new ArrayList<>();
        for (a_3 region : shown) {
            names.add(region.c);
        }
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        showTabs();
    }

    private void showTabs() {
        GradientDrawable mark = new GradientDrawable();
        mark.setColor(indicatorColor);
        mark.setSize(dp(24), dp(2));
        for (int i = 0; i < LEVELS; i++) {
            tabs[i].setVisibility(i <= level ? View.VISIBLE : View.GONE);
            tabs[i].setText(i < level || (i == level && chosen[i] != null) ? chosen[i].c : "请选择");
            tabs[i].setTextColor(i == level ? selectedColor : unselectedColor);
            tabs[i].setCompoundDrawablesWithIntrinsicBounds(null, null, null, i == level ? mark : null);
        }
    }

    private void choose(int position) {
        a_3 region = shown.get(position);
        chosen[level] = region;
        positions[level] = position;
        for (int i = level + 1; i < LEVELS; i++) {
            chosen[i] = null;
            positions[i] = 0;
        }
        if (level + 1 < LEVELS && !dictionary.children(region.a).isEmpty()) {
            show(level + 1);
            return;
        }
        showTabs();
        if (positionListener != null) {
            positionListener.a(positions[0], positions[1], positions[2], positions[3]);
        }
        if (selectedListener != null) {
            selectedListener.a(region(new com.smarttop.library.a.d(), chosen[0]),
                    region(new com.smarttop.library.a.b(), chosen[1]),
                    region(new com.smarttop.library.a.c(), chosen[2]),
                    region(new com.smarttop.library.a.e(), chosen[3]));
        }
    }

    private static <T extends Region> T region(T region, a_3 record) {
        if (record == null) {
            return null;
        }
        region.b = record.c;
        region.c = String.valueOf(record.a);
        return region;
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
