/*
 * Builds a shop home screen from a rotating image banner, eight category tiles and a two-column
 * product grid filled from a hard-coded catalogue of 18 products. onCreate sets the layout and
 * wires the title bar, then looks up the views, then fills the banner and the grid. That order
 * matters because initBanner and loadProducts use the view fields that bindViews assigns. The grid
 * shows shopList, a separate list seeded from allProducts: onRefresh resets it to a fresh copy of
 * the catalogue and onLoadMore appends the catalogue to it again. Tapping a product opens
 * ShopDetailsActivity with that product, and tapping a tile opens ShopListActivity with a title
 * and a type.
 */
package com.sk.weichat.ui.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.b.b;
import com.scwang.smartrefresh.layout.b.d;
import com.sk.weichat.R;
import com.sk.weichat.bean.ShopListInfo;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.RoundedCornersTransform;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the click listener for the eight category tiles, so the single onClick below
 * dispatches on the tapped view's id.
 */
public class ShopActivity extends BaseActivity implements View.OnClickListener {

    private Banner banner;//标语
    private LinearLayout digitalLayout;//数码产品
    private LinearLayout beautyLayout;//美妆护理
    private LinearLayout womanLayout;//大牌女装
    private LinearLayout luggageLayout;//箱包皮具
    private LinearLayout manLayout;//精品男装
    private LinearLayout hotLayout;//今日爆款
    private LinearLayout jewelryLayout;//腕表珠宝
    private LinearLayout underwearLayout;//内衣配饰

    private RecyclerView shopRecyclerView;//商品
    private SmartRefreshLayout refreshLayout;

