/*
 * Exercises the invoice screens reached from the home grid, against the fake invoice backend. Each
 * test creates a gas account, adds payments through backend.invoices, steps through the screens by
 * tapping and typing, and then asserts on both the UI and the backend records. A payment's status
 * is read back as 0 before any request, 1 once an invoice is issued and 2 once an application is
 * submitted. The navigation helpers wait for each screen's data before returning, so tests can
 * read its texts right away.
 */
package cn.gallemex.mcs.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.InvoiceApi;
import backend.Store;
import cn.gallemex.mcs.android.activity.ApplyResultActivity;
import cn.gallemex.mcs.android.activity.CaptureActivity;
import cn.gallemex.mcs.android.activity.InvoiceActivity;
import cn.gallemex.mcs.android.activity.InvoiceDetailActivity;
import cn.gallemex.mcs.android.activity.InvoiceFillInActivity;
import cn.gallemex.mcs.android.activity.InvoiceNoActivity;
import cn.gallemex.mcs.android.activity.InvoiceOnActivity;
import cn.gallemex.mcs.android.activity.InvoiceOpenActivity;
import cn.gallemex.mcs.android.activity.InvoiceSendEmailActivity;
import cn.gallemex.mcs.android.activity.InvoiceShowActivity;

/** The invoice jobs: request an e-invoice, find one by bill, view and save it, e-mail it. */
public class InvoiceTest extends BackendTest {
    private static final String PHONE = "13800138000";

    /**
     * Every account shares holder, gas type and address; only the account code and companyCode
     * vary between tests.
     */
    private Store.Account account(String code, String company) {
        Store.Account a = backend.store.addAccount(code, "张明", "天然气", "幸福路12号3单元501");
        a.companyCode = company;
        return a;
    }

    /** Logs in with the account and opens 我的发票 from the home grid. */
    private InvoiceActivity openHub(Store.Account a) {
        return openHub(logInWith(PHONE, a.accountCode));
    }

