/*
 * Shows one FAQ answer chosen by the "title" string extra. onCreate reads the extra into the title
 * field before setupContent runs. setupContent puts the title in the heading view and matches it
 * against a fixed set of question strings to pick the answer text.
 */
package com.sk.weichat.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * 常见问题详情页
 */
public class HelpDetailsActivity extends BaseActivity {

    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_details);

        // Must be read before setupContent, which both displays this value and switches on it.
        title = getIntent().getStringExtra("title");
        
        getSupportActionBar().hide();
        
        // 返回按钮
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        ((TextView) findViewById(R.id.tv_title_center)).setText("常见问题详情");
        
        setupContent();
    }

    private void setupContent() {
        TextView titleView = findViewById(R.id.title);
        titleView.setText(title);
        
        TextView contentView = findViewById(R.id.content);
        
        // 根据不同的标题设置不同的内容
        switch (title) {
            case "关于卡顿":
                contentView.setText("打开软件个人中心点击设置，点清除缓存按钮即可解决，清除缓存不影响聊天记录、图片等重要信息");
                break;
            case "零钱（红包）明细":
                contentView.setText("进入【我的】-【我的钱包】点击【账单】或【红包记录】即可查看账单明细");
                break;
            case "发朋友圈":
                contentView.setText("点击朋友圈界面悬浮【发布】按钮，输入文字、图片或视频后即可发布");
                break;
            case "如何发红包":
                contentView.setText("蓝言支持单聊和群聊红包，在聊天界面点击右下角+号，再点击【发红包】即可开始给好友或群发红包（初次发红包需要实名认证、绑定银行卡、设置支付密码）");
                break;
            case "如何建群":
                contentView.setText("点击右上角+号-【创建群聊】，选择需要邀请的群员，点击完成即可创建群聊");
                break;
            case "添加好友":
                contentView.setText("点击【消息】界面或【通讯录】界面右上角+号，可通过手机号、蓝言号或二维码添加对方为好友");
                break;
            case "下载链接":
                contentView.setText("蓝言下载链接：http://download.example/，您也可以在手机应用商店搜索蓝言可以直接下载的，苹果安卓手机都一样哦~");
                break;
            case "转账异常":
                contentView.setText("您好，未领取的转账会超过24小时后自动退回至您的账户");
                break;
            case "如何提现":
                contentView.setText("点击【我的】-【我的钱包】-【提现】输入提现金额-选择提现至银行卡-输入支付密码即可提现成功");
                break;
            case "如何充值":
                contentView.setText("点击【我的】-【我的钱包】-【充值】选择或输入充值金额-输入支付密码即可充值");
                break;
            case "银行卡绑定":
                contentView.setText("打开蓝言进入【我的】界面，点击【我的钱包】——【我的银行卡】即可添加银行卡");
                break;
            case "提现到账":
                contentView.setText("提现资金一般都是即时到账的（最迟2小时内到账）如果提现资金没有超时还未到账，可以下载银行发卡行app查询入账明细即可看到入账情况");
                break;
        }
    }

}
