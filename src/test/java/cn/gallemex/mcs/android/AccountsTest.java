/*
 * Tests account binding, unbinding, labelling and renaming, the Me tab's account card, and the
 * routing of the service menus, all under Robolectric against BackendTest's backend. Before each
 * test three utility accounts are put into the store: a gas account with three bills and a
 * balance, an IC gas account with one paid bill, and an LPG account with no bills. Tests log in
 * through logInWith, optionally passing account codes to start with those accounts bound. They
 * then check the screens, the backend store, and the app-wide lists and index in Constant that the
 * screens read and update. The private helpers find views regardless of visibility and follow the
 * activity that a menu tap starts.
 */
package cn.gallemex.mcs.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

import app.dialog.DatePickerDialog2;
import backend.Store;
import cn.gallemex.mcs.android.activity.*;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.fragment.PersonTFragment;

/** Binding, unbinding and labelling gas accounts, the Me card, and the menus. */
public class AccountsTest extends BackendTest {
    private static final String PHONE = "13900001111";
    /**
     * First day of the current month. Bills and expected dates are built relative to it, so the
     * tests do not depend on when they run.
     */
    private final LocalDate month = LocalDate.now().withDayOfMonth(1);
    private Store.Account gas;
    private Store.Account ic;
    private Store.Account lpg;

    @Before
    public void utilityRecords() {
        // The gas account gets bills for two months ago (paid), last month and this month (both
        // unpaid), plus a balance of 35.5 that the Me card shows.
        gas = backend.store.addAccount("1000200301", "张明", "天然气", "幸福路12号3单元501");
        gas.addBill(month.minusMonths(2).getYear(), month.minusMonths(2).getMonthValue(), 100, "已付款");
        gas.addBill(month.minusMonths(1).getYear(), month.minusMonths(1).getMonthValue(), 130, "未付款");
        gas.addBill(month.getYear(), month.getMonthValue(), 150, "未付款");
        gas.balance = 35.5;
        ic = backend.store.addAccount("2000300401", "李华", "天然气", "和平街8号2单元302");
        // ic differs from gas by its urlAddress and its single paid bill; it is bound through the
        // IC screen.
        ic.urlAddress = "ICA";
        ic.addBill(month.getYear(), month.getMonthValue(), 40, "已付款");
        // The LPG account has no bills; it is bound by number and name instead of by a bill.
        lpg = backend.store.addAccount("90001005", "王强", "液化气", "南关村45号");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** From the home tab's bind button to the bind screen of the chosen type. */
    private <T extends Activity> T openBindScreen(MainActivity main, String choice) {
        // Waits until the list screen has made a backend call and shows its add button, then picks
        // the account type by its text in the dialog. Returns the activity the list starts; the
        // caller's variable type chooses T.
        tap(main.findViewById(R.id.activity_home_bind_info_btn));
        BindInfoActivity list = Screens.next(main);
        waitFor("account list", () -> !backend.calls.isEmpty() && list.findViewById(R.id.btn_add_bind_info) != null);
        tap(list.findViewById(R.id.btn_add_bind_info));
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice);
        return Screens.next(list);
    }

    /** Fills the bill form (number, month by the picker, amount, a remark chip) and submits it. */
    private void submitBill(Activity screen, Store.Account a, String money) {
        type(screen, R.id.account_number, a.customerId);
        tap(screen.findViewById(R.id.bill_date));
        DatePickerDialog2 picker = (DatePickerDialog2) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, hence getMonthValue() - 1, so March is set as 2. The
        // day is always 1.
        picker.datePicker.updateDate(month.getYear(), month.getMonthValue() - 1, 1);
        tap(picker.confirmButton);
        type(screen, R.id.bill_money, money);
        // This chip sets the label that the gas binding test then expects to see on the bound row
        // as 父母.
        tap(screen.findViewById(R.id.remarkTwo));
        tap(screen.findViewById(R.id.confirm_add));
    }

