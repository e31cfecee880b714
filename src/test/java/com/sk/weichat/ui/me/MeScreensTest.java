/*
 * Robolectric tests drive four settings screens end to end: the font-size picker, the
 * cancel-account countdown, the account-deletion confirmation and the help answer page. Each test
 * builds its activity with a session already logged in by the @Before method. Assertions check
 * what the screen shows, what it saves to preferences, which activity it starts next and what the
 * login helper's server reports afterwards. The deletion test logs in a second account, so that
 * account, not the one from @Before, is the one removed.
 */
package com.sk.weichat.ui.me;

import static com.sk.weichat.TestSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import com.sk.weichat.CoreManager;
import com.sk.weichat.R;
import com.sk.weichat.TestSession;
import com.sk.weichat.ui.DeletedAcountActivity;
import com.sk.weichat.ui.account.LoginActivity;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.view.ControlFontSize;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {

    /**
     * Runs before every test so each screen finds a logged-in user; the deletion test replaces
     * this session with its own.
     */
    @Before
    public void logIn() throws Exception {
        TestSession.login(RuntimeEnvironment.getApplication(), "10001");
    }

    @Test
    public void fontSizeShowsSavedIndexAndSavesTheChosenPoint() {
        // With nothing saved yet, the preview starts at 14 sp, scaled by the display's
        // scaledDensity into pixels.
        FontSizeActivity activity = Robolectric.buildActivity(FontSizeActivity.class).setup().get();
        TextView preview = activity.findViewById(R.id.tv1);
        float density = activity.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(14 * density, preview.getTextSize(), 0.01);
        assertEquals("字体大小", text(activity, R.id.tv_title_center));

        ControlFontSize control = activity.findViewById(R.id.control_font);
        // The control has no real layout under Robolectric, so it is given a 600 by 40 pixel frame
        // before the touch lands on it.
        control.layout(0, 0, 600, 40);
        // A single ACTION_UP at x = 600, the right edge of that frame, picks the point the test
        // expects to be saved as index 5 and previewed at 18 sp.
        control.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 600, 20, 0));
        assertEquals(18 * density, preview.getTextSize(), 0.01);

        // The right title button stores the chosen index under "font_size" and closes the screen.
        activity.findViewById(R.id.tv_title_right).performClick();
        assertEquals(5, PreferenceUtil.getInt(activity, "font_size", 1));
        assertTrue(activity.isFinishing());

        // A fresh instance reads the saved index back, so its second preview line already shows 18
        // sp.
        FontSizeActivity again = Robolectric.buildActivity(FontSizeActivity.class).setup().get();
        assertEquals(18 * density, ((TextView) again.findViewById(R.id.tv2)).getTextSize(), 0.01);
    }

    @Test
    public void cancelAccountCountsDownThenOpensDeletedAccount() {
        CancelAccountActivity activity = Robolectric.buildActivity(CancelAccountActivity.class).setup().get();
        Button button = activity.findViewById(R.id.btn_cancel_account);
        // The button starts disabled with a 15-second count in its label.
        assertEquals("申请注销(15S)", button.getText().toString());
        assertFalse(button.isEnabled());

        // Advancing the main looper's clock 14 seconds leaves one second, so the label reads 1S
        // and the button stays disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals("申请注销(1S)", button.getText().toString());
        assertFalse(button.isEnabled());
        // The last second ends the count: the suffix disappears, the button is enabled and its
        // text turns white.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("申请注销", button.getText().toString());
        assertTrue(button.isEnabled());
        assertEquals(Color.WHITE, button.getCurrentTextColor());

        button.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeletedAcountActivity.class.getName(), next.getComponent().getClassName());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deletedAccountCancelsTheLoggedInAccount() throws Exception {
        // Logs in a different account than @Before did; the returned token is used below to ask
        // the server whether that session still exists.
        String token = TestSession.login(RuntimeEnvironment.getApplication(), "10005");
        DeletedAcountActivity activity = Robolectric.buildActivity(DeletedAcountActivity.class).setup().get();
        assertEquals("注销 王五 的账户？注销后将无法再登录", text(activity, R.id.tv_account));
        activity.findViewById(R.id.btn_deleted_account).performClick();
        // The cancel request finishes asynchronously, so the test waits until the screen closes
        // itself.
        TestSession.waitFor(activity::isFinishing);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is opened with FLAG_ACTIVITY_CLEAR_TASK, so no screen of the cancelled
        // account stays on the back stack.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // After the call, the local user, the server session for the token and the seeded user
        // record are all expected to be gone.
        assertNull(new CoreManager(activity).getSelf());
        assertNull(TestSession.server("sessionUser", Collections.singletonMap("access_token", token)));
        assertNull(TestSession.seedUser("10005"));
    }

    @Test
    public void helpDetailsShowsTheAnswerToItsTitle() {
        // The answer shown is chosen by the "title" extra alone; no other extra is passed.
        Intent intent = new Intent().putExtra("title", "转账异常");
        HelpDetailsActivity activity = Robolectric.buildActivity(HelpDetailsActivity.class, intent).setup().get();
        assertEquals("转账异常", text(activity, R.id.title));
        assertEquals("您好，未领取的转账会超过24小时后自动退回至您的账户", text(activity, R.id.content));
    }
}
