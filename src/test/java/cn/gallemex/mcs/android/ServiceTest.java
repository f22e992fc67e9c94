/*
 * Drives the app's Service-tab and information screens under Robolectric against the fake backend
 * from BackendTest, checking what each screen shows and what reaches the backend. Most tests log
 * in through logIn, open a menu item through service (tab, type button, grid item), act on the
 * returned activity with type and tap, then poll with waitFor and shows. Tests seed backend state
 * before the screens load (accounts, halls, outages, notices, a published version) and afterwards
 * read backend.service.orders or backend.calls. Some tests reset or read static state
 * (helper.AppInfo fields, ShadowDialog), so the order of steps inside a test matters.
 */
package cn.gallemex.mcs.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

import backend.ServiceApi;
import cn.gallemex.mcs.android.activity.FeedBackActivity;
import cn.gallemex.mcs.android.activity.GasRepairRecordsActivity;
import cn.gallemex.mcs.android.activity.GasWarrantyDetailActivity;
import cn.gallemex.mcs.android.activity.GasWarrantyResultActivity;
import cn.gallemex.mcs.android.activity.ReplyActivity;

/** The service and information jobs: feedback, repairs, outages, notices, outlets, knowledge, online service, update. */
public class ServiceTest extends BackendTest {
    /**
     * The same phone and account are used to log in and to fill forms, so stored orders can be
     * checked against ACCOUNT.
     */
    private static final String PHONE = "13800138000";
    private static final String ACCOUNT = "1000200301";

    /**
     * The account is added to the store before logging in, so it already exists when the login
     * runs.
     */
    private MainActivity logIn() {
        backend.store.addAccount(ACCOUNT, "张明", "天然气", "幸福路12号3单元501");
        return logInWith(PHONE, ACCOUNT);
    }

