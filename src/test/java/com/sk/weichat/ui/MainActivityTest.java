/*
 * Checks that the main screen lists the logged-in user's friends and rooms sorted by pinyin and
 * that touching the letter side bar scrolls the list. The test makes u1 the current user through
 * CoreManager, stores u1's contacts and one contact of another user with FriendDao, then starts
 * MainActivity and waits for the list adapter to fill before reading its rows. The static friend
 * builder is also used by LocalDataTest.
 */
package com.sk.weichat.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.CoreManager;
import com.sk.weichat.R;
import com.sk.weichat.TestSession;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.UserStatus;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.sortlist.SideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Sets only the fields the list and the DAO tests read; roomFlag 1 marks a room and 0 a
     * friend, as getAllRooms and getAllFriends sort them in these tests.
     */
    public static Friend friend(String userId, String nickName, String remarkName, int roomFlag) {
        Friend friend = new Friend();
        friend.setUserId(userId);
        friend.setNickName(nickName);
        friend.setRemarkName(remarkName);
        friend.setRoomFlag(roomFlag);
        return friend;
    }

    @Test
    public void showsFriendsAndRoomsInPinyinOrderAndJumpsToTouchedLetter() throws Exception {
        User self = new User();
        self.setUserId("u1");
        // Makes u1 the logged-in user, so MainActivity shows u1's contacts and not those stored
        // for u99.
        new CoreManager(RuntimeEnvironment.getApplication()).setSelf(self, new UserStatus());
        List<Friend> friends = new ArrayList<>();
        String[] names = {"张三", "alice", "Bob", "9号", "陈晨", "赵六", "丁一", "Frank", "黄蓉"};
        for (String name : names) {
            friends.add(friend("u-" + name, name, null, 0));
        }
        // The remark 王五 is shown instead of the nickname Zed, so this entry sorts under W, not Z.
        friends.add(friend("u5", "Zed", "王五", 0));
        friends.add(friend("r1", "测试群", null, 1));
        // A room whose name starts with a symbol falls into the "#" group at the end, after the
        // digit-led name.
        friends.add(friend("r2", "@home", null, 1));
        FriendDao.getInstance().replaceFriends("u1", friends);
        FriendDao.getInstance().replaceFriends("u99", Collections.singletonList(friend("u2", "Eve", null, 0)));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        // The adapter fills after the activity is set up, so the test polls until it has rows.
        TestSession.waitFor(() -> list.getAdapter().getCount() > 0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built straight from the adapter, so entries outside the visible area are
            // read too.
            View row = list.getAdapter().getView(i, null, list);
            shown.add(TestSession.text(row, R.id.user_name_tv));
        }
        // Rooms and friends are mixed and sorted by first letter ignoring case: alice, Bob, then
        // the C group 测试群 and 陈晨, up to 张三 and 赵六; names led by a digit or symbol come last.
        assertEquals(Arrays.asList("alice", "Bob", "测试群", "陈晨", "丁一", "Frank", "黄蓉", "王五",
                "张三", "赵六", "9号", "@home"), shown);

        SideBar sideBar = activity.findViewById(R.id.sidebar);
        // With the bar split evenly among LETTERS, index 2 spans 2/n to 3/n of its height, so
        // 2.5/n times the height is the centre of that cell, the letter C here.
        float letterC = (2.5f / SideBar.LETTERS.length) * sideBar.getHeight();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, letterC, 0));
        // Runs the scroll and the overlay update posted on the main looper before checking them.
        shadowOf(Looper.getMainLooper()).idle();
        // The C group starts at row 2, right after alice and Bob.
        assertEquals(2, list.getFirstVisiblePosition());
        TextView dialog = activity.findViewById(R.id.text_dialog);
        assertEquals("C", dialog.getText().toString());
        // The letter overlay shows the touched letter while the finger stays down.
        assertEquals(View.VISIBLE, dialog.getVisibility());
    }
}
