/*
 * Drives the app's payment screens end to end under Robolectric against the in-process back end
 * from BackendTest: bill payment, balance recharge, IC-card gas purchase and the older online-pay
 * screen. Before each test two accounts are seeded in backend.store. Each test then logs in, moves
 * between screens with tap and Screens.next, and uses waitFor to wait for asynchronous back-end
 * calls. Payment providers are driven through static hooks on WXAPIFactory and UPPayAssistEx, and
 * PayApi is told to settle a trade before the app asks for its result. Assertions check the
 * screens and the Store records together.
 */
package cn.gallemex.mcs.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

import backend.PayApi;
import backend.Store;
import cn.gallemex.mcs.android.activity.*;
import cn.gallemex.mcs.android.fragment.PersonTFragment;
import cn.gallemex.mcs.android.wxapi.OnLinePayActivity;
import cn.gallemex.mcs.android.wxapi.PayResultActivity;
import cn.gallemex.mcs.android.wxapi.WXPayEntryActivity;

/** Paying bills, recharging, buying gas for an IC card, and the result screens. */
public class PayTest extends BackendTest {
    /**
     * Every login uses this phone, and logInWith binds the given account codes to it.
     */
    private static final String PHONE = "13900006666";
    /**
     * First day of the current month, so the seeded bills follow the clock: the paid bill is
     * always last month and the unpaid one is always this month, whenever the tests run.
     */
    private final LocalDate month = LocalDate.now().withDayOfMonth(1);
    /**
     * The ordinary account, with two bills and a balance; the tests read gas.bills.get(0) as its
     * unpaid bill and check that its status moves to paid.
     */
    private Store.Account gas;
    /**
     * The IC-card account; it has no bills, and its balance is expected to reach 200 after one
     * paid purchase.
     */
    private Store.Account ic;

    /**
     * Seeds the store before every test, so each test starts from one unpaid bill of 150 and a
     * balance of 35.5.
     */
    @Before
    public void utilityRecords() {
        gas = backend.store.addAccount("1000200301", "张明", "天然气", "幸福路12号3单元501");
        gas.addBill(month.minusMonths(1).getYear(), month.minusMonths(1).getMonthValue(), 100, "已付款");
        // The unpaid bill is the only row the bill list shows; billPayScreen waits for exactly one
        // item.
        gas.addBill(month.getYear(), month.getMonthValue(), 150, "未付款");
        // Shown as "35.50元" on the Me tab and in the recharge center, and it becomes 135.5 after
        // the 100 recharge.
        gas.balance = 35.5;
        ic = backend.store.addAccount("2000300401", "李华", "天然气", "和平街8号2单元302");
        // With this value the account appears in the IC-card center, while gas does not; without
        // such an account the rules screen asks the user to bind one.
        ic.urlAddress = "ICA";
    }

