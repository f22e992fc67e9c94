/*
 * Drives the LPG screens against the in-process back end. The QR scanner is opened from the screen
 * that started it, given its surface by hand, fed generated preview frames until it acts, and its
 * result is handed back to the caller manually; other tests fill the installation request and
 * cylinder order forms and check what the back end's lpg service recorded. The scanner's
 * controller lives in a field so @After can close it even when a test fails, and the camera is
 * reached through a private field of CameraManager's singleton.
 */
package cn.gallemex.mcs.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;


import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import camera3.CameraManager;
import cn.gallemex.mcs.android.activity.ApplyDevelopNoteActivity;
import cn.gallemex.mcs.android.activity.ApplyLPGActivity;
import cn.gallemex.mcs.android.activity.ApplyResultActivity;
import cn.gallemex.mcs.android.activity.BindGasActivity;
import cn.gallemex.mcs.android.activity.BindLpgActivity;
import cn.gallemex.mcs.android.activity.CaptureActivity;
import cn.gallemex.mcs.android.activity.ChangeMsgActivity;
import cn.gallemex.mcs.android.activity.SenBottleQueryActivity;
import cn.gallemex.mcs.android.activity.SenBottleResultActivity;
import cn.gallemex.mcs.android.activity.SendBillResultActivity;
import cn.gallemex.mcs.android.activity.SendBottleActivity;
import cn.gallemex.mcs.android.activity.SendBottleDetailActivity;
import cn.gallemex.mcs.android.view.TitleBarView;
import cn.gallemex.mcs.android.activity.EmployeeFaildActivity;
import cn.gallemex.mcs.android.activity.EmployeeSuccessActivity;

/** LPG jobs: installation request, cylinder orders and their history, the QR scanner (staff check, scan to bind). */
public class LpgTest extends BackendTest {
    /** A staff badge's QR: the employee code follows the first 97 characters. */
    private static final String BADGE = "https://portal.example/mcs/staff/employeeVerifitate.html?src=badge&company=gallemex&employeeCode=";

    private ActivityController<CaptureActivity> scanner;
    /**
     * The intent that opened the scanner; returnResult replays the result against it.
     */
    private Intent scanIntent;

    @After
    public void closeScanner() {
        if (scanner != null) {
            scanner.pause().stop().destroy();
            scanner = null;
        }
    }

    /** Opens the scanner the given screen started, with the camera allowed and its surface ready. */
    private CaptureActivity openScanner(Activity from) {
        // Camera permission is granted before the scanner is built, so it can open the camera
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The phone is on silent: no beep (closing the beep's file descriptor needs java.io opened to Robolectric).
        ((android.media.AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT);
        // Takes the last activity the given screen started and fails at once if it is not the
        // scanner.
        Intent intent = scanIntent = shadowOf(from).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
        scanner = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        CaptureActivity capture = scanner.get();
        ViewGroup group = capture.findViewById(R.id.rl_capture);
        SurfaceView surface = null;
        // The scanner's SurfaceView is looked up among rl_capture's children; if several match,
        // the last one is used.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof SurfaceView) {
                surface = (SurfaceView) group.getChildAt(i);
            }
        }
        // Calling surfaceCreated by hand delivers the callback the scanner would get when its
        // surface is ready.
        capture.surfaceCreated(surface.getHolder());
        return capture;
    }

