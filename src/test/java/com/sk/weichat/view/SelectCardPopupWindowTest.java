/*
 * Checks the friend picker popup shown over MainActivity. The test saves user 10001 as self, seeds
 * six entries with FriendDao, shows the popup and waits for its six rows. rows() forces a layout
 * and reads each row's letter header, check state and name. Typing into search_et filters the
 * rows, clicking a row toggles its check, and sure_btn hands the ticked friends to the callback
 * and dismisses the popup.
 */
package com.sk.weichat.view;

import static com.sk.weichat.ui.MainActivityTest.friend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.CoreManager;
import com.sk.weichat.R;
import com.sk.weichat.TestSession;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.UserStatus;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class SelectCardPopupWindowTest {
    private RecyclerView list;

    /** The rows on screen: header letter, check mark (+ or -) and nick name. */
    private List<String> rows() {
        // Measuring and laying out at 1080 × 1920 makes the children match the adapter's current
        // contents without waiting for a frame.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView key = row.findViewById(R.id.tv_key);
            ImageView check = row.findViewById(R.id.check_box);
            // A row counts as checked when its check_box drawable was created from
            // R.mipmap.choice_icon.
            boolean checked = shadowOf(check.getDrawable()).getCreatedFromResId() == R.mipmap.choice_icon;
            rows.add((key.getVisibility() == View.VISIBLE ? key.getText() + ":" : "") + (checked ? "+" : "-")
                    + ((TextView) row.findViewById(R.id.user_name_tv)).getText());
        }
        return rows;
    }

    @Test
    public void picksFriendsFoundByRemarkOrNickName() throws Exception {
        User self = new User();
        self.setUserId("10001");
        self.setNickName("张三");
        new CoreManager(RuntimeEnvironment.getApplication()).setSelf(self, new UserStatus());
        // Of the six entries, the one whose last argument is 1 never appears as a row, while self
        // (张三) does.
        FriendDao.getInstance().replaceFriends("10001", List.of(friend("10002", "Alice", "爱丽丝", 0),
                friend("10003", "李四", null, 0), friend("10004", "bob", "Bobby", 0),
                friend("10005", "Anna", null, 0), friend("10006", "8号", null, 0),
                friend("a1f0c2e4b6d8", "周末爬山群", null, 1)));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();

        Set<String> picked = new TreeSet<>();
        SelectCardPopupWindow popup = new SelectCardPopupWindow(activity, friends -> {
            for (Friend friend : friends) {
                picked.add(friend.getUserId());
            }
        });
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        list = popup.getContentView().findViewById(R.id.list_view);
        TestSession.waitFor(() -> list.getAdapter().getItemCount() == 6);
        shadowOf(Looper.getMainLooper()).idle();
        // Rows are sorted by letter, with 8号 last under "#". Only the first row of each letter
        // shows its header, so Anna has none. Alice is listed by her nick name even though she has
        // a remark.
        assertEquals(List.of("A:-Alice", "-Anna", "B:-bob", "L:-李四", "Z:-张三", "#:-8号"), rows());

        EditText search = popup.getContentView().findViewById(R.id.search_et);
        // "爱" matches only Alice, through her remark 爱丽丝.
        search.setText("爱");
        assertEquals(List.of("A:-Alice"), rows());
        list.getChildAt(0).performClick();
        assertEquals(List.of("A:+Alice"), rows());
        list.smoothScrollBy(0, 100);
        // "bob" shows no rows, although one friend's nick is "bob" and its remark is "Bobby".
        search.setText("bob");
        assertEquals(List.of(), rows());
        search.setText("李");
        rows();
        list.getChildAt(0).performClick();
        assertEquals(List.of("L:+李四"), rows());
        // Clicking 李四 a second time unticks it, so it is not among the picked.
        list.getChildAt(0).performClick();
        search.setText("");
        rows();
        // Position 4 of the full list is 张三, which is self.
        list.getChildAt(4).performClick();
        assertEquals(List.of("A:+Alice", "-Anna", "B:-bob", "L:-李四", "Z:+张三", "#:-8号"), rows());

        popup.getContentView().findViewById(R.id.sure_btn).performClick();
        assertFalse(popup.isShowing());
        // The callback receives self and Alice. 李四 was ticked and then unticked, so it is not
        // included.
        assertEquals(Set.of("10001", "10002"), picked);
    }
}