    @Test
    public void bindGasIcAndLpgAccounts() {
        MainActivity main = logInWith(PHONE);
        Store.User u = backend.store.users.get(PHONE);

        BindGasActivity bindGas = openBindScreen(main, "天然气账户");
        // 1.00 matches no bill of the account, so the backend refuses the binding and the user
        // keeps no account codes.
        submitBill(bindGas, gas, "1.00");
        waitFor("wrong amount refused", () -> "账单月份或金额与该户账单不符".equals(lastToast()));
        assertTrue(u.accountCodes.isEmpty());
        // The retry uses the amount of the first bill in the account's list, typed into the same
        // open screen.
        type(bindGas, R.id.bill_money, gas.bills.get(0).get("money").getAsString());
        tap(bindGas.findViewById(R.id.confirm_add));
        waitFor("gas account bound", bindGas::isFinishing);
        assertEquals("绑定成功", lastToast());
        BindInfoActivity list = Screens.next(bindGas);
        List<String> shown = Screens.texts(list);
        assertTrue(shown.toString(), shown.contains("张明") && shown.contains("父母"));

        BindICActivity bindIc = openBindScreen(main, "IC卡账户");
        // On this screen the shared bill form is labelled for IC card numbers.
        assertEquals("IC卡户号", text(bindIc, R.id.task));
        submitBill(bindIc, ic, ic.bills.get(0).get("money").getAsString());
        waitFor("IC account bound", bindIc::isFinishing);

        BindLpgActivity bindLpg = openBindScreen(main, "液化气账户");
        type(bindLpg, R.id.et_lpg_no, "90001005");
        type(bindLpg, R.id.et_lpg_name, "王五");
        tap(bindLpg.findViewById(R.id.btn_bind_confirm));
        // A name that does not match the LPG number is refused, and the screen stays open for a
        // second try.
        waitFor("wrong name refused", () -> "户名与户号不符".equals(lastToast()));
        type(bindLpg, R.id.et_lpg_name, "王强");
        // The broken-bottle option becomes the account's group, shown after the name in the list's
        // third row.
        tap(bindLpg.findViewById(R.id.tv_broken_bottle));
        tap(bindLpg.findViewById(R.id.btn_bind_confirm));
        waitFor("LPG account bound", bindLpg::isFinishing);
        list = Screens.next(bindLpg);
        android.widget.ListView rows = list.findViewById(R.id.listView);
        // The list holds one row more than the three bound accounts.
        assertEquals(3 + 1, rows.getCount());
        cn.gallemex.mcs.android.bean.AccountBill last = (cn.gallemex.mcs.android.bean.AccountBill) rows.getItemAtPosition(2);
        assertEquals("王强 钢瓶损坏", last.getCustomerName() + " " + last.getCustomerGroup());
        // All three accounts are in accountBills, while lpgBills holds only the LPG one.
        assertEquals(3, Constant.accountBills.size());
        assertEquals(1, Constant.lpgBills.size());
    }