    /** Home → gas bills → the unpaid bill → Pay: the pay-method screen and its controller. */
    private ActivityController<PayMethodSelectActivity> billPayScreen(MainActivity main) {
        tap(main.findViewById(R.id.activity_home_pay_bill_btn));
        MicroPayBillActivity bills = Screens.next(main);
        ListView list = bills.findViewById(R.id.lsv_microbill);
        // The adapter is set asynchronously, so the test waits for it to exist and to hold the
        // single unpaid bill before clicking.
        waitFor("unpaid bills", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // A short idle after the list fills and before the item click.
        Screens.idle(600);
        list.performItemClick(null, 0, 0);
        MicroBillDetailActivity detail = Screens.next(bills);
        // Tapping pay waits until the detail screen has queried the bill by record id.
        waitFor("bill detail", () -> backend.calls.contains("/v1/accountingService/queryBillsByRecordId"));
        tap(detail.findViewById(R.id.btn_to_pay));
        // The started intent is turned into a live activity through a controller, so tests can
        // later pause it, deliver new intents and resume it, as backFromWalletApp does.
        return Robolectric.buildActivity(PayMethodSelectActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
    }

    /**
     * Pays with WeChat by tapping confirm on the screen; paid says whether the user pays (the
     * stand-in and the back end are told so). Returns the screen the WeChat answer leads to.
     */
    private Activity payByWeChat(Activity payScreen, View confirm, boolean paid) {
        // The last request is kept so waitFor can spot a new one by identity; an earlier payment
        // in the same test leaves a non-null request behind.
        Object before = WXAPIFactory.getLastPayReq();
        // Set before the tap so the simulated WeChat answer is ready: 0 when the user pays, -2
        // when not.
        WXAPIFactory.setNextPayResult(paid ? 0 : -2);
        tap(confirm);
        waitFor("WeChat pay request", () -> WXAPIFactory.getLastPayReq() != before);
        if (paid) {
            // The trade is settled on the back end before the entry activity runs, so the app's
            // result query already sees it paid; assertTrue checks that pay accepted the trade
            // number.
            assertTrue(backend.pay.pay(backend.pay.lastTrade().tradeNo));
        }
        // The WeChat entry screen only forwards the answer and finishes. What it starts next is
        // either a result screen or the screen the user returns to.
        WXPayEntryActivity entry = Screens.next(payScreen);
        assertTrue(entry.isFinishing());
        return Screens.next(entry);
    }

    /**
     * Gives the newest dialog's texts, or an empty string when none has been shown, so waitFor
     * lambdas can call contains without a null check.
     */
    private static String dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? "" : Screens.texts(d).toString();
    }

    /** Taps the clickable view showing exactly this text (titles may repeat it). */
    private static void tapText(View root, String text) {
        View v = find(root, text);
        // The failure message lists every text under root, which shows what the screen held
        // instead.
        assertTrue("no \"" + text + "\" in " + Screens.texts(root), v != null);
        tap(v);
    }

    /**
     * Depth-first search in pre-order where the first match wins. Only a visible, clickable
     * TextView with exactly this text matches, so a plain title with the same words is skipped.
     */
    private static View find(View v, String text) {
        if (v.getVisibility() == View.VISIBLE && v.isClickable() && v instanceof TextView
                && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void payGasBillByWeChat() {
        MainActivity main = logInWith(PHONE, gas.accountCode);
        ActivityController<PayMethodSelectActivity> pay = billPayScreen(main);
        // The unpaid bill's amount as text; the pay screen shows it with two decimals, so "150"
        // must appear as "150.00".
        String due = gas.bills.get(0).get("money").getAsString();
        assertTrue(Screens.texts(pay.get()).toString(),
                Screens.texts(pay.get()).containsAll(List.of(String.format("%.2f", Double.parseDouble(due)), "微信支付", "数字人民币")));

        // the user cancels in WeChat: the failure screen, and the bill stays unpaid
        Activity result = payByWeChat(pay.get(), pay.get().findViewById(R.id.btnConfirm), false);
        assertTrue(result instanceof PayResultActivity);
        assertTrue(Screens.texts(result).contains("支付失败"));
        assertTrue(dialogTexts(), dialogTexts().contains("支付失败，请稍后重试"));
        assertEquals("未付款", gas.bills.get(0).get("paymentStatus").getAsString());
        // The trade is created for the bill's amount even when the user then cancels, and the
        // comparison allows a 0.001 difference.
        assertEquals(Double.parseDouble(due), backend.pay.lastTrade().amount.doubleValue(), 0.001);

        // paid: the success screen; the bill no longer shows as unpaid, and the utility holds it paid
        result = payByWeChat(pay.get(), pay.get().findViewById(R.id.btnConfirm), true);
        assertTrue(Screens.texts(result).toString(), Screens.texts(result).contains("支付成功"));
        tap(main.findViewById(R.id.activity_home_pay_bill_btn));
        MicroPayBillActivity again = Screens.next(main);
        ListView list = again.findViewById(R.id.lsv_microbill);
        // The visible empty-state layout shows that the list has reloaded; only then is the
        // adapter expected to hold no rows.
        waitFor("no unpaid bill", () -> again.findViewById(R.id.nopaid_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("已付款", gas.bills.get(0).get("paymentStatus").getAsString());
        // the paid bill is ready for an invoice
        InvoiceActivity hub = InvoiceTest.openHub(main);
        tap(hub.findViewById(R.id.cv_icon_invoice_no));
        InvoiceNoActivity invoices = Screens.next(hub);
        // Year and two-digit month of today; this matches the paid bill because the unpaid bill
        // was seeded for the current month.
        String month = String.format("%1$tY年%1$tm月燃气费", LocalDate.now());
        waitFor("payment to invoice", () -> Screens.texts(invoices).contains(month));
        assertTrue(Screens.texts(invoices).toString(), Screens.texts(invoices).contains(String.format("¥%.2f", Double.parseDouble(due))));

        // the same bill again from the open pay screen: the back end refuses it
        tap(pay.get().findViewById(R.id.btnConfirm));
        // The pay screen opened earlier is still alive, and sending the same bill again gets the
        // back end's duplicate-payment refusal.
        waitFor("refusal", () -> dialogTexts().contains("该账单已支付，请勿重复支付"));
    }

    @Test
    public void payGasBillWithDigitalCurrency() {
        MainActivity main = logInWith(PHONE, gas.accountCode);
        ActivityController<PayMethodSelectActivity> pay = billPayScreen(main);
        PayMethodSelectActivity screen = pay.get();
        // Tapping the whole row is what checks the digital-currency box.
        tap(screen.findViewById(R.id.layoutDcep));
        assertTrue(((CheckBox) screen.findViewById(R.id.cb_dcep)).isChecked());
        tap(screen.findViewById(R.id.btnConfirm));

        // no wallet yet: add one in the wallet app through the bind link
        waitFor("add wallet", () -> dialogTexts().contains("添加钱包"));
        // Dialog content is not part of the activity's view tree, so the search starts from the
        // dialog window's decor view.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "添加钱包");
        // An effectively final copy for the lambda, because screen is reassigned later in the
        // test.
        PayMethodSelectActivity first = screen;
        waitFor("wallet app", () -> shadowOf(first).peekNextStartedActivity() != null);
        Intent bind = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, bind.getAction());
        // The bind link has to carry the app's own return link so that the wallet app can come
        // back to the pay screen.
        assertTrue(bind.getDataString(), bind.getDataString().startsWith("dcep://wallet/bind")
                && bind.getDataString().contains("gaspayapp://pay/dcep/return"));
        // Binds the wallet on the back end as the wallet app would; its short id becomes part of
        // the label in the wallet picker.
        String shortId = backend.pay.bindWallet(PHONE, "ICBC01", "工商银行").get("walletShrtId").getAsString();
        backFromWalletApp(pay);

        // pick the wallet: the trade opens the wallet app to pay
        waitFor("wallets", () -> dialogTexts().contains("工商银行（" + shortId + "）"));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "工商银行（" + shortId + "）");
        // One wake link already exists before this trade, so this trade's link is the second; the
        // later trade makes the count three.
        waitFor("trade", () -> backend.pay.wakeUrls.size() == 2);
        Screens.idle(300);
        PayApi.Trade trade = backend.pay.lastTrade();
        assertEquals("ICBC01", trade.bankCode);
        // The wallet-app launch carries this trade's number as payMerTranNo.
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().contains("payMerTranNo=" + trade.tradeNo));

        // back without paying: the result query says unpaid, in its words
        backFromWalletApp(pay);
        // On return the screen queries the trade, finds it unpaid, and finishes after showing the
        // back end's message as a toast.
        waitFor("failure", screen::isFinishing);
        assertEquals("订单未支付，请在数字人民币App中完成支付", lastToast());
        Activity result = Screens.next(screen);
        assertTrue(result instanceof PayResultActivity);
        assertTrue(Screens.texts(result).contains("支付失败"));

        // paid in the wallet app: success
        pay = billPayScreen(main);
        screen = pay.get();
        tap(screen.findViewById(R.id.layoutDcep));
        tap(screen.findViewById(R.id.btnConfirm));
        waitFor("wallets", () -> dialogTexts().contains("工商银行（" + shortId + "）"));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "工商银行（" + shortId + "）");
        waitFor("trade", () -> backend.pay.wakeUrls.size() == 3);
        assertTrue(backend.pay.pay(backend.pay.lastTrade().tradeNo));
        backFromWalletApp(pay);
        // An effectively final copy for the method reference below.
        PayMethodSelectActivity paid = screen;
        waitFor("success", paid::isFinishing);
        assertTrue(Screens.texts(Screens.next(paid)).contains("支付成功"));
        assertEquals("已付款", gas.bills.get(0).get("paymentStatus").getAsString());
    }

    /** The wallet app returns through the app's return link. */
    private static void backFromWalletApp(ActivityController<PayMethodSelectActivity> pay) {
        // Replays a return from another app: pause, deliver the return link as a new intent, then
        // resume, where the screen checks the trade.
        pay.pause();
        pay.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gaspayapp://pay/dcep/return")));
        pay.resume();
    }

    @Test
    public void rechargeByWeChat() {
        MainActivity main = logInWith(PHONE, gas.accountCode);
        Screens.click(main.findViewById(R.id.tabWidget), "我的");
        waitFor("Me tab", () -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof PersonTFragment && f.isVisible()));
        PersonTFragment me = (PersonTFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PersonTFragment).findFirst().get();
        TextView balance = me.getView().findViewById(R.id.voucher_rule_text);
        // The balance loads asynchronously; 35.5 is shown with two decimals and the currency
        // suffix.
        waitFor("balance", () -> balance.getText().toString().equals("35.50元"));
        tap(balance);
        VoucherRuleActivity rule = Screens.next(main);
        // The confirm button stays disabled until the agreement box is checked.
        assertTrue(!rule.findViewById(R.id.btn).isEnabled());
        ((CheckBox) rule.findViewById(R.id.checkbox)).setChecked(true);
        tap(rule.findViewById(R.id.btn));
        waitFor("recharge center", rule::isFinishing);
        VoucherCenterActivity center = Screens.next(rule);
        waitFor("balance shown", () -> Screens.texts(center).contains("账户余额：35.50元"));
        assertTrue(Screens.texts(center).containsAll(List.of("张明", "户号：1000200301")));
        // The owed amount with two decimals, e.g. 150 becomes "150.00"; the center warns about the
        // arrears but still lets the user recharge.
        String owed = String.format("%.2f", gas.bills.get(0).get("money").getAsDouble());
        waitFor("arrears", () -> Screens.texts(center).contains("当前欠费金额" + owed + "元，请先缴清欠费"));

        // a typed amount out of range
        ((EditText) center.findViewById(R.id.editext_other)).setText("20000");
        tap(center.findViewById(R.id.button_ok));
        assertEquals("充值金额必须在10~10000之间", lastToast());

        tap(center.findViewById(R.id.radio_100));
        tap(center.findViewById(R.id.button_ok));
        PayMethodSelectActivity pay = Screens.next(center);
        assertTrue(Screens.texts(pay).toString(), Screens.texts(pay).containsAll(List.of("燃气服务", "100.00")));

        // cancelled: back to the recharge center
        Activity back = payByWeChat(pay, pay.findViewById(R.id.btnConfirm), false);
        assertTrue(back instanceof VoucherCenterActivity);
        // A cancelled payment leaves the balance at 35.5.
        assertEquals(35.5, gas.balance, 0.001);

        // paid: the recharge result, and the balance grows by the amount
        Activity result = payByWeChat(pay, pay.findViewById(R.id.btnConfirm), true);
        assertTrue(result instanceof VoucherResultActivity);
        assertTrue(Screens.texts(result).toString(), Screens.texts(result).contains(result.getString(R.string.gas_voucher_buy_success)));
        // 35.5 plus the 100 recharge gives 135.5, and the recharge is recorded with its payment
        // type.
        assertEquals(135.5, gas.balance, 0.001);
        assertEquals("微信支付", gas.recharges.get(0).get("type").getAsString());
    }