    /** Opens a menu item of the Service tab: the type button, then the item of the given grid. */
    private <T extends Activity> T service(MainActivity main, int typeId, int gridId, int position) {
        // The Service tab is selected by its label first, and only then are the type button and
        // grid looked up on the main activity.
        Screens.click(main.findViewById(R.id.tabWidget), "服务");
        tap(main.findViewById(typeId));
        GridView grid = main.findViewById(gridId);
        // Gives queued work 600 ms so the grid's adapter reflects the chosen type before an item
        // view is built from it.
        Screens.idle(600);
        // The position is passed as both position and id, and a fresh item view is built with no
        // view to reuse.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Screens.idle(300);
        // The generic return is unchecked: if the started activity is not the type the caller
        // assigns it to, the test fails there with a ClassCastException.
        return Screens.next(main);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Matches substrings of every text on the screen, so part of a longer text is enough.
     */
    private static boolean shows(Activity a, String text) {
        return Screens.texts(a).stream().anyMatch(t -> t.contains(text));
    }

    @Test
    public void feedbackIsSentAndItsReplyListed() {
        MainActivity main = logIn();
        // The reply list is opened before any feedback exists, so it must show the empty-result
        // message.
        ReplyActivity none = service(main, R.id.rb_type_7, R.id.gv_service_secondary, 0);
        waitFor("no record", () -> shows(none, "暂未查到相关记录！"));

        // Grid position 2 opens the feedback form with its type already set, and that type is
        // later checked on the stored order.
        FeedBackActivity form = service(main, R.id.rb_type_7, R.id.gv_service_primary, 2);
        assertEquals("建议", ((TextView) form.findViewById(R.id.tv_feedtype)).getText().toString());
        type(form, R.id.feed_back_content, "营业厅周末能否延长开放时间");
        type(form, R.id.linkman, "张明");
        type(form, R.id.telephone, PHONE);
        tap(form.findViewById(R.id.btn_app_commit));
        // The form finishing is the sign that the submission went through; the toast and the
        // return to MainActivity are checked after it.
        waitFor("feedback sent", form::isFinishing);
        assertEquals("您的反馈已提交成功！", lastToast());
        assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        ServiceApi.Order sent = backend.service.orders("feedback").get(0);
        assertEquals("建议", sent.gasClass);
        assertEquals(ACCOUNT, sent.accountCode);

        // Setting replyContent on the stored order is enough for the reopened reply list to show
        // the reply next to the original content.
        sent.replyContent = "周六上午已开放，欢迎前来办理";
        ReplyActivity replies = service(main, R.id.rb_type_7, R.id.gv_service_secondary, 0);
        waitFor("reply listed", () -> shows(replies, "周六上午已开放，欢迎前来办理"));
        assertTrue(Screens.texts(replies).toString(), shows(replies, "营业厅周末能否延长开放时间"));
    }

    @Test
    public void feedbackNeedsContactAndContent() {
        MainActivity main = logIn();
        FeedBackActivity form = service(main, R.id.rb_type_7, R.id.gv_service_primary, 1);
        type(form, R.id.telephone, PHONE);
        tap(form.findViewById(R.id.btn_app_commit));
        // With only the phone filled in, the contact check fails first, before the content is
        // checked.
        assertEquals("请填写联系人", lastToast());

        type(form, R.id.linkman, "张明");
        tap(form.findViewById(R.id.btn_app_commit));
        // The empty-content refusal is waited for rather than read at once, and afterwards the
        // form stays open and no order is stored.
        waitFor("refused", () -> "反馈内容不能为空".equals(lastToast()));
        assertTrue(!form.isFinishing());
        assertTrue(backend.service.orders.isEmpty());
    }

    @Test
    public void repairRequestThenRecords() {
        MainActivity main = logIn();
        // Null entries skip grid positions 3 and 4, which open web pages checked in other tests.
        String[] titles = {"安全检查", "燃气表报修", "管道报修", null, null, "更换金属软管", "其他"};
        for (int i = 0; i < titles.length; i++) {
            if (titles[i] == null) {
                continue;
            }
            GasWarrantyDetailActivity form = service(main, R.id.rb_type_5, R.id.gv_service_primary, i);
            assertTrue(i + ": " + Screens.texts(form), shows(form, titles[i]));
            // Each form is closed before the next item is opened.
            form.finish();
        }
        GasWarrantyDetailActivity form = service(main, R.id.rb_type_5, R.id.gv_service_primary, 1);
        type(form, R.id.et_contact, "张明");
        type(form, R.id.et_contactMobile, PHONE);
        type(form, R.id.et_remarks, "燃气表不走字");
        tap(form.findViewById(R.id.btn_apply));
        waitFor("repair sent", form::isFinishing);
        // The result screen is the activity started by the form when it finished.
        Activity result = Screens.next(form);
        assertTrue(String.valueOf(result), result instanceof GasWarrantyResultActivity);
        assertEquals("燃气表报修", backend.service.orders("repair").get(0).gasClass);

        GasRepairRecordsActivity records = service(main, R.id.rb_type_5, R.id.gv_service_secondary, 0);
        waitFor("record listed", () -> shows(records, "燃气表不走字"));
        // A new request is listed with the app's waiting-for-reply status string.
        assertTrue(Screens.texts(records).toString(), shows(records, records.getString(R.string.waiting_reply)));
    }

    @Test
    public void outageNoticesFirstPageThenMore() {
        for (int i = 1; i <= 12; i++) {
            // The day digit is i % 9 + 1, which stays between 1 and 9, so the zero-padded date
            // stays valid; for example i = 12 gives day 4.
            backend.service.addOutage("停气通知" + i, "幸福路" + i + "号", "2024-05-0" + (i % 9 + 1) + " 08:00", "2024-05-0" + (i % 9 + 1) + " 18:00", "管道检修");
        }
        MainActivity main = logIn();
        Activity screen = service(main, R.id.rb_type_2, R.id.gv_service_primary, 3);
        android.widget.ExpandableListView list = screen.findViewById(R.id.xlistview);
        // The first load fills 10 of the 12 outages.
        waitFor("first page", () -> list.getExpandableListAdapter().getGroupCount() == 10);
        assertTrue(Screens.texts(screen).toString(), shows(screen, "停气通知1"));
        // Scrolling to the last row lays out the load-more footer, so it can be clicked by its
        // label.
        list.setSelection(list.getCount() - 1);
        Screens.idle(300);
        Screens.click(list, "查看更多");
        waitFor("second page", () -> list.getExpandableListAdapter().getGroupCount() == 12);
        // Group 11 is the twelfth outage, which shows the second page was appended after the first
        // ten.
        assertEquals("停气通知12", ((cn.gallemex.mcs.android.bean.Notice) list.getExpandableListAdapter().getGroup(11)).getmTitle());
    }

    private static String day(int offset) {
        // Adds offset whole days of 86,400,000 ms to now, with long arithmetic so large offsets do
        // not overflow int; an offset of -1 gives the same time yesterday.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + offset * 86400000L));
    }

    /**
     * Builds a notice object as the store serves it, with the title in codeA and the start and end
     * of its window in codeE and codeF.
     */
    private void maintenanceNotice(String title, int startDay, int endDay) {
        com.google.gson.JsonObject n = new com.google.gson.JsonObject();
        n.addProperty("type", "维护公告");
        n.addProperty("codeA", title);
        n.addProperty("codeC", "");
        n.addProperty("codeD", "系统将于今晚升级，届时暂停缴费服务。");
        n.addProperty("codeE", day(startDay));
        n.addProperty("codeF", day(endDay));
        backend.store.notices.add(n);
    }

    /** Lets the app's delayed messages come due while waiting. */
    private static boolean idled() {
        // Always returns true so it can be chained with && in a waitFor condition, letting time
        // pass on each poll.
        Screens.idle(200);
        return true;
    }

    @Test
    public void maintenanceNoticeShownOnlyWithinItsWindow() {
        // A window from yesterday to tomorrow contains now, so the dialog must appear.
        maintenanceNotice("系统维护公告", -1, 1);
        org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("notice dialog", () -> idled() && org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && Screens.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog()).contains("系统维护公告"));

        // The dialog record and the notices are cleared so the later null checks see only what the
        // next launches do.
        org.robolectric.shadows.ShadowDialog.reset();
        backend.store.notices.clear();
        maintenanceNotice("过期公告", -3, -1);
        // Calls are cleared so the waitFor below sees the request made by this launch, not an
        // earlier one.
        backend.calls.clear();
        org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("notice asked", () -> backend.calls.contains("/v1/infomation/common/queryNotice"));
        // Leaves 1500 ms for the reply to be handled before asserting that no dialog appeared for
        // the expired notice.
        Screens.idle(1500);
        assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog());

