/*
 * Drives the cart screen under Robolectric through the shared preference keys "buyList" and
 * "mAddress". cart() logs a user in, optionally saves an address, stores a list of ticked one-unit
 * rows and starts the activity. The tests then tap rows, read the bottom-bar total, delete, and
 * try to pay. Each step is checked against both the stored list and the adapter. A paid purchase
 * is then looked up in OrderActivity, whose rows load asynchronously and are read one by one after
 * scrolling each into view.
 */
package com.sk.weichat.ui.shop;

import static com.sk.weichat.TestSession.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sk.weichat.R;
import com.sk.weichat.TestSession;
import com.sk.weichat.bean.AddressBean;
import com.sk.weichat.bean.MyOrderListInfo;
import com.sk.weichat.bean.ShopListInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BuyShopActivityTest {

    @Test
    public void cartTogglesDeletesTakesTheAddressAndRefusesToPay() throws Exception {
        // Rows hold 12.5, 37.5 and 8.0. Ticking rows 0 and 1 gives 12.5 + 37.5 = 50.0, and
        // unticking row 0 leaves 37.5.
        BuyShopActivity activity = cart(null, "12.5", "37.5", "8.0");
        assertEquals("请选择收货地址", text(activity, R.id.address));
        tap(activity, 0);
        tap(activity, 1);
        assertEquals("50.0", total(activity));
        tap(activity, 0);
        assertEquals("37.5", total(activity));
        // Delete drops the one selected row (37.5) from the stored list and from the adapter,
        // leaving 12.5 at position 0 and 8.0 at position 1.
        activity.findViewById(R.id.delete).performClick();
        assertEquals(Arrays.asList("12.5", "8.0"), moneyOf(SharedPrefUtils.getList(activity, "buyList")));
        assertEquals(2, list(activity).getAdapter().getItemCount());
        // With nothing selected, the goods check refuses before the address check does. Ticking
        // row 1 (8.0) moves the refusal on to the missing address.
        payNow(activity, "请先选择您要购买的商品");
        tap(activity, 1);
        payNow(activity, "请填写收货地址");

        // The address row starts SelectorAddressActivity. The test writes "mAddress" itself and
        // delivers result code 10101 for that intent, and the screen then rereads the saved
        // address.
        activity.findViewById(R.id.address_lin).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectorAddressActivity.class.getName(), next.getComponent().getClassName());
        SharedPrefUtils.saveObject(activity, "mAddress", new AddressBean("广东省", "深圳市", "福田区", "张三", "13800000000", "科技园1号"));
        shadowOf(activity).receiveResult(next, 10101, null);
        // After the result, the label shows the receiver and only the detail line. An address
        // saved before start (second test) is shown with province, city and district in front.
        assertEquals("收货人：张三-详细地址：科技园1号", text(activity, R.id.address));

        // 0.1 + 0.2 must read "0.3", not the raw double sum 0.30000000000000004. Unticking both
        // rows again leaves no selection and brings back the goods refusal.
        BuyShopActivity cents = cart(null, "0.1", "0.2");
        tap(cents, 0);
        tap(cents, 1);
        assertEquals("0.3", total(cents));
        tap(cents, 0);
        tap(cents, 1);
        payNow(cents, "请先选择您要购买的商品");
    }

    @Test
    public void payPasswordBuysTheSelectedRowsAndTheOrdersListThem() throws Exception {
        BuyShopActivity activity = cart(new AddressBean("北京市", "北京市", "海淀区", "李雷", "13800000000", "学院路2号"),
                "12.5", "37.5", "8.0");
        assertEquals("收货人：李雷-详细地址：北京市北京市海淀区学院路2号", text(activity, R.id.address));
        tap(activity, 0);
        tap(activity, 2);
        // Rows 0 and 2 (12.5 and 8.0) are selected. The wrong password keeps all three rows. The
        // right one removes the two bought rows and leaves 37.5 unticked, so the total reads "0.0"
        // rather than the starting "0.00".
        pay(activity, "000000", "支付密码错误");
        assertEquals(3, list(activity).getAdapter().getItemCount());
        pay(activity, "111111", "购买成功");
        assertEquals(Arrays.asList("37.5"), moneyOf(SharedPrefUtils.getList(activity, "buyList")));
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("0.0", total(activity));
        tap(activity, 0);
        assertEquals("37.5", total(activity));

        // Orders load asynchronously, so the test waits for at least three rows. The first row is
        // an existing refunded order and the last two are this purchase.
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, new Intent()).setup().get();
        RecyclerView rows = orders.findViewById(R.id.order_list);
        TestSession.waitFor(() -> rows.getAdapter().getItemCount() >= 3);
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // Scrolling to the row and idling the looper lays out its holder; without this,
            // findViewHolderForAdapterPosition returns null for off-screen rows.
            rows.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View item = rows.findViewHolderForAdapterPosition(i).itemView;
            seen.add(String.join("|", text(item, R.id.title), text(item, R.id.order_num), text(item, R.id.count),
                    text(item, R.id.money), text(item, R.id.shouhuoren), text(item, R.id.address), text(item, R.id.tuikuan)));
        }
        assertEquals("保温杯|订单号：90000001|数量：1|实付金额：59.0|收货人：张三|详细地址：北京市海淀区学院路1号|订单状态：商家已退款", seen.get(0));
        // Both new orders carry the same order number, read from the last row. Each keeps its own
        // price and the checkout address.
        String number = seen.get(seen.size() - 1).split("\\|")[1], bought = "|数量：1|实付金额：";
        String to = "|收货人：李雷|详细地址：北京市北京市海淀区学院路2号|订单状态：已支付，待发货";
        assertEquals(Arrays.asList("商品1|" + number + bought + "12.5" + to, "商品3|" + number + bought + "8.0" + to),
                seen.subList(seen.size() - 2, seen.size()));
        OrderAdapter adapter = (OrderAdapter) rows.getAdapter();
        BaseViewHolder row = (BaseViewHolder) rows.findViewHolderForAdapterPosition(adapter.getItemCount() - 1);
        MyOrderListInfo noAddress = new MyOrderListInfo();
        noAddress.setAddress("");
        adapter.getData().add(noAddress);
        adapter.onBindViewHolder(row, adapter.getItemCount() - 1); // the row recycled for an order with no address
        // Both the receiver view and the address view must come out empty instead of keeping the
        // texts from the holder's previous bind.
        assertEquals("|", text(row.itemView, R.id.shouhuoren) + "|" + text(row.itemView, R.id.address));
    }

    /** Logs 张三 in and opens the cart holding one (ticked) row of each money, as the host starts it. */
    private static BuyShopActivity cart(AddressBean address, String... money) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestSession.login(app, "10001");
        if (address != null) {
            SharedPrefUtils.saveObject(app, "mAddress", address);
        }
        ArrayList<ShopListInfo> rows = new ArrayList<>();
        for (int i = 0; i < money.length; i++) {
            // Titles are 商品1, 商品2 and so on by position, which the order rows in the second test
            // are matched against.
            ShopListInfo info = new ShopListInfo("商品" + (i + 1), money[i], "1", "", "");
            info.setCount(1);
            info.setSelector(true);
            rows.add(info);
        }
        SharedPrefUtils.saveList(app, "buyList", rows);
        BuyShopActivity activity = Robolectric.buildActivity(BuyShopActivity.class, new Intent()).setup().get();
        // The total starts at "0.00" even though every stored row has its selector set.
        assertEquals("0.00", total(activity));
        return activity;
    }

    private static void pay(BuyShopActivity activity, String password, String answer) throws Exception {
        activity.findViewById(R.id.pay_now).performClick();
        // With a selection and an address, pay_now opens a dialog whose view is the password
        // EditText.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(password);
        // The toast is reset before confirming so that waitFor matches only the reply to this
        // attempt and not an earlier toast.
        ShadowToast.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSession.waitFor(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void payNow(BuyShopActivity activity, String refusal) {
        activity.findViewById(R.id.pay_now).performClick();
        // A refusal is shown as a toast straight away from the click, so it is read without
        // waiting.
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
    }

    private static void tap(BuyShopActivity activity, int position) {
        // Idling first applies pending adapter changes so that the holder at the position exists.
        shadowOf(Looper.getMainLooper()).idle();
        list(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static RecyclerView list(BuyShopActivity activity) {
        return activity.findViewById(R.id.buy_list);
    }

    private static List<String> moneyOf(List<ShopListInfo> rows) {
        List<String> money = new ArrayList<>();
        rows.forEach(row -> money.add(row.getMoney()));
        return money;
    }

    /** The bottom bar's total (the rows hold a pay_money too). */
    private static String total(Activity activity) {
        // Searching inside pay_now's parent keeps findViewById from returning the first row's
        // pay_money.
        return text((View) activity.findViewById(R.id.pay_now).getParent(), R.id.pay_money);
    }

}
