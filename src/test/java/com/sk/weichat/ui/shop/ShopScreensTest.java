/*
 * Covers the shop home, a category list and the product details, each after a login. The home and
 * category tests share pullsAndTaps: it checks the two-column grid, uses synthetic drags on
 * smart_refresh to load more and to refresh, then taps a row and returns the title its details
 * open with. The details test serves a generated PNG from a local HttpServer and compares that
 * screen with one whose image URL does not load. It then checks how adding to the cart merges
 * units in the "buyList" preference.
 */
package com.sk.weichat.ui.shop;

import static com.sk.weichat.TestSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sk.weichat.R;
import com.sk.weichat.TestSession;
import com.sk.weichat.bean.ShopListInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {

    @Before
    public void logIn() throws Exception {
        TestSession.login(RuntimeEnvironment.getApplication(), "10001");
    }

    @Test
    public void shopHomeTurnsBannerOpensCategoriesAndPullsTheGrid() {
        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class, new Intent()).setup().get();
        assertEquals("商城中心", text(activity, R.id.tv_title_center));
        // The banner's first child is its ViewPager. Idling the main looper for 3000 ms moves the
        // two-page banner from page 0 to page 1.
        ViewPager banner = (ViewPager) ((ViewGroup) activity.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals(0, banner.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, banner.getCurrentItem());

        int[] tiles = {R.id.shuma_lin, R.id.meizhuang_lin, R.id.woman_lin, R.id.xiangbao_lin,
                R.id.man_lin, R.id.hot_lin, R.id.zhubao_lin, R.id.neiyi_lin};
        String[] titles = {"数码产品", "美妆护肤", "大牌女装", "箱包皮具", "精品男装", "今日爆款", "腕表珠宝", "内衣配饰"};
        // The tiles are checked in order. Tile i opens ShopListActivity with its title and the
        // type i + 1, as a string from "1" to "8".
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(ShopListActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(titles[i], next.getStringExtra("title"));
            assertEquals(String.valueOf(i + 1), next.getStringExtra("type"));
        }

        // The home grid starts with 18 items, and the item at position 1 is titled "iPhone12".
        assertEquals("iPhone12", pullsAndTaps(activity, 18));
    }

    @Test
    public void categoryListShowsItsTypeAndPullsTheGrid() {
        // Category type "1" gives a grid of 8 items.
        Intent intent = new Intent().putExtra("title", "数码产品").putExtra("type", "1");
        ShopListActivity activity = Robolectric.buildActivity(ShopListActivity.class, intent).setup().get();
        assertEquals("数码产品", text(activity, R.id.tv_title_center));
        assertEquals("【现货抢购 年货节购机享好礼*】HONOR/荣耀30S双模5G麒麟820全网通3倍光学变焦拍照智能上网手机正品6400万全焦段四摄",
                pullsAndTaps(activity, 8));
    }

    @Test
    public void detailsShowTheProductAndMergeItIntoTheCart() throws Exception {
        byte[] png = png();
        // Port 0 lets the system pick a free port, and the handler sends the PNG with its exact
        // length.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            // This image URL does not load, so that screen's shop_img stays without a drawable.
            ShopDetailsActivity unreachable = details("http://127.0.0.1:1/b.png", "5.00");
            ShopDetailsActivity activity = details("http://127.0.0.1:" + server.getAddress().getPort() + "/a.png", "12.5");
            ImageView image = activity.findViewById(R.id.shop_img);
            // The image arrives asynchronously, so the test waits for the drawable before checking
            // the bitmap.
            TestSession.waitFor(() -> image.getDrawable() != null);
            assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
            assertNotNull(((ImageView) activity.findViewById(R.id.shop_img2)).getDrawable());
            assertNull(((ImageView) unreachable.findViewById(R.id.shop_img)).getDrawable());
            assertEquals("12.5", text(activity, R.id.money));
            assertEquals("小台灯", text(activity, R.id.shop_title));
            assertEquals("300", text(activity, R.id.xiaoliang_num));

            // The 5.00 product is added once and stays row 0 with count 1. Two adds plus buy on
            // the 12.5 product merge into row 1 with count 3 and money 3 × 12.5 = 37.5.
            unreachable.findViewById(R.id.add_buy).performClick();
            activity.findViewById(R.id.add_buy).performClick();
            assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
            activity.findViewById(R.id.add_buy).performClick();
            activity.findViewById(R.id.buy).performClick();
            assertEquals(BuyShopActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            List<ShopListInfo> cart = SharedPrefUtils.getList(activity, "buyList");
            assertEquals(2, cart.size());
            assertEquals(1, cart.get(0).getCount());
            assertEquals(3, cart.get(1).getCount());
            assertEquals("37.5", cart.get(1).getMoney());
            cart.clear(); // the cart screen empties the cart; the next add is one unit again
            SharedPrefUtils.saveList(activity, "buyList", cart);
            activity.findViewById(R.id.add_buy).performClick();
            // After clearing, one add gives a single row with count 1 and money 12.5.
            cart = SharedPrefUtils.getList(activity, "buyList");
            assertEquals(1, cart.get(0).getCount());
            assertEquals("12.5", cart.get(0).getMoney());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    private static ShopDetailsActivity details(String image, String money) {
        Intent intent = new Intent().putExtra("shopInfo", new ShopListInfo("小台灯", money, "300", image, "小台灯"));
        return Robolectric.buildActivity(ShopDetailsActivity.class, intent).setup().get();
    }

    /**
     * Checks the two-column grid's first count, pulls up at its end (one more catalogue) and down at
     * its top (back to one), taps row 1 and gives the title of the product the details open with.
     */
    private static String pullsAndTaps(Activity activity, int count) {
        RecyclerView grid = activity.findViewById(R.id.shop_list);
        View refresh = activity.findViewById(R.id.smart_refresh);
        assertEquals(count, grid.getAdapter().getItemCount());
        // Scrolling to the last item and idling puts the grid at its end. The upward drag from 300
        // to 50 then loads another catalogue, which doubles the count.
        grid.scrollToPosition(count - 1);
        shadowOf(Looper.getMainLooper()).idle();
        drag(refresh, 300, 50);
        assertEquals(2 * count, grid.getAdapter().getItemCount());
        // Back at the top, the downward drag from 50 to 300 refreshes the grid to one catalogue.
        grid.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        drag(refresh, 50, 300);
        assertEquals(count, grid.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Position 1 is the second column of the first grid line.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopDetailsActivity.class.getName(), next.getComponent().getClassName());
        return ((ShopListInfo) next.getSerializableExtra("shopInfo")).getTitle();
    }

    private static void drag(View view, float fromY, float toY) {
        // One touch runs DOWN, then ten MOVE events 16 ms apart, then UP at 200 ms, all at x =
        // 100. For example, 300 to 50 moves 25 px per step: 275, 250, down to 50.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            float y = fromY + (toY - fromY) * step / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private static byte[] png() {
        // An 8 × 8 image filled with one colour gives a small valid PNG. PNG is lossless, so the
        // quality 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF1E88E5);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
