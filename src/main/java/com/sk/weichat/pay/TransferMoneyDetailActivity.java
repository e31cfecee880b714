/*
 * Shows one transfer, parsed from the JSON in the transfer_detail extra, on a fixed layout: the
 * amount, whether it was received or is waiting, and the remark.
 */
package com.sk.weichat.pay;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.R;
import com.sk.weichat.bean.Transfer;
import com.sk.weichat.ui.base.BaseActivity;

import java.util.Locale;

/** A transfer's detail (extra transfer_detail: the Transfer's JSON): money, whether received, remark. */
public class TransferMoneyDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_money_detail);
        setTitle(R.string.transfer_detail);
        // Money is printed with two decimals and a dot whatever the locale, so 5.5 shows as 5.50
        // before the currency text. Any status other than STATUS_RECEIVED shows as waiting.
        Transfer transfer = JSON.parseObject(getIntent().getStringExtra("transfer_detail"), Transfer.class);
        ((TextView) findViewById(R.id.tv_money)).setText(
                String.format(Locale.ROOT, "%.2f", transfer.getMoney()) + getString(R.string.rmb));
        ((TextView) findViewById(R.id.tv_status)).setText(transfer.getStatus() == Transfer.STATUS_RECEIVED
                ? R.string.transfer_received : R.string.transfer_waiting);
        ((TextView) findViewById(R.id.tv_remark)).setText(transfer.getRemark());
    }
}
