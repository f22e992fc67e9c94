/*
 * Drives the non-resident gas screens under Robolectric against the fake backend: new-gas
 * applications, tracking them, business fees, history and contracts, integrity complaints and the
 * older request pages. `certifiedUser` seeds one gas account, a licence filed under CREDIT, and a
 * real name on the logged-in user. The new-gas wizard shows its pages as fragments. `step` returns
 * the visible page's view, and `fillCompanyPage` fills page one with the licence's company in 浦东.
 * The `application` and `order` helpers place records straight into `backend.business` and
 * `backend.apply` before a screen queries them. Tests assert both on the texts shown and on what
 * the backend stored.
 */
package cn.gallemex.mcs.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.net.URL;
import java.util.List;

import app.http.ServerAddress;

import backend.ApplyApi;
import backend.BusinessFeeApi;
import backend.PayApi;
import com.alipay.sdk.app.PayTask;
import backend.Store;
import cn.gallemex.mcs.android.activity.ApplyFJMGasAccessActivity;
import cn.gallemex.mcs.android.activity.ApplyFJNewGasActivity;
import cn.gallemex.mcs.android.activity.ApplyForGasFeiSelectActivity;
import cn.gallemex.mcs.android.activity.ApplyAddandRemoveActivity;
import cn.gallemex.mcs.android.activity.ApplyJuminAnjianActivity;
import cn.gallemex.mcs.android.activity.ApplyResultActivity;
import cn.gallemex.mcs.android.activity.BusinessNotesActivity;
import cn.gallemex.mcs.android.activity.HonestComplaintActivity;
import cn.gallemex.mcs.android.activity.BusinessPayActivity;
import cn.gallemex.mcs.android.activity.BusinessPayDetail;
import cn.gallemex.mcs.android.activity.BusinessRecordsActivity;
import cn.gallemex.mcs.android.activity.ESSignHistoryContractActivity;
import cn.gallemex.mcs.android.activity.QueryHistoryBusinessActivity;
import cn.gallemex.mcs.android.bean.UserIDMsgBeen;
import cn.gallemex.mcs.android.fragment.HomeTFragment;

/** Non-resident applications, their tracking, business fees, records and contracts, complaints, older requests. */
public class NonResidentTest extends BackendTest {
    /**
     * The login mobile. It is also the `userMobile` of seeded applications and fees, and it is
     * expected on the review page.
     */
    private static final String PHONE = "13900139000";
    /**
     * The credit code keyed in `backend.business.licences`. Typing it into page one fills the
     * company name and legal person from the licence.
     */
    private static final String CREDIT = "91310115MA1K3ABC8X";

    /** Logs in a certified user (real name on record) holding one gas account; the licence registry holds one company. */
    private MainActivity certifiedUser() {
        backend.store.addAccount("1000200301", "张明", "天然气", "幸福路12号3单元501");
        BusinessFeeApi.Licence l = new BusinessFeeApi.Licence();
        l.creditNo = CREDIT;
        l.companyName = "示例餐饮管理有限公司";
        l.person = "王强";
        backend.business.licences.put(CREDIT, l);
        // Logs in first. The real name below is written onto the user record stored under PHONE,
        // which must already exist at that point, or `u` is null.
        MainActivity main = logInWith(PHONE, "1000200301");
        Store.User u = backend.store.users.get(PHONE);
        u.realName = "张明";
        u.idNumber = "110105199003071239";
        return main;
    }

