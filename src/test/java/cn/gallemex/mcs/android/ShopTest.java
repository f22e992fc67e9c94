package cn.gallemex.mcs.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.ShopApi;
import cn.gallemex.mcs.android.activity.ShopBusActivity;
import cn.gallemex.mcs.android.activity.ShopConfirmOrder;
import cn.gallemex.mcs.android.activity.ShopFLActivity;
import cn.gallemex.mcs.android.activity.ShopPayOnlineActivity;
import cn.gallemex.mcs.android.activity.ShopWebViewPayOnlineActivity;
import cn.gallemex.mcs.android.activity.ShoppingInformationActivity;
import cn.gallemex.mcs.android.app.ApplicationController;

/** The shop: goods, cart, addresses, orders, the bank pay page, the showcase order, the mini program. */
public class ShopTest extends BackendTest {
    private static final String PHONE = "13900139000";

    /** The user code the app sends for the logged-in user. */
    private static String userCode() {
        return String.valueOf(ApplicationController.getInstance().user.getUsrCode());
    }

    /** Robolectric sends no sticky connectivity broadcast on registering: send it as the system would. */
    private static void networkUp() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.idle(100);
    }

    private static void clickItem(ListView list, int position) {
        Screens.idle(600);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void browseAndBuyThroughTheCartToTheBankPage() {
        logInWith(PHONE);
        backend.shop.addAddress(userCode(), "赵六", "13900139000", "北京", "朝阳区", "北京朝阳区建国路1号");
        ShopFLActivity list = Robolectric.buildActivity(ShopFLActivity.class,
                new Intent().putExtra("position", -1)).setup().get();
        networkUp();
        ListView goods = list.findViewById(R.id.gridview);
        waitFor("goods list", () -> goods.getAdapter().getCount() == 4);
        assertTrue(Screens.texts(goods).toString(), Screens.texts(goods).toString().contains("恒温燃气热水器"));

        clickItem(goods, 1);
        ShoppingInformationActivity detail = Screens.next(list);
        waitFor("detail and address", () -> Screens.texts(detail).contains("北京朝阳区建国路1号"));
        tap(detail.findViewById(R.id.button_add_cart));
        assertEquals("添加成功", lastToast());
        tap(detail.findViewById(R.id.button_add_cart));
        tap(detail.findViewById(R.id.iv_shop_cart));
        ShopBusActivity cart = Screens.next(detail);
        assertEquals("5360.00", ((TextView) cart.findViewById(R.id.totle_money)).getText().toString());

        tap(cart.findViewById(R.id.pay_btn));
        ShopConfirmOrder confirm = Screens.next(cart);
        waitFor("default address", () -> Screens.texts(confirm).contains("赵六"));
        tap(confirm.findViewById(R.id.confirm_pay_btn));
        assertEquals("请选择预送货时间", lastToast());
        tap(confirm.findViewById(R.id.btn_time));
        app.dialog.DatePickerDialog picker = (app.dialog.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tap(picker.confirmButton);
        tap(confirm.findViewById(R.id.confirm_pay_btn));
        waitFor("order saved", () -> shadowOf(confirm).peekNextStartedActivity() != null);
        ShopApi.Order order = backend.shop.orders.values().iterator().next();
        assertEquals(2, order.count);

        ShopPayOnlineActivity pay = Screens.next(confirm);
        assertTrue(Screens.texts(pay).contains("5360.00"));
        ((android.widget.RadioButton) pay.findViewById(R.id.radio_yinlian)).setChecked(true);
        tap(pay.findViewById(R.id.payNow_btn));
        waitFor("bank page", () -> shadowOf(pay).peekNextStartedActivity() != null);
        ShopWebViewPayOnlineActivity bank = Screens.next(pay);
        String html = shadowOf((android.webkit.WebView) bank.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("订单号：" + order.orderCode) && html.contains("5360.00"));
        assertTrue(!order.paid);
    }
}
