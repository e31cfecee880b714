/*
 * Downloads the friend list and, only when that succeeds, the room list, then merges both into one
 * list of Friend rows stored in FriendDao under the logged-in user. After the store it asks
 * XmppManager to join rooms, opens MainActivity and closes. Each request's callback is a Step that
 * either hands its list to the next step or turns the status into a tappable retry. A retry runs
 * the whole chain again from the friend list.
 */
package com.sk.weichat.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.xmpp.XmppManager;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * After a login: downloads the user's friends and rooms into the local database, then opens the
 * main screen and closes. A failed download can be retried by tapping the status.
 */
public class DataDownloadActivity extends BaseActivity {
    private TextView statusView;

    public static void start(Context context, int isupdate, String payPassword) {
        context.startActivity(new Intent(context, DataDownloadActivity.class)
                .putExtra("isupdate", isupdate)
                .putExtra("payPassword", payPassword));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_download);
        statusView = findViewById(R.id.download_status);
        statusView.setOnClickListener(v -> download());
        download();
    }

    private void download() {
        // Disabling the status click at the start keeps a second tap from starting a parallel
        // chain while one is running.
        statusView.setText(R.string.data_downloading);
        statusView.setClickable(false);
        // This map, holding only the access token, is reused for the room request inside the first
        // callback.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelf().accessToken);
        HttpUtils.get().url(coreManager.getConfig().friendListUrl).params(params).build().execute(
                new Step<Friend>(Friend.class) {
                    @Override
                    void done(List<Friend> friends) {
                        // Rooms are requested only after friends have arrived, so store() always
                        // receives both lists. A failure at either step ends the chain in
                        // failed().
                        HttpUtils.get().url(coreManager.getConfig().roomListUrl).params(params).build()
                                .execute(new Step<JSONObject>(JSONObject.class) {
                                    @Override
                                    void done(List<JSONObject> rooms) {
                                        store(friends, rooms);
                                    }
                                });
                    }
                });
    }

    /** A room is kept as a Friend with the room flag, its jid as userId and its server id. */
    private void store(List<Friend> friends, List<JSONObject> rooms) {
        // Each room becomes a Friend with roomFlag 1 and its jid as userId. fastjson's
        // getLongValue gives 0 when talkTime is absent.
        for (JSONObject room : rooms) {
            Friend friend = new Friend();
            friend.setUserId(room.getString("jid"));
            friend.setRoomId(room.getString("roomId"));
            friend.setNickName(room.getString("name"));
            friend.setRoomTalkTime(room.getLongValue("talkTime"));
            friend.setRoomFlag(1);
            friends.add(friend);
        }
        // The merged list of friends and rooms is written in one call under the logged-in user's
        // id.
        FriendDao.getInstance().replaceFriends(coreManager.getSelf().getUserId(), friends);
        // Rooms are joined only after their rows have been written.
        XmppManager.getInstance().joinRooms();
        startActivity(new Intent(this, MainActivity.class));
        // Finishing here means Back from the main screen does not return to the download screen.
        finish();
    }

    private void failed() {
        statusView.setText(R.string.data_download_failed);
        statusView.setClickable(true);
    }

    /** One download: its list on success, else the retry offer. */
    private abstract class Step<T> extends ArrayCallback<T> {
        Step(Class<T> clazz) {
            super(clazz);
        }

        abstract void done(List<T> data);

        @Override
        public void onResponse(ArrayResult<T> result) {
            if (Result.checkSuccess(mContext, result)) {
                done(result.getData());
            } else {
                failed();
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            // A transport error shows an error toast before the retry offer. A server result that
            // fails checkSuccess goes straight to failed().
            ToastUtil.showError(mContext);
            failed();
        }
    }
}
