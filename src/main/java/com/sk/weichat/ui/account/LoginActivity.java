/*
 * Drives the account screen through three modes held in loginMode: password login, SMS-code login
 * and registration, plus an entry path where a serialized third-party result arrives as thirdToken
 * and a login starts at once. Password login encrypts the phone and password into the request,
 * decrypts the reply with the MD5 of the plain password and parses it into a LoginRegisterResult,
 * while SMS login hands the request to LoginSecureHelper. Either reply may carry an authKey, and
 * then a task polls checkAuthLoginUrl every 3 seconds, at most 10 times, before the result moves
 * on. When secure chat is enabled and the account supports it, a pay password must pass
 * checkPayPasswordUrl first; both login paths end by saving login info, pay and wallet state and
 * settings, then opening DataDownloadActivity and finishing. Registration checks the input and the
 * SMS code locally before handing off to RegisterUserBasicInfoActivity.
 */
package com.sk.weichat.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.kuxin.im.wxapi.WXEntryActivity;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.Code;
import com.sk.weichat.bean.EncryptedData;
import com.sk.weichat.bean.LoginAuto;
import com.sk.weichat.bean.LoginRegisterResult;
import com.sk.weichat.bean.QQLoginResult;
import com.sk.weichat.bean.WXUploadResult;
import com.sk.weichat.bean.event.MessageLogin;
import com.sk.weichat.helper.LoginSecureHelper;
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.helper.LoginInfoHelper;
import com.sk.weichat.helper.PasswordToggleHelper;
import com.sk.weichat.helper.LoginSettingsHelper;
import com.sk.weichat.helper.QQLoginHelper;
import com.sk.weichat.helper.PhoneValidateHelper;
import com.sk.weichat.helper.WalletHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.tool.WebViewActivity;
import com.sk.weichat.util.ActivityUtil;
import com.sk.weichat.util.CryptoUtil;
import com.sk.weichat.util.AesUtil;
import com.sk.weichat.util.StatusBarUtil;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.AppInstallUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.secure.PasswordEncryptUtil;
import com.sk.weichat.util.secure.Md5Util;
import com.sk.weichat.util.Base64Utils;
import com.sk.weichat.util.DeviceUtil;
import com.sk.weichat.view.VerifyDialog;
import com.tencent.tauth.Tencent;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/** 登陆 */
public class LoginActivity extends BaseActivity implements OnClickListener {
    /**
     * Sent as the deviceId parameter of the password-login request.
     */
    private static final String DEVICE_TYPE = "android";
    /** 登录类型-QQ */
    public static final String TYPE_QQ = "1";
    /** 登录类型-微信 */
    public static final String TYPE_WECHAT = "2";
    /**
     * Popup built in showNewDeviceWarning; its dismiss listener sets the window alpha back to 1.
     */
    private PopupWindow newDevicePopup;
    /**
     * Static flag that submitRegister sets to 1 once the phone, password and non-empty code checks
     * have passed, before the code itself is compared.
     */
    public static int sRegisterFlag = 0;
    /**
     * Base64-decoded on each password login and passed to AesUtil.encrypt as the key for both the
     * telephone and the password parameters.
     */
    private String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCWmhkpkQI1M6Xbct5rJSz0TwgWwS8dYLqFPTQmYJsEq8anG+z9vHgeYVVKoojtKUpisowxK2o5UVE7FdF6nzdCB+fq9D4mv47L67kXCWohLQZf6AJIz5l+d8LTQDSbBq6QFLgHPbgryLG5sFIKQ0UhyOHbDPF04UX+vh7VOAhA3QIDAQAB";
    /**
     * Set only by startLogin. When true, handleSecureLoginResult may show the pay-password dialog;
     * when false it goes straight to finishLoginWithInfo. A passwordLogin started from a poll
     * fallback keeps whatever value startLogin last stored.
     */
    private boolean testLogin;
    /**
     * Read from the launch intent in onCreate. An empty value means an ordinary login; a non-empty
     * one hides the forgot-password and third-party buttons, skips the empty-field checks in
     * passwordLogin and is forwarded to the login and registration requests.
     */
    private String thirdToken;
    /**
     * TYPE_QQ or TYPE_WECHAT when the screen is launched through startFromQq or startFromWx; sent
     * alongside thirdToken.
     */
    private String thirdTokenType;
    private TextView loginTypeText;
    private View loginIndicator;
    private LinearLayout loginTypeLayout;
    private TextView registerTypeText;
    private View registerIndicator;
    private LinearLayout registerTypeLayout;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private LinearLayout deletePhoneLayout;
    private TextView smsLoginButton;
    private LinearLayout codeArea;
    private LinearLayout passwordArea;

    /**
     * Code echoed back by the SMS-send response when the server includes one. submitRegister
     * compares the typed code against it locally, and when it is empty falls back to checking
     * codeSent.
     */
    private String authCode;
    private EditText codeEdit;
    private EditText inviteCodeEdit;
    /**
     * Becomes true after a successful SMS send and is not cleared afterwards, so it only records
     * that at least one send succeeded.
     */
    private boolean codeSent;
    /**
     * Mirrors the privacy checkbox; both the login button and validatePassword refuse to go on
     * while it is false.
     */
    private boolean privacyAgreed = false;
    private TextView sendSmsCodeText;
    private Button loginButton;
    private Button forgetPasswordButton;
    private VerifyDialog verifyDialog;
    private CheckBox privacyCheckBox;


    /**
     * Dialing prefix, 86 unless the saved "areCode" preference or a SelectPrefixActivity result
     * replaces it. It is written back to that preference before SMS login, password login and
     * registration.
     */
    private int areaCode = 86;
    /**
     * Mode 2 is reached only through smsLoginButton from mode 1; the login button dispatches on
     * this value and sendSmsCode reads it for isRegister.
     */
    private int loginMode = 1; // 1 密码登录  2 短信登录 3 注册模式
    /**
     * Seconds left before the send-code button is enabled again; message 2 resets it to 60.
     */
    private int countdown = 60;
    /**
     * Message 1 shows the current count, decrements it and reposts itself after 1000 ms. Once the
     * count drops below zero it posts message 2, which restores the label, the colour and the
     * enabled state. Starting from 60 the label runs from "60 S" down to "0 S", so 61 ticks pass
     * before the reset. The handler is built with the no-argument constructor, so it runs on the
     * looper of the thread that creates the activity.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                sendSmsCodeText.setText(countdown + " S");
                countdown--;
                if (countdown < 0) {
                    countdownHandler.sendEmptyMessage(2);
                } else {
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                }
            } else if (msg.what == 2) {
                sendSmsCodeText.setText("获取验证码");
                sendSmsCodeText.setEnabled(true);
                sendSmsCodeText.setTextColor(getResources().getColor(R.color.main_color));
                countdown = 60;
            }
        }
    };

    /**
     * Calls BaseActivity's noLoginRequired during construction, which is before onCreate or any
     * other lifecycle callback runs.
     */
    public LoginActivity() {
        noLoginRequired();
    }