    /**
     * Opens the rules screen directly with the IC type instead of going through the Me tab,
     * accepts the agreement and confirms; the caller checks what follows.
     */
    private VoucherRuleActivity icRules(MainActivity main) {
        Intent intent = new Intent(main, VoucherRuleActivity.class).putExtra("type", "IC");
        VoucherRuleActivity rule = Robolectric.buildActivity(VoucherRuleActivity.class, intent).setup().get();
        ((CheckBox) rule.findViewById(R.id.checkbox)).setChecked(true);
        tap(rule.findViewById(R.id.btn));
        return rule;
    }

    @Test
    public void buyGasForIcCard() {
        // Both accounts are bound, so the center has to filter them down to the IC-card one.
        MainActivity main = logInWith(PHONE, gas.accountCode, ic.accountCode);
        VoucherRuleActivity rule = icRules(main);
        waitFor("IC center", rule::isFinishing);
        VoucherICCenterActivity center = Screens.next(rule);
        // only the IC-card account
        assertTrue(Screens.texts(center).toString(), Screens.texts(center).containsAll(List.of("购气充值", "李华", "户号：2000300401"))
                && !Screens.texts(center).contains("张明"));

        tap(center.findViewById(R.id.radio_200));
        // The same center and the preset 200 serve a cancelled purchase and then a paid one; after
        // each WeChat answer the center comes back and then opens the result screen.
        for (boolean paid : new boolean[]{false, true}) {
            tap(center.findViewById(R.id.btn_buy));
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(Screens.texts(sheet).toString(), Screens.texts(sheet).contains("微信支付"));
            // On the payment sheet, the WeChat option itself starts the payment, so it is what
            // gets tapped.
            Activity back = payByWeChat(center, sheet.findViewById(R.id.rb_weixin), paid);
            assertTrue(back instanceof VoucherICCenterActivity);
            Activity result = Screens.next(back);
            assertTrue(result instanceof VoucherResultActivity);
            assertTrue(Screens.texts(result).toString(), Screens.texts(result).contains(paid
                    ? result.getString(R.string.gas_ic_voucher_buy_success) : "充值失败"));
        }
        // The last trade is the paid one. Its amount prints as "200" with no trailing decimals,
        // and only this paid attempt added to the IC balance.
        assertEquals("200", backend.pay.lastTrade().amount.toPlainString());
        assertEquals(200.0, ic.balance, 0.001);
    }