    /**
     * Banner image URLs. initBanner fills this list and then hands it to the banner.
     */
    private List<String> bannerImages = new ArrayList<>();
    /**
     * Master catalogue. Only loadProducts adds to it, and the refresh and load-more callbacks only
     * read it, so it keeps its 18 entries.
     */
    private List<ShopListInfo> allProducts = new ArrayList<>();
    /**
     * The list currently shown by the grid adapter. onRefresh replaces it with a new list, and
     * onLoadMore grows it.
     */
    private List<ShopListInfo> shopList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before bindViews, because findViewById looks views up in the
        // inflated layout. Calling loadProducts or initBanner before bindViews would leave
        // shopRecyclerView, refreshLayout and banner null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        initTitleBar();
        bindViews();
        initBanner();
        loadProducts();
    }

    /**
     * Fills the catalogue, sets up the two-column grid and its adapter, and attaches the refresh,
     * load-more and item-click callbacks. Each ShopListInfo receives a title, a price string with
     * two decimals, a numeric string, an image URL and a fifth text that repeats or shortens the
     * title.
     */
    private void loadProducts() {
        allProducts.add(new ShopListInfo("毛衣套装两件套秋冬2020年短款毛呢外套搭配高腰牛仔裤洋气三件套",
                "278.00", "2000",
                "https://img.alicdn.com/imgextra/i3/2206516588213/O1CN01HOAwxR2AXbW9x2GIR_!!0-item_pic.jpg_430x430q90.jpg",
                "毛衣套装两件套秋冬2020年短款毛呢外套搭配高腰牛仔裤洋气三件套"));

        allProducts.add(new ShopListInfo("iPhone12",
                "6799.00", "4728",
                "https://img10.360buyimg.com/n1/s450x450_jfs/t1/132022/23/12216/60913/5f86195bEacd08599/c5dc348d3f943324.jpg",
                "iPhone12"));

        allProducts.add(new ShopListInfo("【现货抢购 年货节购机享好礼*】HONOR/荣耀30S双模5G麒麟820全网通3倍光学变焦拍照智能上网手机正品6400万全焦段四摄",
                "2399.00", "1100",
                "https://img.alicdn.com/imgextra/i4/1114511827/O1CN01tEkyyd1PMoGnlB25h_!!1114511827.jpg_430x430q90.jpg",
                "荣耀30S双模5G麒麟820全网通3倍光学变焦拍照智能上网手机正品6400万全焦段四摄"));

        allProducts.add(new ShopListInfo("【新年礼物】CHANEL 香奈儿炫亮魅力唇膏丝绒系列哑光口红58 57",
                "330.00", "6781",
                "https://img.alicdn.com/imgextra/i3/4207517744/O1CN01RPRpOu274niVyRqok_!!0-item_pic.jpg_430x430q90.jpg",
                "CHANEL 香奈儿炫亮魅力唇膏丝绒系列哑光口红58 57"));

        allProducts.add(new ShopListInfo("智能车载香水汽车内香薰车上持久淡香氛车用品除味香膏高档摆件男祛味除醛 持久清香 健康认证 孕婴可用",
                "238.00", "10000",
                "https://img.alicdn.com/imgextra/i3/2567333748/O1CN01Sql6o01dYd4tcwkOL_!!2567333748.jpg_430x430q90.jpg",
                "智能车载香水汽车内香薰车上持久淡香氛车用品除味香膏高档摆件男祛味除醛 持久清香 健康认证 孕婴可用"));

        allProducts.add(new ShopListInfo("【人气爆款】小米4A70英寸超大屏电视4K高清液晶LED屏网络家用人气爆款 70英寸大屏 4K超清 AI语音操控",
                "3999.00", "3517",
                "https://img.alicdn.com/imgextra/i2/1714128138/O1CN015PIuwd29zFq2trcZI_!!0-item_pic.jpg_430x430q90.jpg",
                "小米4A70英寸超大屏电视4K高清液晶LED屏网络家用人气爆款 70英寸大屏 4K超清 AI语音操控"));

        allProducts.add(new ShopListInfo("【单条内裤】歌瑞尔旗下内裤女时尚舒适中腰平角内裤衩BWM20172中腰平角裤 时尚舒适",
                "45.00", "410",
                "https://img.alicdn.com/imgextra/i2/92592768/O1CN01KdX2ak1WJmxzatDl4_!!0-item_pic.jpg_430x430q90.jpg",
                "歌瑞尔旗下内裤女时尚舒适中腰平角内裤衩BWM20172中腰平角裤 时尚舒适"));

        allProducts.add(new ShopListInfo("HUAWEI Mate 40 全网通5G手机",
                "5899.00", "5100",
                "https://a.vpimg4.com/upload/merchandise/pdcvis/2020/12/15/86/fbf0eece-e05e-4c4f-8a47-6d7efa06bbc8.jpg",
                "HUAWEI Mate 40 全网通5G手机"));

        allProducts.add(new ShopListInfo("工装外套",
                "138.00", "12504",
                "https://img11.360buyimg.com/n1/s350x449_jfs/t1/138268/2/13122/94852/5fa1487aE0e58baa6/52ccb5f6ea457bc5.jpg!cc_350x449.jpg",
                "工装外套"));

        allProducts.add(new ShopListInfo("iQOO U1x【新品速发 爆款秒杀】 5000mAh大电池4G快充手机",
                "997.00", "2878",
                "https://a.vpimg4.com/upload/merchandise/pdcvis/617039/2020/1020/141/d11c8a5d-d009-4ba9-8139-61e01f469598.jpg",
                "iQOO U1x【新品速发 爆款秒杀】 5000mAh大电池4G快充手机"));

        allProducts.add(new ShopListInfo("仿羊羔毛拼接棉衣女2020冬季新款韩版保暖舒适面包服外套女",
                "165.00", "15487",
                "https://a.vpimg2.com/upload/merchandise/pdcvop/00107361/10010265/373967821-238486102527709201-238486102527713320-1.jpg",
                "仿羊羔毛拼接棉衣女2020冬季新款韩版保暖舒适面包服外套女"));

        allProducts.add(new ShopListInfo("冬装韩版女装气质中长款加厚棉衣棉服",
                "237.00", "54545",
                "https://a.vpimg4.com/upload/merchandise/pdcvis/2019/09/25/95/104b27dd-9349-45b4-a218-348ecf5b97ae.jpg",
                "冬装韩版女装气质中长款加厚棉衣棉服"));

        allProducts.add(new ShopListInfo("【降价清仓】七格格短款棉服2020新款冬季派克服棉衣爆款外套",
                "189.00", "74546",
                "https://a.vpimg2.com/upload/merchandise/pdcvop/00101724/10001310/688114101-1254610755807264771-1254610755807264780-1.jpg",
                "【降价清仓】七格格短款棉服2020新款冬季派克服棉衣爆款外套"));

        allProducts.add(new ShopListInfo("足金Charme可爱系列小牛转运珠",
                "1305.00", "7844",
                "https://a.vpimg4.com/upload/merchandise/pdcvis/2020/12/10/43/c2cced5d-5b67-437c-95de-59a21cba95d3.jpg",
                "足金Charme可爱系列小牛转运珠"));

        allProducts.add(new ShopListInfo("足金手链珠牛年本命年生肖牛五福牛黄金手链新年礼物（配手编绳）",
                "1486.00", "5745",
                "https://a.vpimg4.com/upload/merchandise/pdcvis/111360/2021/0119/184/d5e32243-d92e-4a98-86f9-9fca1f7a7adb.jpg",
                "足金手链珠牛年本命年生肖牛五福牛黄金手链新年礼物（配手编绳）"));

        allProducts.add(new ShopListInfo("红绳款足金黄金手链",
                "1846.00", "21232",
                "https://a.vpimg4.com/upload/merchandise/pdcvis/2021/01/22/187/06685816-ea1a-493e-83bb-56be3a336599.jpg",
                "红绳款足金黄金手链"));

        allProducts.add(new ShopListInfo("新年礼物周生生足金Charme葫芦转运珠福禄健康平安",
                "920.00", "72123",
                "https://a.vpimg4.com/upload/merchandise/pdcvis/2019/06/27/170/af11e81c-19e8-4ceb-9262-a23dcb6027e9.jpg",
                "新年礼物周生生足金Charme葫芦转运珠福禄健康平安"));

        allProducts.add(new ShopListInfo("【正品授权】卡西欧手表大众指针计时防水运动男士手表",
                "299.00", "15248",
                "https://a.vpimg4.com/upload/merchandise/pdcvis/610016/2019/0424/138/10fdb4e6-7a37-4202-be01-15f2c8ba78f2.jpg",
                "【正品授权】卡西欧手表大众指针计时防水运动男士手表"));

        // Copies the catalogue references into shopList, so later appends to the displayed list
        // leave allProducts at 18 entries.
        shopList.addAll(allProducts);

        // Two columns, so the 18 products start out as 9 rows.
        shopRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        // The spacing is converted from 13 dp to pixels so the gap scales with screen density; at
        // a density of 3.0 it becomes 39 px.
        shopRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, SizeUtils.dp2px(13.0F), false));
        // The adapter is a local variable, so the anonymous callbacks below capture this one
        // instance. shopList, by contrast, is read through the field, so they see its
        // replacements.
        ShopListAdapter adapter = new ShopListAdapter(shopList, mContext);
        // 设置adapter

        shopRecyclerView.setAdapter(adapter);

        //下拉刷新
        refreshLayout.a(new d() {
            @Override
            public void onRefresh(@NonNull j refreshLayout) {
                // 复制一份，避免上拉加载时改动原始商品列表
                shopList = new ArrayList<>(allProducts);
                // The new list is passed to the adapter because the field now refers to a
                // different object from the one the adapter held. Without this, the grid would
                // keep the old, grown list.
                adapter.setNewInstance(shopList);
                adapter.notifyDataSetChanged();
                ShopActivity.this.refreshLayout.c();//刷新结束
            }
        });

        //上拉加载
        refreshLayout.a(new b() {
            @Override
            public void onLoadMore(@NonNull j refreshLayout) {
                // Appends the whole catalogue each time, so the count goes 18, 36, 54 and so on,
                // repeating the same ShopListInfo objects. The shown code sets no upper limit.
                // After a refresh, the appends go into the fresh copy.
                shopList.addAll(allProducts);
                // Hands the adapter the same list again and then redraws the whole grid rather
                // than only the appended range.
                adapter.setNewInstance(shopList);
                adapter.notifyDataSetChanged();
                ShopActivity.this.refreshLayout.d();
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter quickAdapter, @NonNull View view, int position) {
                // putSerializable requires a Serializable value, so ShopListInfo must implement
                // Serializable for this call to compile. ShopDetailsActivity receives the product
                // under the key shopInfo.
                Intent intent = new Intent(mContext, ShopDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The item is taken from the adapter at the tapped position, not from the shopList
                // field, which refresh may have replaced.
                bundle.putSerializable("shopInfo", adapter.getData().get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化轮播图
     */
    private void initBanner() {
        // Two banner images. The list must be filled before being passed to banner.b below.
        bannerImages.add("https://b.appsimg.com/upload/momin/2021/01/21/42/1611216352698.jpg");
        bannerImages.add("https://aecpm.alicdn.com/imgextra/i2/677608399/O1CN01ywbJqs2BunBoZO2Iz_!!677608399-0-alimamazszw.jpg");
        banner.d(1);
        banner.a(3000);
        banner.a(com.youth.banner.d.q);
        banner.a(true);
        banner.b(6);
        banner.b(bannerImages);
        banner.a(new BannerImageLoader());
        banner.a();
    }

    /**
     * 加载图片
     */
    public class BannerImageLoader extends ImageLoader {
        /**
         * Loads whatever path object the banner supplies through Glide. It applies CenterCrop
         * first and RoundedCornersTransform second, so the corners are rounded on the already
         * cropped bitmap. In the reverse order, the crop could cut the rounded corners away.
         */
        @Override
        public void a(Context context, Object path, ImageView imageView) {
            Glide.with(context)
                    .load(path)
                    .transform(
                            new BitmapTransformation[]{
                                    new CenterCrop(),
                                    new RoundedCornersTransform(context, 7)
                            }
                    )
                    .into(imageView);
        }
    }

    /**
     * Assigns every view field and registers this activity as the click listener on the eight
     * tiles. Each id must exist in activity_shop, otherwise the setOnClickListener calls below
     * fail on a null view.
     */
    private void bindViews() {
        banner = findViewById(R.id.banner);
        digitalLayout = findViewById(R.id.shuma_lin);
        beautyLayout = findViewById(R.id.meizhuang_lin);
        womanLayout = findViewById(R.id.woman_lin);
        luggageLayout = findViewById(R.id.xiangbao_lin);
        manLayout = findViewById(R.id.man_lin);
        hotLayout = findViewById(R.id.hot_lin);
        jewelryLayout = findViewById(R.id.zhubao_lin);
        underwearLayout = findViewById(R.id.neiyi_lin);

        shopRecyclerView = findViewById(R.id.shop_list);
        refreshLayout = findViewById(R.id.smart_refresh);

        digitalLayout.setOnClickListener(this);
        beautyLayout.setOnClickListener(this);
        womanLayout.setOnClickListener(this);
        luggageLayout.setOnClickListener(this);
        manLayout.setOnClickListener(this);
        hotLayout.setOnClickListener(this);
        jewelryLayout.setOnClickListener(this);
        underwearLayout.setOnClickListener(this);
    }

    /**
     * Hides the support action bar and uses the layout's own title views instead. The left title
     * view finishes the activity, and the centre title shows a fixed string.
     */
    private void initTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.tv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText("商城中心");
    }

    @Override
    public void onClick(View v) {
        // One intent is built up front, and each case adds a title extra and a type extra. The
        // type is passed as a String, from 1 to 8, not as an int. For example, tapping the hot
        // tile sends title 今日爆款 and type "6".
        Intent intent = new Intent(mContext, ShopListActivity.class);
        // Every case ends in break, so exactly one title and type pair is added per tap. Only the
        // eight tiles registered in bindViews route clicks here.
        switch (v.getId()) {
            case R.id.shuma_lin:
                intent.putExtra("title", "数码产品");
                intent.putExtra("type", String.valueOf(1));
                break;
            case R.id.meizhuang_lin:
                intent.putExtra("title", "美妆护肤");
                intent.putExtra("type", String.valueOf(2));
                break;
            case R.id.woman_lin:
                intent.putExtra("title", "大牌女装");
                intent.putExtra("type", String.valueOf(3));
                break;
            case R.id.xiangbao_lin:
                intent.putExtra("title", "箱包皮具");
                intent.putExtra("type", String.valueOf(4));
                break;
            case R.id.man_lin:
                intent.putExtra("title", "精品男装");
                intent.putExtra("type", String.valueOf(5));
                break;
            case R.id.hot_lin:
                intent.putExtra("title", "今日爆款");
                intent.putExtra("type", String.valueOf(6));
                break;
            case R.id.zhubao_lin:
                intent.putExtra("title", "腕表珠宝");
                intent.putExtra("type", String.valueOf(7));
                break;
            case R.id.neiyi_lin:
                intent.putExtra("title", "内衣配饰");
                intent.putExtra("type", String.valueOf(8));
                break;
        }
        // Starts ShopListActivity after the switch, so the launch happens even if the id matched
        // none of the cases, in which case the intent carries no extras.
        startActivity(intent);
    }
}
