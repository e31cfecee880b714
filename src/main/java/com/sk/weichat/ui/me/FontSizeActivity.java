/*
 * Lets the user pick a font step on a ControlFontSize slider and previews it on two TextViews.
 * initViews loads the saved step (default 1), sizes the preview as 13 plus the step and moves the
 * slider to match. The slider listener updates the fontSize field and the preview. The finish
 * button stores that field under the "font_size" preference, so leaving through the back button
 * keeps the old stored value.
 */
package com.sk.weichat.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.view.ControlFontSize;

public class FontSizeActivity extends BaseActivity {

    private TextView tv1, tv2;
    private ControlFontSize control_font;
    /**
     * Selected step index, 0 to 5; 1 is also the fallback when nothing has been saved.
     */
    private int fontSize = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_size);

        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        getSupportActionBar().hide();
        // 返回键
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 标题
        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.font_size));
        // 完成按钮
        TextView finishText = findViewById(R.id.tv_title_right);
        finishText.setText(getString(R.string.finish));
        finishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存字体大小设置
                PreferenceUtil.putInt(FontSizeActivity.this, "font_size", fontSize);
                finish();
            }
        });
    }

    private void initViews() {
        // 初始化预览文字
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        control_font = findViewById(R.id.control_font);
        
        // 读取保存的字体大小设置
        fontSize = PreferenceUtil.getInt(this, "font_size", fontSize);
        tv1.setTextSize(13 + fontSize);
        tv2.setTextSize(13 + fontSize);
        control_font.setCurrentProgress(fontSize);

        control_font.setOnPointResultListener(new ControlFontSize.OnPointResultListener() {
            @Override
            public void onPointResult(int index) {
                // Each step maps to 13 plus the index in sp, so index 2 gives 15. An index outside
                // 0 to 5 matches no case and leaves both the field and the preview unchanged.
                switch (index) {
                    case 0:
                        fontSize = 0;
                        applyTextSize(13);
                        break;
                    case 1:
                        fontSize = 1;
                        applyTextSize(14);
                        break;
                    case 2:
                        fontSize = 2;
                        applyTextSize(15);
                        break;
                    case 3:
                        fontSize = 3;
                        applyTextSize(16);
                        break;
                    case 4:
                        fontSize = 4;
                        applyTextSize(17);
                        break;
                    case 5:
                        fontSize = 5;
                        applyTextSize(18);
                        break;
                }
            }
        });
    }

    /**
     * Applies the same size to both preview lines so they stay alike.
     */
    private void applyTextSize(int size) {
        tv1.setTextSize(size);
        tv2.setTextSize(size);
    }
}