        // A notice that arrives after the main screen has closed is not shown.
        backend.store.notices.clear();
        maintenanceNotice("夜间维护公告", -1, 1);
        backend.calls.clear();
        // The activity is destroyed right after setup, before the notice reply can arrive.
        org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        waitFor("notice asked", () -> backend.calls.contains("/v1/infomation/common/queryNotice"));
        // Waits until 500 ms after the request was seen, idling on each poll, so the reply has
        // been handled when the null check runs.
        long later = System.currentTimeMillis() + 500;
        waitFor("reply handled", () -> idled() && System.currentTimeMillis() > later);
        assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    @Test
    public void maintenanceReplyOpensNoticeAndMenuPagesOpenTheirUrls() {
        MainActivity main = logIn();
        // Each row holds the grid position, a title that must be shown and the required ending of
        // the loaded URL.
        String[][] pages = {{"2", "营业信息", "type=business"}, {"4", "燃气价格", "type=gasprice"}};
        for (String[] p : pages) {
            Activity page = service(main, R.id.rb_type_2, R.id.gv_service_primary, Integer.parseInt(p[0]));
            assertTrue(Screens.texts(page).toString(), shows(page, p[1]));
            String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
            assertTrue(url, url.endsWith(p[2]));
            page.finish();
        }
        Activity guide = service(main, R.id.rb_type_5, R.id.gv_service_primary, 3);
        assertTrue(shadowOf((android.webkit.WebView) guide.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("#/gasrepairCookware"));
        guide.finish();

        // Once a maintenance message is set, opening the outage list starts a separate screen that
        // shows it.
        backend.store.maintenance = "系统升级维护中，请于明日8:00后再试";
        Activity outages = service(main, R.id.rb_type_2, R.id.gv_service_primary, 3);
        waitFor("maintenance notice", () -> shadowOf(outages).peekNextStartedActivity() != null);
        Activity notice = Screens.next(outages);
        assertTrue(Screens.texts(notice).toString(), shows(notice, "系统升级维护中，请于明日8:00后再试"));
    }

    @Test
    public void outletsByCompanyDetailAndMap() {
        // Arguments are company, kind, name, address, latitude and longitude; the third hall has a
        // different kind and only appears in the LPG search.
        backend.service.addHall("市区", "GAS", "人民路营业厅", "人民路100号", "31.2400", "121.4800");
        backend.service.addHall("浦东", "GAS", "世纪大道营业厅", "世纪大道88号", "31.2300", "121.5300");
        backend.service.addHall("崇明", "LPG", "堡镇供应站", "堡镇港西路5号", "31.5200", "121.6100");
        MainActivity main = logIn();
        Activity outlets = service(main, R.id.rb_type_2, R.id.gv_service_primary, 0);
        waitFor("first company's halls", () -> shows(outlets, "人民路营业厅"));
        Screens.click(outlets.getWindow().getDecorView(), "浦东");
        waitFor("second company's halls", () -> shows(outlets, "世纪大道营业厅"));
        // Switching company replaces the list, so the first company's hall is gone.
        assertTrue(!shows(outlets, "人民路营业厅"));

        Screens.click(outlets.getWindow().getDecorView(), "浦东");
        android.widget.ListView list = outlets.findViewById(R.id.new_message_lsv);
        // Position 1 is clicked with no item view; the detail opened must be the second company's
        // hall.
        list.performItemClick(null, 1, 1);
        Activity detail = Screens.next(outlets);
        assertTrue(Screens.texts(detail).toString(), shows(detail, "世纪大道88号"));
        Screens.click(detail.getWindow().getDecorView(), "查看地图");
        cn.gallemex.mcs.android.activity.GasOutMapViewActivity map = Screens.next(detail);
        com.tencent.tencentmap.mapsdk.map.TencentMap tencentMap =
                ((com.tencent.tencentmap.mapsdk.map.MapView) map.findViewById(R.id.mapviewOverlay)).getMap();
        assertEquals(1, tencentMap.getMarkers().size());
        // The marker is at about 31.224 and 121.5235, not the stored 31.2300 and 121.5300: offsets
        // of 0.006 and 0.0065, both beyond the 0.001 tolerance, so the map shows a converted
        // position.
        assertEquals(31.224, tencentMap.getMarkers().get(0).getPosition().getLatitude(), 0.001);
        assertEquals(121.5235, tencentMap.getMarkers().get(0).getPosition().getLongitude(), 0.001);

        // The LPG search lists only halls of that kind.
        Activity lpg = service(main, R.id.rb_type_4, R.id.gv_service_tertiary, 1);
        waitFor("LPG stations found", () -> shows(lpg, "堡镇供应站"));
        assertTrue(!shows(lpg, "世纪大道营业厅"));
    }

    private static String loaded(Activity a, int webViewId) {
        return shadowOf((android.webkit.WebView) a.findViewById(webViewId)).getLastLoadedUrl();
    }

    private static String asset(Activity a, String url) throws Exception {
        // Strips the asset URL prefix to get a path inside the app's assets; a URL without that
        // prefix gives a wrong path, and opening it throws.
        java.io.InputStream in = a.getAssets().open(url.substring("file:///android_asset/".length()));
        return new String(in.readAllBytes(), "UTF-8");
    }

    @Test
    public void knowledgeSafetyAndOnlineServicePages() throws Exception {
        MainActivity main = logIn();
        Activity knowledge = service(main, R.id.rb_type_2, R.id.gv_service_primary, 1);
        android.widget.ListView topics = knowledge.findViewById(R.id.lsv_business);
        // Topic positions 1 and 3 open a text page and a video page, each loading a local asset.
        topics.performItemClick(null, 1, 1);
        Activity detail = Screens.next(knowledge);
        assertTrue(asset(detail, loaded(detail, R.id.mWebView)).contains("燃气安全小常识"));
        topics.performItemClick(null, 3, 3);
        Activity video = Screens.next(knowledge);
        assertTrue(asset(video, loaded(video, R.id.webview)).contains("<video"));

        Activity lpgSafety = service(main, R.id.rb_type_4, R.id.gv_service_tertiary, 2);
        assertTrue(asset(lpgSafety, loaded(lpgSafety, R.id.web)).contains("钢瓶"));
        Activity cookware = service(main, R.id.rb_type_5, R.id.gv_service_primary, 4);
        assertTrue(asset(cookware, loaded(cookware, R.id.webview)).contains("灶具维修"));

        Activity online = service(main, R.id.rb_type_7, R.id.gv_service_primary, 5);
        // The online-service page URL is compared exactly, including its query.
        assertEquals("http://uchat.im-cc.com/webchat_new/static/html/index.html?ht=APP_ID", loaded(online, R.id.x5_webview_service));
    }

    private android.app.Dialog updatePrompt(int mustCode) {
        // The static version and download fields are reset so values left by earlier tests do not
        // decide whether the prompt appears.
        helper.AppInfo.latestVersionCode = 0;
        helper.AppInfo.isDownloading = false;
        // Publishes version code 2 with the given must-update code and a small payload that the
        // download test reads back.
        backend.service.publish(2, "1.1.0", "修复已知问题", mustCode, "new build".getBytes());
        // Launches the main screen directly, without logging in, because the update check does not
        // need an account.
        MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("update prompt", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && Screens.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog()).contains("发现新版本 1.1.0"));
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        // Storage permissions are granted first because the downloaded file is written to the
        // download folder.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        android.app.Dialog prompt = updatePrompt(0);
        // An optional update (must-update code 0) offers a button to update later.
        assertTrue(Screens.texts(prompt).toString(), Screens.texts(prompt).contains("下次再说"));
        Screens.click(prompt.getWindow().getDecorView(), "立即更新");
        android.content.Intent start = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        java.io.File apk = new java.io.File(helper.AppInfo.downloadDir, "燃气服务.apk");
        // Robolectric only records a started service, so the test builds UpdateService with the
        // captured intent and runs its start command.
        org.robolectric.Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        // isDownloading turning false marks the end of the download, after which the file must
        // hold exactly the published bytes.
        waitFor("downloaded", () -> !helper.AppInfo.isDownloading);
        assertEquals("new build", new String(java.nio.file.Files.readAllBytes(apk.toPath())));
    }