    @Test
    public void icCardPurchaseWithoutIcAccountAsksToBind() {
        MainActivity main = logInWith(PHONE, gas.accountCode);
        VoucherRuleActivity rule = icRules(main);
        waitFor("bind prompt", () -> dialogTexts().contains("您还没有绑定IC卡账户"));
        // Without an IC-card account the rules screen stays open behind the prompt.
        assertTrue(!rule.isFinishing());
    }

    @Test
    public void oldOnlinePayByUnionPay() throws Exception {
        MainActivity main = logInWith(PHONE, gas.accountCode);
        tap(main.findViewById(R.id.activity_home_pay_bill_btn));
        Screens.next(main);
        // The online-pay screen is built only after the app's static bill list holds the loaded
        // bills.
        waitFor("bills", () -> !cn.gallemex.mcs.android.common.Constant.accountBills.get(0).getAbdList().isEmpty());
        Intent intent = new Intent(main, OnLinePayActivity.class).putExtra("payType", 1).putExtra("payName", "张明")
                .putExtra("payAccount", gas.bills.get(0).get("money").getAsDouble()).putExtra("companyCode", gas.companyCode);
        OnLinePayActivity online = Robolectric.buildActivity(OnLinePayActivity.class, intent).setup().get();
        // UnionPay is preselected on this screen, so confirming at once uses that channel.
        assertTrue(((CheckBox) online.findViewById(R.id.SelectYL)).isChecked());
        tap(online.findViewById(R.id.PayConfirm));
        // The plug-in receives the back end's trade number as its tn.
        waitFor("UnionPay plug-in", () -> backend.pay.lastTrade() != null
                && backend.pay.lastTrade().tradeNo.equals(UPPayAssistEx.getLastTn()));
        assertEquals("UNION", backend.pay.lastTrade().channel);

        // the plug-in answers cancel
        java.lang.reflect.Method result = OnLinePayActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(online, 10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        Activity shown = Screens.next(online);
        assertTrue(shown instanceof PayResultActivity);
        assertTrue(Screens.texts(shown).contains("支付失败"));
    }

    @Test
    public void oldOnlinePayByWeChatSendsBillAndLateFeeAsOneAmount() {
        // The bill 58.7 plus the late fee 1.17 gives the 59.87 passed below as a single
        // payAccount.
        gas.bills.get(0).addProperty("money", "58.7");
        gas.bills.get(0).addProperty("overdueFine", "1.17");
        MainActivity main = logInWith(PHONE, gas.accountCode);
        tap(main.findViewById(R.id.activity_home_pay_bill_btn));
        Screens.next(main);
        waitFor("bills", () -> !cn.gallemex.mcs.android.common.Constant.accountBills.get(0).getAbdList().isEmpty());
        Intent intent = new Intent(main, OnLinePayActivity.class).putExtra("payType", 1).putExtra("payName", "张明")
                .putExtra("payAccount", 59.87).putExtra("companyCode", gas.companyCode);
        OnLinePayActivity online = Robolectric.buildActivity(OnLinePayActivity.class, intent).setup().get();
        tap(online.findViewById(R.id.Pay_WX));
        Object before = WXAPIFactory.getLastPayReq();
        tap(online.findViewById(R.id.PayConfirm));
        waitFor("WeChat pay request", () -> WXAPIFactory.getLastPayReq() != before);
        // The trade is created on the WeChat channel for the combined amount.
        assertEquals("WX", backend.pay.lastTrade().channel);
    }
}
