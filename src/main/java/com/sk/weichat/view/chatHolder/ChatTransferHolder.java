/*
 * Shows a money transfer card and opens its detail screen on tap. bindMessage reads the transfer
 * status from the message's fileSize and the description from filePath and the sender. It reads
 * the amount from content and formats it to two decimals. A tap, filtered through
 * SafeClickListener, goes to the base onClick. onItemClick asks the server for the transfer
 * record, using the session token and objectId as the transfer id. handleResult then either opens
 * TransferMoneyDetailActivity with the record as JSON or shows the server message in a toast.
 */
package com.sk.weichat.view.chatHolder;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.sk.weichat.R;
import com.sk.weichat.bean.Transfer;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.pay.TransferMoneyDetailActivity;
import com.sk.weichat.ui.base.AppSession;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.SafeClickListener;
import com.xuan.xuanhttplibrary.okhttp.HttpHelper;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

class ChatTransferHolder extends ChatBaseHolder {
    TextView descText;
    TextView moneyText;
    private ImageView statusIcon;
    private TextView receivedText;

    @Override
    public void initViews(View rootView) {
        descText = rootView.findViewById(R.id.chat_text_desc);
        moneyText = rootView.findViewById(R.id.chat_text_money);
        warpView = rootView.findViewById(R.id.chat_warp_view);
        statusIcon = rootView.findViewById(R.id.iv_image);
        receivedText = rootView.findViewById(R.id.had_shou);
    }

    @Override
    public void bindMessage(ChatMessage message) {
        // Received transfers get the alternate icon and 60% opacity, with a label that depends on
        // whether the current user sent them. The else branch resets all three, so rebinding a
        // pending transfer clears the received look.
        if (message.getFileSize() == Transfer.STATUS_RECEIVED) {
            statusIcon.setImageResource(R.mipmap.zz1);
            warpView.setAlpha(0.6f);
            if (message.getFromUserId().equals(myUserId)) {
                receivedText.setVisibility(View.VISIBLE);
                receivedText.setText("已收款");
            } else {
                receivedText.setVisibility(View.VISIBLE);
                receivedText.setText("已被领取");
            }
        } else {
            receivedText.setVisibility(View.GONE);
            statusIcon.setImageResource(R.mipmap.zz);
            warpView.setAlpha(1f);
        }

        /**根据转账人更改描述*/
        if (TextUtils.isEmpty(message.getFilePath())) {
            // Every branch writes the same description. The FriendDao lookups only decide whether
            // it is written.
            if (message.getFromUserId().equals(myUserId)) {
                if (FriendDao.getInstance().getFriend(myUserId, message.getToUserId()) != null) {
                    descText.setText("星语转账");
                }
            } else {
                descText.setText("星语转账");
            }
        } else {
            // The literal filePath marker, combined with the current user being the sender, sets
            // the description without a friend lookup.
            if (message.getFilePath().equals("转账给你") && message.getFromUserId().equals(myUserId)) {
                descText.setText("星语转账");
            } else {
                if (FriendDao.getInstance().getFriend(myUserId, message.getFromUserId()) != null) {
                    descText.setText("星语转账");
                }
            }
        }
        /** 格式转换数据*/
        if (message.getContent().contains(".")) {
            Double transferMoney = Double.valueOf(message.getContent());
            DecimalFormat format = new DecimalFormat("#.00");
            Log.d("转账金额", format.format(transferMoney));
            if (transferMoney >= 1) {
                moneyText.setText(format.format(transferMoney) + getStringRes(R.string.rmb));
            } else {
                moneyText.setText("0" + format.format(transferMoney) + getStringRes(R.string.rmb));
            }
        } else {
            moneyText.setText(message.getContent() + ".00" + getStringRes(R.string.rmb));
        }
/** 点击事件*/
        warpView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                ChatTransferHolder.super.onClick(v);
            }
        });
    }

    @Override
    protected void onItemClick(View v) {
        requestTransferDetail();
    }


    /**
     * Sends the current session's access token and the message's objectId as form params to
     * transferDetailUrl. The response is parsed into a Transfer and passed to handleResult. A
     * network error only shows a toast.
     */
    private void requestTransferDetail() {
        String access_token = AppSession.getUserStatus(context).accessToken;
        String transfer_id = chatMessage.getObjectId();

        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("id", transfer_id);
        Log.d("转账数据", new Gson().toJson(chatMessage));
        HttpHelper
                .newRequest()
                .url(AppSession.getConfig(context).transferDetailUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<Transfer>(Transfer.class) {
                    @Override
                    public void onResponse(ObjectResult<Transfer> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetworkError(context);
                    }
                });
    }

    private void handleResult(ObjectResult<Transfer> result) {
        // Success or either of the codes 100301 and 100302 opens the detail screen, but only with
        // a non-null record. Any other result shows the server's message. The packet id is passed
        // along with the record serialized by fastjson.
        if ((result.getResultCode() == Result.CODE_SUCCESS ||
                result.getResultCode() == 100301 ||
                result.getResultCode() == 100302) && result.getData() != null) {
            Intent intent = new Intent(context, TransferMoneyDetailActivity.class);
            intent.putExtra("messageId", chatMessage.getPacketId());
            intent.putExtra("transfer_detail", JSON.toJSONString(result.getData()));
            context.startActivity(intent);
        } else {
            Toast.makeText(context, result.getResultMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getLayoutId(boolean isSend) {
        return isSend ? R.layout.chat_from_item_transfer : R.layout.chat_to_item_transfer;
    }

    /**
     * Returns false. The click is instead wired in bindMessage through SafeClickListener.
     */
    @Override
    public boolean isDefaultClickEnabled() {
        return false;
    }

    @Override
    public boolean isCopyable() {
        return true;
    }
}
