/*
 * Exercises the address picker after a login. The page lists the provinces, and the selector
 * dialog drills down from province to city to district in one ListView whose items change at each
 * level. Save checks the fields in a fixed order and toasts the first missing one. Once every
 * field is filled, it stores "mAddress", sets result 10101 and finishes. listIn finds the ListView
 * inside a view tree, names reads its adapter items, and save asserts that a refusal keeps the
 * screen open.
 */
package com.sk.weichat.ui.shop;

import static com.sk.weichat.TestSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sk.weichat.R;
import com.sk.weichat.TestSession;
import com.sk.weichat.bean.AddressBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectorAddressActivityTest {

    @Before
    public void logIn() throws Exception {
        TestSession.login(RuntimeEnvironment.getApplication(), "10001");
    }

    @Test
    public void picksTheRegionLevelByLevelAndSavesTheCheckedAddress() {
        SelectorAddressActivity activity = Robolectric.buildActivity(SelectorAddressActivity.class,
                new Intent()).setup().get();
        // 测试省 at index 3 has no cities. Picking it closes the dialog at once, leaves the city
        // empty, and save refuses for the missing region.
        List<String> provinces = Arrays.asList("北京市", "广东省", "浙江省", "测试省");
        assertEquals(provinces, names(listIn(activity.findViewById(R.id.content))));

        activity.findViewById(R.id.selector_address).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = listIn(dialog.getWindow().getDecorView());
        assertEquals(provinces, names(list));
        list.performItemClick(null, 3, 3);
        assertFalse(dialog.isShowing());
        assertEquals("测试省", text(activity, R.id.sheng));
        assertEquals("", text(activity, R.id.shi));
        save(activity, "请先选择地区");

        activity.findViewById(R.id.selector_address).performClick();
        // Reopening shows the same dialog and list.
        assertTrue(dialog.isShowing());
        // Each pick at index 1 replaces the items: 广东省 leads to its cities, 深圳市 to its districts,
        // and 福田区 closes the dialog.
        list.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("广州市", "深圳市"), names(list));
        list.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("南山区", "福田区"), names(list));
        list.performItemClick(null, 1, 1);
        assertFalse(dialog.isShowing());
        assertEquals("广东省深圳市福田区", text(activity, R.id.sheng) + text(activity, R.id.shi) + text(activity, R.id.qu));

        // The fields are checked as receiver, then phone, then detail address. Each field is
        // filled only after its own refusal has been seen.
        save(activity, "请填写收货人");
        ((EditText) activity.findViewById(R.id.et_name)).setText("张三");
        save(activity, "请填写联系人手机");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000000");
        save(activity, "请填写详细地址");
        ((EditText) activity.findViewById(R.id.et_address)).setText("科技园1号");
        activity.findViewById(R.id.add_address).performClick();
        // 10101 is the same result code the cart test delivers back to BuyShopActivity.
        assertEquals(10101, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        AddressBean saved = SharedPrefUtils.getObject(activity, "mAddress");
        assertEquals(Arrays.asList("广东省", "深圳市", "福田区", "张三", "13800000000", "科技园1号"),
                Arrays.asList(saved.getSheng(), saved.getShi(), saved.getQu(), saved.getName(),
                        saved.getPhone(), saved.getAddress()));
    }

    private static void save(SelectorAddressActivity activity, String refusal) {
        activity.findViewById(R.id.add_address).performClick();
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    private static ListView listIn(View view) {
        // The search is depth-first and returns the first ListView found, or null when there is
        // none. A view that is not a ViewGroup stops the loop through the loop condition.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> names(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // String.valueOf compares items by their toString, whatever type the adapter holds.
            names.add(String.valueOf(adapter.getItem(i)));
        }
        return names;
    }
}
