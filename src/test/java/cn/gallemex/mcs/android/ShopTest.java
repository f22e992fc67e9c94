/*
 * Robolectric tests that drive the shop screens against the in-process test back end held in
 * BackendTest's backend field. Each test logs in through logInWith with a fixed or alternate phone
 * number where it needs one, then seeds goods, addresses or orders straight into backend.shop. It
 * builds or follows activities with Screens.next, taps views, and waits for toasts, texts or
 * recorded back-end calls with waitFor. Assertions check both what the screens show and the
 * mutated back-end objects, such as order count, status and remark.
 */
package cn.gallemex.mcs.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import cn.gallemex.mcs.android.activity.ShopActivity;
import cn.gallemex.mcs.android.activity.ShopAddAddressActivtity;
import cn.gallemex.mcs.android.activity.ShopAddressActivity;
import cn.gallemex.mcs.android.activity.ShopBusActivity;
import cn.gallemex.mcs.android.activity.ShopEditAddressActivity;
import cn.gallemex.mcs.android.activity.ShopFHProjectActivity;
import cn.gallemex.mcs.android.activity.ShopLaunchWXMiniPro;
import cn.gallemex.mcs.android.activity.ShopMyOrderActivity;
import cn.gallemex.mcs.android.activity.ShopOrderDetailsActivity;
import cn.gallemex.mcs.android.activity.ShopWebViewActivity;
import cn.gallemex.mcs.android.activity.ShopConfirmOrder;
import cn.gallemex.mcs.android.activity.ShopFLActivity;
import cn.gallemex.mcs.android.activity.ShopPayOnlineActivity;
import cn.gallemex.mcs.android.activity.ShopWebViewPayOnlineActivity;
import cn.gallemex.mcs.android.activity.ShoppingInformationActivity;
import cn.gallemex.mcs.android.app.ApplicationController;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** The shop: goods, cart, addresses, orders, the bank pay page, the showcase order, the mini program. */
public class ShopTest extends BackendTest {
    /**
     * Serves both as the login number and as the key into backend.store.users, so every test that
     * logs in with it shares the same back-end user.
     */
    private static final String PHONE = "13900139000";

    /** The user's code as the back end holds it (the login reply gives it to the app). */
    private String userCode() {
        // Valid only after logInWith(PHONE) has created the user; before that the map lookup
        // yields null and reading code throws.
        return backend.store.users.get(PHONE).code;
    }

