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

import backend.BusinessFeeApi;
import backend.Store;
import cn.gallemex.mcs.android.activity.ApplyFJMGasAccessActivity;
import cn.gallemex.mcs.android.activity.ApplyFJNewGasActivity;
import cn.gallemex.mcs.android.activity.ApplyForGasFeiSelectActivity;
import cn.gallemex.mcs.android.activity.ApplyResultActivity;
import cn.gallemex.mcs.android.bean.UserIDMsgBeen;
import cn.gallemex.mcs.android.fragment.HomeTFragment;

/** Non-resident applications, their tracking, business fees, records and contracts, complaints, older requests. */
public class NonResidentTest extends BackendTest {
    private static final String PHONE = "13900139000";
    private static final String CREDIT = "91310115MA1K3ABC8X";

    /** Logs in a certified user (real name on record) holding one gas account; the licence registry holds one company. */
    private MainActivity certifiedUser() {
        backend.store.addAccount("1000200301", "张明", "天然气", "幸福路12号3单元501");
        BusinessFeeApi.Licence l = new BusinessFeeApi.Licence();
        l.creditNo = CREDIT;
        l.companyName = "示例餐饮管理有限公司";
        l.person = "王强";
        backend.business.licences.put(CREDIT, l);
        MainActivity main = logInWith(PHONE, "1000200301");
        Store.User u = backend.store.users.get(PHONE);
        u.realName = "张明";
        u.idNumber = "110105199003071239";
        return main;
    }

    /** Home banner "新装燃气" → the rules page → next → real-name check → the form. */
    private ApplyFJNewGasActivity openNewGas(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeTFragment) {
                ((HomeTFragment) f).onBannerClick(2);
            }
        }
        ApplyForGasFeiSelectActivity rules = Screens.next(main);
        tap(rules.findViewById(R.id.btn_next));
        waitFor("real-name check", rules::isFinishing);
        return Screens.next(rules);
    }

    private static View step(Activity a) {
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
        waitFor("licence looked up", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        tap(one.findViewById(R.id.btn_select_area));
        chooseInList("浦东");
        type(one, R.id.aresss, "世纪大道100号1楼");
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
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        waitFor("licence pulled", () -> "营业执照已拉取".equals(text(two, R.id.tv_hint_business_license)));
        tap(two.findViewById(R.id.bt_preview));
        waitFor("licence shown", () -> backend.calls.stream().anyMatch(p -> p.endsWith("downloadPDFByFiveInfoCreditNo")));
        tap(two.findViewById(R.id.bt_upload));

        View three = step(form);                                         // review and submit
        List<String> review = Screens.texts(three);
        assertTrue(review.toString(), review.contains("示例餐饮管理有限公司") && review.contains("世纪大道100号1楼")
                && review.contains("张明") && review.contains(PHONE));
        tap(three.findViewById(R.id.bg_home_repair_one_go));
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交");
        waitFor("submitted", form::isFinishing);
        ApplyResultActivity result = Screens.next(form);
        assertTrue(Screens.texts(result).contains("申请提交成功"));
        BusinessFeeApi.Application a = backend.business.applications.get(0);
        assertEquals("PD", a.gallemexCode);
        assertEquals("示例餐饮管理有限公司", a.companyName);
    }

    /**
     * The older flow, opened as the rules page opens a form: company page, then the Word form. The
     * system's download service is played here: it fetches the file, reports the download complete.
     */
    @Test
    public void olderFlowDownloadsWordFormThenSubmits() throws Exception {
        certifiedUser();
        UserIDMsgBeen me = new UserIDMsgBeen();
        me.setName("张明");
        me.setIdNum("110105199003071239");
        me.setUserMobile(PHONE);
        Bundle bundle = new Bundle();
        bundle.putSerializable("UserIDMsg", me);
        ApplyFJMGasAccessActivity form = Robolectric.buildActivity(ApplyFJMGasAccessActivity.class,
                new Intent().putExtra("bundle", bundle)).setup().get();
        tap(fillCompanyPage(form, CREDIT).findViewById(R.id.btn_next));

        View table = step(form);
        tap(table.findViewById(R.id.tv_download));
        DownloadManager dm = (DownloadManager) form.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDm = shadowOf(dm);
        long id = 1;
        while (shadowDm.getRequest(id) == null) {
            id++;
        }
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowDm.getRequest(id));
        URL url = new URL(ServerAddress.base + request.getUri().getPath());
        byte[] docx = url.openStream().readAllBytes();
        assertEquals("PK", new String(docx, 0, 2, "ISO-8859-1"));     // a Word (zip) document
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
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
}
