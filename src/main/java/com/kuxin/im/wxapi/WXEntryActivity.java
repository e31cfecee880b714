/*
 * Runs WeChat authorization login in two halves. wxLogin, called from any context, registers the
 * app id and sends an auth request to the WeChat app. The WeChat app later starts this activity,
 * and onCreate hands the intent to the SDK, which calls back onReq or onResp. onResp trades the
 * returned code for an openid over HTTP and passes it to LoginActivity. Each callback path ends in
 * finish, so the activity never stays on screen.
 */
package com.kuxin.im.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.sk.weichat.R;
import com.sk.weichat.bean.WXUploadResult;
import com.sk.weichat.ui.account.LoginActivity;
import com.sk.weichat.ui.base.AppSession;
import com.sk.weichat.util.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import okhttp3.Call;

/** 微信回调入口；wxLogin 请求微信授权登录，授权码换成 openid 后交给 LoginActivity 登录 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Builds its own IWXAPI from the given context, using the same wx_app_id string that onCreate
     * reads.
     */
    public static void wxLogin(Context context) {
        String appId = context.getString(R.string.wx_app_id);
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), true);
        // handleIntent returns false for an intent it cannot read, and the activity then closes
        // instead of showing an empty screen.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not acted on; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Failed or cancelled answers end here, and so do answers of any other kind, since only
        // SendAuth.Resp carries the code.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK || !(resp instanceof SendAuth.Resp)) {
            ToastUtil.showToast(this, R.string.tip_wx_not_authorized);
            finish();
            return;
        }
        HttpUtils.post()
                .url(AppSession.getConfig(this).wxOpenIdUrl)
                .param("code", ((SendAuth.Resp) resp).code)
                .build()
                .execute(new BaseCallback<WXUploadResult>(WXUploadResult.class) {
                    @Override
                    public void onResponse(ObjectResult<WXUploadResult> result) {
                        if (Result.checkSuccess(WXEntryActivity.this, result)) {
                            LoginActivity.startFromWx(WXEntryActivity.this, result.getData());
                        }
                        // Finishes whether or not the server accepted the code; checkSuccess alone
                        // decides whether LoginActivity is opened.
                        finish();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetworkError(WXEntryActivity.this);
                        finish();
                    }
                });
    }
}