    /** Robolectric sends no sticky connectivity broadcast on registering: send it as the system would. */
    private static void networkUp() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.idle(100);
    }

    /**
     * Shared by both list tests.
     */
    private static void clickItem(ListView list, int position) {
        // The idle lets the adapter finish filling before the row is built. The row view comes
        // from the adapter itself with a null convertView, and the position is passed as both
        // position and id.
        Screens.idle(600);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void browseAndBuyThroughTheCartToTheBankPage() {
        logInWith(PHONE);
        backend.shop.addAddress(userCode(), "赵六", "13900139000", "北京", "朝阳区", "北京朝阳区建国路1号");
        // The list screen is opened with position -1 and the network broadcast is sent after
        // setup, so the screen is already registered to hear it.
        ShopFLActivity list = Robolectric.buildActivity(ShopFLActivity.class,
                new Intent().putExtra("position", -1)).setup().get();
        networkUp();
        ListView goods = list.findViewById(R.id.gridview);
        waitFor("goods list", () -> goods.getAdapter().getCount() == 4);
        assertTrue(Screens.texts(goods).toString(), Screens.texts(goods).toString().contains("恒温燃气热水器"));

        // Two adds put two units in the cart. Buy-now on the detail screen still totals a single
        // unit, 2680.00, while the cart totals 2 × 2680.00 = 5360.00.
        clickItem(goods, 1);
        ShoppingInformationActivity detail = Screens.next(list);
        waitFor("detail and address", () -> Screens.texts(detail).contains("北京朝阳区建国路1号"));
        tap(detail.findViewById(R.id.button_add_cart));
        assertEquals("添加成功", lastToast());
        tap(detail.findViewById(R.id.button_add_cart));
        tap(detail.findViewById(R.id.buy_immediately));
        ShopConfirmOrder buyNow = Screens.next(detail);
        assertEquals("2680.00", ((TextView) buyNow.findViewById(R.id.confirm_totle_money)).getText().toString());
        tap(detail.findViewById(R.id.iv_shop_cart));
        ShopBusActivity cart = Screens.next(detail);
        assertEquals("5360.00", ((TextView) cart.findViewById(R.id.totle_money)).getText().toString());

        tap(cart.findViewById(R.id.pay_btn));
        ShopConfirmOrder confirm = Screens.next(cart);
        waitFor("default address", () -> Screens.texts(confirm).contains("赵六"));
        // The first confirm with no delivery time picked is refused with a toast. Confirming the
        // picker with its default date then lets the order go through.
        tap(confirm.findViewById(R.id.confirm_pay_btn));
        assertEquals("请选择预送货时间", lastToast());
        tap(confirm.findViewById(R.id.btn_time));
        app.dialog.DatePickerDialog picker = (app.dialog.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tap(picker.confirmButton);
        tap(confirm.findViewById(R.id.confirm_pay_btn));
        waitFor("order saved", () -> shadowOf(confirm).peekNextStartedActivity() != null);
        // Takes the first stored order; this test places only this one, and it must carry both
        // cart units.
        ShopApi.Order order = backend.shop.orders.values().iterator().next();
        assertEquals(2, order.count);

        // The pay screen shows the cart total, and choosing the UnionPay radio before paying leads
        // to a web page rather than another flow.
        ShopPayOnlineActivity pay = Screens.next(confirm);
        assertTrue(Screens.texts(pay).contains("5360.00"));
        ((android.widget.RadioButton) pay.findViewById(R.id.radio_yinlian)).setChecked(true);
        tap(pay.findViewById(R.id.payNow_btn));
        waitFor("bank page", () -> shadowOf(pay).peekNextStartedActivity() != null);
        ShopWebViewPayOnlineActivity bank = Screens.next(pay);
        // The bank page is fed HTML through loadDataWithBaseURL, so the shadow's last call holds
        // the order number and amount. Loading it does not mark the order paid.
        String html = shadowOf((android.webkit.WebView) bank.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("订单号：" + order.orderCode) && html.contains("5360.00"));
        assertTrue(!order.paid);
    }

    @Test
    public void emptyCartOpensNothing() {
        logInWith(PHONE);
        ShoppingInformationActivity detail = Robolectric.buildActivity(ShoppingInformationActivity.class,
                new Intent().putExtra("parentKey", "G1001")).setup().get();
        // Waits for G1001's price so the screen is fully loaded before the cart icon is tapped
        // with nothing added.
        waitFor("detail", () -> Screens.texts(detail).contains("1299.00"));
        tap(detail.findViewById(R.id.iv_shop_cart));
        assertEquals("没有商品", lastToast());
        // A null next intent proves the empty cart started no screen at all.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void bannersOpenThePageOrTheMiniProgram() {
        // Runs without logging in; the banners load regardless.
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        android.support.v4.view.ViewPager pager = shop.findViewById(R.id.adv_vp_banner);
        waitFor("banners", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // Banner 0 opens the in-app web page with its title and URL extras, while banner 1
        // launches the mini-program screen instead.
        banner(pager, 0).performClick();
        Intent page = shadowOf(shop).getNextStartedActivity();
        assertEquals(ShopWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("春季安全用气", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").endsWith("/shop/promotion/spring.html"));
        banner(pager, 1).performClick();
        assertEquals(ShopLaunchWXMiniPro.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
    }

    private static android.view.View banner(android.view.ViewGroup pager, int index) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages are matched by the index stored in their tag, not by child order, since the
            // pager's children need not follow banner order. Integer.equals also copes with an
            // untagged child, whose tag is null.
            if (Integer.valueOf(index).equals(pager.getChildAt(i).getTag(R.id.banner_img_id))) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no banner " + index);
    }

    @Test
    public void addressesAddMakeDefaultAndDelete() {
        ShopAddressActivity list = openAddresses(logInWith(PHONE));

        tap(list.findViewById(R.id.add_address_btn));
        ShopAddAddressActivtity add = Screens.next(list);
        ((TextView) add.findViewById(R.id.et_name)).setText("钱七");
        ((TextView) add.findViewById(R.id.tv_area)).setText("北京");
        ((TextView) add.findViewById(R.id.tv_jiedao)).setText("海淀区");
        ((TextView) add.findViewById(R.id.et_address)).setText("北京海淀区中关村大街2号");
        // Saving with the phone field still empty is refused with a phone-format toast, and the
        // screen stays open.
        tap(add.findViewById(R.id.btn_order_action));
        assertEquals("手机号码格式错误", lastToast());
        ((TextView) add.findViewById(R.id.et_tell)).setText("13900139001");
        tap(add.findViewById(R.id.btn_order_action));
        waitFor("saved", add::isFinishing);
        // Robolectric does not deliver activity results by itself. The add screen's result is
        // handed back to the list by hand so it reloads and shows the new address.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent,
                shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        Screens.idle(600);
        ListView addresses = list.findViewById(R.id.listView);
        waitFor("new address listed", () -> Screens.texts(addresses).contains("北京海淀区中关村大街2号"));

        JsonObject second = backend.shop.addAddress(userCode(), "孙八", "13900139002", "北京", "西城区", "北京西城区金融街3号");
        // The edit screen receives a bean built from the back-end JSON, as the list would pass it.
        ShopEditAddressActivity edit = Robolectric.buildActivity(ShopEditAddressActivity.class, new Intent()
                .putExtra("mAddressBeen", bean(second))).setup().get();
        ((android.widget.RadioButton) edit.findViewById(R.id.btn_radio_default)).setChecked(true);
        tap(edit.findViewById(R.id.shop_edit_commit));
        waitFor("default saved", () -> "已保存".equals(lastToast()));
        // The status is read straight off the object addAddress returned, so this relies on the
        // back end updating that same object. Marking it default gives it "200", and the entry at
        // index 1 holds "100".
        assertEquals("200", second.get("status").getAsString());
        assertEquals("100", backend.shop.addressesOf(userCode()).get(1).get("status").getAsString());

        ShopEditAddressActivity delete = Robolectric.buildActivity(ShopEditAddressActivity.class, new Intent()
                .putExtra("mAddressBeen", bean(second))).setup().get();
        tap(delete.findViewById(R.id.topbar_right_tv));
        // The expected toast text ends in a space, and equals needs it exactly.
        waitFor("deleted", () -> "已删除 ".equals(lastToast()));
        assertEquals(1, backend.shop.addressesOf(userCode()).size());

        // after logging out (as 退出登录 does), another user sees none of them
        ApplicationController.getInstance().clearUserSession(ApplicationController.getInstance().user);
        ShopAddressActivity others = openAddresses(logInWith("13900139009"));
        assertFalse(Screens.texts(others).toString(), Screens.texts(others).contains("北京海淀区中关村大街2号"));
    }

    /** Me tab → the address list, loaded. */
    private ShopAddressActivity openAddresses(MainActivity main) {
        // Counting searches before opening, then waiting for the count to grow, makes sure the
        // list's own fetch has returned. An earlier search would otherwise satisfy the wait at
        // once.
        long asked = searches();
        Screens.click(main.findViewById(R.id.tabWidget), "我的");
        Screens.idle(500);
        tap(main.findViewById(R.id.shop_layout));
        ShopAddressActivity list = Screens.next(main);
        waitFor("address list", () -> searches() > asked);
        return list;
    }

    private long searches() {
        // Counts every recorded back-end call to the address search path, across the whole test so
        // far.
        return backend.calls.stream().filter("/mobile/searchAddress.action"::equals).count();
    }

    /**
     * Copies codeA through codeE, codeKey and status from the back-end JSON into the bean's
     * setters, in the field order the edit screen reads. A missing key makes get return null and
     * getAsString throw.
     */
    private static cn.gallemex.mcs.android.bean.ShopAddressBeen bean(JsonObject a) {
        cn.gallemex.mcs.android.bean.ShopAddressBeen b = new cn.gallemex.mcs.android.bean.ShopAddressBeen();
        b.setmName(a.get("codeA").getAsString());
        b.setmTell(a.get("codeB").getAsString());
        b.setmArear(a.get("codeC").getAsString());
        b.setmJieDao(a.get("codeD").getAsString());
        b.setmAddress(a.get("codeE").getAsString());
        b.setmAddressCode(a.get("codeKey").getAsString());
        b.setmStatus(a.get("status").getAsString());
        return b;
    }

    @Test
    public void myOrdersByStateThenCancelAndReturn() {
        logInWith(PHONE);
        String address = backend.shop.addAddress(userCode(), "赵六", PHONE, "北京", "朝阳区", "建国路1号").get("codeKey").getAsString();
        // Orders are placed on the back end directly, and their statuses are then set by hand to
        // seed one "N" order and one "F" order.
        ShopApi.Order waiting = (ShopApi.Order) backend.shop.placeOrder(userCode(), PHONE, address, "G1001", 2);
        waiting.status = "N";
        ShopApi.Order done = (ShopApi.Order) backend.shop.placeOrder(userCode(), PHONE, address, "G1004", 1);
        done.status = "F";
        ShopMyOrderActivity orders = Robolectric.buildActivity(ShopMyOrderActivity.class).setup().get();
        ListView list = orders.findViewById(R.id.myOrderListView);
        waitFor("orders", () -> list.getAdapter().getCount() == 2);
        // With two orders listed, the "已完成" filter leaves only the "F" order.
        Screens.click(orders.findViewById(R.id.radioGroup), "已完成");
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(Screens.texts(list).contains(done.orderCode));

        ShopOrderDetailsActivity detail = details(waiting, "N");
        // 2598.00 is 2 × 1299.00, G1001's price from the empty-cart test.
        waitFor("order lines", () -> Screens.texts(detail).contains("2598.00"));
        tap(detail.findViewById(R.id.cancle_btn));
        waitFor("cancelled", () -> "订单已取消".equals(lastToast()));
        assertEquals("C", waiting.status);
        // Cancelling moves "N" to "C" and sets result code 444 on the details screen.
        assertEquals(444, shadowOf(detail).getResultCode());

        Screens.idle(600);
        // Row 0 is the completed order, because the list is still filtered to "已完成".
        list.performItemClick(null, 0, 0);
        ShopOrderDetailsActivity completed = Screens.next(orders);
        waitFor("order lines", () -> Screens.texts(completed).contains("199.00"));
        // On an "F" order the same button submits a return, moving its status to "R".
        tap(completed.findViewById(R.id.cancle_btn));
        waitFor("return asked", () -> "退货申请已提交".equals(lastToast()));
        assertEquals("R", done.status);
    }

    private static ShopOrderDetailsActivity details(ShopApi.Order order, String status) {
        return Robolectric.buildActivity(ShopOrderDetailsActivity.class, new Intent()
                .putExtra("parentKey", order.orderCode).putExtra("status", status)).setup().get();
    }

    @Test
    public void cancelOfAnOrderShippedMeanwhileIsRefused() {
        logInWith(PHONE);
        String address = backend.shop.addAddress(userCode(), "赵六", PHONE, "北京", "朝阳区", "建国路1号").get("codeKey").getAsString();
        ShopApi.Order order = (ShopApi.Order) backend.shop.placeOrder(userCode(), PHONE, address, "G1002", 1);
        ShopOrderDetailsActivity detail = details(order, "N");
        waitFor("order lines", () -> Screens.texts(detail).contains("2680.00"));
        // The status is changed only after the screen has loaded as "N". The cancel then reaches a
        // back end that already holds "P", refuses it, and the screen stays open.
        order.status = "P";
        tap(detail.findViewById(R.id.cancle_btn));
        waitFor("refused", () -> "订单已发货，不能取消".equals(lastToast()));
        assertEquals("P", order.status);
        assertTrue(!detail.isFinishing());
    }

    @Test
    public void showcaseProjectOrderIsSubmitted() {
        logInWith(PHONE);
        backend.shop.addAddress(userCode(), "赵六", PHONE, "北京", "朝阳区", "北京朝阳区建国路1号");
        ShopFHProjectActivity project = Robolectric.buildActivity(ShopFHProjectActivity.class).setup().get();
        // The picture request marks the screen as having finished its startup load.
        waitFor("picture", () -> backend.calls.contains("/mobile/picurl.action"));
        tap(project.findViewById(R.id.rl_open_address));
        waitFor("address", () -> Screens.texts(project).contains("北京朝阳区建国路1号"));
        ((TextView) project.findViewById(R.id.et_beizhu)).setText("周末上门");
        tap(project.findViewById(R.id.order_bottom_btn));
        // String.valueOf turns a not-yet-shown null toast into "null", so startsWith cannot throw
        // while waiting.
        waitFor("submitted", () -> String.valueOf(lastToast()).startsWith("提交成功"));
        ShopApi.Order order = backend.shop.orders.values().iterator().next();
        assertEquals("周末上门", order.remark);
        assertTrue(lastToast().endsWith(order.orderCode));
        assertTrue(project.isFinishing());
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Passes when no dialog exists at all, or when the latest one is not the submit-failure
        // message.
        assertTrue(shown == null || !Screens.texts(shown).contains("订单提交失败，请稍后重试"));
    }

    @Test
    public void miniProgramFromTheTabAndTheShopScreen() {
        MainActivity main = logInWith(PHONE);
        // Picking the "商城" tab asks for confirmation first. Allowing it records a
        // WXLaunchMiniProgram request, whose userName is compared after trimming.
        Screens.click(main.findViewById(R.id.tabWidget), "商城");
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(ask).contains("即将打开小程序"));
        Screens.click(ask.getWindow().getDecorView(), "允许");
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) WXAPIFactory.getLastReq();
        assertEquals("YOUR_MINI_PROGRAM_ID", req.userName.trim());

        ShopLaunchWXMiniPro screen = Robolectric.buildActivity(ShopLaunchWXMiniPro.class).setup().get();
        tap(screen.findViewById(R.id.btnStartShop));
        // The shop screen's button must record a fresh request object of the same type, not leave
        // the tab's earlier one in place.
        assertTrue(WXAPIFactory.getLastReq() != req && WXAPIFactory.getLastReq() instanceof WXLaunchMiniProgram.Req);
    }
}