    @Test
    public void mustUpdateHasNoCancel() {
        // With must-update code 2 the prompt has no later button and cannot be cancelled.
        android.app.Dialog prompt = updatePrompt(2);
        assertTrue(Screens.texts(prompt).toString(), !Screens.texts(prompt).contains("下次再说"));
        assertTrue(!shadowOf(prompt).isCancelable());
        // About still gives the installed version, not the server's
        Activity about = org.robolectric.Robolectric.buildActivity(cn.gallemex.mcs.android.activity.AboutUsActivity.class).setup().get();
        // The about screen still reports the installed version rather than the published one.
        assertTrue(Screens.texts(about).toString(), shows(about, "当前版本：1.0.0"));
    }

    @Test
    public void settingsTogglesAndAboutUs() {
        Activity set = org.robolectric.Robolectric.buildActivity(cn.gallemex.mcs.android.activity.PersonalCenterSetActivity.class).setup().get();
        ((android.widget.ToggleButton) set.findViewById(R.id.tog_gas_bill)).setChecked(true);
        // Each toggle shows a toast when it changes.
        assertEquals("选中了燃气费", lastToast());
        Activity remind = org.robolectric.Robolectric.buildActivity(cn.gallemex.mcs.android.activity.ServiceRemindSetActivity.class).setup().get();
        ((android.widget.ToggleButton) remind.findViewById(R.id.tog_payment_time_remind)).setChecked(true);
        assertEquals("缴费时间提醒", lastToast());
        ((android.widget.ToggleButton) remind.findViewById(R.id.tog_payment_time_remind)).setChecked(false);
        // Unchecking the reminder shows the same toast text as checking it.
        assertEquals("缴费时间提醒", lastToast());

        MainActivity main = logIn();
        Screens.click(main.findViewById(R.id.tabWidget), "我的");
        // The about entry is found by its label inside the content area of the personal tab.
        Screens.click(main.findViewById(R.id.fl_content), "关于我们");
        Activity about = Screens.next(main);
        assertTrue(Screens.texts(about).toString(), shows(about, "关于我们"));
    }
}
