/*
 * Deletes the logged-in account on the server once the user taps the button under a tip that names
 * their nickname. The request carries the session's access token. A successful result clears the
 * stored login with setSelf(null, null) and puts the login screen in place of the whole task. A
 * failed call only hides the progress dialog and shows a network error, leaving the account and
 * this screen as they were.
 */
package com.sk.weichat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.ui.account.LoginActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import okhttp3.Call;

/** 注销账户：确认后服务器删除当前账号，清除登录信息并回到登录页 */
public class DeletedAcountActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.deleted_account);
        setContentView(R.layout.activity_deleted_account);
        TextView account = findViewById(R.id.tv_account);
        account.setText(getString(R.string.tip_deleted_account, coreManager.getSelf().getNickName()));
        findViewById(R.id.btn_deleted_account).setOnClickListener(v -> deleteAccount());
    }

    private void deleteAccount() {
        DialogHelper.showDefaultProgress(this);
        HttpUtils.post()
                .url(coreManager.getConfig().deleteAccountUrl)
                .param("access_token", coreManager.getSelfStatus().accessToken)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        DialogHelper.dismissProgress();
                        if (Result.checkSuccess(context, result)) {
                            // The local login is cleared before leaving, so the next screens no
                            // longer see a logged-in user.
                            coreManager.setSelf(null, null);
                            Intent intent = new Intent(context, LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK removes every activity already in
                            // the task, so Back from the login screen cannot return to screens of
                            // the deleted account.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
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
