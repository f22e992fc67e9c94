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
    private static final String PHONE = "13800138000";
    private static final String ACCOUNT = "1000200301";

    private MainActivity logIn() {
        backend.store.addAccount(ACCOUNT, "张明", "天然气", "幸福路12号3单元501");
        return logInWith(PHONE, ACCOUNT);
    }

    /** Opens a menu item of the Service tab: the type button, then the item of the given grid. */
    private <T extends Activity> T service(MainActivity main, int typeId, int gridId, int position) {
        Screens.click(main.findViewById(R.id.tabWidget), "服务");
        tap(main.findViewById(typeId));
        GridView grid = main.findViewById(gridId);
        Screens.idle(600);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Screens.idle(300);
        return Screens.next(main);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static boolean shows(Activity a, String text) {
        return Screens.texts(a).stream().anyMatch(t -> t.contains(text));
    }

    @Test
    public void feedbackIsSentAndItsReplyListed() {
        MainActivity main = logIn();
        ReplyActivity none = service(main, R.id.rb_type_7, R.id.gv_service_secondary, 0);
        waitFor("no record", () -> shows(none, "暂未查到相关记录！"));

        FeedBackActivity form = service(main, R.id.rb_type_7, R.id.gv_service_primary, 2);
        assertEquals("建议", ((TextView) form.findViewById(R.id.tv_feedtype)).getText().toString());
        type(form, R.id.feed_back_content, "营业厅周末能否延长开放时间");
        type(form, R.id.linkman, "张明");
        type(form, R.id.telephone, PHONE);
        tap(form.findViewById(R.id.btn_app_commit));
        waitFor("feedback sent", form::isFinishing);
        assertEquals("您的反馈已提交成功！", lastToast());
        assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        ServiceApi.Order sent = backend.service.orders("feedback").get(0);
        assertEquals("建议", sent.gasClass);
        assertEquals(ACCOUNT, sent.accountCode);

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
        assertEquals("请填写联系人", lastToast());

        type(form, R.id.linkman, "张明");
        tap(form.findViewById(R.id.btn_app_commit));
        waitFor("refused", () -> "反馈内容不能为空".equals(lastToast()));
        assertTrue(!form.isFinishing());
        assertTrue(backend.service.orders.isEmpty());
    }

    @Test
    public void repairRequestThenRecords() {
        MainActivity main = logIn();
        String[] titles = {"安全检查", "燃气表报修", "管道报修", null, null, "更换金属软管", "其他"};
        for (int i = 0; i < titles.length; i++) {
            if (titles[i] == null) {
                continue;
            }
            GasWarrantyDetailActivity form = service(main, R.id.rb_type_5, R.id.gv_service_primary, i);
            assertTrue(i + ": " + Screens.texts(form), shows(form, titles[i]));
            form.finish();
        }
        GasWarrantyDetailActivity form = service(main, R.id.rb_type_5, R.id.gv_service_primary, 1);
        type(form, R.id.et_contact, "张明");
        type(form, R.id.et_contactMobile, PHONE);
        type(form, R.id.et_remarks, "燃气表不走字");
        tap(form.findViewById(R.id.btn_apply));
        waitFor("repair sent", form::isFinishing);
        Activity result = Screens.next(form);
        assertTrue(String.valueOf(result), result instanceof GasWarrantyResultActivity);
        assertEquals("燃气表报修", backend.service.orders("repair").get(0).gasClass);

        GasRepairRecordsActivity records = service(main, R.id.rb_type_5, R.id.gv_service_secondary, 0);
        waitFor("record listed", () -> shows(records, "燃气表不走字"));
        assertTrue(Screens.texts(records).toString(), shows(records, records.getString(R.string.waiting_reply)));
    }

    @Test
    public void probePages() {
        MainActivity main = logIn();
        for (int i : new int[] {3, 4}) {
            Activity a = service(main, R.id.rb_type_5, R.id.gv_service_primary, i);
            System.out.println("PROBE repair " + i + " " + a + " " + Screens.texts(a));
        }
        for (int i = 0; i < 5; i++) {
            Activity a = service(main, R.id.rb_type_2, R.id.gv_service_primary, i);
            System.out.println("PROBE conv " + i + " " + a + " " + (a == null ? "" : Screens.texts(a)));
        }
        Activity a = service(main, R.id.rb_type_7, R.id.gv_service_primary, 5);
        System.out.println("PROBE online " + a + " " + Screens.texts(a));
        a = service(main, R.id.rb_type_4, R.id.gv_service_tertiary, 1);
        System.out.println("PROBE lpg halls " + a + " " + Screens.texts(a));
        a = service(main, R.id.rb_type_4, R.id.gv_service_tertiary, 2);
        System.out.println("PROBE lpg safety " + a + " " + Screens.texts(a));
    }
}