    @Test
    public void unbindRelabelAndRename() {
        MainActivity main = logInWith(PHONE, gas.accountCode, ic.accountCode, lpg.accountCode);
        tap(main.findViewById(R.id.activity_home_bind_info_btn));
        BindInfoActivity list = Screens.next(main);
        // The unbind item that a swipe reveals on the second row, then the confirm dialog.
        cn.gallemex.mcs.android.swipemenulistview.SwipeMenuListView rows = list.findViewById(R.id.listView);
        // find ignores visibility, so the unbind text in the second row's swipe menu is found
        // without a swipe. The loop climbs to the first clickable ancestor, and that view gets the
        // click.
        android.view.View unbindItem = find(rows.getChildAt(1), TextView.class, "解绑");
        while (!unbindItem.isClickable()) {
            unbindItem = (android.view.View) unbindItem.getParent();
        }
        unbindItem.performClick();
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // The list shrinks once the unbind is answered. The IC account (李华) must then be gone both
        // from the screen and from the user's account codes.
        waitFor("row gone", () -> Constant.accountBills.size() == 2);
        assertFalse(Screens.texts(list).contains("李华"));
        assertFalse(backend.store.users.get(PHONE).accountCodes.contains(ic.accountCode));

        Screens.idle(600);
        // With the IC row gone, position 1 is the LPG account, whose detail screen opens.
        rows.performItemClick(null, 1, 0);
        UnBindInfoActivity detail = Screens.next(list);
        assertEquals("王强", text(detail, R.id.mUnbind_Name));
        // The child label saved here is stored per phone number in lpg.labels and shown on the
        // list the detail screen returns to.
        tap(detail.findViewById(R.id.mRemarks_child));
        tap(detail.findViewById(R.id.mBtn_Save));
        waitFor("label saved", detail::isFinishing);
        List<String> rowsShown = Screens.texts(Screens.next(detail));
        assertTrue(rowsShown.toString(), rowsShown.contains("子女"));
        assertEquals("子女", lpg.labels.get(PHONE));

        // Setting accountIndex to 0 makes a detail screen built directly open on the first
        // account, the gas one; unbinding it leaves only 王强.
        Constant.accountIndex = 0;
        UnBindInfoActivity first = Robolectric.buildActivity(UnBindInfoActivity.class).setup().get();
        tap(first.findViewById(R.id.install_unbind));
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor("unbound from detail", first::isFinishing);
        assertEquals(1, Constant.accountBills.size());
        assertEquals("王强", Constant.accountBills.get(0).getCustomerName());

        // The nickname reaches the store at once, but the personal account screen shows it only
        // after a new login and loadLoginInfo.
        UpdateNickNameActivity nick = Robolectric.buildActivity(UpdateNickNameActivity.class).setup().get();
        type(nick, R.id.tv_update_nick, "小张");
        tap(nick.findViewById(R.id.btn_save_nick));
        waitFor("nickname saved", nick::isFinishing);
        assertEquals("小张", backend.store.users.get(PHONE).nickname);
        // Shown after the next login and start of the app.
        LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        waitFor("image code", () -> ((android.widget.ImageView) login.findViewById(R.id.captcha_img)).getDrawable() != null);
        type(login, R.id.input_phone, PHONE);
        type(login, R.id.input_pwd, "abc12345");
        type(login, R.id.captcha_code, backend.store.imageCodes.get(backend.store.lastImageId));
        tap(login.findViewById(R.id.login_btn));
        waitFor("logged in again", login::isFinishing);
        ((cn.gallemex.mcs.android.app.ApplicationController) org.robolectric.RuntimeEnvironment.getApplication()).loadLoginInfo();
        PersonalAccountActivity account = Robolectric.buildActivity(PersonalAccountActivity.class).setup().get();
        assertTrue(Screens.texts(account).toString(), Screens.texts(account).contains("小张"));
    }

