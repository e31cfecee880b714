/*
 * Robolectric tests for the screen that picks group members for a room's red-packet blacklist.
 * open logs a given user in, starts the screen for one fixed room and waits for its member list to
 * load. rows lays out the RecyclerView and reads each row's name, prefixed by the header letter
 * only where that letter is shown. The tests search, select and confirm members, check that the
 * server stores the choice, and cover the owner refusal, an empty confirm, toggling and the
 * "anyone" choice.
 */
package com.sk.weichat.ui.message.multi;

import static com.sk.weichat.TestSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AddRedBlackMemberActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AddRedBlackMemberActivity activity;
    private RecyclerView list;

    /**
     * The logged-in user decides which room role the screen sees; the room id "r20001" is fixed.
     */
    private void open(String userId) throws Exception {
        TestSession.login(app, userId);
        Intent intent = new Intent(app, AddRedBlackMemberActivity.class).putExtra("roomId", "r20001");
        activity = Robolectric.buildActivity(AddRedBlackMemberActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.recyclerView);
        // The adapter is set only after the members load, so the test waits for it before reading
        // rows.
        TestSession.waitFor(() -> list.getAdapter() != null);
    }

    /** The names of the rows on screen, a header letter before the first of its group. */
    private List<String> rows() {
        // A RecyclerView creates child views only after measure and layout; without these two
        // calls getChildCount would stay 0.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView key = list.getChildAt(i).findViewById(R.id.tv_key);
            TextView name = list.getChildAt(i).findViewById(R.id.user_name_tv);
            rows.add((key.isShown() ? key.getText() + ":" : "") + name.getText());
        }
        return rows;
    }

    @Test
    public void searchedMemberIsAddedToTheBlacklist() throws Exception {
        open("10001");
        // Members are sorted under header letters, with Latin and Chinese names mixed in one
        // alphabet.
        assertEquals(List.of("A:Alice", "B:bob", "L:李四", "Z:张三"), rows());

        EditText search = activity.findViewById(R.id.edt_search);
        // The list is scrolled before filtering, so the filtered result is read after the list has
        // moved.
        list.smoothScrollBy(0, 100);
        search.setText("qq");
        assertEquals(List.of(), rows());
        // "ls" finds the member under header L even though that name has no Latin letters.
        search.setText("ls");
        assertEquals(List.of("L:李四"), rows());
        list.getChildAt(0).performClick();
        assertEquals("确认(1)", text(activity, R.id.tv_title_right));
        // Selecting a row updates the count in the confirm button but leaves the filtered list as
        // it was.
        assertEquals(List.of("L:李四"), rows());

        activity.findViewById(R.id.tv_title_right).performClick();
        TestSession.waitFor(activity::isFinishing);
        // Result code 1012 and the toast confirm the add; the server now holds exactly the chosen
        // member's id for the room.
        assertEquals(1012, shadowOf(activity).getResultCode());
        assertEquals("已将1名成员加入红包黑名单", ShadowToast.getTextOfLatestToast());
        assertEquals(Set.of("10003"), TestSession.server("redBlackList", "r20001"));
    }

    @Test
    public void refusesOwnerAndEmptyChoiceTogglesMembersAndOffersAnyBody() throws Exception {
        // Logged in as 10004; the fourth row is expected to be the group owner, whom the screen
        // refuses.
        open("10004");
        rows();
        list.getChildAt(3).performClick();
        assertEquals("群主不可加入黑名单", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.tv_title_right).performClick();
        assertEquals("请先选择要加入红包黑名单的成员", ShadowToast.getTextOfLatestToast());

        // Row 0 is selected, and row 1 is tapped twice, so it is selected and then cleared,
        // leaving a count of 1.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        list.getChildAt(1).performClick();
        assertEquals("确认(1)", text(activity, R.id.tv_title_right));

        // "Anyone" ends at once with result code 1000, the "任何人" name and an empty user id,
        // whatever is selected.
        activity.findViewById(R.id.any_body).performClick();
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1000, shadowOf(activity).getResultCode());
        assertEquals("任何人", result.getStringExtra("nickName"));
        assertEquals("", result.getStringExtra("toUserId"));
    }
}