    /** Opens 我的发票 from the home grid of the main screen. */
    static InvoiceActivity openHub(MainActivity main) {
        // Finds the GridView under the home pager whose items include the hub label, then clicks
        // every adapter position whose item view shows it. performItemClick gets a null view, so
        // the click depends only on the position.
        GridView grid = gridShowing(main.findViewById(R.id.home_viewpager), "我的发票");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (Screens.texts(grid.getAdapter().getView(i, null, grid)).contains("我的发票")) {
                grid.performItemClick(null, i, i);
            }
        }
        return Screens.next(main);
    }

    private static GridView gridShowing(View view, String text) {
        // Depth-first search for the first GridView whose own texts contain text. A grid without
        // it is passed over, but its children are still searched.
        if (view instanceof GridView && Screens.texts(view).contains(text)) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = gridShowing(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The method is generic, so the caller's declared type names the screen it expects the tap to
     * open.
     */
    private static <T extends Activity> T tapTo(Activity from, int id) {
        tap(from.findViewById(id));
        return Screens.next(from);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static boolean shown(Activity a, int id) {
        // isShown is true only when the view and all its ancestors are visible, so it also tells
        // when a hidden container has been revealed.
        return a.findViewById(id).isShown();
    }

    /** Hub → 未开发票 → the payment's 开票 button → the request form, loaded. */
    private InvoiceOpenActivity openForm(Store.Account a) {
        // The not-invoiced list must offer an 开票 button and the payment's month label; the
        // assertion message prints all texts on failure. Clicking 开票 opens the request form, which
        // counts as loaded once its title section is shown.
        InvoiceNoActivity list = tapTo(openHub(a), R.id.cv_icon_invoice_no);
        waitFor("payments without invoice", () -> Screens.texts(list).contains("开票"));
        assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains("2024年03月燃气费"));
        Screens.click(list.findViewById(R.id.listView), "开票");
        InvoiceOpenActivity form = Screens.next(list);
        waitFor("title on file", () -> shown(form, R.id.layout_openinvoice));
        return form;
    }

    @Test
    public void requestInvoiceIssuedAtOnce() {
        Store.Account a = account("4100200301", "DZ");
        // With a personal title, mobile and email, submission issues the invoice at once. The form
        // finishes with a success toast, the payment's status becomes 1 and the mobile is saved on
        // the customer's title record.
        InvoiceApi.Invoice pay = backend.invoices.addPayment(a, "1", 128.5, "20240315");
        InvoiceOpenActivity form = openForm(a);
        assertEquals("张明", ((TextView) form.findViewById(R.id.tv_taitou)).getText().toString());
        // The amount is shown with two decimals: 128.5 becomes 128.50.
        assertEquals("128.50", ((TextView) form.findViewById(R.id.tv_money)).getText().toString());

        type(form, R.id.ed_mobile, PHONE);
        type(form, R.id.ed_email, "zm@example.com");
        tap(form.findViewById(R.id.btn_submit));
        waitFor("issued", form::isFinishing);
        assertEquals("发票开具成功", lastToast());
        InvoiceDetailActivity detail = Screens.next(form);
        waitFor("invoice shown", () -> shown(detail, R.id.layout_scrollview));
        List<String> texts = Screens.texts(detail);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("张明", "128.50", "东洲燃气股份有限公司")));
        assertEquals(1, pay.status);
        assertEquals(PHONE, backend.invoices.titles.get(a.customerId).mobile);
    }

    @Test
    public void companyTitleNeedsTaxNumberThenApplicationIsIssuing() {
        Store.Account a = account("1000200301", "GALLEMEX");
        InvoiceApi.Invoice pay = backend.invoices.addPayment(a, "1", 128.5, "20240315");
        InvoiceOpenActivity form = openForm(a);
        // Choosing the company title reveals the tax-number field. Submitting without a tax number
        // is refused by a toast and leaves status at 0. With one, the form opens
        // ApplyResultActivity, sets status 2 and stores the tax number on the payment.
        tap(form.findViewById(R.id.radio_company));
        assertTrue(shown(form, R.id.layout_shuihao));
        type(form, R.id.ed_mobile, PHONE);
        tap(form.findViewById(R.id.btn_submit));
        assertEquals("公司税号不能为空", lastToast());
        assertEquals(0, pay.status);

        type(form, R.id.ed_shuihao, "91310000MA1FL0AB3X");
        tap(form.findViewById(R.id.btn_submit));
        waitFor("application sent", form::isFinishing);
        ApplyResultActivity result = Screens.next(form);
        assertTrue(Screens.texts(result).toString(), Screens.texts(result).contains("开票申请已提交"));
        assertEquals(2, pay.status);
        assertEquals("91310000MA1FL0AB3X", pay.taxNumber);
    }

    @Test
    public void findInvoiceByCustomerMonthAndAmount() {
        Store.Account a = account("1000200301", "GALLEMEX");
        InvoiceApi.Invoice pay = backend.invoices.addPayment(a, "1", 86, "20240315");
        // The payment is issued directly through the backend so the lookup has a record to find.
        // The first search uses a month other than the payment's and must raise the not-found
        // dialog. The second uses the right month and opens the detail with the amount as 86.00.
        backend.invoices.issue(pay, "1", "张明", "", PHONE, "");
        InvoiceFillInActivity fill = tapTo(openHub(a), R.id.ll_invoicing);
        type(fill, R.id.gas_num, a.customerId);
        type(fill, R.id.gas_bill_date, "2024-02");
        type(fill, R.id.gas_bill_money, "86");
        tap(fill.findViewById(R.id.submit));
        waitFor("not found", () -> ShadowDialog.getLatestDialog() != null
                && Screens.texts(ShadowDialog.getLatestDialog()).contains("未找到该缴费记录"));
        ShadowDialog.getLatestDialog().dismiss();

        type(fill, R.id.gas_bill_date, "2024-03");
        tap(fill.findViewById(R.id.submit));
        waitFor("found", fill::isFinishing);
        InvoiceDetailActivity detail = Screens.next(fill);
        waitFor("invoice shown", () -> shown(detail, R.id.layout_scrollview));
        assertTrue(Screens.texts(detail).toString(), Screens.texts(detail).contains("86.00"));
    }

    /** Hub → 已开发票 → 查看 → the invoice's detail with its image. */
    private InvoiceDetailActivity issuedDetail() {
        Store.Account a = account("1000200301", "GALLEMEX");
        // Issues an invoice for a payment of 60 directly, then opens it from the issued list. The
        // detail is ready once its ImageView holds a drawable.
        InvoiceApi.Invoice pay = backend.invoices.addPayment(a, "1", 60, "20240110");
        backend.invoices.issue(pay, "1", "张明", "", PHONE, "");
        InvoiceOnActivity list = tapTo(openHub(a), R.id.cv_icon_invoice_on);
        waitFor("issued invoices", () -> Screens.texts(list).contains("查看"));
        Screens.click(list.findViewById(R.id.listView), "查看");
        InvoiceDetailActivity detail = Screens.next(list);
        waitFor("invoice image", () -> ((android.widget.ImageView) detail.findViewById(R.id.imageView)).getDrawable() != null);
        return detail;
    }

    @Test
    public void viewIssuedInvoiceAndSaveItsImage() {
        InvoiceDetailActivity detail = issuedDetail();
        assertTrue(Screens.texts(detail).toString(), Screens.texts(detail).contains("60.00"));
        // Storage permissions are granted before saving. The saved picture must then be the only
        // file in the invoice folder under StoragePaths.rootDir.
        shadowOf(detail.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        InvoiceShowActivity show = tapTo(detail, R.id.btn_show_invoice);
        waitFor("image", () -> ((android.widget.ImageView) show.findViewById(R.id.photoView)).getDrawable() != null);
        tap(show.findViewById(R.id.id_save));
        waitFor("saved", () -> "保存成功！".equals(lastToast()));
        java.io.File[] saved = new java.io.File(storage.StoragePaths.rootDir + "/invoice").listFiles();
        assertEquals(1, saved.length);
    }

    @Test
    public void emailInvoice() {
        InvoiceSendEmailActivity mail = tapTo(issuedDetail(), R.id.btn_send_email);
        // The first address fails the screen's format check, gets a toast and leaves
        // backend.invoices.mails empty. A full address finishes the screen and is recorded as the
        // first mail's recipient.
        type(mail, R.id.id_email_input, "zm@example");
        tap(mail.findViewById(R.id.id_send_button));
        assertEquals("请输入正确的邮箱地址", lastToast());
        assertTrue(backend.invoices.mails.isEmpty());

        type(mail, R.id.id_email_input, "zm@example.com");
        tap(mail.findViewById(R.id.id_send_button));
        waitFor("sent", mail::isFinishing);
        assertEquals("已发送", lastToast());
        assertEquals("zm@example.com", backend.invoices.mails.get(0).to);
    }

    /** Hub → 扫一扫 → the scanner (camera allowed, phone on silent) shown the invoice QR in its preview frames. */
    @Test
    public void scanInvoiceCodeOpensThatPaymentsInvoiceForm() throws Exception {
        // Two payments exist, but the QR text names only the second through its txm. The form must
        // therefore open with 128.50 rather than the first payment's 52.
        Store.Account a = account("4100200301", "DZ");
        backend.invoices.addPayment(a, "1", 52, "20240210");
        InvoiceApi.Invoice pay = backend.invoices.addPayment(a, "1", 128.5, "20240315");
        InvoiceActivity hub = openHub(a);
        tap(hub.findViewById(R.id.ll_scan_code));
        org.robolectric.shadows.ShadowActivity.IntentForResult open = shadowOf(hub).getNextStartedActivityForResult();
        // The hub starts the scanner for a result with flag 5, and the test builds CaptureActivity
        // itself from that intent.
        assertEquals(5, open.intent.getIntExtra("flag", 0));
        shadowOf(hub.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ((android.media.AudioManager) hub.getSystemService(android.content.Context.AUDIO_SERVICE))
                .setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT);
        org.robolectric.android.controller.ActivityController<CaptureActivity> scanner =
                org.robolectric.Robolectric.buildActivity(CaptureActivity.class, open.intent).setup();
        CaptureActivity capture = scanner.get();
        // surfaceCreated is called by hand for each SurfaceView in rl_capture. The camera is then
        // read from CameraManager's private camera field so frames can be pushed into it.
        ViewGroup group = capture.findViewById(R.id.rl_capture);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof android.view.SurfaceView) {
                capture.surfaceCreated(((android.view.SurfaceView) group.getChildAt(i)).getHolder());
            }
        }
        java.lang.reflect.Field f = camera3.CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        android.hardware.Camera camera = (android.hardware.Camera) f.get(camera3.CameraManager.get());
        // The synthetic frame is built at the camera's preview size, so its dimensions match the
        // preview buffers the scanner receives.
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = Screens.qrFrame("https://fp.example/invoice?orderCode=0301" + pay.txm, size.width, size.height);
        // Each poll feeds the same frame to the preview callback again, until the scanner finishes
        // with a result.
        waitFor("QR read", () -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return capture.isFinishing();
        });
        // The scanner's result is forwarded to the hub by hand. The scanner is then taken through
        // pause, stop and destroy before the form is examined.
        shadowOf(hub).receiveResult(open.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        scanner.pause().stop().destroy();

        InvoiceOpenActivity form = Screens.next(hub);
        waitFor("title on file", () -> shown(form, R.id.layout_openinvoice));
        assertEquals("张明", ((TextView) form.findViewById(R.id.tv_taitou)).getText().toString());
        assertEquals("128.50", ((TextView) form.findViewById(R.id.tv_money)).getText().toString());
        // A personal title with only a mobile is enough here for the invoice to be issued at once,
        // with status 1.
        type(form, R.id.ed_mobile, PHONE);
        tap(form.findViewById(R.id.btn_submit));
        waitFor("issued", form::isFinishing);
        assertEquals(1, pay.status);
    }
}
