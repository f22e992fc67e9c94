package cn.gallemex.mcs.android;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;

import java.time.LocalDate;
import java.util.List;

import backend.Store;
import cn.gallemex.mcs.android.activity.MicroBillActivity;
import cn.gallemex.mcs.android.activity.MicroBillDetailActivity;

/** Issue 5: bills, usage and the meter. */
public class BillsTest extends BackendTest {
    private static final String PHONE = "13900002222";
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
        waitFor("bill list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        Screens.idle(600);
        List<String> shown = Screens.texts(bills);
        assertTrue(shown.toString(), shown.containsAll(List.of("150.00", "欠费金额：150.00元"))
                && shown.get(0).endsWith("燃气表读数：150"));

        Screens.idle(600);
        list.performItemClick(null, 0, 0);
        MicroBillDetailActivity detail = Screens.next(bills);
        waitFor("tiers", () -> backend.calls.contains("/v1/accountingService/queryBillsByRecordId"));
        Screens.idle(600);
        shown = Screens.texts(detail);
        // Amount, last and current reading, the first tier's price and use.
        assertTrue(shown.toString(), shown.containsAll(List.of("¥150.00", "100", "150", "3.0元/m³", "50")));
    }
}
