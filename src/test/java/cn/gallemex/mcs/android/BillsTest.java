/*
 * Tests the bill, usage, meter reading, recharge, paper bill and e-mail screens against the
 * in-process back end. Each test starts with one gas account and two monthly bills: 100 for last
 * month, paid, and 150 for this month, unpaid. The screens read these as meter readings 100 and
 * 150, a use of 50 and an amount of 150.00. Screens are reached from the home bill button or
 * through fromServiceTab, and their texts are compared with values worked out from those bills.
 */
package cn.gallemex.mcs.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import org.junit.Before;
import org.junit.Test;

import java.time.LocalDate;
import java.util.List;

import backend.Store;
import cn.gallemex.mcs.android.activity.AmountChartActivity;
import cn.gallemex.mcs.android.activity.AmountChartActivity1;
import cn.gallemex.mcs.android.activity.ApplyResultActivity;
import cn.gallemex.mcs.android.activity.BillingActivity;
import cn.gallemex.mcs.android.activity.CancelRecoveryBillActivity;
import cn.gallemex.mcs.android.activity.ManualDialActivity;
import cn.gallemex.mcs.android.activity.MicroBillActivity;
import cn.gallemex.mcs.android.activity.MicroBillDetailActivity;
import cn.gallemex.mcs.android.activity.ReadingMeterActivity;
import cn.gallemex.mcs.android.activity.RechargeRecordActivity;
import cn.gallemex.mcs.android.activity.SendEmailActivity;

/** Bills, usage and the meter. */
public class BillsTest extends BackendTest {
    private static final String PHONE = "13900002222";
    /**
     * First day of the current month, so bills, captions and reading windows follow the day the
     * tests run.
     */
    private final LocalDate month = LocalDate.now().withDayOfMonth(1);
    private Store.Account gas;

    @Before
    public void utilityRecords() {
        gas = backend.store.addAccount("1000200301", "张明", "天然气", "幸福路12号3单元501");
        gas.addBill(month.minusMonths(1).getYear(), month.minusMonths(1).getMonthValue(), 100, "已付款");
        gas.addBill(month.getYear(), month.getMonthValue(), 150, "未付款");
    }

