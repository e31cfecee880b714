/*
 * Form for a delivery address: a region picked in a bottom dialog, plus receiver name, phone and
 * detail text. onCreate hides the action bar, finds the views and adds a picker view to the
 * content layout. The first tap on the selector row creates the BottomDialog, and later taps show
 * it again. The selection callback writes the chosen names into the province, city and district
 * views and stores their ids. The add button checks the fields, saves an AddressBean under
 * "mAddress", sets result 10101 and finishes.
 */
package com.sk.weichat.ui.shop;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.AddressBean;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.smarttop.library.a.c;
import com.smarttop.library.a.d;
import com.smarttop.library.a.e;
import com.smarttop.library.widget.BottomDialog;
import com.smarttop.library.widget.b;

/**
 * 选择地址
 */
public class SelectorAddressActivity extends BaseActivity implements View.OnClickListener,
        com.smarttop.library.widget.a_2.d, com.smarttop.library.widget.a_2.k, b {

    private LinearLayout selectorLayout;
    private TextView provinceView;
    private TextView cityView;
    private TextView districtView;
    private EditText detailAddressEdit;
    private EditText phoneEdit;
    private EditText nameEdit;
    private TextView addAddressView;
    /**
     * Written only by the four-int callback below, which also logs each position.
     */
    private int provincePos, cityPos, districtPos, streetPos;
    private BottomDialog bottomDialog;
    private com.smarttop.library.b.a.a_2 addressPicker;
    /**
     * Filled from the c field of each selected item, or "" when a level is null; showSavedAddress
     * turns these ids back into names through addressPicker.
     */
    private String provinceId;
    private String cityId;
    private String districtId;
    private String streetId;

    /**
     * Container that receives the picker view built at the end of initViews.
     */
    private LinearLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selector_address);
        initTitleBar();
        initViews();
        initData();
    }

    private void initViews() {


        selectorLayout = findViewById(R.id.selector_address);
        provinceView = findViewById(R.id.sheng);
        cityView = findViewById(R.id.shi);
        districtView = findViewById(R.id.qu);
        addAddressView = findViewById(R.id.add_address);

        nameEdit = findViewById(R.id.et_name);
        detailAddressEdit = findViewById(R.id.et_address);
        phoneEdit = findViewById(R.id.et_phone);

        addAddressView.setOnClickListener(this);
        selectorLayout.setOnClickListener(this);


        contentLayout = findViewById(R.id.content);

        com.smarttop.library.widget.a_2 addressBuilder = new com.smarttop.library.widget.a_2(this);
        // Kept as a field so showSavedAddress can look names up from the stored ids.
        addressPicker = addressBuilder.a();

        // The builder gets the same float and color arguments as the dialog in onClick.
        addressBuilder.a(14.0F);
        addressBuilder.d(android.R.color.holo_orange_light);
        addressBuilder.a(android.R.color.holo_orange_light);
        addressBuilder.b(android.R.color.holo_blue_light);
        com.smarttop.library.b.a.a_2 dictManager = addressBuilder.a();

        com.smarttop.library.a.a_2.a_3 testProvince = new com.smarttop.library.a.a_2.a_3();
        testProvince.d = 0;
        testProvince.c = "测试省";
        testProvince.a = 35;
        dictManager.a(testProvince);


        // This listener's body is empty, so a pick in the embedded view changes nothing on this
        // screen.
        addressBuilder.a(new b() {
            @Override
            public void a(d province, com.smarttop.library.a.b city, c county, e street) {
            }
        });

        contentLayout.addView(addressBuilder.b());
    }

    private void initTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.tv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText("填写详细地址");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selector_address: /// 选择地址
                // The dialog is built and set up once; later taps show the same instance, keeping
                // its state.
                if (bottomDialog != null) {
                    bottomDialog.show();
                } else {
                    bottomDialog = new BottomDialog(this);
                    // The casts pick which of the dialog's overloads receives this activity, once
                    // for each interface it implements.
                    bottomDialog.a((b) this);
                    bottomDialog.a((com.smarttop.library.widget.a_2.d) this);
                    bottomDialog.a(14.0F);
                    bottomDialog.d(android.R.color.holo_orange_light);
                    bottomDialog.a(android.R.color.holo_orange_light);
                    bottomDialog.b(android.R.color.holo_blue_light);
                    bottomDialog.a((com.smarttop.library.widget.a_2.k) this);

                    bottomDialog.show();
                }
                break;
            case R.id.add_address:
                // Checks run in this order and stop at the first empty field, which gets its own
                // toast; province and city share one message. District is not checked, so it may
                // be saved as "".
                if (TextUtils.isEmpty(provinceView.getText().toString())) {
                    ToastUtil.showToast(mContext, "请先选择地区");
                }  else if (TextUtils.isEmpty(cityView.getText().toString())) {
                    ToastUtil.showToast(mContext, "请先选择地区");
                }  else if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    ToastUtil.showToast(mContext, "请填写收货人");
                } else if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    ToastUtil.showToast(mContext, "请填写联系人手机");
                } else if (TextUtils.isEmpty(detailAddressEdit.getText().toString())) {
                    ToastUtil.showToast(mContext, "请填写详细地址");
                } else {

                    // Values are read as text when tapped; saving under "mAddress" replaces any
                    // earlier saved address.
                    SharedPrefUtils.saveObject(mContext ,"mAddress",new AddressBean(provinceView.getText().toString(),cityView.getText().toString(),districtView.getText().toString()
                            ,nameEdit.getText().toString(),phoneEdit.getText().toString(),detailAddressEdit.getText().toString()));

                    // The caller receives 10101 as the resultCode in onActivityResult, not
                    // RESULT_OK, so it must compare against this number.
                    setResult(10101);
                    finish();
                }

                break;
        }
    }

    // 地址选择完成回调
    @Override
    public void a(d province, com.smarttop.library.a.b city, c county, e street) {

        // Any level may be null; choosing only a province and a city, for example, leaves
        // districtId and streetId as "".
        provinceId = province == null ? "" : province.c;
        cityId = city == null ? "" : city.c;
        districtId = county == null ? "" : county.c;
        streetId = street == null ? "" : street.c;

        Log.d("数据","省份id=" + provinceId);
        Log.d("数据","城市id=" + cityId);
        Log.d("数据","乡镇id=" + districtId);
        Log.d("数据","街道id=" + streetId);

        String tvTxt = ""
                + (province == null ? "" : province.b)
                + (city == null ? "" : city.b)
                + (county == null ? "" : county.b)
                + (street == null ? "" : street.b);
        // There are three views, one each for province, city and district; the street name is not
        // shown.
        provinceView.setText((province == null ? "" : province.b));
        cityView.setText((city == null ? "" : city.b));
        districtView.setText((county == null ? "" : county.b));
        // The null check is needed because the dialog exists only after the first tap on the
        // selector row.
        if (bottomDialog != null) bottomDialog.dismiss();
    }



    // 关闭地址选择弹窗
    @Override
    public void c() {
        // Same guard: nothing to dismiss if the dialog was never created.
        if (bottomDialog != null) bottomDialog.dismiss();
    }


    /**
     * Looks up a name for each of the four stored ids, shows three of them and logs all four.
     */
    private void showSavedAddress() {
        /**根据id得到相应名称**/
        String provinceName = addressPicker.a(provinceId);
        String cityName = addressPicker.c(cityId);
        String districtName = addressPicker.e(districtId);
        String streetName = addressPicker.g(streetId);

        provinceView.setText(provinceName);
        cityView.setText(cityName);
        districtView.setText(districtName);

        Log.d("数据","省份=" + provinceName);
        Log.d("数据","城市=" + cityName);
        Log.d("数据","乡镇=" + districtName);
        Log.d("数据","街道=" + streetName);


    }

    // 记录省、市、乡镇、街道的选中位置
    @Override
    public void a(int provincePos, int cityPos, int districtPos, int streetPos) {
        this.provincePos = provincePos;
        this.cityPos = cityPos;
        this.districtPos = districtPos;
        this.streetPos = streetPos;
        Log.d("数据","省份位置=" + provincePos);
        Log.d("数据","城市位置=" + cityPos);
        Log.d("数据","乡镇位置=" + districtPos);
        Log.d("数据","街道位置=" + streetPos);
    }

    /**
     * Runs last in onCreate; its body is empty, so onCreate loads no data.
     */
    private void initData() {

    }
}
