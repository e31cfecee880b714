/*
 * Drives LoginActivity and the screens it opens, such as register, find-password, the WeChat entry
 * and data download, against the test server run through TestSession, checking input checks,
 * toasts and which activity starts next. Each test builds the login screen through start, which
 * first asks the server for its configured port. Screens are worked through type and click, and
 * the tests poll for the latest toast or started intent because server answers arrive off the main
 * thread. TestSession.server also hands out sent SMS codes, sessions and pending device approvals,
 * and seedUser exposes account records that some tests change in place.
 */
package com.sk.weichat.ui.account;

import static com.sk.weichat.TestSession.started;
import static com.sk.weichat.TestSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.kuxin.im.wxapi.WXEntryActivity;
import com.sk.weichat.AppConfig;
import com.sk.weichat.CoreManager;
import com.sk.weichat.R;
import com.sk.weichat.TestSession;
import com.sk.weichat.bean.QQLoginResult;
import com.sk.weichat.bean.event.MessageLogin;
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.me.FontSizeActivity;
import com.sk.weichat.ui.tool.WebViewActivity;
import com.sk.weichat.util.secure.Md5Util;
import com.sk.weichat.view.VerifyDialog;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** A login that opens the next screen leaves its progress up; it must not reach the next test. */
    @After
    public void dismissProgress() {
        DialogHelper.dismissProgress();
    }

    private static LoginActivity start(Intent intent) throws Exception {
        TestSession.server("configuredPort");
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static LoginActivity start() throws Exception {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Waits until the answer made the toast appear. */
    private static void toast(String text) throws Exception {
        TestSession.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String loggedIn() {
        // Reads the user the login stored, through a new CoreManager over the application context.
        return new CoreManager(app).getSelf().getUserId();
    }

    private static String code(String telephone) throws Exception {
        // The server keys its sent codes by the number with area code 86 in front.
        return (String) TestSession.server("smsCode", "86" + telephone);
    }

    @Test
    public void passwordLoginChecksItsInputThenLogsInWithTheLocation() throws Exception {
        // Granting location and simulating a GPS fix lets the login send coordinates, which the
        // server's record of 10001 must hold at the end.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        LoginActivity login = start();
        type(login, R.id.phone_numer_edit, "13800000001");
        type(login, R.id.password_edit, "zhang123");
        // The policy box starts unticked, so the first attempt is refused before any field check.
        click(login, R.id.login_btn);
        toast("请先阅读并同意隐私政策");
        // With the box ticked, the next clicks reach the field checks: empty phone number, then
        // empty password.
        click(login, R.id.cb_fuwu);
        type(login, R.id.phone_numer_edit, "");
        click(login, R.id.login_btn);
        toast("手机号不能为空");
        type(login, R.id.phone_numer_edit, "13800000001");
        type(login, R.id.password_edit, "");
        click(login, R.id.login_btn);
        toast("密码不能为空");
        // A wrong password for a number the server knows.
        type(login, R.id.password_edit, "zhang124");
        // The sixth login must still be answered, and no failure's toast (nor a network error's) holds a thread.
        for (int i = 0; i < 6; i++) {
            // Reset so each round waits for its own toast and not the previous round's.
            ShadowToast.reset();
            click(login, R.id.login_btn);
            toast("登录失败：账号或密码错误");
        }
        // Reaches the activity's CoreManager and config by reflection to point the login URL at a
        // port where the connection fails, so a network error takes the failure path.
        Field coreManager = BaseActivity.class.getDeclaredField("coreManager");
        coreManager.setAccessible(true);
        AppConfig config = ((CoreManager) coreManager.get(login)).getConfig();
        Field loginUrl = AppConfig.class.getField("loginUrl");
        loginUrl.setAccessible(true);
        String real = config.loginUrl;
        loginUrl.set(config, "http://localhost:1/user/login");
        click(login, R.id.login_btn);
        TestSession.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("登录失败：Failed to connect"));
        // The real URL is restored before the successful login below.
        loginUrl.set(config, real);
        // Waits until no thread runs code of LoginActivity's nested or anonymous classes, so no
        // request from the failed attempts is still in flight.
        TestSession.waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(s -> Arrays.toString(s).contains("LoginActivity$")));

        type(login, R.id.password_edit, "zhang123");
        click(login, R.id.login_btn);
        // Expects the data download screen as the next activity started from login.
        started(login, DataDownloadActivity.class);
        assertEquals("10001", loggedIn());
        // The server recorded the simulated latitude with the login.
        assertEquals(31.23, (Double) TestSession.seedUser("10001").get("latitude"), 0);
        // Login closes itself once the download screen opens.
        assertTrue(login.isFinishing());
    }

    /** On a register or find-password screen: sends the code, is refused a wrong one, then goes on with the one sent. */
    private static void sendWrongThenRightCode(Activity screen, String telephone) throws Exception {
        // The send button is disabled once the code has been sent, which this waits for.
        click(screen, R.id.sendSmsCode);
        TestSession.waitFor(() -> !screen.findViewById(R.id.sendSmsCode).isEnabled());
        // A code the test expects the server to refuse.
        type(screen, R.id.code_edit, "000000");
        click(screen, R.id.next_btn);
        toast("验证码错误");
        type(screen, R.id.code_edit, code(telephone));
        click(screen, R.id.next_btn);
    }

    @Test
    public void passwordLoginOfAnUnknownNumberRegistersItThenLogsIn() throws Exception {
        LoginActivity login = start();
        // An unknown number's login opens the register screen instead of logging in.
        passwordLogin(login, "13900000002", "secret1");
        // Pressing back on that register screen must leave the login's progress dialog dismissed.
        Robolectric.buildActivity(RegisterActivity.class, started(login, RegisterActivity.class)).setup().get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A second login attempt opens register again, where the code flow and basic info complete
        // the account.
        click(login, R.id.login_btn);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started(login, RegisterActivity.class)).setup().get();
        sendWrongThenRightCode(register, "13900000002");
        RegisterUserBasicInfoActivity info = Robolectric.buildActivity(RegisterUserBasicInfoActivity.class, started(register, RegisterUserBasicInfoActivity.class)).setup().get();
        type(info, R.id.et_nickname, "新号");
        click(info, R.id.btn_register);
        started(info, DataDownloadActivity.class);
        // The number and password now belong to an account, so login goes straight to download.
        click(login, R.id.login_btn);
        started(login, DataDownloadActivity.class);
    }

    @Test
    public void findPwdResetsTheLoginPasswordWithTheSmsCode() throws Exception {
        LoginActivity login = start();
        click(login, R.id.forget_password_btn);
        // The find-password screen is built from the intent login started.
        FindPwdActivity findPwd = Robolectric.buildActivity(FindPwdActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        type(findPwd, R.id.phone_numer_edit, "13800009999");
        click(findPwd, R.id.sendSmsCode);
        // A number with no account is refused before any code is sent.
        toast("该手机号未注册");
        type(findPwd, R.id.phone_numer_edit, "13800000004");
        // The new password is typed before the code step, so the right code resets it.
        type(findPwd, R.id.password_edit, "bob54321");
        sendWrongThenRightCode(findPwd, "13800000004");
        // find-password closes once the reset succeeds.
        TestSession.waitFor(findPwd::isFinishing);
        // The old password now fails and the new one is accepted.
        passwordLogin(login, "13800000004", "bob12345");
        toast("登录失败：账号或密码错误");
        type(login, R.id.password_edit, "bob54321");
        click(login, R.id.login_btn);
        started(login, DataDownloadActivity.class);
    }

    @Test
    public void smsLoginVerifiesTheNumberSendsACodeAndLogsInWithIt() throws Exception {
        LoginActivity login = start();
        click(login, R.id.cb_fuwu);
        // Switches to code login, which shows the code field and hides the password field.
        click(login, R.id.sms_login_btn);
        assertEquals(View.VISIBLE, login.findViewById(R.id.code_area).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.psw_area).getVisibility());
        type(login, R.id.phone_numer_edit, "13800009999");
        click(login, R.id.sendSmsCode);
        toast("该手机号未注册");
        type(login, R.id.phone_numer_edit, "13800000004");
        click(login, R.id.sendSmsCode);
        TextView send = login.findViewById(R.id.sendSmsCode);
        // After sending, the button counts down from 60 seconds; advancing the main looper one
        // second shows 59.
        TestSession.waitFor(() -> "60 S".equals(send.getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59 S", send.getText().toString());
        // An empty code is caught on the screen before any request.
        click(login, R.id.login_btn);
        toast("验证码不能为空");
        type(login, R.id.code_edit, "000000");
        click(login, R.id.login_btn);
        toast("验证码错误");
        type(login, R.id.code_edit, code("13800000004"));
        click(login, R.id.login_btn);
        started(login, DataDownloadActivity.class);
        // The test server holds number 13800000004 as account 10004.
        assertEquals("10004", loggedIn());
    }

    @Test
    public void registerChecksThePasswordAndCodeThenRegistersAndLogsIn() throws Exception {
        LoginActivity login = start();
        // Switches the screen to register mode, where the main button reads 注册.
        click(login, R.id.register_type);
        assertEquals("注册", text(login, R.id.login_btn));
        type(login, R.id.phone_numer_edit, "13900000001");
        click(login, R.id.sendSmsCode);
        // The code is requested first so the last step can use the real one.
        TestSession.waitFor(() -> !login.findViewById(R.id.sendSmsCode).isEnabled());
        type(login, R.id.code_edit, "000000");
        click(login, R.id.login_btn);
        // Register checks run in this order: policy, empty password, password shorter than six,
        // then the code on the server.
        toast("请先阅读并同意隐私政策");
        click(login, R.id.cb_fuwu);
        click(login, R.id.login_btn);
        toast("密码不能为空");
        type(login, R.id.password_edit, "abc12");
        click(login, R.id.login_btn);
        toast("密码不能少于6位");
        type(login, R.id.password_edit, "abc123");
        click(login, R.id.login_btn);
        toast("验证码错误");
        type(login, R.id.code_edit, code("13900000001"));
        click(login, R.id.login_btn);

        Intent next = started(login, RegisterUserBasicInfoActivity.class);
        // With no invite code typed, the extra is passed as an empty string rather than left out.
        assertEquals("", next.getStringExtra("inviteCode"));
        RegisterUserBasicInfoActivity info = Robolectric.buildActivity(RegisterUserBasicInfoActivity.class, next).setup().get();
        type(info, R.id.et_nickname, "新朋友");
        click(info, R.id.btn_register);
        started(info, DataDownloadActivity.class);
        // The nickname typed on the basic-info screen is saved on the stored user.
        assertEquals("新朋友", new CoreManager(app).getSelf().getNickName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void newDeviceLoginWaitsUntilTheOtherDeviceApproves() throws Exception {
        LoginActivity login = start();
        // 10003's known devices on the server do not include this one, so the login waits for
        // approval.
        passwordLogin(login, "13800000003", "lisi1234");
        approveOnTheOtherDevice(login);
        assertEquals("10003", loggedIn());

        ((List<?>) TestSession.seedUser("10003").get("devices")).remove(1); // a new device again, by SMS code
        // A fresh login screen for the second round, logging in by SMS code this time.
        LoginActivity again = start();
        smsLogin(again, "13800000003");
        approveOnTheOtherDevice(again);
    }

    /** Agrees to the privacy policy and logs in with the telephone and password. */
    private static void passwordLogin(LoginActivity login, String telephone, String password) throws Exception {
        click(login, R.id.cb_fuwu);
        type(login, R.id.phone_numer_edit, telephone);
        type(login, R.id.password_edit, password);
        click(login, R.id.login_btn);
    }

    /** Agrees to the privacy policy and logs in with the SMS code sent to the number. */
    private static void smsLogin(LoginActivity login, String telephone) throws Exception {
        click(login, R.id.cb_fuwu);
        click(login, R.id.sms_login_btn);
        type(login, R.id.phone_numer_edit, telephone);
        click(login, R.id.sendSmsCode);
        TestSession.waitFor(() -> !login.findViewById(R.id.sendSmsCode).isEnabled());
        type(login, R.id.code_edit, code(telephone));
        click(login, R.id.login_btn);
    }

    /** The login waits (polling) until the account's other device approves it, then goes on. */
    private static void approveOnTheOtherDevice(LoginActivity login) throws Exception {
        // Polls until the server holds an approval request for account 10003.
        TestSession.waitFor(() -> pendingAuthKey() != null);
        // Two rounds of three virtual seconds with a real pause let the screen's polling run; the
        // check below shows it has not moved on without approval.
        for (int poll = 0; poll < 2; poll++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Thread.sleep(300);
        }
        assertNull(shadowOf(login).peekNextStartedActivity());
        // Opens a session as the account's other device and approves the pending key through the
        // server's HTTP endpoint.
        String otherDevice = (String) TestSession.server("openSession", "10003");
        new URL("http://localhost:" + TestSession.server("configuredPort") + "/auth/login/approve?access_token="
                + otherDevice + "&authKey=" + pendingAuthKey()).openStream().close();
        // Allows up to three seconds for the screen's next poll to see the approval.
        TestSession.waitFor(Duration.ofSeconds(3), () -> shadowOf(login).peekNextStartedActivity() != null);
        started(login, DataDownloadActivity.class);
    }

    private static String pendingAuthKey() {
        // Turns the checked exception into an AssertionError so this can be called inside the
        // waitFor lambdas.
        try {
            return (String) TestSession.server("pendingAuthKey", "10003");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void secureChatAsksThePayPasswordBeforeTheLoginFinishes() throws Exception {
        LoginActivity login = start();
        // Alice's seeded record is changed in place and the server answers from it.
        Map<String, Object> alice = TestSession.seedUser("10002");
        alice.put("areaCode", ""); // the server may answer no area code
        QQLoginResult qq = new QQLoginResult();
        qq.setOpenid("qq-openid-10002");
        // Starts a QQ login for alice's bound openid; the intent it records builds a second login
        // screen.
        LoginActivity.startFromQq(login, qq);
        LoginActivity fromQq = start(shadowOf(login).getNextStartedActivity());
        // The secure-chat check shows a VerifyDialog asking for the pay password before the login
        // goes on.
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VerifyDialog);
        Dialog forget = ShadowDialog.getLatestDialog();
        // Cancel on that dialog leads to find-password, which gets alice's number even though the
        // server sent no area code.
        forget.findViewById(R.id.btn_cancel).performClick();
        Intent findPwd = started(fromQq, FindPwdActivity.class);
        assertEquals("13800000002", findPwd.getStringExtra("phoneNumber"));
        // The area code is restored before the SMS login below.
        alice.put("areaCode", "86");
        assertFalse(forget.isShowing());

        smsLogin(login, "13800000002");
        // Waits for a new VerifyDialog, not the one already cancelled.
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VerifyDialog && ShadowDialog.getLatestDialog() != forget);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText payPassword = dialog.findViewById(R.id.et_password);
        payPassword.setText("123456");
        dialog.findViewById(R.id.btn_sure).performClick();
        // A wrong pay password toasts and keeps the dialog open; the right one lets the login go
        // on to download.
        toast("支付密码错误");
        assertTrue(dialog.isShowing());
        payPassword.setText("222222");
        dialog.findViewById(R.id.btn_sure).performClick();
        started(login, DataDownloadActivity.class);
        assertEquals("10002", loggedIn());
    }

    @Test
    public void thirdPartyButtonsAndTokensLogIn() throws Exception {
        LoginActivity login = start();
        click(login, R.id.wx_login_btn);
        // Without the apps installed, both buttons only show a toast.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        click(login, R.id.qq_login_btn);
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());

        // A QQ sign-in result with openid bound to 10001, fed in as the activity result; the login
        // screen it starts reaches download.
        login.onActivityResult(11101, Activity.RESULT_OK, new Intent().putExtra("response", "{\"openid\":\"qq-openid-10001\"}"));
        LoginActivity qq = start(shadowOf(login).getNextStartedActivity());
        started(qq, DataDownloadActivity.class);
        assertEquals("10001", loggedIn());

        // An unbound WeChat code sends the user to register, passing the WeChat token type, and
        // closes that login screen.
        LoginActivity unbound = start(started(weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-unbound"), LoginActivity.class));
        assertEquals(LoginActivity.TYPE_WECHAT, started(unbound, RegisterActivity.class).getStringExtra("thirdTokenType"));
        assertTrue(unbound.isFinishing());
    }

    /** WeChat's sign-in answer, sent through the SDK's own channel to the app's package alone, as WeChat sends it. */
    private WXEntryActivity weChatAnswers(int errCode, String code) throws Exception {
        TestSession.server("configuredPort");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.bundle = new Bundle();
        // Packs the response and the SDK's message token into the bundle that send delivers.
        resp.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        args.targetPkgName = app.getPackageName();
        assertTrue(MMessageActV2.send(app, args));
        // send starts the answer as an activity on the app; resolving that intent must land on
        // WXEntryActivity.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), app.getPackageManager().resolveActivity(answer, 0).activityInfo.name);
        return Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
    }

    @Test
    public void weChatAnswerLogsInItsBoundAccountWithTheServersChatPassword() throws Exception {
        // A cancelled sign-in only shows a toast and closes, starting nothing.
        WXEntryActivity cancelled = weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("未获得微信授权", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());
        assertNull(shadowOf(cancelled).getNextStartedActivity());

        LoginActivity wx = start(started(weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-10001"), LoginActivity.class));
        started(wx, DataDownloadActivity.class);
        assertEquals("10001", loggedIn());
        // The stored password is the MD5 of the account's password, taken from the server's answer
        // to the WeChat login.
        assertEquals(Md5Util.md5("zhang123"), new CoreManager(app).getSelf().getPassword());
    }

    @Test
    public void privacyEyeAndClosing() throws Exception {
        LoginActivity login = start();
        // The privacy link opens the web screen on a bundled asset page; its WebView is the first
        // child of the content view.
        click(login, R.id.tv_private);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        WebView page = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/mlzh.html", shadowOf(page).getLastLoadedUrl());

        EditText password = login.findViewById(R.id.password_edit);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The eye toggle switches the password between hidden and shown and back.
        click(login, R.id.tbEye);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(login, R.id.tbEye);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // A MessageLogin event on the default EventBus closes the login screen, and a
        // CHANGE_CONFIG broadcast closes a new one.
        EventBus.getDefault().post(new MessageLogin());
        assertTrue(login.isFinishing());
        LoginActivity again = start();
        again.sendBroadcast(new Intent("CHANGE_CONFIG"));
        // The broadcast is delivered on the main looper, so it runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
    }

    @Test
    public void screensNeedingALoginGoToLoginFirst() {
        // Started in this test with no login made, FontSizeActivity opens LoginActivity and
        // finishes itself.
        FontSizeActivity screen = Robolectric.buildActivity(FontSizeActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