    @Test
    public void viewBillsAndDetail() {
        MainActivity main = logInWith(PHONE, gas.accountCode);
        tap(main.findViewById(R.id.activity_home_check_bill_btn));
        MicroBillActivity bills = Screens.next(main);
        ListView list = bills.findViewById(R.id.lsv_microbill);
        // Both bills must load. The first row is the newest bill, ending with reading 150, and the
        // arrears equal the one unpaid bill, 150.00.
        waitFor("bill list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        Screens.idle(600);
        List<String> shown = Screens.texts(bills);
        assertTrue(shown.toString(), shown.containsAll(List.of("150.00", "欠费金额：150.00元"))
                && shown.get(0).endsWith("燃气表读数：150"));

        Screens.idle(600);
        // The click passes a null view, so only position 0, the newest bill, matters.
        list.performItemClick(null, 0, 0);
        MicroBillDetailActivity detail = Screens.next(bills);
        // The tiers come from queryBillsByRecordId; the first tier price 3.0 times the use of 150
        // minus 100, 50 m³, gives the amount 150.00.
        waitFor("tiers", () -> backend.calls.contains("/v1/accountingService/queryBillsByRecordId"));
        Screens.idle(600);
        shown = Screens.texts(detail);
        // Amount, last and current reading, the first tier's price and use.
        assertTrue(shown.toString(), shown.containsAll(List.of("¥150.00", "100", "150", "3.0元/m³", "50")));
    }

    /** Opens an item of the service tab's menus (radio, primary grid, item). */
    private <T extends Activity> T fromServiceTab(MainActivity main, int radio, int item) {
        Screens.click(main.findViewById(R.id.tabWidget), "服务");
        tap(main.findViewById(radio));
        Screens.idle(600);
        ((AdapterView<?>) main.findViewById(R.id.gv_service_primary)).performItemClick(null, item, 0);
        waitFor("next screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        return Screens.next(main);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void billingShowsTheCurrentBillAndTakesAReissueRequest() {
        MainActivity main = logInWith(PHONE, gas.accountCode);
        BillingActivity billing = fromServiceTab(main, R.id.rb_type_3, 5);
        waitFor("bill", () -> billing.findViewById(R.id.layout_billing).getVisibility() == View.VISIBLE);
        List<String> shown = Screens.texts(billing);
        // Amount, readings, tier use and money, this year's use against the first tier.
        assertTrue(shown.toString(), shown.containsAll(List.of("¥150.00", "100", "150", "50m³", "¥150.00")));
        // This year's use of 150 m³ against the first tier's 360 m³ leaves 210 m³.
        assertTrue(shown.toString(), String.join("|", shown).contains("累计气量已达150立方米。第一档可用气量360.0立方米，剩余210.0立方米"));

        tap(billing.findViewById(R.id.layout_detail_fixedgasmeter_ladder));
        // getNextStartedActivity takes the chart start off the queue, so the later Screens.next
        // finds the result screen.
        assertEquals(AmountChartActivity.class.getName(), shadowOf(billing).getNextStartedActivity().getComponent().getClassName());

        tap(billing.findViewById(R.id.sub_bill_btn));
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor("result screen", billing::isFinishing);
        ApplyResultActivity result = Screens.next(billing);
        assertTrue(Screens.texts(result).toString(), Screens.texts(result).contains("您的补单申请已经受理，我们的工作人员将尽快与您取得联系。"));
        // Confirming the dialog sends a reissue order, which the back end records with the
        // account's customerId.
        assertEquals(gas.customerId, backend.service.orders.get(0).customerId);
    }

    @Test
    public void usageTrendPerAccountAndNoDataForAnIcAccount() {
        // A second account with urlAddress ICA, shown on the chart pager's second page with no
        // data.
        Store.Account ic = backend.store.addAccount("1000200399", "张明", "天然气", "幸福路12号3单元501");
        ic.urlAddress = "ICA";
        MainActivity main = logInWith(PHONE, gas.accountCode, ic.accountCode);
        AmountChartActivity1 chart = fromServiceTab(main, R.id.rb_type_1, 3);
        // The caption gives the reading as of the 10th of this month; the tier range 0-360 and the
        // 210 left match the billing screen.
        String caption = "截止" + month.getMonthValue() + "月10日燃气表读数：150";
        waitFor("chart", () -> Screens.texts(chart).contains(caption));
        List<String> shown = Screens.texts(chart);
        assertTrue(shown.toString(), shown.contains(caption) && shown.containsAll(List.of("150m³", "剩余210m³", "0-360m³")));
        assertEquals(View.VISIBLE, chart.findViewById(R.id.layout_Histogram).getVisibility());

        ((android.support.v4.view.ViewPager) chart.findViewById(R.id.pager)).setCurrentItem(1);
        Screens.idle(600);
        assertEquals(View.VISIBLE, chart.findViewById(R.id.layout_NoData).getVisibility());
        assertEquals(View.GONE, chart.findViewById(R.id.layout_Brokenline).getVisibility());
    }

    @Test
    public void submitAReadingInThePeriod() {
        // With the next reading date 4 days ahead, today falls inside the window from 7 to 2 days
        // before that date (see the next test). The entry layout therefore shows, with the last
        // reading zero-padded to six digits as 000150.
        gas.bills.get(0).addProperty("nextReadDate", LocalDate.now().plusDays(4).toString());
        MainActivity main = logInWith(PHONE, gas.accountCode);
        ReadingMeterActivity reading = fromServiceTab(main, R.id.rb_type_1, 0);
        waitFor("period", () -> reading.findViewById(R.id.layout_no_reader).getVisibility() == View.VISIBLE);
        assertTrue(Screens.texts(reading).toString(), String.join("", Screens.texts(reading)).contains("000150"));

        // An empty entry sends nothing.
        tap(reading.findViewById(R.id.manual_button));
        Dialog input = ShadowDialog.getLatestDialog();
        tap(input.findViewById(R.id.ll_btn_right));
        Screens.idle(600);
        assertFalse(backend.calls.contains("/v1/external/meterReading"));

        tap(reading.findViewById(R.id.manual_button));
        input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.et_input)).setText("163");
        tap(input.findViewById(R.id.ll_btn_right));
        waitFor("result", reading::isFinishing);
        ApplyResultActivity result = Screens.next(reading);
        assertTrue(Screens.texts(result).toString(), Screens.texts(result).containsAll(List.of("提交成功", "读数将在审核后生效")));
        assertEquals("000163", gas.readings.get(0).get("reading").getAsString());
    }

