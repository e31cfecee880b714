/*
 * Builds three pages with the ViewPagerItems builder and checks the results. Title resources
 * resolve to their strings. A page added without a weight gets weight 1, and a weighted page keeps
 * its given weight. createView inflates the page's layout without adding it to the container
 * passed in.
 */
package com.sk.weichat.ui.smarttab.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sk.weichat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerItemsTest {

    @Test
    public void builderMakesPagesThatInflateTheirLayouts() {
        Context context = RuntimeEnvironment.getApplication();
        ViewPagerItems items = ViewPagerItems.builder(context)
                .addTitleRes(R.string.font_size, R.layout.activity_help_details)
                .addTitleResWeighted(R.string.finish, 2f, R.layout.activity_font_size)
                .addTitle("第三页", R.layout.activity_help_details)
                .build();

        // Pages keep the order in which they were added: font-size title, finish title, then the
        // literal "第三页".
        assertEquals(3, items.size());
        assertEquals("字体大小", items.get(0).getTitle().toString());
        assertEquals(1f, items.get(0).getWeight(), 0);
        assertEquals("完成", items.get(1).getTitle().toString());
        assertEquals(2f, items.get(1).getWeight(), 0);

        FrameLayout container = new FrameLayout(context);
        assertTrue(items.get(2).createView(LayoutInflater.from(context), container).findViewById(R.id.content) instanceof TextView);
        // The container stays empty, so createView inflates with the container as parent but does
        // not attach to it.
        assertEquals(0, container.getChildCount());
    }
}