    private PersonTFragment meTab(MainActivity main) {
        Screens.click(main.findViewById(R.id.tabWidget), "我的");
        PersonTFragment[] me = new PersonTFragment[1];
        // The one-element array lets the lambda hand the fragment out. filter leaves the stream's
        // size unknown, so count() has to traverse it, and peek records each visible
        // PersonTFragment.
        waitFor("Me tab", () -> main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PersonTFragment && f.isVisible())
                .peek(f -> me[0] = (PersonTFragment) f).count() > 0);
        return me[0];
    }

    @Test
    public void meCardShowsSelectedAccountAndSwitches() {
        MainActivity main = logInWith(PHONE, gas.accountCode, lpg.accountCode);
        PersonTFragment me = meTab(main);
        TextView balance = me.getView().findViewById(R.id.voucher_rule_text);
        // The 35.5 balance is shown with two decimals and the 元 suffix.
        waitFor("balance", () -> balance.getText().toString().equals("35.50元"));
        List<String> card = Screens.texts(me.getView());
        // The unpaid total expected on the card is the sum of the first two entries of gas.bills,
        // formatted the same way.
        double unpaid = gas.bills.get(0).get("money").getAsDouble() + gas.bills.get(1).get("money").getAsDouble();
        assertTrue(card.toString(), card.containsAll(List.of("张明", "天然气", "幸福路12号3单元501",
                String.format("%.2f元", unpaid))));
        // The self-reading date is the 10th of next month minus seven days, which always lands on
        // the 3rd of next month, so the text ends in 03日.
        LocalDate selfRead = month.plusMonths(1).withDayOfMonth(10).minusDays(7);
        assertEquals(String.format("%02d月%02d日", selfRead.getMonthValue(), selfRead.getDayOfMonth()),
                ((TextView) me.getView().findViewById(R.id.meter_status_text)).getText().toString());

        // The switch dialog lists the bound accounts in order. Choosing position 1 shows the LPG
        // account on the card and sets accountIndex to 1.
        tap(me.getView().findViewById(R.id.switch_layout));
        Dialog accounts = ShadowDialog.getLatestDialog();
        android.widget.ListView choices = find(accounts.getWindow().getDecorView(), android.widget.ListView.class);
        assertEquals("王强", ((cn.gallemex.mcs.android.bean.AccountBill) choices.getItemAtPosition(1)).getCustomerName());
        choices.performItemClick(null, 1, 1);
        card = Screens.texts(me.getView());
        assertTrue(card.toString(), card.containsAll(List.of("王强", "液化气", "南关村45号")));
        assertEquals(1, Constant.accountIndex);
    }

    @Test
    public void meCardShowsWhyTheBillsCouldNotBeHad() {
        // Replacing the bills route with a failure result makes the Me card show the result's
        // message as a toast.
        backend.route("/v1/accountingService/queryBills", req -> Store.result("1106", "账单服务暂停"));
        meTab(logInWith(PHONE, gas.accountCode));
        waitFor("reason", () -> "账单服务暂停".equals(lastToast()));
    }

    @Test
    public void screensOpenOnTheAccountChosenOnTheMeCard() {
        // A second gas account with a single bill of 77 is chosen on the Me card before the bill
        // screen opens.
        Store.Account second = backend.store.addAccount("1000200302", "赵雪", "天然气", "和平街9号1单元101");
        second.addBill(month.getYear(), month.getMonthValue(), 77, "未付款");
        MainActivity main = logInWith(PHONE, gas.accountCode, second.accountCode);
        PersonTFragment me = meTab(main);
        tap(me.getView().findViewById(R.id.switch_layout));
        Dialog accounts = ShadowDialog.getLatestDialog();
        find(accounts.getWindow().getDecorView(), android.widget.ListView.class).performItemClick(null, 1, 1);
        Screens.idle(600);
        ((AdapterView<?>) me.getView().findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        MicroBillActivity bills = Screens.next(main);
        android.widget.ListView list = bills.findViewById(R.id.lsv_microbill);
        waitFor("bill list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        Screens.idle(600);
        List<String> shown = Screens.texts(bills);
        assertTrue(shown.toString(), shown.get(0).endsWith("燃气表读数：77"));
        assertEquals(1, ((android.support.v4.view.ViewPager) bills.findViewById(R.id.view_page)).getCurrentItem());
    }

    /** The first view of the type under root (showing the text, if one is given), shown or not. */
    private static <V> V find(android.view.View root, Class<V> type, String... text) {
        // Searches depth-first, parent before children, and the first match wins; visibility is
        // not checked. When a text is given the view is cast to TextView, so a text may only be
        // passed with TextView or a subclass as the type.
        if (type.isInstance(root) && (text.length == 0 || text[0].equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                V found = find(((android.view.ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the service tab's grid item and returns the screen the app started. */
    private static Class<?> route(MainActivity main, int radio, int grid, int item) {
        // After the radio and grid taps, polls up to 20 times, each a 50 ms idle plus a 50 ms
        // sleep, for a started activity. Returns null if none starts, which the table uses for
        // items that open no screen. getNextStartedActivity consumes the intent, so each call sees
        // only the next start.
        tap(main.findViewById(radio));
        Screens.idle(600);
        AdapterView<?> view = main.findViewById(grid);
        view.performItemClick(null, item, 0);
        for (int i = 0; i < 20 && shadowOf(main).peekNextStartedActivity() == null; i++) {
            Screens.idle(50);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : classOf(next);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // An intent naming a class that cannot be loaded fails the test with an
            // AssertionError.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void serviceMenusOpenTheirScreens() {
        int p = R.id.gv_service_primary, s = R.id.gv_service_secondary, t = R.id.gv_service_tertiary;
        // Each row holds a radio button, a grid id, an item position and the expected activity, or
        // null where the item must start nothing, as in {rb_type_3, s, 1, null}.
        Object[][] table = {
                {R.id.rb_type_1, p, 0, ReadingMeterActivity.class}, {R.id.rb_type_1, p, 1, MicroPayBillActivity.class},
                {R.id.rb_type_1, p, 2, MicroBillActivity.class}, {R.id.rb_type_1, p, 3, AmountChartActivity1.class},
                {R.id.rb_type_1, p, 4, VoucherRuleActivity.class}, {R.id.rb_type_1, p, 5, RechargeRecordActivity.class},
                {R.id.rb_type_2, p, 0, GasOutletsActivity.class}, {R.id.rb_type_2, p, 1, GasKnowledgeActivity.class},
                {R.id.rb_type_2, p, 2, WebViewNoticeActivity.class}, {R.id.rb_type_2, p, 3, CutOffInfoActivity.class},
                {R.id.rb_type_2, p, 4, WebViewNoticeActivity.class},
                {R.id.rb_type_3, p, 0, BusinessInstructionsActivity.class}, {R.id.rb_type_3, p, 1, BusinessInstructionsActivity.class},
                {R.id.rb_type_3, p, 2, BusinessInstructionsActivity.class}, {R.id.rb_type_3, p, 3, BusinessInstructionsActivity.class},
                {R.id.rb_type_3, p, 4, NoticeActivity.class}, {R.id.rb_type_3, p, 5, BillingActivity.class},
                {R.id.rb_type_3, p, 6, CancelRecoveryBillActivity.class},
                {R.id.rb_type_3, s, 0, ApplyForGasFeiSelectActivity.class}, {R.id.rb_type_3, s, 1, null},
                {R.id.rb_type_3, s, 2, WebViewNoticeActivity.class},
                {R.id.rb_type_3, t, 0, QueryHistoryBusinessActivity.class}, {R.id.rb_type_3, t, 1, BusinessPayActivity.class},
                {R.id.rb_type_3, t, 2, FJSelectQueryActivity.class},
                {R.id.rb_type_4, p, 0, ApplyLPGActivity.class}, {R.id.rb_type_4, p, 1, SendBottleActivity.class},
                {R.id.rb_type_4, p, 2, null}, {R.id.rb_type_4, s, 0, ApplyLPGActivity.class}, {R.id.rb_type_4, s, 1, null},
                {R.id.rb_type_4, t, 0, SenBottleQueryActivity.class}, {R.id.rb_type_4, t, 1, GasOutletsActivity2.class},
                {R.id.rb_type_4, t, 2, LpgSaftyAnduseActivity.class},
                {R.id.rb_type_5, p, 0, GasWarrantyDetailActivity.class}, {R.id.rb_type_5, p, 1, GasWarrantyDetailActivity.class},
                {R.id.rb_type_5, p, 2, GasWarrantyDetailActivity.class}, {R.id.rb_type_5, p, 3, WebViewNoticeActivity.class},
                {R.id.rb_type_5, p, 4, GasWarrantyZaojuActiivity.class}, {R.id.rb_type_5, p, 5, GasWarrantyDetailActivity.class},
                {R.id.rb_type_5, p, 6, GasWarrantyDetailActivity.class}, {R.id.rb_type_5, s, 0, GasRepairRecordsActivity.class},
                {R.id.rb_type_7, p, 0, FeedBackActivity.class}, {R.id.rb_type_7, p, 4, FeedBackActivity.class},
                {R.id.rb_type_7, p, 5, OnlineServiceActivity.class}, {R.id.rb_type_7, s, 0, ReplyActivity.class},
        };
        MainActivity main = logInWith(PHONE, gas.accountCode, lpg.accountCode);
        Screens.click(main.findViewById(R.id.tabWidget), "服务");
        for (Object[] row : table) {
            Class<?> opened = route(main, (Integer) row[0], (Integer) row[1], (Integer) row[2]);
            assertEquals("radio " + row[0] + " grid " + row[1] + " item " + row[2], row[3], opened);
        }

        // A list not loaded yet is loaded first, then the route goes on.
        Constant.accountBills = null;
        tap(main.findViewById(R.id.rb_type_1));
        Screens.idle(600);
        ((AdapterView<?>) main.findViewById(p)).performItemClick(null, 2, 0);
        waitFor("route resumed", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(MicroBillActivity.class, classOf(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void menusSendLoggedOutUsersToLoginAndUsersWithoutAccountsToBinding() {
        // With nobody logged in, the bills item leads to the login screen.
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(guest.findViewById(R.id.tabWidget), "服务");
        assertEquals(LoginRegisterActivity.class, route(guest, R.id.rb_type_1, R.id.gv_service_primary, 2));
        guest.finish();

        MainActivity main = logInWith(PHONE);
        Screens.click(main.findViewById(R.id.tabWidget), "服务");
        // A logged-in user with no bound accounts is sent to the binding list, both from a service
        // item and from the home tab's check-bill button.
        assertEquals(BindInfoActivity.class, route(main, R.id.rb_type_5, R.id.gv_service_primary, 0));
        tap(main.findViewById(R.id.activity_home_check_bill_btn));
        assertEquals(BindInfoActivity.class, classOf(shadowOf(main).getNextStartedActivity()));
    }
}