    @Test
    public void outsideThePeriodTheScreenGivesThePeriodInstead() {
        // With the date 20 days ahead, the window runs from 13 to 18 days ahead. Today lies
        // outside it, so the tip gives those two dates in the yyyy年MM月dd日 form.
        LocalDate next = LocalDate.now().plusDays(20);
        gas.bills.get(0).addProperty("nextReadDate", next.toString());
        MainActivity main = logInWith(PHONE, gas.accountCode);
        ReadingMeterActivity reading = fromServiceTab(main, R.id.rb_type_1, 0);
        waitFor("tip", () -> reading.findViewById(R.id.layout_readed).getVisibility() == View.VISIBLE);
        java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.ofPattern("yyyy年MM月dd日");
        String tip = ((TextView) reading.findViewById(R.id.friendly_tip_content)).getText().toString();
        assertTrue(tip, tip.contains("请于" + next.minusDays(7).format(f) + "至" + next.minusDays(2).format(f)));
        assertEquals(View.GONE, reading.findViewById(R.id.layout_no_reader).getVisibility());
    }

    @Test
    public void manualDialWheelsStartAtTheLastReading() {
        MainActivity main = logInWith(PHONE, gas.accountCode);
        tap(main.findViewById(R.id.activity_home_check_bill_btn));
        MicroBillActivity bills = Screens.next(main);
        // The bill list is loaded before the dial screen is built. The wheels start at the last
        // reading, 000150; turning number_6 to 3 makes the confirmation show 000153.
        waitFor("bills", () -> bills.findViewById(R.id.lsv_microbill).getVisibility() == View.VISIBLE);
        ManualDialActivity dial = Robolectric.buildActivity(ManualDialActivity.class).setup().get();
        ((cn.gallemex.mcs.android.wheelview.WheelView) dial.findViewById(R.id.number_6)).setCurrentItem(3);
        tap(dial.findViewById(R.id.id_next));
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog()).toString(),
                Screens.texts(ShadowDialog.getLatestDialog()).contains("本次的抄表数为:000153"));
    }

    @Test
    public void rechargeRecordsAndBalancePerAccount() {
        // Balance 88 must show as 88.00元, beside the one recharge record with its type, amount and
        // time.
        gas.balance = 88;
        com.google.gson.JsonObject r = new com.google.gson.JsonObject();
        r.addProperty("type", "微信充值");
        r.addProperty("money", "100.00");
        r.addProperty("datetime", "2026-03-05 10:20:00");
        gas.recharges.add(r);
        MainActivity main = logInWith(PHONE, gas.accountCode);
        RechargeRecordActivity records = fromServiceTab(main, R.id.rb_type_1, 5);
        waitFor("records", () -> Screens.texts(records).contains("账户余额：88.00元")
                && Screens.texts(records).contains("2026-03-05 10:20:00"));
        assertTrue(Screens.texts(records).toString(), Screens.texts(records).containsAll(List.of("微信充值", "100.00")));
    }

    @Test
    public void cancelAndRestorePaperBills() {
        MainActivity main = logInWith(PHONE, gas.accountCode);
        CancelRecoveryBillActivity paper = fromServiceTab(main, R.id.rb_type_3, 6);
        waitFor("status", () -> paper.findViewById(R.id.CancelRecovery_layout).getVisibility() == View.VISIBLE);
        assertTrue(Screens.texts(paper).toString(), Screens.texts(paper).contains("您当前接收纸质账单，取消后可通过本应用查看电子账单。"));
        // Cancelling sets paperBillCancelled on the account, and the result screen explains the
        // change.
        tap(paper.findViewById(R.id.CancelRecovery_button_cancel));
        waitFor("result", paper::isFinishing);
        assertTrue(gas.paperBillCancelled);
        assertTrue(Screens.texts(Screens.next(paper)).contains("取消后您将不再收到纸质账单，可在本应用中查看电子账单"));

        // Reopened from the same main screen, the page shows the cancelled state the back end now
        // holds; restore clears paperBillCancelled again.
        CancelRecoveryBillActivity again = fromServiceTab(main, R.id.rb_type_3, 6);
        waitFor("status", () -> again.findViewById(R.id.CancelRecovery_layout).getVisibility() == View.VISIBLE);
        assertTrue(Screens.texts(again).toString(), Screens.texts(again).contains("您已取消纸质账单，如需恢复请点击下方按钮。"));
        tap(again.findViewById(R.id.CancelRecovery_button_huifu));
        waitFor("result", again::isFinishing);
        assertFalse(gas.paperBillCancelled);
        assertTrue(Screens.texts(Screens.next(again)).contains("恢复后您将在下个账期收到纸质账单"));
    }

    @Test
    public void emailTheEBill() {
        // The e-mail button is offered to company customers.
        Store.Account company = backend.store.addAccount("1000200377", "明光商店", "天然气", "幸福路14号");
        company.customerGroup = "单位";
        company.addBill(month.getYear(), month.getMonthValue(), 80, "未付款");
        MainActivity main = logInWith(PHONE, company.accountCode);
        tap(main.findViewById(R.id.activity_home_check_bill_btn));
        MicroBillActivity bills = Screens.next(main);
        ListView list = bills.findViewById(R.id.lsv_microbill);
        waitFor("bill list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        Screens.idle(600);
        list.performItemClick(null, 0, 0);
        MicroBillDetailActivity detail = Screens.next(bills);
        waitFor("detail", () -> detail.findViewById(R.id.btn_send_email).getVisibility() == View.VISIBLE);
        tap(detail.findViewById(R.id.btn_send_email));
        SendEmailActivity mail = Screens.next(detail);
        waitFor("bill image", () -> mail.findViewById(R.id.image_layout).getVisibility() == View.VISIBLE);

        // The first address is refused by the app with a toast. The second is sent and recorded in
        // backend.bills.mails.
        type(mail, R.id.et_email, "zm@example");
        tap(mail.findViewById(R.id.bt_send));
        assertEquals("邮箱格式不正确", lastToast());
        type(mail, R.id.et_email, "zm@example.com");
        tap(mail.findViewById(R.id.bt_send));
        waitFor("sent", () -> Screens.texts(ShadowDialog.getLatestDialog()).contains("邮件发送成功！"));
        assertEquals("zm@example.com", backend.bills.mails.get(0).get("email").getAsString());

        backend.stop();                                             // the bill image can't be had
        org.robolectric.shadows.ShadowToast.reset();
        tap(detail.findViewById(R.id.btn_send_email));
        SendEmailActivity offline = Screens.next(detail);
        // With the back end stopped, the e-mail screen toasts that the bill image failed, and
        // sending then stops at the toast 查询失败.
        waitFor("image failed", () -> lastToast() != null);
        type(offline, R.id.et_email, "zm@example.com");
        tap(offline.findViewById(R.id.bt_send));
        assertEquals("查询失败", lastToast());
    }

    @Test
    public void anAccountWithNoBills() {
        Store.Account empty = backend.store.addAccount("1000200388", "张明", "天然气", "幸福路12号3单元502");
        MainActivity main = logInWith(PHONE, empty.accountCode);
        // With no bills the chart shows its no-data layout.
        AmountChartActivity1 chart = fromServiceTab(main, R.id.rb_type_1, 3);
        waitFor("no data", () -> chart.findViewById(R.id.layout_NoData).getVisibility() == View.VISIBLE);

        BillingActivity billing = fromServiceTab(main, R.id.rb_type_3, 5);
        // Billing still asks queryBills, but layout_billing stays hidden when nothing comes back.
        waitFor("bills asked", () -> backend.calls.contains("/v1/accountingService/queryBills"));
        Screens.idle(600);
        assertEquals(View.GONE, billing.findViewById(R.id.layout_billing).getVisibility());
    }
}
