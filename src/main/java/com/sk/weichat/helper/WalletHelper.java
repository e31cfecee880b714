/*
 * Stores whether the wallet is opened as 1 or 0 under the wallet_opened preference.
 */
package com.sk.weichat.helper;

import android.content.Context;

import com.sk.weichat.util.PreferenceUtil;

public class WalletHelper {
    /** 保存是否已开通钱包 */
    public static void saveWalletState(Context context, boolean opened) {
        PreferenceUtil.putInt(context, "wallet_opened", opened ? 1 : 0);
    }
}
