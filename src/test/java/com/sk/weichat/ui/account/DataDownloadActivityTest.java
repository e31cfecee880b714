/*
 * Tests the screen that runs after login to download the user's friends and rooms into the local
 * database before opening the main screen. startAfterLogin launches it as a caller would, through
 * DataDownloadActivity.start, and builds the activity from the intent that call recorded. The
 * first test logs in a seeded account through TestSession and checks what was stored; the second
 * starts with an expired token, checks the failure stays on screen, then logs in for real and
 * retries by tapping the status text.
 */
package com.sk.weichat.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataDownloadActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private DataDownloadActivity startAfterLogin() {
        // Any activity can be the caller; start records its intent on it, and the shadow hands
        // that intent back.
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        DataDownloadActivity.start(login, 0, "111111");
        Intent intent = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(DataDownloadActivity.class, intent).setup().get();
    }

    @Test
    public void storesFriendsAndRoomsThenOpensMain() throws Exception {
        TestSession.login(app, "10001");
        DataDownloadActivity activity = startAfterLogin();
        // The screen finishes itself once the download is done, so finishing marks the end of the
        // work.
        TestSession.waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        List<String> friends = new ArrayList<>();
        for (Friend friend : FriendDao.getInstance().getAllFriends("10001")) {
            // Pairs each id with its shown name so one list comparison covers both and their
            // order.
            friends.add(friend.getUserId() + " " + friend.getShowName());
        }
        assertEquals(List.of("10000 系统客服", "10002 爱丽丝", "10003 李四", "10004 Bobby"), friends);
        List<String> rooms = new ArrayList<>();
        for (Friend room : FriendDao.getInstance().getAllRooms("10001")) {
            rooms.add(room.getUserId() + " " + room.getRoomId() + " " + room.getNickName() + " " + room.getRoomFlag());
        }
        // Each room keeps its own user id, a separate room id, the group name as nickname and room
        // flag 1.
        assertEquals(List.of("a1f0c2e4b6d8 r20001 周末爬山群 1", "b2e1d3c5a7f9 r20002 Book Club 1"), rooms);
    }

    @Test
    public void failedDownloadStaysAndRetriesOnTap() throws Exception {
        User self = new User();
        self.setUserId("10003");
        // A token the test server refuses, so the download fails.
        self.accessToken = "expired";
        new CoreManager(app).setSelf(self, new UserStatus());
        DataDownloadActivity activity = startAfterLogin();
        TextView status = activity.findViewById(R.id.download_status);
        String failed = app.getString(R.string.data_download_failed);
        TestSession.waitFor(() -> failed.contentEquals(status.getText()));
        // The server's login-expired message reaches the user as a toast, and the screen stays
        // open for a retry.
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A real login replaces the stored session, so the retry started by tapping the status
        // text succeeds.
        TestSession.login(app, "10003");
        status.performClick();
        TestSession.waitFor(activity::isFinishing);
        // The retry stored account 10003's single room.
        assertEquals(1, FriendDao.getInstance().getAllRooms("10003").size());
    }
}