    /** Home banner "新装燃气" → the rules page → next → real-name check → the form. */
    private ApplyFJNewGasActivity openNewGas(MainActivity main) {
        // Finds HomeTFragment among the main screen's fragments and calls its banner handler
        // directly, instead of tapping the banner view.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeTFragment) {
                ((HomeTFragment) f).onBannerClick(2);
            }
        }
        ApplyForGasFeiSelectActivity rules = Screens.next(main);
        tap(rules.findViewById(R.id.btn_next));
        // The rules screen finishes once the real-name check is done. The form is the activity it
        // started.
        waitFor("real-name check", rules::isFinishing);
        return Screens.next(rules);
    }

    private static View step(Activity a) {
        // Idles 100 ms first, then returns the view of the first visible fragment in manager
        // order. It throws when none is visible.
        Screens.idle(100);
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) a)
                .getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("no step shown");
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void chooseInList(String item) {
        ListView list = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        int at = 0;
        // Compares each adapter item by `String.valueOf`. Nothing bounds the loop, so an item that
        // isn't listed walks past the adapter's count.
        while (!item.equals(String.valueOf(list.getAdapter().getItem(at)))) {
            at++;
        }
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        Screens.idle(300);
    }

    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        // The `instanceof` test sits in the loop condition, so a non-group view ends the search at
        // once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Page 1 filled for the licence's company in 浦东, the user applying himself as owner. */
    private View fillCompanyPage(Activity form, String creditCode) {
        View one = step(form);
        type(one, R.id.tongyshxydm, creditCode);
        // Typing the code starts the licence lookup. The wait ends when no dialog was ever shown,
        // or when the latest one has closed.
        waitFor("licence looked up", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        tap(one.findViewById(R.id.btn_select_area));
        chooseInList("浦东");
        type(one, R.id.aresss, "世纪大道100号1楼");
        // Two radio choices are set: the yes option of `shifbwbdcqr`, and the self option of
        // `shifdbshqrjr`, meaning the user applies himself.
        tap(one.findViewById(R.id.shifbwbdcqr_yes));
        tap(one.findViewById(R.id.shifdbshqrjr_self));
        return one;
    }

    @Test
    public void newGasByCreditCodeThenResult() {
        ApplyFJNewGasActivity form = openNewGas(certifiedUser());
        View one = fillCompanyPage(form, CREDIT);
        assertEquals("示例餐饮管理有限公司", text(one, R.id.companyname));
        assertEquals("王强", text(one, R.id.farenhangbrxm));
        assertEquals("张明", text(one, R.id.jingbrxm));
        tap(one.findViewById(R.id.btn_next));

        View two = step(form);                                           // certificates: consent to pull the licence
        // Page two opens with a consent dialog, and "是" agrees to pulling the licence.
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        waitFor("licence pulled", () -> "营业执照已拉取".equals(text(two, R.id.tv_hint_business_license)));
        tap(two.findViewById(R.id.bt_preview));
        // `backend.calls` records request paths. The preview counts as done once a path ends with
        // `downloadPDFByFiveInfoCreditNo`.
        waitFor("licence shown", () -> backend.calls.stream().anyMatch(p -> p.endsWith("downloadPDFByFiveInfoCreditNo")));
        tap(two.findViewById(R.id.bt_upload));

        View three = step(form);                                         // review and submit
        List<String> review = Screens.texts(three);
        assertTrue(review.toString(), review.contains("示例餐饮管理有限公司") && review.contains("世纪大道100号1楼")
                && review.contains("张明") && review.contains(PHONE));
        tap(three.findViewById(R.id.bg_home_repair_one_go));
        // Submitting asks for confirmation first, and "提交" confirms it.
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交");
        waitFor("submitted", form::isFinishing);
        ApplyResultActivity result = Screens.next(form);
        assertTrue(Screens.texts(result).contains("申请提交成功"));
        BusinessFeeApi.Application a = backend.business.applications.get(0);
        // The area 浦东 chosen on page one must arrive at the backend as code "PD".
        assertEquals("PD", a.gallemexCode);
        assertEquals("示例餐饮管理有限公司", a.companyName);
    }

    /**
     * The older flow, opened as the rules page opens a form: company page, then the Word form. The
     * system's download service is played here: it fetches the file, reports the download complete.
     */
    @Test
    public void olderFlowDownloadsWordFormThenSubmits() throws Exception {
        // Called only for its seeding. This flow is built straight from an intent, not reached
        // through the main screen.
        certifiedUser();
        UserIDMsgBeen me = new UserIDMsgBeen();
        me.setName("张明");
        me.setIdNum("110105199003071239");
        me.setUserMobile(PHONE);
        Bundle bundle = new Bundle();
        // The form reads the user's identity from the "UserIDMsg" entry of the "bundle" extra, in
        // place of the real-name step.
        bundle.putSerializable("UserIDMsg", me);
        ApplyFJMGasAccessActivity form = Robolectric.buildActivity(ApplyFJMGasAccessActivity.class,
                new Intent().putExtra("bundle", bundle)).setup().get();
        tap(fillCompanyPage(form, CREDIT).findViewById(R.id.btn_next));

        View table = step(form);
        tap(table.findViewById(R.id.tv_download));
        DownloadManager dm = (DownloadManager) form.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDm = shadowOf(dm);
        // Exactly one download must be queued. The last toast is the failure message, to help
        // explain a miss.
        assertEquals(lastToast(), 1, shadowDm.getRequestCount());
        long id = 0;
        // Request ids aren't known to the test, so it counts up from 0 to the first id that holds
        // a request.
        while (shadowDm.getRequest(id) == null) {
            id++;
        }
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowDm.getRequest(id));
        // The request's path is joined to `ServerAddress.base`, so the file is fetched from the
        // same backend the app talks to.
        URL url = new URL(ServerAddress.base + request.getUri().getPath());
        byte[] docx = url.openStream().readAllBytes();
        // A .docx file is a zip archive, and zip files begin with the bytes "PK".
        assertEquals("PK", new String(docx, 0, 2, "ISO-8859-1"));     // a Word (zip) document
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // As the system would, the request is marked successful and the completion broadcast
        // carries its id. The form's receiver then shows the toast starting with "已保存".
        form.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Screens.idle(300);
        assertTrue(lastToast(), lastToast().startsWith("已保存"));

        tap(table.findViewById(R.id.btn_pass));
        View three = step(form);
        assertTrue(Screens.texts(three).contains("示例餐饮管理有限公司"));
        tap(three.findViewById(R.id.bg_home_repair_one_go));
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交");
        waitFor("submitted", form::isFinishing);
        assertEquals("世纪大道100号1楼", backend.business.applications.get(0).gasAddress);
    }

    @Test
    public void unknownCreditCodeLeavesCompanyEmpty() {
        ApplyFJNewGasActivity form = openNewGas(certifiedUser());
        View one = fillCompanyPage(form, "91310000000000000X");
        assertEquals("", text(one, R.id.companyname));
        tap(one.findViewById(R.id.btn_next));
        assertEquals("公司全称不能为空", lastToast());
    }

    /** Service tab → natural gas business → the third grid's item at this position (业务查询, 业务缴费, 非居民申请查询). */
    private <T extends Activity> T openBusinessItem(MainActivity main, int position) {
        Screens.click(main.findViewById(R.id.tabWidget), "服务");
        // `rb_type_3` switches the service tab to natural gas business. The tertiary grid then
        // holds the items that `position` indexes.
        tap(main.findViewById(R.id.rb_type_3));
        android.widget.GridView grid = main.findViewById(R.id.gv_service_tertiary);
        Screens.idle(600);
        // A fresh row view comes from the adapter, and the position doubles as the id, as in a
        // real tap.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Screens.idle(300);
        return Screens.next(main);
    }

    /** A submitted application of the user's; accepted ones are projects with steps reached. */
    private BusinessFeeApi.Application application(String contactMobile, int stepsReached) {
        BusinessFeeApi.Application a = new BusinessFeeApi.Application();
        // Ten random digits keep two applications in one test from sharing a number.
        a.applyNo = "FJ" + backend.store.digits(10);
        a.userMobile = PHONE;
        a.contactName = "张明";
        a.contactMobile = contactMobile;
        a.companyName = "示例餐饮管理有限公司";
        a.gasAddress = "世纪大道100号1楼";
        a.gallemexCode = "PD";
        a.applyTime = "2024-05-06 10:00:00";
        backend.business.applications.add(a);
        // With 0 steps the plain application is returned. Otherwise `accept` turns it into the
        // named project with that many steps reached, and its result is returned.
        return stepsReached == 0 ? a : backend.business.accept(a.applyNo, "世纪大道餐饮接气工程", stepsReached);
    }

    /** Taps the detail button of the recycler's row and returns the detail screen. */
    private <T extends Activity> T openRow(Activity list, int row) {
        android.support.v7.widget.RecyclerView rv = list.findViewById(R.id.recyclerView);
        waitFor("rows", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > row);
        // The RecyclerView is measured and laid out by hand so it creates row views. Without this,
        // `getChildAt` returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        tap(rv.getChildAt(row).findViewById(R.id.query_item_button));
        return Screens.next(list);
    }

    /** The step names of the timeline and which of them are reached (shown green). */
    private static String timeline(Activity detail) {
        android.support.v7.widget.RecyclerView rv = detail.findViewById(R.id.my_recycler_view);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 3000);
        StringBuilder sb = new StringBuilder();
        int green = detail.getResources().getColor(R.color.colorGreen);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.name);
            // Green marks a reached step, giving names such as "提交申请+ 业务受理- ". `trim` drops the
            // space after the last mark.
            sb.append(name.getText()).append(name.getCurrentTextColor() == green ? "+ " : "- ");
        }
        return sb.toString().trim();
    }

    @Test
    public void trackApplicationsByUserAndByMobileCode() {
        MainActivity main = certifiedUser();
        BusinessFeeApi.Application mine = application(PHONE, 0);
        // The contact is another number, so this project is found only through the mobile-code
        // search, not in the user's own list.
        application("13700137000", 3);                              // a project whose contact is another number

        Activity select = openBusinessItem(main, 2);
        tap(select.findViewById(R.id.tv_query_accept));
        Activity mineList = Screens.next(select);
        Activity detail = openRow(mineList, 0);
        waitFor("steps", () -> !timeline(detail).isEmpty());
        assertTrue(Screens.texts(detail).contains(mine.applyNo));
        // With no steps reached, only the first step is green.
        assertTrue(timeline(detail), timeline(detail).startsWith("提交申请+ 业务受理- 方案设计-"));

        tap(select.findViewById(R.id.tv_query_search));
        Activity search = Screens.next(select);
        type(search.getWindow().getDecorView(), R.id.et_mobile, "13700137000");
        // The typed number differs from the login, so submitting first reveals the SMS code row
        // instead of searching.
        tap(search.findViewById(R.id.bt_submit));                    // another number: the code row opens
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_phone_code).getVisibility());
        tap(search.findViewById(R.id.bt_validate));
        waitFor("code sent to the typed number", () -> backend.store.smsCodes.containsKey("13700137000"));
        // Picks a code that surely differs from the one sent: "111111" if the sent code is
        // "000000", and "000000" otherwise.
        type(search.getWindow().getDecorView(), R.id.et_phone_code, "000000".equals(backend.store.smsCodes.get("13700137000")) ? "111111" : "000000");
        tap(search.findViewById(R.id.bt_submit));
        waitFor("wrong code answered", search::isFinishing);        // the app shows a wrong code as no record
        assertTrue(Screens.texts(Screens.next(search)).contains("暂无申请记录"));
        tap(select.findViewById(R.id.tv_query_search));
        Activity again = Screens.next(select);
        type(again.getWindow().getDecorView(), R.id.et_mobile, "13700137000");
        tap(again.findViewById(R.id.bt_submit));
        // This time the code actually sent to that number.
        type(again.getWindow().getDecorView(), R.id.et_phone_code, backend.store.smsCodes.get("13700137000"));
        tap(again.findViewById(R.id.bt_submit));
        waitFor("projects found", () -> shadowOf(again).peekNextStartedActivity() != null);
        Activity projects = Screens.next(again);
        Activity project = openRow(projects, 1);                     // row 0 is the header
        assertTrue(Screens.texts(project).contains("世纪大道餐饮接气工程"));
        assertTrue(timeline(project), timeline(project).startsWith("提交申请+ 业务受理+ 方案设计+ 设计完成+ 签订合同+ 缴纳费用-"));
    }

    @Test
    public void noApplicationsShowsNoRecord() {
        MainActivity main = certifiedUser();
        Activity select = openBusinessItem(main, 2);
        tap(select.findViewById(R.id.tv_query_accept));
        Activity mineList = Screens.next(select);
        waitFor("answered", mineList::isFinishing);
        ApplyResultActivity result = Screens.next(mineList);
        assertTrue(Screens.texts(result).toString(), Screens.texts(result).contains("暂无申请记录"));
    }

    @Test
    public void payBusinessFeeThenPaidList() {
        MainActivity main = certifiedUser();
        // Two items, 1200.00 × 1 and 300.50 × 1, add up to the 1500.50 the row must show.
        BusinessFeeApi.Fee fee = backend.business.addFee(PHONE, "GC20240001", "PD", "管道安装费", "1200.00", "1", "燃气表", "300.50", "1");

        BusinessPayActivity fees = openBusinessItem(main, 1);
        ListView list = fees.findViewById(R.id.lv_useracount);
        waitFor("fees", () -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(Screens.texts(row).toString(), Screens.texts(row).containsAll(java.util.Arrays.asList("GC20240001", fee.orderCode, "1500.50")));
        tap(row.findViewById(R.id.btn_look_detail));
        Screens.idle(100);
        BusinessPayDetail detail = Screens.next(fees);
        ListView items = detail.findViewById(R.id.list_summary);
        waitFor("fee items", () -> items.getAdapter() != null && items.getAdapter().getCount() == 2);
        assertTrue(Screens.texts(items.getAdapter().getView(1, null, items)).contains("燃气表"));
        tap(detail.findViewById(R.id.pay_confirm));
        Activity methods = Screens.next(detail);
        // The class is checked by simple name only, so the test needs no import of it.
        assertEquals("PayMethodSelectActivity", methods.getClass().getSimpleName());

        // The bank page for the first fee gets the payment HTML as its "html" extra, and that HTML
        // carries the fee total.
        tap(fees.findViewById(R.id.ly_onlinepay_pay));                 // the bank page for the first fee
        waitFor("bank page", () -> shadowOf(fees).peekNextStartedActivity() != null);
        assertTrue(shadowOf(fees).getNextStartedActivity().getStringExtra("html").contains("1500.50"));
        // Set before the tap, so the app's next PayTask call returns this status.
        PayTask.setNextResultStatus("9000");                         // Alipay: the user pays in the wallet
        tap(fees.findViewById(R.id.ly_onlinepay_alipay_pay));
        waitFor("Alipay answered", () -> "支付成功".equals(lastToast()));
        PayApi.Trade trade = backend.pay.lastTrade();
        assertEquals("ALIPAY", trade.channel);
        // Marks the trade paid at the backend. A freshly built BusinessPayActivity then finds no
        // pending fee, so its paid list holds the single fee.
        assertTrue(backend.pay.pay(trade.tradeNo));                   // the channel reports it paid

        BusinessPayActivity again = Robolectric.buildActivity(BusinessPayActivity.class).setup().get();
        waitFor("answered", () -> "没有待支付记录".equals(lastToast()));
        tap(again.findViewById(R.id.btn_paid));
        ListView paid = again.findViewById(R.id.lv_useracount);
        assertEquals(1, paid.getAdapter().getCount());
        assertTrue(Screens.texts(paid.getAdapter().getView(0, null, paid)).contains("已缴费"));
    }

    /** A residential order the applications area holds for the user (its commit body as the wizard sends it). */
    private ApplyApi.Order order(String label, String accountCode) {
        ApplyApi.Order o = new ApplyApi.Order();
        o.label = label;
        o.accountCode = accountCode;
        o.mobile = PHONE;
        // Random digits keep the service order code and apply number unique, so rows and intents
        // can be matched on them.
        o.svrOrderCode = "SO" + backend.store.digits(10);
        o.applyNo = "AP" + backend.store.digits(10);
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        body.addProperty("names", "张明");
        body.addProperty("address", "幸福路88号");
        body.addProperty("gasCompany", "SB");
        o.body = body;
        backend.apply.orders.add(o);
        return o;
    }

    @Test
    public void businessHistoryStepsAndContracts() {
        MainActivity main = certifiedUser();
        // A new-account order with no account code. The e-sign flow below points at it and is
        // marked signed.
        ApplyApi.Order signed = order("applyNewAccount", null);
        ApplyApi.Flow flow = new ApplyApi.Flow();
        flow.flowId = "FL0001";
        flow.svrOrderCode = signed.svrOrderCode;
        flow.company = "SB";
        flow.signed = true;
        backend.apply.flows.put(flow.flowId, flow);
        ApplyApi.Order legacy = order("applyChgAccount", "1000200301");
        legacy.contractEnded = true;
        legacy.status = "已签约";

        QueryHistoryBusinessActivity history = openBusinessItem(main, 0);
        ListView list = history.findViewById(R.id.listView);
        waitFor("businesses", () -> list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        // Label "applyNewAccount" is expected to show as "新装", together with the body's address.
        assertTrue(Screens.texts(first).toString(), Screens.texts(first).containsAll(java.util.Arrays.asList(signed.applyNo, "新装", "幸福路88号")));
        tap(first.findViewById(R.id.details));
        Activity steps = Screens.next(history);
        waitFor("steps", () -> Screens.texts(steps).contains("合同签署"));
        assertTrue(Screens.texts(steps).toString(), Screens.texts(steps).contains("提交申请"));

        // Because the first order has a signed flow, its contract button opens the e-contract
        // images page.
        tap(first.findViewById(R.id.email));                              // e-signed: the contract images
        waitFor("e-contract", () -> shadowOf(history).peekNextStartedActivity() != null);
        ESSignHistoryContractActivity contract = Screens.next(history);
        android.widget.LinearLayout images = contract.findViewById(R.id.layout_contract_images);
        waitFor("contract image", () -> images.getChildCount() == 1);

        tap(list.getAdapter().getView(1, null, list).findViewById(R.id.email));   // the older contract page
        waitFor("contract page", () -> shadowOf(history).peekNextStartedActivity() != null);
        android.content.Intent see = shadowOf(history).getNextStartedActivity();
        assertEquals("see", see.getStringExtra("state"));
        // The older page gets state "see" and a HashMap inside the "bundle" extra whose "applyNo"
        // is the legacy order's number.
        assertEquals(legacy.applyNo, ((java.util.HashMap<?, ?>) see.getBundleExtra("bundle").getSerializable("map")).get("applyNo"));

        BusinessRecordsActivity records = Robolectric.buildActivity(BusinessRecordsActivity.class).setup().get();
        ListView recordList = records.findViewById(R.id.list_business_record);
        // The records screen must list exactly one record for the user, labelled 过户.
        waitFor("records", () -> recordList.getAdapter() != null && recordList.getAdapter().getCount() == 1);
        assertTrue(Screens.texts(recordList.getAdapter().getView(0, null, recordList)).contains("过户"));
    }

    @Test
    public void integrityComplaintKeepsTheCodesFieldNames() {
        MainActivity main = certifiedUser();
        Screens.click(main.findViewById(R.id.tabWidget), "服务");
        tap(main.findViewById(R.id.rb_type_3));
        Screens.idle(600);
        ((android.widget.AdapterView<?>) main.findViewById(R.id.gv_service_secondary)).performItemClick(null, 2, 2);
        Activity notice = Screens.next(main);
        Screens.click(notice.getWindow().getDecorView(), "立即举报");
        HonestComplaintActivity form = Screens.next(notice);
        View root = form.getWindow().getDecorView();
        type(root, R.id.reg_inquire_username, "张明");
        type(root, R.id.reg_inquire_phonenum, PHONE);
        type(root, R.id.reg_inquire_remarks, "施工人员索要好处费");
        tap(form.findViewById(R.id.btn_submit));
        waitFor("complaint filed", () -> form.getString(R.string.complaint_suc).equals(lastToast()));
        // The typed remark must reach the backend under the field name "fromIndustry".
        assertEquals("施工人员索要好处费", backend.business.complaints.get(0).get("fromIndustry"));
    }

    /** The older service requests and the notes pages, opened by their own intents. */
    @Test
    public void olderServiceRequestsAndNotesPages() {
        certifiedUser();
        // Built with no intent extras; submitting sends the request and finishes the screen.
        ApplyJuminAnjianActivity check = Robolectric.buildActivity(ApplyJuminAnjianActivity.class).setup().get();
        View root = check.getWindow().getDecorView();
        type(root, R.id.et_contact, "张明");
        type(root, R.id.et_contactMobile, PHONE);
        type(root, R.id.et_remarks, "请上门安检");
        tap(check.findViewById(R.id.btn_apply));
        waitFor("request sent", check::isFinishing);
        assertEquals("请上门安检", backend.business.serviceRequests.get(0).get("orderContent"));

        // The "title" extra "addanddelete" is passed as the page's mode.
        ApplyAddandRemoveActivity move = Robolectric.buildActivity(ApplyAddandRemoveActivity.class,
                new Intent().putExtra("title", "addanddelete")).setup().get();
        root = move.getWindow().getDecorView();
        type(root, R.id.et_contact, "张明");
        type(root, R.id.et_contactMobile, PHONE);
        type(root, R.id.et_remarks, "厨房燃气表移位");
        tap(move.findViewById(R.id.btn_submit_apply));
        waitFor("request sent", () -> "您的申请已提交成功！".equals(lastToast()));
        // Both older requests land in the same `serviceRequests` list, so it now holds two.
        assertEquals(2, backend.business.serviceRequests.size());

        BusinessNotesActivity notes = Robolectric.buildActivity(BusinessNotesActivity.class).setup().get();
        ListView topics = notes.findViewById(R.id.lsv_business);
        // Topic 3 must load the asset 05.html. The path check below is relative to the working
        // directory the tests run from.
        topics.performItemClick(topics.getAdapter().getView(3, null, topics), 3, 3);
        Activity page = Screens.next(notes);
        android.webkit.WebView web = (android.webkit.WebView) find(page.getWindow().getDecorView(), android.webkit.WebView.class);
        assertEquals("file:///android_asset/05.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(new java.io.File("src/main/assets/05.html").exists());
    }
}