    /** Shows the QR code of this text to the camera (preview frames) until the scanner has read it. */
    private void showQr(CaptureActivity capture, String text, java.util.function.BooleanSupplier done) throws Exception {
        Camera camera = camera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // One frame of the preview size holding the code, built once and delivered again on each
        // waitFor poll (about every 20 ms) until done holds, so a frame that arrives before the
        // scanner is ready is simply repeated.
        byte[] frame = Screens.qrFrame(text, size.width, size.height);
        waitFor("QR read: " + text, () -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return done.getAsBoolean();
        });
    }

    private static Camera camera() throws Exception {
        // The shadow camera is needed for preview callbacks and orientation, and the Camera object
        // is only held privately by the singleton.
        java.lang.reflect.Field f = CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        return (Camera) f.get(CameraManager.get());
    }

    private static MainActivity mainOnTab(String tab) {
        // A fresh main screen with no login; the 500 ms idle lets the tabs settle before one is
        // clicked by its label.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle(500);
        Screens.click(main.findViewById(R.id.tabWidget), tab);
        return main;
    }

    @Test
    public void staffBadgeOfKnownAndUnknownEmployee() throws Exception {
        // Registers an employee so a badge ending in E20931 is known.
        backend.lpg.addEmployee("E20931", "城东液化气供应站", "赵立", "送气工", "GX-20931");
        MainActivity main = mainOnTab("服务");
        Screens.click(main.findViewById(R.id.fl_content), "扫一扫");
        CaptureActivity capture = openScanner(main);
        // The scanner is done once it has started its next activity.
        showQr(capture, BADGE + "E20931", () -> shadowOf(capture).peekNextStartedActivity() != null);
        Activity result = Screens.next(capture);
        assertTrue(String.valueOf(result), result instanceof EmployeeSuccessActivity);
        List<String> texts = Screens.texts(result);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("城东液化气供应站", "赵立", "送气工", "GX-20931")));

        // The first scanner is closed before the second is opened, so one controller is tracked at
        // a time.
        closeScanner();
        Screens.click(main.findViewById(R.id.fl_content), "意见反馈");
        Screens.click(main.findViewById(R.id.fl_content), "扫一扫");
        CaptureActivity again = openScanner(main);
        // An unknown employee code leads to the failure screen instead.
        showQr(again, BADGE + "E99999", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertTrue(Screens.next(again) instanceof EmployeeFaildActivity);
    }

    @Test
    public void scannerFollowsTheScreenTurnedWhileItWasClosed() throws Exception {
        // Each test has its own application; the scanner's singleton is made again for this one.
        org.robolectric.util.ReflectionHelpers.setStaticField(CameraManager.class, "cameraManager", null);
        MainActivity main = mainOnTab("服务");
        Screens.click(main.findViewById(R.id.fl_content), "扫一扫");
        openScanner(main);
        // Portrait gives a display orientation of 90.
        assertEquals(90, shadowOf(camera()).getDisplayOrientation());
        closeScanner();
        // Switched to landscape while the scanner is closed; the reopened scanner must then set 0.
        RuntimeEnvironment.setQualifiers("+land");
        Screens.click(main.findViewById(R.id.fl_content), "意见反馈");
        Screens.click(main.findViewById(R.id.fl_content), "扫一扫");
        openScanner(main);
        assertEquals(0, shadowOf(camera()).getDisplayOrientation());
    }

    /** Hands the scanner's result back to the screen that opened it, as the system does. */
    private void returnResult(Activity from, CaptureActivity capture) {
        // Matches the result to scanIntent, the request that opened the scanner.
        shadowOf(from).receiveResult(scanIntent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /** Picks the option at this position in the list dialog that is showing. */
    private static void pick(int position) {
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // The adapter builds the item view, as in a dialog list the rows may not be laid out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Screens.idle(300);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search returning the first view of the type, or null.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        // Only shown TextViews with exactly this text match, so hidden copies of a label are
        // skipped.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the service grid item showing this text. */
    private static void service(MainActivity main, String item) {
        Screens.idle(600);
        View cell = findText(main.findViewById(R.id.fl_content), item);
        // Climbs from the label to the grid's direct child, since performItemClick needs that row
        // view and its position.
        while (!(cell.getParent() instanceof android.widget.AbsListView)) {
            cell = (View) cell.getParent();
        }
        android.widget.AbsListView grid = (android.widget.AbsListView) cell.getParent();
        int position = grid.getPositionForView(cell);
        grid.performItemClick(cell, position, position);
        Screens.idle(300);
    }

    @Test
    public void scanToBindFillsLpgAndGasBindScreens() throws Exception {
        // The LPG account the scanned lpgCode must find.
        backend.store.addAccount("9000100501", "王强", "液化气", "南关村45号");
        JsonObject bill = new JsonObject();
        bill.addProperty("customerId", "1000200301");
        bill.addProperty("year", "2024");
        bill.addProperty("month", "5");
        bill.addProperty("money", "86.50");
        // The scanned bill text maps to this bill; month "5" and money "86.50" are later shown as
        // "05" and "86.5".
        backend.lpg.billCodes.put("GB-2024-05-1000200301-8650", bill);
        // A user with no accounts is enough for binding.
        logInWith("13900001111");

        BindLpgActivity lpg = Robolectric.buildActivity(BindLpgActivity.class).setup().get();
        tap(lpg.findViewById(R.id.btn_scan));
        CaptureActivity capture = openScanner(lpg);
        // An unknown lpgCode only toasts and leaves the same scanner open to read the next code.
        showQr(capture, "https://lpg.example/cust?lpgCode=9000999999", () -> "扫描失败！".equals(lastToast()));
        assertTrue("an unknown code leaves the scanner open", !capture.isFinishing());
        showQr(capture, "https://lpg.example/cust?lpgCode=9000100501", capture::isFinishing);
        returnResult(lpg, capture);
        // The bind form is filled from the account the known code found.
        assertEquals("9000100501", text(lpg, R.id.et_lpg_no));
        assertEquals("王强", text(lpg, R.id.et_lpg_name));
        closeScanner();

        // The bill QR goes to the server 3DES-encrypted with the user's mobile.
        BindGasActivity gas = Robolectric.buildActivity(BindGasActivity.class).setup().get();
        // The title bar's right button must be shown; it opens the bill scanner.
        assertTrue(((TitleBarView) gas.findViewById(R.id.titleBar)).rightButton.isShown());
        tap(((TitleBarView) gas.findViewById(R.id.titleBar)).rightButton);
        CaptureActivity billScan = openScanner(gas);
        showQr(billScan, "GB-2024-05-1000200301-8650", billScan::isFinishing);
        returnResult(gas, billScan);
        assertEquals("1000200301", text(gas, R.id.account_number));
        // The month is zero-padded into "2024年05月", and "86.50" loses its trailing zero.
        assertEquals("2024年05月", text(gas, R.id.bill_date));
        assertEquals("86.5", text(gas, R.id.bill_money));
    }

    @Test
    public void lpgInstallationRequestNeedsMobileThenSucceeds() {
        MainActivity main = logInWith("13900002222");
        // The service tab, then the LPG section, then its grid item.
        Screens.click(main.findViewById(R.id.tabWidget), "服务");
        Screens.click(main.findViewById(R.id.fl_content), "液化气业务");
        service(main, "居民开户");
        ApplyLPGActivity apply = Screens.next(main);
        assertTrue(Screens.texts(apply).contains("居民液化气开户申请"));

        // The link opens the residential notes screen over the request form.
        tap(apply.findViewById(R.id.linkText));
        ApplyDevelopNoteActivity note = Screens.next(apply);
        assertTrue(Screens.texts(note).contains("居民用户业务办理须知"));

        type(apply, R.id.et_applier, "周敏");
        type(apply, R.id.et_contact_addr, "金山区卫零路8号");
        type(apply, R.id.et_contact, "周敏");
        type(apply, R.id.et_remarks, "新装两瓶");
        // Without a contact mobile the form is refused by toast and nothing reaches the back end.
        tap(apply.findViewById(R.id.btn_input_info));
        assertEquals("请输入正确的联系电话", lastToast());
        assertTrue(backend.lpg.applications.isEmpty());

        type(apply, R.id.et_contact_mobile, "13900002222");
        tap(apply.findViewById(R.id.tv_contact_area));
        String[] areas = apply.getResources().getStringArray(R.array.array_area);
        // The area's position is looked up in array_area, so reordering the array does not break
        // the pick.
        int jinshan = Arrays.asList(areas).indexOf("金山");
        pick(jinshan);
        assertEquals("金山", text(apply, R.id.tv_contact_area));
        tap(apply.findViewById(R.id.btn_input_info));
        waitFor("request sent", apply::isFinishing);
        ApplyResultActivity result = Screens.next(apply);
        assertTrue(Screens.texts(result).toString(), Screens.texts(result).contains("申请成功"));
        // Choosing that area sends company code "JS" with the request.
        assertEquals("JS", backend.lpg.applications.get(0).get("companyCode"));
        assertEquals("13900002222", backend.lpg.applications.get(0).get("telephone"));
    }

    @Test
    public void orderCylindersThenHistoryListsTheOrder() {
        // Two accounts, one gas and one LPG; the order screen must list only the LPG one.
        backend.store.addAccount("1000200301", "张明", "天然气", "幸福路12号3单元501");
        backend.store.addAccount("9000100501", "王强", "液化气", "南关村45号");
        backend.lpg.addProduct("B15", "15kg液化气", "110.00", "5.00");
        backend.lpg.addProduct("B05", "5kg液化气", "45.00", "3.00");
        // The contact mobile the back end gives for the LPG account, shown on the order detail.
        backend.lpg.mobiles.put("9000100501", "13700007777");
        MainActivity main = logInWith("13900003333", "1000200301", "9000100501");
        Screens.click(main.findViewById(R.id.tabWidget), "服务");
        Screens.click(main.findViewById(R.id.fl_content), "液化气业务");
        service(main, "预约送气");
        waitFor("order screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        SendBottleActivity order = Screens.next(main);
        waitFor("products", () -> Screens.texts(order).contains("15kg液化气"));
        List<String> shown = Screens.texts(order);
        assertTrue(shown.toString(), shown.contains("王强") && !shown.contains("张明"));
        // The order starts with one cylinder of the first product at 110.00.
        assertTrue(shown.toString(), shown.contains("结算(1)") && shown.contains("110.00"));

        RecyclerView rows = order.findViewById(R.id.recycler_view);
        // The plus button on the first row makes it two: 2 × 110.00 = 220.00.
        tap(rows.getChildAt(0).findViewById(R.id.plus));
        assertTrue(Screens.texts(order).toString(), Screens.texts(order).contains("结算(2)"));
        assertEquals("220.00", text(order, R.id.tv_total_money));
        tap(order.findViewById(R.id.butSelectTime));
        pick(0);
        tap(order.findViewById(R.id.bt_confirm));

        SendBottleDetailActivity detail = Screens.next(order);
        // The detail waits for the back end's price, 230.00 here, not the 220.00 the order screen
        // computed.
        waitFor("priced order", () -> "230.00".equals(text(detail, R.id.tv_payment_numbers)));
        waitFor("customer info", () -> "13700007777".equals(text(detail, R.id.tv_phone_instance_mobile)));
        tap(detail.findViewById(R.id.tv_left));
        // The left label opens the contact editor, whose result is handed back by hand below.
        ChangeMsgActivity change = Screens.next(detail);
        type(change, R.id.et_username, "王小强");
        type(change, R.id.et_login_phone, "13600006666");
        tap(change.findViewById(R.id.btn_modify_finish));
        shadowOf(detail).receiveResult(new Intent(detail, ChangeMsgActivity.class), shadowOf(change).getResultCode(),
                shadowOf(change).getResultIntent());
        // The order has no 5kg cylinder, so before 15:00 the days are today and tomorrow: pick the
        // last one, tomorrow.
        tap(detail.findViewById(R.id.tv_payment));
        ListView days = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // The last day in the list, tomorrow as the comment above explains.
        pick(days.getAdapter().getCount() - 1);
        waitFor("priced again", () -> detail.findViewById(R.id.items_layout).isShown());
        String date = text(detail, R.id.tv_send_time);
        // Formats tomorrow as four-digit year, two-digit month and day with the Chinese unit
        // characters, matching the shown delivery date.
        assertEquals(String.format("%1$tY年%1$tm月%1$td日", java.time.LocalDate.now().plusDays(1)), date);
        tap(detail.findViewById(R.id.tv_confirm));
        waitFor("order placed", detail::isFinishing);
        ApplyResultActivity done = Screens.next(detail);
        assertTrue(Screens.texts(done).toString(), Screens.texts(done).contains("预约成功"));
        JsonObject placed = backend.lpg.orders.get(0);
        // The placed order carries the edited contact name and mobile, not the account's.
        assertEquals("王小强", placed.get("customerName").getAsString());
        assertEquals("13600006666", placed.get("mobileCode").getAsString());

        service(main, "订气查询");
        SenBottleQueryActivity history = Screens.next(main);
        // The history is ready once the placed order's code is listed.
        waitFor("history", () -> Screens.texts(history).contains(placed.get("order_tel_code").getAsString()));
        List<String> row = Screens.texts(history);
        // The row shows the pending-delivery status, the back end's price and the chosen date.
        assertTrue(row.toString(), row.contains("待配送") && row.contains("230.00") && row.contains(date));
    }

    @Test
    public void resultPagesStartedByTheirOwnIntents() {
        // Only the selectTime extra is supplied; the page must still show its title and image.
        Intent booked = new Intent(RuntimeEnvironment.getApplication(), SenBottleResultActivity.class)
                .putExtra("selectTime", "次日下午(13:00-17:00时)");
        SenBottleResultActivity bottle = Robolectric.buildActivity(SenBottleResultActivity.class, booked).setup().get();
        assertTrue(Screens.texts(bottle).toString(), Screens.texts(bottle).contains(bottle.getString(R.string.send_bottle_result_title)));
        assertTrue(((ImageView) bottle.findViewById(R.id.img_fill_the_bill)).getDrawable() != null);

        // Started with no extras at all.
        SendBillResultActivity bill = Robolectric.buildActivity(SendBillResultActivity.class).setup().get();
        assertTrue(Screens.texts(bill).toString(), Screens.texts(bill).contains(bill.getString(R.string.send_bill_result_title)));
    }
}