    /**
     * Packs the three extras that onCreate reads back under the same keys. With testLogin true and
     * a non-empty thirdToken, onCreate starts a login at once.
     */
    public static void start(Context context, String thirdToken, String thirdTokenType, boolean testLogin) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("thirdToken", thirdToken);
        intent.putExtra("thirdTokenType", thirdTokenType);
        intent.putExtra("testLogin", testLogin);
        context.startActivity(intent);
    }

    /**
     * Overload that leaves testLogin false, so the screen opens without logging in by itself.
     */
    public static void start(Context context, String thirdToken, String thirdTokenType) {
        start(context, thirdToken, thirdTokenType, false);
    }

    /**
     * Serializes the third-party result with fastjson into thirdToken, tags it TYPE_WECHAT and
     * asks for an immediate login.
     */
    public static void startFromWx(Context context, WXUploadResult wxUploadResult) {
        start(context, com.alibaba.fastjson.JSON.toJSONString(wxUploadResult), TYPE_WECHAT, true);
    }

    /**
     * Same as startFromWx, but tagged TYPE_QQ.
     */
    public static void startFromQq(Context context, QQLoginResult qqLoginResult) {
        start(context, com.alibaba.fastjson.JSON.toJSONString(qqLoginResult), TYPE_QQ, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Resets the application-wide userStatus to 0 each time this screen is created.
        MyApplication.getInstance().userStatus = 0;
        StatusBarUtil.setStatusBarMode(this, 1);
        // The third-party extras are read before initViews, because initViews hides buttons based
        // on thirdToken.
        thirdToken = getIntent().getStringExtra("thirdToken");
        thirdTokenType = getIntent().getStringExtra("thirdTokenType");

        hideActionBar();
        initViews();
        showNewDeviceWarning();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CHANGE_CONFIG");
        // Registered here and unregistered in onDestroy; any "CHANGE_CONFIG" broadcast closes the
        // screen.
        registerReceiver(finishReceiver, intentFilter);
        // Automatic path: with a token and the testLogin extra, the phone field is cleared and a
        // password login starts with testLogin true. The empty-field checks are skipped because
        // thirdToken is set.
        if (!TextUtils.isEmpty(thirdToken) && getIntent().getBooleanExtra("testLogin", false)) {
            phoneEdit.setText("");
            startLogin(true);
        }
        ActivityUtil.register(this);
    }

    @Override
    protected void onResume() {
        // Requests a location fix when none exists, so loginWithSms and passwordLogin can attach
        // latitude and longitude; both leave out a coordinate whose value is exactly 0.
        super.onResume();
        // 没有定位信息时重新请求定位
        if(!MyApplication.getInstance().getLocationHelper().hasLocation()) {
            MyApplication.getInstance().getLocationHelper().requestLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must stay paired with the registerReceiver call in onCreate.
        unregisterReceiver(finishReceiver);
    }

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };


    private void hideActionBar() {
        getSupportActionBar().hide();
    }

    /**
     * Looks up every view and wires the listeners. thirdToken and coreManager's config must
     * already be available, because several visibility choices depend on them.
     */
    private void initViews() {
        phoneEdit = findViewById(R.id.phone_numer_edit);
        passwordEdit = findViewById(R.id.password_edit);
        deletePhoneLayout = findViewById(R.id.delete_phone);
        loginTypeLayout = findViewById(R.id.login_type);
        loginTypeText = findViewById(R.id.loginTypeTV);
        loginIndicator = findViewById(R.id.lin1);
        registerTypeLayout = findViewById(R.id.register_type);
        registerTypeText = findViewById(R.id.registTypeTv);
        registerIndicator = findViewById(R.id.lin2);
        privacyCheckBox = findViewById(R.id.cb_fuwu);
        passwordArea = findViewById(R.id.psw_area);
        codeArea = findViewById(R.id.code_area);
        smsLoginButton = findViewById(R.id.sms_login_btn);
        sendSmsCodeText = findViewById(R.id.sendSmsCode);
        codeEdit = findViewById(R.id.code_edit);
        inviteCodeEdit = findViewById(R.id.invite_code_edit);


        // Outside register mode the telephone is first checked through verifyThenRun, and the code
        // is sent only if that check succeeds; in register mode the code is sent directly.
        sendSmsCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String telephone = phoneEdit.getText().toString().trim();
                if (loginMode != 3) {
                    // 这是验证码登录
                    verifyAndSendSmsCode(telephone);
                } else { // 注册
                    sendSmsCode(telephone);
                }
            }
        });
        initLoginTypeTabs();

        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    privacyAgreed = true;
                } else {
                    privacyAgreed = false;
                }
            }
        });


        PasswordToggleHelper.bind(passwordEdit, findViewById(R.id.tbEye));
        // Restores the last saved prefix from the "areCode" preference, keeping 86 when none is
        // stored.
        areaCode = PreferenceUtil.getInt(this, "areCode", areaCode);

        loginButton = findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);


        forgetPasswordButton = findViewById(R.id.forget_password_btn);
        // Hidden for third-party logins and when the config's registerUsername flag is set.
        if (!TextUtils.isEmpty(thirdToken) || coreManager.getConfig().registerUsername) {
            // 第三方登录不需要这个按钮
            forgetPasswordButton.setVisibility(View.GONE);
        }
        forgetPasswordButton.setOnClickListener(this);
        forgetPasswordButton.setPaintFlags(forgetPasswordButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


        // Sets up the phone field according to registerUsername; validatePassword passes the same
        // flag to checkPhone.
        PhoneValidateHelper.setupInput(phoneEdit, coreManager.getConfig().registerUsername);


        loginButton.setText(getString(R.string.login));
        forgetPasswordButton.setText(getString(R.string.forget_password));
        // The third-party buttons get click handlers only for an ordinary login; when a token is
        // already present their containers are hidden.
        if (TextUtils.isEmpty(thirdToken)) {
            findViewById(R.id.wx_login_btn).setOnClickListener(this);
            findViewById(R.id.qq_login_btn).setOnClickListener(this);
        } else {
            findViewById(R.id.wx_login_fl).setVisibility(View.GONE);
            findViewById(R.id.qq_login_fl).setVisibility(View.GONE);
        }

        findViewById(R.id.main_content).setOnClickListener(this);

        // The config can hide both third-party containers whatever thirdToken holds.
        if (!coreManager.getConfig().thirdLoginEnabled) {
            findViewById(R.id.wx_login_fl).setVisibility(View.GONE);
            findViewById(R.id.qq_login_fl).setVisibility(View.GONE);
        }

        // Opens the agreement page bundled in the app assets, with the "private" extra set.
        findViewById(R.id.tv_private).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                // 使用本地服务协议
                intent.putExtra("url", "file:///android_asset/mlzh.html");
                intent.putExtra("private", true);
                startActivity(intent);
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear button only while the field has text: typing one digit shows it,
                // deleting that digit hides it again.
                String account = phoneEdit.getText().toString();
                if (account.length() > 0) {
                    deletePhoneLayout.setVisibility(View.VISIBLE);
                } else {
                    deletePhoneLayout.setVisibility(View.GONE);
                }
            }
        });
        deletePhoneLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneEdit.setText("");
            }
        });

    }

    /**
     * Requests an SMS code. isRegister is "0" in SMS-login mode and "1" in any other mode, so
     * register mode 3 sends "1". On success the send button is disabled and greyed, the countdown
     * starts, and any code echoed in the reply is kept in authCode. A request error only shows a
     * toast and leaves the button enabled.
     */
    private void sendSmsCode(String telephone) {
        Map<String, String> params = new HashMap<>();
        params.put("language", Locale.getDefault().getLanguage());
        params.put("areaCode", String.valueOf(areaCode));
        params.put("telephone", telephone);
        if (loginMode == 2) {
            params.put("isRegister", String.valueOf(0));
        } else {
            params.put("isRegister", String.valueOf(1));
        }
        params.put("version", "1"); // 版本号，现在永远传 1
        DialogHelper.showDefaultProgress(this);
        com.xuan.xuanhttplibrary.okhttp.HttpUtils.newRequest()
                .url(coreManager.getConfig().sendSmsCodeUrl)
                .params(params)
                .build()
                .execute(new com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback<Code>(Code.class) {
                    @Override
                    public void onResponse(ObjectResult<Code> result) {
                        DialogHelper.dismissProgress();
                        if (Result.checkSuccess(context, result)) {
                            // Set whether or not the reply echoes a code, so submitRegister can
                            // still go on when authCode stays empty.
                            codeSent = true;
                            if (null != result.getData() && result.getData().getCode() != null) {
                                Log.e(tag, "onResponse: " + result.getData().getCode());
                                authCode = result.getData().getCode();
                            }
                            sendSmsCodeText.setEnabled(false);
                            sendSmsCodeText.setTextColor(getResources().getColor(R.color.hint_text_color));
                            // Starting with message 1 makes the first label, "60 S", appear at
                            // once.
                            countdownHandler.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgress();
                        ToastUtil.showRequestError(context);
                    }
                });
    }

    /**
     * Wraps sendSmsCode in the telephone check, so codes in login modes are requested only for a
     * number that passes verifyTelephoneUrl.
     */
    private void verifyAndSendSmsCode(final String telephone) {
        verifyThenRun(telephone, () -> resendSmsCode(telephone));
    }

    private void resendSmsCode(String telephone) {
        sendSmsCode(telephone);
    }

    /**
     * Posts telephone, areaCode and verifyType "1" to verifyTelephoneUrl and runs onVerified only
     * when the result code equals Result.CODE_SUCCESS. A null result shows the data-exception
     * toast. Any other code shows the server message, or the generic server-error text when that
     * message is empty. A network failure shows the network-error toast. onVerified does not run
     * in any of these failure cases.
     */
    private void verifyThenRun(String telephone, Runnable onVerified) {
        Map<String, String> map = new HashMap<>();
        map.put("telephone", telephone);
        map.put("areaCode", areaCode + "");
        map.put("verifyType", "1");

        com.xuan.xuanhttplibrary.okhttp.HttpUtils.newRequest()
                .url(coreManager.getConfig().verifyTelephoneUrl)
                .params(map)
                .buildWith(true, true)
                .execute(new com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        DialogHelper.dismissProgress();
                        if (result == null) {
                            ToastUtil.showToastRes(LoginActivity.this, R.string.data_exception);
                        } else if (result.getResultCode() == Result.CODE_SUCCESS) {
                            onVerified.run();
                        } else {
                            if (!TextUtils.isEmpty(result.getResultMsg())) {
                                ToastUtil.showToast(LoginActivity.this, result.getResultMsg());
                            } else {
                                ToastUtil.showToastRes(LoginActivity.this, R.string.tip_server_error);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgress();
                        ToastUtil.showNetworkError(LoginActivity.this);
                    }
                });
    }


    /**
     * Wires the three mode switches. The login tab sets mode 1 and hides the code area. The
     * register tab sets mode 3, shows both the code and password areas, and shows the invite field
     * only when registerInviteCode is 1. The SMS button switches mode 1 to 2 and any other mode
     * back to 1; it also relabels itself and always hides the invite field.
     */
    private void initLoginTypeTabs() {
        loginTypeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loginMode = 1;
                // 25 and 18 mark the active and inactive tab text sizes; each handler sets both
                // tabs together.
                loginTypeText.setTextSize(25);
                loginTypeText.getPaint().setFakeBoldText(true);
                registerTypeText.setTextSize(18);
                registerTypeText.getPaint().setFakeBoldText(false);
                loginIndicator.setVisibility(View.VISIBLE);
                registerIndicator.setVisibility(View.GONE);
                codeArea.setVisibility(View.GONE);
                passwordArea.setVisibility(View.VISIBLE);
                inviteCodeEdit.setVisibility(View.GONE);
                privacyCheckBox.setText("  登录即表示您同意");
                loginButton.setText("登录");
            }
        });
        registerTypeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loginMode = 3;
                loginTypeText.setTextSize(18);
                loginTypeText.getPaint().setFakeBoldText(false);
                registerTypeText.setTextSize(25);
                registerTypeText.getPaint().setFakeBoldText(true);
                loginIndicator.setVisibility(View.GONE);
                registerIndicator.setVisibility(View.VISIBLE);
                codeArea.setVisibility(View.VISIBLE);
                passwordArea.setVisibility(View.VISIBLE);
                inviteCodeEdit.setVisibility(coreManager.getConfig().registerInviteCode == 1 ? View.VISIBLE : View.GONE);
                privacyCheckBox.setText("  注册即表示您同意");
                loginButton.setText("注册");
            }
        });

        smsLoginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loginButton.setText("登录");
                inviteCodeEdit.setVisibility(View.GONE);
                // From mode 1 it switches to code login, swapping the password area for the code
                // area.
                if (loginMode == 1) {
                    loginMode = 2;
                    loginTypeText.setTextSize(25);
                    loginTypeText.getPaint().setFakeBoldText(true);
                    registerTypeText.setTextSize(18);
                    registerTypeText.getPaint().setFakeBoldText(false);
                    loginIndicator.setVisibility(View.VISIBLE);
                    registerIndicator.setVisibility(View.GONE);
                    codeArea.setVisibility(View.VISIBLE);
                    passwordArea.setVisibility(View.GONE);
                    privacyCheckBox.setText("  登录即表示您同意");

                    smsLoginButton.setText("密码登录");
                } else {
                    // Any other mode, including register mode 3, goes back to password login here.
                    loginMode = 1;
                    loginTypeText.setTextSize(25);
                    loginTypeText.getPaint().setFakeBoldText(true);
                    registerTypeText.setTextSize(18);
                    registerTypeText.getPaint().setFakeBoldText(false);
                    loginIndicator.setVisibility(View.VISIBLE);
                    registerIndicator.setVisibility(View.GONE);
                    codeArea.setVisibility(View.GONE);
                    passwordArea.setVisibility(View.VISIBLE);
                    privacyCheckBox.setText("  登录即表示您同意");

                    smsLoginButton.setText("验证码登录");
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 微信登陆
            case R.id.wx_login_btn:
                // The third-party app is detected by its package name before the login is started;
                // if it is missing, a toast says so.
                if (AppInstallUtil.isInstalled(context, "com.tencent.mm")) {
                    // 检测到手机安装微信
                    WXEntryActivity.wxLogin(this);
                } else {
                    Toast.makeText(context, getString(R.string.tip_no_wx_chat), Toast.LENGTH_SHORT).show();
                }
                break;
            // QQ登陆
            case R.id.qq_login_btn:
                if (QQLoginHelper.isQQInstalled(context)) {
                    QQLoginHelper.login(this);
                } else {
                    Toast.makeText(context, getString(R.string.tip_no_qq_chat), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.login_btn:

                // Nothing is sent until the privacy box is ticked.
                if (!privacyAgreed) {
                    ToastUtil.showToastRes(context, R.string.tip_privacy_not_agree);
                    Toast.makeText(context, R.string.tip_privacy_not_agree, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only emptiness is checked here; for registration, the format check happens later
                // in validatePassword.
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    Toast.makeText(context, getString(R.string.phone_number_not_be_empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Mode 1 requires a password and starts a password login with testLogin false.
                // Mode 2 requires a code and logs in by SMS. Mode 3 saves the prefix and leaves
                // all validation to submitRegister.
                if (loginMode == 1) {
                    if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                        Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    startLogin(false);
                } else if (loginMode == 2) {
                    if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                        Toast.makeText(context, "验证码不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    loginWithSms();
                } else if (loginMode == 3) {// 执行注册操作
                    PreferenceUtil.putInt(this, "areCode", areaCode);
                    submitRegister();
                }
                break;

            case R.id.register_account_btn:
                openRegister();
                break;

            case R.id.forget_password_btn:
                startActivity(new Intent(context, FindPwdActivity.class));
                break;

            case R.id.main_content:
                // Tapping the background hides the soft keyboard; the null check covers the case
                // where the service is not returned.
                InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (im != null)
                    im.hideSoftInputFromWindow(findViewById(R.id.main_content).getWindowToken(), 0);
                break;

            case R.id.tv_prefix:
                // Request code 11123 is matched in onActivityResult, which accepts only a result
                // code of 110.
                startActivityForResult(new Intent(this, SelectPrefixActivity.class), 11123);
                break;
        }
    }

    /**
     * Checks the phone, password and code, then either compares the code locally or relies on a
     * successful send. For example, with authCode "1234" a typed "1243" shows the auth-code error
     * and stops, while "1234" goes on to openRegisterInfo. When no authCode came back, the user
     * must have had at least one successful send.
     */
    private void submitRegister() {
        String phoneNumber = phoneEdit.getText().toString().trim();
        String passwordNumber = passwordEdit.getText().toString().trim();

        // validatePassword returns true on failure, so true here means a toast has already been
        // shown and registration stops.
        if (validatePassword(phoneNumber, passwordNumber)) {
            return;
        }
        String authCodeString = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(authCodeString)) {
            ToastUtil.showToast(context, getString(R.string.please_input_auth_code));
            return;
        }
        sRegisterFlag = 1;
        // 对比验证码
        if (!TextUtils.isEmpty(authCode)) {
            // 如果服务器返回授权码了,进行一次对比
            if (authCodeString.equals(authCode)) {
                openRegisterInfo(phoneNumber, passwordNumber);
            } else {
                Toast.makeText(this, R.string.auth_code_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            // 未成功返回,进行一次判断是否成功发送验证码
            if (!codeSent) {
                ToastUtil.showToast(context, getString(R.string.please_send_sms_code));
                return;
            }
            openRegisterInfo(phoneNumber, passwordNumber);
        }
    }

    /**
     * When the config requires an invite code (registerInviteCode 1), an empty invite field stops
     * here. Otherwise RegisterUserBasicInfoActivity receives the prefix, the phone, the password
     * encrypted with PasswordEncryptUtil, the code, the invite code, the third-party token and
     * type, and the plain password.
     */
    private void openRegisterInfo(final String phoneNumber, final String passwordNumber) {
        if (coreManager.getConfig().registerInviteCode == 1 && TextUtils.isEmpty(inviteCodeEdit.getText())) {
            ToastUtil.showToast(context, getString(R.string.tip_invite_code_empty));
            return;
        }

        RegisterUserBasicInfoActivity.start(this, "" + LoginActivity.this.areaCode,
                phoneNumber,
                PasswordEncryptUtil.encrypt(passwordNumber),
                codeEdit.getText().toString().trim(),
                inviteCodeEdit.getText().toString().trim(),
                thirdToken,
                thirdTokenType,
                passwordNumber);
    }

    /**
     * Returns true when the input is rejected, after showing the matching toast. The checks run in
     * this order: privacy, phone format, empty password, then length. For example, "12345" passes
     * the empty check but fails on length because 5 < 6, while "123456" passes.
     */
    private boolean validatePassword(String phoneNumber, String passwordNumber) {
        if (!privacyAgreed) {
            ToastUtil.showToastRes(context, R.string.tip_privacy_not_agree);
            return true;
        }

        if (!PhoneValidateHelper.checkPhone(this, phoneNumber, coreManager.getConfig().registerUsername)) {
            return true;
        }
        if (TextUtils.isEmpty(passwordNumber)) {
            ToastUtil.showToast(context, getString(R.string.tip_password_empty));
            return true;
        }
        if (passwordNumber.length() < 6) {
            ToastUtil.showToast(context, getString(R.string.tip_password_too_short));
            return true;
        }
        return false;
    }

    /**
     * Polls checkAuthLoginUrl with the authKey from an SMS login. Code 101988 reschedules the task
     * through scheduleAuthRetry while the pre-decremented retryCount stays above zero; starting
     * from 10 that allows 10 requests in all, and a 10th 101988 falls through to the error toast.
     * Code 101987 falls back to passwordLogin with whatever the fields hold. Success goes to
     * showSecureVerify, and any other result or a network error dismisses the progress and shows a
     * toast.
     */
    private class AuthKeyRetryTask implements Runnable {
        /**
         * Built with the no-argument constructor, so its posts run on the looper of the thread
         * that creates the task.
         */
        private Handler handler = new Handler();
        private int retryCount = 10;
        private String authKey;

        public AuthKeyRetryTask(String authKey) {
            this.authKey = authKey;
        }

        @Override
        public void run() {
            com.xuan.xuanhttplibrary.okhttp.HttpUtils.newRequest()
                    .url(LoginActivity.this.coreManager.getConfig().checkAuthLoginUrl)
                    .param("authKey", authKey)
                    .buildWith(true, true)
                    .execute(new com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback<LoginRegisterResult>(LoginRegisterResult.class) {
                        @Override
                        public void onResponse(ObjectResult<LoginRegisterResult> result) {
                            // The waiting progress is dismissed first, because passwordLogin shows
                            // its own progress dialog.
                            if (Result.checkError(result, 101987)) {
                                // 新设备登录未验证，自动回滚密码登录
                                DialogHelper.dismissProgress();
                                passwordLogin();
                            } else if (Result.checkError(result, 101988) && --retryCount > 0) {
                                // retry
                                scheduleAuthRetry(AuthKeyRetryTask.this);
                            } else if (result.getResultCode() == Result.CODE_SUCCESS) {
                                showSecureVerify(result);
                            } else {
                                DialogHelper.dismissProgress();
                                if (!TextUtils.isEmpty(result.getResultMsg())) {
                                    ToastUtil.showToast(context, result.getResultMsg());
                                } else {
                                    ToastUtil.showToastRes(context, R.string.tip_server_error);
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            DialogHelper.dismissProgress();
                            ToastUtil.showNetworkError(context);
                        }
                    });
        }

    }

    /**
     * Saves the prefix, shows a progress dialog and builds the device and location parameters,
     * then lets LoginSecureHelper send the request with the typed code, prefix and telephone.
     * Failures go to onLoginSecureError and replies to onSmsLoginResult; both dismiss the
     * progress.
     */
    private void loginWithSms() {
        PreferenceUtil.putInt(this, "areCode", areaCode);
        String telephone = phoneEdit.getText().toString().trim();

        DialogHelper.showDefaultProgress(this);
        Map<String, String> params = new HashMap<>();
        // 请求登录接口时需要传入版本号
        params.put("xmppVersion", "1");
        // 上传手机型号、系统版本、序列号
        params.put("model", DeviceUtil.getModel());
        params.put("osVersion", DeviceUtil.getOsVersion());
        params.put("serial", DeviceUtil.getSerial(context));
        // 1 表示验证码登录
        params.put("loginType", "1");

        // 定位当前的经纬度
        double latitude = MyApplication.getInstance().getLocationHelper().getLatitude();
        double longitude = MyApplication.getInstance().getLocationHelper().getLongitude();
        // A coordinate of exactly 0 is treated as unknown and left out of the request.
        if (latitude != 0) {
            params.put("latitude", String.valueOf(latitude));
        }
        if (longitude != 0) {
            params.put("longitude", String.valueOf(longitude));
        }

        // In cluster mode the saved "cluster_area" preference is sent as area, but only when it is
        // non-empty.
        if (MyApplication.openCluster) {
            // 集群环境
            String clusterArea = PreferenceUtil.getString(this, "cluster_area");
            if (!TextUtils.isEmpty(clusterArea)) {
                params.put("area", clusterArea);
            }
        }
        LoginSecureHelper.smsLogin(this,
                coreManager,
                this.codeEdit.getText().toString().trim(),
                String.valueOf(areaCode),
                telephone,
                params,
                this::onLoginSecureError,
                this::onSmsLoginResult);
    }

    // 验证码登录失败
    private void onLoginSecureError(Throwable throwable) {
        // Shows the throwable's message inside the tip_login_secure_place_holder text.
        DialogHelper.dismissProgress();
        ToastUtil.showToast(this,
                getString(R.string.tip_login_secure_place_holder, throwable.getMessage()));
    }

    /**
     * Returns early if checkSuccess rejects the reply. A non-empty authKey means the login still
     * has to be confirmed, so a waiting message is shown and an AuthKeyRetryTask runs after a
     * first 3 second delay. Otherwise the result goes straight to showSecureVerify.
     */
    private void onSmsLoginResult(ObjectResult<LoginRegisterResult> result) {
        DialogHelper.dismissProgress();
        if (!Result.checkSuccess(getApplicationContext(), result)) {
            return;
        }
        if (!TextUtils.isEmpty(result.getData().getAuthKey())) {
            DialogHelper.showMessageProgress(context, getString(R.string.tip_need_auth_login));
            scheduleAuthRetry(new AuthKeyRetryTask(result.getData().getAuthKey()));
        } else {
            showSecureVerify(result);
        }
    }

    /**
     * Used by the SMS path. With secure chat enabled and isSupportSecureChat equal to 1, a dialog
     * asks for the pay password: its cancel button opens FindPwdActivity and verify calls
     * unlockKeysAndLogin. Otherwise login completes at once with an empty pay password.
     */
    private void showSecureVerify(final ObjectResult<LoginRegisterResult> result) {
        // 验证支付密码，解锁聊天安全密钥
        if (MyApplication.secureChatEnabled && result.getData().getIsSupportSecureChat() == 1) {
            verifyDialog = new VerifyDialog(context);
            verifyDialog.setVerifyClickListener(getString(R.string.input_password_to_decrypt_keys), new VerifyDialog.VerifyClickListener() {
                @Override
                public void cancel() {
                    // 忘记密码
                    verifyDialog.dismiss();
                    LoginActivity.this.startActivity(new Intent(context, FindPwdActivity.class));
                }

                @Override
                public void verify(String payPassword) {
                    unlockKeysAndLogin(payPassword, result);
                }
            });
            verifyDialog.setDismiss(false);
            verifyDialog.setCancelButton(R.string.forget_password);
            verifyDialog.show();
        } else {
            finishLogin("", result);
        }
    }

    /**
     * Passes the result to LoginInfoHelper.prepareLoginInfo first, then reads the access token
     * from coreManager's self status for the check. The pay password goes through
     * PasswordEncryptUtil before it is sent to checkPayPasswordUrl. The dialog is dismissed, and
     * login completed with the plain pay password, only after a successful check.
     */
    private void unlockKeysAndLogin(final String payPassword, final ObjectResult<LoginRegisterResult> result) {
        LoginInfoHelper.prepareLoginInfo(context,
                coreManager,
                phoneEdit.getText().toString(),
                result.getData().getPassword(),
                result);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("password", PasswordEncryptUtil.encrypt(payPassword));

        DialogHelper.showProgress(context);
        com.xuan.xuanhttplibrary.okhttp.HttpUtils.newRequest()
                .url(coreManager.getConfig().checkPayPasswordUrl)
                .params(params)
                .build()
                .execute(new com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> checkResult) {
                        DialogHelper.dismissProgress();

                        if (Result.checkSuccess(context, checkResult)) {
                            verifyDialog.dismiss();
                            finishLogin(payPassword, result);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgress();
                        ToastUtil.showNetworkError(context);
                    }
                });
    }

    /**
     * Final step of the SMS path. It saves login info with the phone field text and the password
     * returned by the server, stores pay info, wallet state and settings, and runs initAfterLogin.
     * DataDownloadActivity then receives the isupdate flag and the pay password, which is empty
     * when no dialog was shown, and this screen finishes.
     */
    private void finishLogin(String payPassword, ObjectResult<LoginRegisterResult> result) {
        LoginInfoHelper.saveLoginInfo(context,
                coreManager,
                phoneEdit.getText().toString(),
                result.getData().getPassword(),
                result);

        LoginAuto.Settings settings = result.getData().getSettings();

        MyApplication.getInstance().savePayInfo(result.getData().getUserId(), result.getData().getPayPassword());

        // A walletUserNo of exactly 1 is stored as true; any other value is stored as false.
        WalletHelper.saveWalletState(context, result.getData().getWalletUserNo() == 1);

        LoginSettingsHelper.saveSettings(this, settings);

        // 进一步初始化
        MyApplication.getInstance().initAfterLogin();


        DataDownloadActivity.start(context, result.getData().getIsupdate(), payPassword);
        finish();
    }


    /**
     * Same polling and retry rules as AuthKeyRetryTask, but for the password path. It carries the
     * 86-prefixed telephone and the encrypted password, so a successful reply reaches
     * handleSecureLoginResult with the credentials to save.
     */
    private class AuthKeyPollTask implements Runnable {
        private String authKey;
        private final String telephone;
        private final String password;
        /**
         * Bound to the main looper, so the delayed polls run on the main thread whichever thread
         * creates the task.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        private int retryCount = 10;

        public AuthKeyPollTask(String authKey, String telephone, String password) {
            this.authKey = authKey;
            this.telephone = telephone;
            this.password = password;
        }

        @Override
        public void run() {
            com.xuan.xuanhttplibrary.okhttp.HttpUtils.newRequest()
                    .url(coreManager.getConfig().checkAuthLoginUrl)
                    .param("authKey", authKey)
                    .buildWith(true, true)
                    .execute(new com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback<LoginRegisterResult>(LoginRegisterResult.class) {
                        @Override
                        public void onResponse(ObjectResult<LoginRegisterResult> result) {
                            if (Result.checkError(result, 101987)) {
                                // 新设备登录未验证，自动回滚密码登录
                                DialogHelper.dismissProgress();
                                passwordLogin();
                            } else if (Result.checkError(result, 101988) && --retryCount > 0) {
                                // retry
                                scheduleAuthPoll(AuthKeyPollTask.this);
                            } else if (result.getResultCode() == Result.CODE_SUCCESS) {
                                handleSecureLoginResult(result, telephone, password);
                            } else {
                                DialogHelper.dismissProgress();
                                if (!TextUtils.isEmpty(result.getResultMsg())) {
                                    ToastUtil.showToast(context, result.getResultMsg());
                                } else {
                                    ToastUtil.showToastRes(context, R.string.tip_server_error);
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            DialogHelper.dismissProgress();
                            ToastUtil.showNetworkError(context);
                        }
                    });
        }
    }

    /**
     * Passes the current prefix, the raw phone and password field text, and any third-party token
     * and type to RegisterActivity.
     */
    private void openRegister() {
        RegisterActivity.start(
                this,
                LoginActivity.this.areaCode,
                phoneEdit.getText().toString(),
                passwordEdit.getText().toString(),
                thirdToken,
                thirdTokenType);
    }

    /**
     * Posts on the task's own handler after 3000 ms, so even the first poll waits 3 seconds; ten
     * tries add up to about 30 seconds of delay.
     */
    private void scheduleAuthRetry(AuthKeyRetryTask authKeyRetryTask) {
        authKeyRetryTask.handler.postDelayed(authKeyRetryTask, 3000);
    }

    /**
     * Same 3000 ms delay as scheduleAuthRetry, for the password-path task.
     */
    private void scheduleAuthPoll(AuthKeyPollTask authKeyPollTask) {
        authKeyPollTask.handler.postDelayed(authKeyPollTask, 3000);
    }

    // 创建新设备登录提示弹窗
    private void showNewDeviceWarning() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.cancel_account_dialog, null);
        TextView textView = contentView.findViewById(R.id.content);
        textView.setText("检测到您在使用新设备登录此账号，禁止使用账户密码登录，是否使用验证码登录？");
        newDevicePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        newDevicePopup.setFocusable(true);
        newDevicePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        contentView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                newDevicePopup.dismiss();
            }
        });
        contentView.findViewById(R.id.sure).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, AuthCodeActivity.class));
                newDevicePopup.dismiss();
            }
        });

        newDevicePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * Changes the whole window's alpha and adds FLAG_DIM_BEHIND; an alpha of 1f makes the window
     * fully opaque again.
     */
    private void setWindowAlpha(Float alpha) {
        // 设置窗口透明度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }


    /**
     * Stores whether the secure-chat dialog may be offered before the password request starts.
     */
    private void startLogin(boolean testLogin) {
        this.testLogin = testLogin;
        passwordLogin();
    }

    /**
     * Sends the encrypted credentials, with device, location and cluster data, to loginUrl. The
     * telephone is the field text with "86" in front, so "123456" becomes "86123456". The reply's
     * data is decrypted and parsed, then either polled through AuthKeyPollTask when an authKey is
     * present or passed to handleSecureLoginResult on the UI thread.
     */
    private void passwordLogin() {
        PreferenceUtil.putInt(this, "areCode", areaCode);
        String telephone = "86" + phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();

        // The empty-field checks apply only without a third-party token; a token login goes on
        // with whatever the fields contain.
        if (TextUtils.isEmpty(thirdToken)) {
            if (TextUtils.isEmpty(telephone) && TextUtils.isEmpty(password)) {
                Toast.makeText(context, getString(R.string.please_input_account_and_password), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(telephone)) {
                Toast.makeText(context, getString(R.string.please_input_account), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(context, getString(R.string.input_pass_word), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // This encrypted form, not the plain password, is what the poll task and
        // handleSecureLoginResult later give to LoginInfoHelper.
        final String passwordEncrypted = PasswordEncryptUtil.encrypt(password);
        DialogHelper.showDefaultProgress(this);
        Map<String, String> params = new HashMap<>();

        // 请求登录接口时需要传入版本号
        params.put("xmppVersion", "1");

        // 上传手机型号、系统版本、序列号
        params.put("model", DeviceUtil.getModel());
        params.put("osVersion", DeviceUtil.getOsVersion());
        params.put("serial", DeviceUtil.getSerial(context));

        // 定位当前的经纬度
        double latitude = MyApplication.getInstance().getLocationHelper().getLatitude();
        double longitude = MyApplication.getInstance().getLocationHelper().getLongitude();
        if (latitude != 0) {
            params.put("latitude", String.valueOf(latitude));
        }
        if (longitude != 0) {
            params.put("longitude", String.valueOf(longitude));
        }

        if (MyApplication.openCluster) {
            // 集群环境
            String clusterArea = PreferenceUtil.getString(this, "cluster_area");
            if (!TextUtils.isEmpty(clusterArea)) {
                params.put("area", clusterArea);
            }
        }
        // Both the telephone and the password are encrypted with the same key decoded from
        // publicKey.
        String encryptedTelephone = AesUtil.encrypt(telephone.getBytes(), Base64Utils.decode(publicKey));
        String encryptedPassword = AesUtil.encrypt(password.getBytes(), Base64Utils.decode(publicKey));
        params.put("telephone", encryptedTelephone);
        params.put("password", encryptedPassword);
        // The millisecond timestamp from currentTimestamp is sent as salt, together with deviceId
        // "android".
        String timestamp = currentTimestamp();
        params.put("deviceId", DEVICE_TYPE);
        params.put("salt", timestamp);
        // Put for ordinary logins too, where these fields hold whatever the intent gave, possibly
        // null.
        params.put("thirdToken", thirdToken);
        params.put("thirdTokenType", thirdTokenType);
        JSONObject js = new JSONObject(params);
        CryptoUtil.encrypt("success","111".getBytes());
        Log.d("loginParams",js.toString());
        com.xuan.xuanhttplibrary.okhttp.HttpUtils.newRequest()
                .url(coreManager.getConfig().loginUrl)
                .params(params)
                .buildWith(true, true)
                .execute(new com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback<EncryptedData>(EncryptedData.class, false) {
                    @Override
                    public void onResponse(ObjectResult<EncryptedData> encryptedResult) {
                        if (encryptedResult.getResultCode() == Result.CODE_SUCCESS) {
                            // success
                            String data = encryptedResult.getData().getData();
                            // 以明文密码的 MD5 作为密钥解密登录数据
                            String loginSuccess = CryptoUtil.decrypt(data, Md5Util.md5(password));
                            // Rebuilds a plain ObjectResult that carries the outer time, code and
                            // message with the decrypted LoginRegisterResult as data, so later
                            // steps get the same shape as on the SMS path.
                            ObjectResult result = new ObjectResult();
                            result.setCurrentTime(encryptedResult.getCurrentTime());
                            result.setResultCode(encryptedResult.getResultCode());
                            result.setResultMsg(encryptedResult.getResultMsg());
                            LoginRegisterResult loginResult = com.alibaba.fastjson.JSON.parseObject(loginSuccess, LoginRegisterResult.class);
                            result.setData(loginResult);
                            // A non-empty authKey starts polling with the 86-prefixed telephone
                            // and the encrypted password; otherwise runOnUiThread makes sure the
                            // result is handled on the UI thread.
                            if (!TextUtils.isEmpty(loginResult.getAuthKey())) {
                                scheduleAuthPoll(new AuthKeyPollTask(loginResult.getAuthKey(), telephone, passwordEncrypted));
                            } else {
                                runOnUiThread(() -> handleSecureLoginResult(result, telephone, passwordEncrypted));
                            }
                        } else if (encryptedResult.getResultCode() == 1040306) {
                            DialogHelper.dismissProgress();
                            openRegister();
                        } else if (encryptedResult.getResultCode() == 1040305) {
                            openRegister();
                            finish();
                        } else {
                            // Any other code shows the server message inside the
                            // tip_login_secure_place_holder text, on the UI thread.
                            DialogHelper.dismissProgress();
                            runOnUiThread(() -> ToastUtil.showToast(context,
                                    getString(R.string.tip_login_secure_place_holder, encryptedResult.getResultMsg())));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Request failures show the exception message in the same placeholder
                        // text.
                        DialogHelper.dismissProgress();
                        runOnUiThread(() -> ToastUtil.showToast(context,
                                getString(R.string.tip_login_secure_place_holder, e.getMessage())));
                    }
                });
    }

    /**
     * The pay-password dialog can appear only when testLogin is true, and then only with secure
     * chat enabled and isSupportSecureChat equal to 1. In every other case login completes at
     * once, with the trimmed password field text passed to finishLoginWithInfo as the pay
     * password.
     */
    private void handleSecureLoginResult(final ObjectResult<LoginRegisterResult> result,
                                         final String telephone,
                                         final String passwordEncrypted) {
        // 密码登录
        if (testLogin) {
            // 验证支付密码，解锁聊天安全密钥
            if (MyApplication.secureChatEnabled && result.getData().getIsSupportSecureChat() == 1) {
                verifyDialog = new VerifyDialog(context);
                verifyDialog.setVerifyClickListener(getString(R.string.input_password_to_decrypt_keys), new VerifyDialog.VerifyClickListener() {
                    @Override
                    public void cancel() {
                        // 忘记密码
                        verifyDialog.dismiss();
                        // The forgot-password shortcut strips the server's area code from the
                        // front of the telephone: area code "86" and telephone "86123456" give
                        // "123456". When the server sends no area code, the activity's own
                        // areaCode is used.
                        String areCode = result.getData().getAreaCode();
                        String phoneNumber = result.getData().getTelephone();
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            // 把开头的区号去掉
                            if (!TextUtils.isEmpty(areCode) && phoneNumber.startsWith(areCode)) {
                                phoneNumber = phoneNumber.substring(areCode.length());
                            }
                            FindPwdActivity.start(context, TextUtils.isEmpty(areCode) ? areaCode : Integer.valueOf(areCode), phoneNumber);
                        } else {
                            LoginActivity.this.startActivity(new Intent(context, FindPwdActivity.class));
                        }
                    }

                    @Override
                    public void verify(String payPassword) {
                        // unlockKeys completes the login only after the pay password passes
                        // checkPayPasswordUrl.
                        unlockKeys(payPassword, result, telephone, passwordEncrypted);
                    }
                });
                verifyDialog.setDismiss(false);
                verifyDialog.setCancelButton(R.string.forget_password);
                verifyDialog.show();
            } else {
                finishLoginWithInfo(passwordEdit.getText().toString().trim(), result, telephone, passwordEncrypted);
            }
        } else {
            finishLoginWithInfo(passwordEdit.getText().toString().trim(), result, telephone, passwordEncrypted);
        }
    }

    /**
     * Like unlockKeysAndLogin, but gives LoginInfoHelper the telephone and encrypted password from
     * the password request instead of the field text and the server's password.
     */
    private void unlockKeys(final String payPassword,
                            final ObjectResult<LoginRegisterResult> result,
                            String telephone,
                            String passwordEncrypted) {
        LoginInfoHelper.prepareLoginInfo(context,
                coreManager,
                telephone,
                passwordEncrypted,
                result);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("password", PasswordEncryptUtil.encrypt(payPassword));

        DialogHelper.showProgress(context);
        com.xuan.xuanhttplibrary.okhttp.HttpUtils.newRequest()
                .url(coreManager.getConfig().checkPayPasswordUrl)
                .params(params)
                .build()
                .execute(new com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> checkResult) {
                        DialogHelper.dismissProgress();

                        if (Result.checkSuccess(context, checkResult)) {
                            verifyDialog.dismiss();
                            finishLoginWithInfo(payPassword, result, telephone, passwordEncrypted);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgress();
                        ToastUtil.showNetworkError(context);
                    }
                });
    }

    /**
     * Final step of the password path. It matches finishLogin, except that login info is saved
     * with the passed telephone and encrypted password. payPassword is either the verified pay
     * password or the password field text.
     */
    private void finishLoginWithInfo(String payPassword,
                                     ObjectResult<LoginRegisterResult> result,
                                     String telephone,
                                     String passwordEncrypted) {
        LoginInfoHelper.saveLoginInfo(context,
                coreManager,
                telephone,
                passwordEncrypted,
                result);

        LoginAuto.Settings settings = result.getData().getSettings();

        MyApplication.getInstance().savePayInfo(result.getData().getUserId(), result.getData().getPayPassword());

        WalletHelper.saveWalletState(context, result.getData().getWalletUserNo() == 1);

        LoginSettingsHelper.saveSettings(this, settings);

        // 进一步初始化
        MyApplication.getInstance().initAfterLogin();


        DataDownloadActivity.start(context, result.getData().getIsupdate(), payPassword);
        finish();
    }

    /**
     * Request codes 11101 and 10102 are forwarded to Tencent.onActivityResultData with
     * QQLoginHelper's listener. For 11123 only result code 110 is accepted, and areaCode takes the
     * MOBILE_PREFIX extra, or 86 when the extra is absent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ 登录回调
        if (requestCode == 11101
                || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, QQLoginHelper.getLoginListener(context));
        } else if (requestCode == 11123) {
            if (resultCode != 110)
                return;
            areaCode = data.getIntExtra("MOBILE_PREFIX", 86);
        }

    }

    /**
     * When a MessageLogin event is delivered, this runs on the main thread and closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageLogin(MessageLogin messageLogin) {
        finish();
    }


    /**
     * 获取当前时间戳
     */
    @NonNull
    private static String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}
