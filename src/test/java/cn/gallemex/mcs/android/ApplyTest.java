/*
 * Drives the residential application wizards end to end against the in-process back end, one test
 * per business. Each test logs in a certified user and opens a wizard through the service tab and
 * the notes screen. It then walks through the wizard's fragment pages, always taking the visible
 * page from step(). Screens started for a result (road search, gallery, camera, contract preview,
 * H5 page) are found by draining Robolectric's started-for-result queue and answered with
 * receiveResult, so the wizard goes on as if the user came back. Assertions read toasts, screen
 * texts and the orders, flows and documents the back end recorded.
 */
package cn.gallemex.mcs.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import backend.ApplyApi;
import backend.Store;
import cn.gallemex.mcs.android.activity.ApplyContractPreviewActivity;
import cn.gallemex.mcs.android.activity.ApplyJMNewActivity;
import cn.gallemex.mcs.android.activity.ApplyResultActivity;
import cn.gallemex.mcs.android.activity.BusinessInstructionsActivity;
import cn.gallemex.mcs.android.activity.SearchActivity;
import cn.gallemex.mcs.android.activity.WebViewActivity;

/** The residential applications: new connection, transfer, move, close, large household, road search. */
public class ApplyTest extends BackendTest {
    /**
     * The mobile the certified user logs in with; the large household test also types it into its
     * gas user step.
     */
    private static final String PHONE = "13800138000";
    /**
     * ID number put on the certified user, and typed again on the large household gas user step.
     */
    private static final String ID = "110105199003071239";

    /** Logs in a certified user holding one resident account of company SB; returns the main screen. */
    private MainActivity certifiedUser() {
        // The account must be in the store and its code passed to logInWith, which lists it among
        // the user's account codes.
        Store.Account a = backend.store.addAccount("1000200301", "张明", "天然气", "幸福路12号3单元501");
        a.companyCode = "SB";
        MainActivity main = logInWith(PHONE, "1000200301");
        // Real name and ID number are set on the stored user only after login, because logInWith
        // puts a fresh User record under this mobile and would replace anything set earlier; with
        // both set, the real-name check behind the notes screen lets the wizard open.
        Store.User u = backend.store.users.get(PHONE);
        u.realName = "张明";
        u.idNumber = ID;
        return main;
    }

    /** Service tab → natural gas business → grid item → the notes page → next → the wizard. */
    private <T extends Activity> T openApplication(MainActivity main, int position) {
        // Position picks the business in the rb_type_3 grid; the tests below use 0 for new
        // connection, 1 move, 2 transfer, 3 close and 7 large household.
        Screens.click(main.findViewById(R.id.tabWidget), "服务");
        tap(main.findViewById(R.id.rb_type_3));
        GridView grid = main.findViewById(R.id.gv_service_primary);
        // The grid fills after the tab and radio switch, so the looper runs 600 ms before the item
        // view is built from the adapter.
        Screens.idle(600);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Screens.idle(300);
        BusinessInstructionsActivity notes = Screens.next(main);
        tap(notes.findViewById(R.id.next_but));
        // Next on the notes screen starts a real-name check, and the notes screen finishes only
        // once it passes. Screens.next then returns the wizard it started. The type T is inferred
        // from the caller without a check, so a wrong position fails as a ClassCastException at
        // the assignment.
        waitFor("real-name check", notes::isFinishing);
        return Screens.next(notes);
    }

    /** The last activity the screen started for a result, skipping earlier starts of other screens. */
    private static ShadowActivity.IntentForResult startedForResult(Activity a, String action, Class<?> screen) {
        // Every queued start is consumed and the last match wins, so a later call sees only starts
        // made after this one. When an action is given it is matched on the intent's action and
        // screen is not looked at; with a null action the component class name is compared with
        // screen.
        ShadowActivity.IntentForResult found = null;
        for (ShadowActivity.IntentForResult i = shadowOf(a).getNextStartedActivityForResult(); i != null;
             i = shadowOf(a).getNextStartedActivityForResult()) {
            if (action != null ? action.equals(i.intent.getAction())
                    : i.intent.getComponent() != null && screen.getName().equals(i.intent.getComponent().getClassName())) {
                found = i;
            }
        }
        // No match raises an AssertionError carrying the last toast, which usually says why the
        // app did not go on.
        if (found == null) {
            throw new AssertionError("not started: " + (action != null ? action : screen) + "; last toast: " + lastToast());
        }
        return found;
    }

    /**
     * Sets the text directly on the TextView under root, which runs its text watchers but sends no
     * key events.
     */
    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /**
     * Wizard pages are support fragments of one activity. The looper runs 100 ms first so a page
     * change a tap just triggered is committed, and then the view of the first visible fragment is
     * returned. Callers call step again after each tap rather than keeping an old page view.
     */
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

    /** A photo the user picks from the gallery: a picture file this run writes. */
    private static Uri picture(String name) throws Exception {
        // The file lies in the app cache directory as name plus .jpg, so each name gets its own
        // file and a repeated name overwrites the earlier one.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        // A 640 by 400 bitmap filled with one colour and compressed at JPEG quality 90 gives a
        // real, decodable image for the app's upload path.
        Bitmap bitmap = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3A7BD5);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return Uri.fromFile(file);
    }

    /** Taps a photo button, chooses the gallery and returns the picked picture. */
    private void pickPhoto(Activity a, View button, String name) throws Exception {
        // The photo button opens a chooser dialog whose gallery button starts ACTION_PICK for a
        // result; that is answered with RESULT_OK and the picture's file Uri as data, as a gallery
        // app returns.
        tap(button);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.choose_photo_button));
        ShadowActivity.IntentForResult pick = startedForResult(a, Intent.ACTION_PICK, null);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture(name)));
    }

    private static void chooseInList(int position) {
        // The dialog's list is found by searching its decor view rather than by id; the first
        // ListView found is clicked at position, and the looper then runs 300 ms so the choice
        // applies.
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = (ListView) find(d.getWindow().getDecorView(), ListView.class);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Screens.idle(300);
    }

    /**
     * Depth-first, pre-order: the view itself if it matches, else the first match among its
     * children in child order, else null.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Road search as the address step opens it: keyword, list, the picked road goes back. */
    private void pickRoad(Activity wizard, String keyword, String road) {
        // imgSearch on the address step starts SearchActivity for a result; the search screen is
        // built from that very intent so its extras reach it.
        tap(step(wizard).findViewById(R.id.imgSearch));
        ShadowActivity.IntentForResult open = startedForResult(wizard, null, SearchActivity.class);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open.intent).setup().get();
        type(search.getWindow().getDecorView(), R.id.et_keyword, keyword);
        tap(search.findViewById(R.id.bt_search));
        ListView list = search.findViewById(R.id.lv_search_result);
        // Results come from the back end on another thread, so the list is awaited until it is
        // visible and has an adapter.
        waitFor("roads found", () -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains(road));
        // The road's index in Screens.texts(list) is used as the adapter position of the click.
        int at = Screens.texts(list).indexOf(road);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        // Picking a road must finish the search screen. Its result code and intent are then passed
        // to the wizard as the answer to the original request, as Android would do on return.
        assertTrue(search.isFinishing());
        shadowOf(wizard).receiveResult(open.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Screens.idle(300);
    }

    /** The user signs on the H5 page the signing screen opened (its form posts to the page's own address). */
    private static void signOnPage(String pageUrl) throws Exception {
        // The H5 page posts its form under /ess/h5sign/submit with the same query string, so only
        // that path segment is rewritten.
        URL url = new URL(pageUrl.replace("/ess/h5sign?", "/ess/h5sign/submit?"));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // Opening and closing the output stream sends an empty POST body; the reply must contain
        // the completion text 签署完成, else the flow was not signed.
        c.getOutputStream().close();
        assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("签署完成"));
    }

    @Test
    public void newConnectionSignedThenResult() throws Exception {
        MainActivity main = certifiedUser();
        ApplyJMNewActivity wizard = openApplication(main, 0);

        // The device step starts with its first entry checked, so next passes without a choice.
        tap(step(wizard).findViewById(R.id.btn_next));                 // 0 devices: the first is checked
        // The keyword xfl must list the road 幸福路. The door number 88 typed next joins it, and the
        // summary later shows it as 幸福路88号.
        pickRoad(wizard, "xfl", "幸福路");                              // 1 road and address
        type(step(wizard), R.id.edtDoor, "88");
        tap(step(wizard).findViewById(R.id.btnNext));
        // Next on the address step checks the road's gas plan on the back end, and the gas user
        // page only appears when a plan exists. Its nameEdit is therefore awaited, and it must
        // come prefilled with the certified user's real name.
        waitFor("gas plan checked", () -> step(wizard).findViewById(R.id.nameEdit) != null);
        assertEquals("张明", ((TextView) step(wizard).findViewById(R.id.nameEdit)).getText().toString());
        tap(step(wizard).findViewById(R.id.bt_next));                  // 2 gas user, prefilled
        tap(step(wizard).findViewById(R.id.bt_next));                  // 3 construction contact
        tap(step(wizard).findViewById(R.id.bt_next));                  // 4 operator: the same person
        View photos = step(wizard);                                    // 5 photos
        // Next without a house document is refused with a toast. A document type is then chosen
        // (the first list entry) and the house photo picked, and the upload must report 已上传 before
        // next is accepted.
        tap(photos.findViewById(R.id.btn_next));
        assertEquals("请上传房屋有效证件", lastToast());
        tap(photos.findViewById(R.id.btn_type_select));
        chooseInList(0);
        pickPhoto(wizard, photos.findViewById(R.id.btn_house_image), "house");
        waitFor("photo uploaded", () -> "已上传".equals(lastToast()));
        tap(photos.findViewById(R.id.btn_next));
        // Next on the meter test page commits the application: the back end records one order
        // labelled applyNewAccount, and the summary page, found by its container view, appears.
        tap(step(wizard).findViewById(R.id.next_btn));                 // 6 no meter test → commit
        waitFor("summary", () -> step(wizard).findViewById(R.id.container) != null);
        assertTrue(Screens.texts(step(wizard)).contains("幸福路88号"));
        ApplyApi.Order order = backend.apply.orders.get(0);
        assertEquals("applyNewAccount", order.label);

        // The summary starts the contract preview; here the operator is the applicant, so signing
        // happens on the H5 page and the result screen must show state_apply_ck.
        tap(step(wizard).findViewById(R.id.bt_next));                  // 7 summary → contract preview
        ApplyResultActivity result = signContract(wizard);
        assertTrue(Screens.texts(result).toString(), Screens.texts(result).contains(result.getString(R.string.state_apply_ck)));
    }

    /** The contract preview the summary opened, its sign button tapped and the sign flow created. */
    private ApplyContractPreviewActivity contractPreview(Activity wizard) {
        // The preview is built from the intent the wizard started; tapping sign makes the back end
        // create a sign flow, awaited through backend.apply.flows.
        ShadowActivity.IntentForResult open = startedForResult(wizard, null, ApplyContractPreviewActivity.class);
        ApplyContractPreviewActivity preview = Robolectric.buildActivity(ApplyContractPreviewActivity.class, open.intent).setup().get();
        tap(preview.findViewById(R.id.btn_sign_contract));
        waitFor("flow created", () -> !backend.apply.flows.isEmpty());
        Screens.idle(300);
        return preview;
    }

    /** The operator is the applicant: sign on the H5 page the preview opened, done → result. */
    private ApplyResultActivity signContract(Activity wizard) throws Exception {
        ApplyContractPreviewActivity preview = contractPreview(wizard);
        // The preview starts WebViewActivity with the page address in its url extra, and the page
        // is then signed over HTTP. The web screen's return is delivered as RESULT_CANCELED with
        // no data. The dialog that follows is answered with 签署完成, so the preview finishes and
        // opens the result screen.
        ShadowActivity.IntentForResult page = startedForResult(preview, null, WebViewActivity.class);
        signOnPage(page.intent.getStringExtra("url"));
        shadowOf(preview).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "签署完成");
        waitFor("signed", preview::isFinishing);
        return Screens.next(preview);
    }

    @Test
    public void roadWithoutGasPlanIsRefused() {
        ApplyJMNewActivity wizard = openApplication(certifiedUser(), 0);
        tap(step(wizard).findViewById(R.id.btn_next));
        // 花园村 is found by the search, but the back end holds no gas plan for it.
        pickRoad(wizard, "花园", "花园村");
        assertEquals("花园村", ((TextView) step(wizard).findViewById(R.id.txtRoad)).getText().toString());
        tap(step(wizard).findViewById(R.id.btnNext));
        // Next shows the no-plan dialog and the address page stays, which the btnNext lookup
        // confirms.
        waitFor("no plan", () -> Screens.texts(ShadowDialog.getLatestDialog()).contains("该地址暂无燃气计划，无法受理新装业务"));
        assertTrue(step(wizard).findViewById(R.id.btnNext) != null);
    }

    @Test
    public void roadCheckWithoutServerShowsTheFailure() {
        ApplyJMNewActivity wizard = openApplication(certifiedUser(), 0);
        tap(step(wizard).findViewById(R.id.btn_next));
        pickRoad(wizard, "花园", "花园村");
        // The back end stops only after the road is picked, so only the plan check fails. Toasts
        // are reset so the wait catches the new failure toast rather than an earlier one.
        backend.stop();
        org.robolectric.shadows.ShadowToast.reset();
        tap(step(wizard).findViewById(R.id.btnNext));
        waitFor("failure message", () -> lastToast() != null);
        assertEquals("请求服务器失败", lastToast());
    }

    /** Step 0 of transfer, move and close: the account is looked up and checked; the hint shows. */
    private View checkedAccount(Activity wizard) {
        // Transfer, move and close validate the account when the wizard opens. The page is ready
        // once three things hold: the validation call is recorded, the customerId field exists,
        // and the latest dialog (the loading one) no longer shows.
        waitFor("account checked", () -> backend.calls.contains("/v1/residentService/gasAccountValidation")
                && step(wizard).findViewById(R.id.customerId) != null && !ShadowDialog.getLatestDialog().isShowing());
        Screens.idle(300);
        return step(wizard);
    }

    @Test
    public void moveInstallationThenResult() {
        MainActivity main = certifiedUser();
        Activity wizard = openApplication(main, 1);
        View one = checkedAccount(wizard);
        assertEquals("1000200301", ((TextView) one.findViewById(R.id.customerId)).getText().toString());
        tap(one.findViewById(R.id.submit));
        tap(step(wizard).findViewById(R.id.btn_next));                 // 1 construction contact
        tap(step(wizard).findViewById(R.id.submit));                   // 2 operator: the holder
        View need = step(wizard);                                      // 3 photos and need
        // Submit with an empty need description is refused with a toast. The description typed
        // afterwards is sent as the mask field of the order body, and the order is labelled
        // applyCRUDItem.
        tap(need.findViewById(R.id.submit));
        assertEquals("请输入需求描述", lastToast());
        type(need, R.id.bz, "燃气表移到阳台");
        tap(need.findViewById(R.id.submit));
        tap(step(wizard).findViewById(R.id.btn_pass));                 // 4 summary → submit
        waitFor("submitted", wizard::isFinishing);
        ApplyResultActivity result = Screens.next(wizard);
        assertTrue(Screens.texts(result).contains(result.getString(R.string.apply_success)));
        assertEquals("applyCRUDItem", backend.apply.orders.get(0).label);
        assertEquals("燃气表移到阳台", backend.apply.orders.get(0).body.getAsJsonObject().get("mask").getAsString());
    }

    @Test
    public void closeAccountThenResultAndNoSecondApplication() {
        MainActivity main = certifiedUser();
        Activity wizard = openApplication(main, 3);
        tap(checkedAccount(wizard).findViewById(R.id.submit));
        tap(step(wizard).findViewById(R.id.btn_apply_add_3_next));     // 1 construction contact
        tap(step(wizard).findViewById(R.id.btn_apply_add_3_next));     // 2 operator: the holder → summary
        // The summary's submit sends an applyDelete order, finishes the wizard and shows
        // gas_submit_success.
        tap(step(wizard).findViewById(R.id.layout_inupt_card_money_layout_next));
        waitFor("submitted", wizard::isFinishing);
        ApplyResultActivity result = Screens.next(wizard);
        assertTrue(Screens.texts(result).contains(result.getString(R.string.gas_submit_success)));
        assertEquals("applyDelete", backend.apply.orders.get(0).label);

        // Calls are cleared so checkedAccount waits for a fresh validation call from the rebuilt
        // wizard, which reuses the first wizard's intent. After the close order, the same account
        // shows F18_msg_hint and its submit is refused with a toast.
        backend.calls.clear();
        Activity again = Robolectric.buildActivity(wizard.getClass(), wizard.getIntent()).setup().get();
        View one = checkedAccount(again);
        assertTrue(Screens.texts(one).contains(again.getString(R.string.F18_msg_hint)));
        tap(one.findViewById(R.id.submit));
        assertEquals("账户没有通过验证，无法申请该业务", lastToast());
    }

    /**
     * ID number typed for the new owner; tests map it in backend.apply.idCards to the name the ID
     * card photos should read as.
     */
    private static final String NEW_OWNER_ID = "110105198512040022";

    /** Transfer steps 0 to 4: the checked account, its customer data confirmed, the new owner, the contact, the operator. */
    private Activity transferTo(String name) {
        Activity wizard = openApplication(certifiedUser(), 2);
        tap(checkedAccount(wizard).findViewById(R.id.submit));
        // After the account page, the customer record fills record_basic_info, and its texts must
        // include the address of the account made by certifiedUser.
        waitFor("customer data", () -> ((ViewGroup) step(wizard).findViewById(R.id.record_basic_info)).getChildCount() > 0);
        assertTrue(Screens.texts(step(wizard)).toString(), Screens.texts(step(wizard)).toString().contains("幸福路12号3单元501"));
        tap(step(wizard).findViewById(R.id.btnNext));                  // 1 confirmation uploaded
        waitFor("new owner", () -> step(wizard).findViewById(R.id.edit_id) != null);
        View owner = step(wizard);                                     // 2 the new owner
        type(owner, R.id.edit_name, name);
        type(owner, R.id.edit_id, NEW_OWNER_ID);
        tap(owner.findViewById(R.id.btn_nextStep));
        tap(step(wizard).findViewById(R.id.btn_nextStep));             // 3 construction contact
        tap(step(wizard).findViewById(R.id.layout_inupt_card_money_layout_next)); // 4 operator: the holder
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下一步"); // not the same person
        View photos = step(wizard);                                    // 5 photos
        // A document type must be chosen before the photos; the first list entry is taken and the
        // wizard is returned on its photo page.
        tap(photos.findViewById(R.id.btn_type_select));
        chooseInList(0);
        return wizard;
    }

    /** Uploads one photo of the transfer's photo step and waits for the toast that ends its chain. */
    private void transferPhoto(Activity wizard, int button, String name, String toast) throws Exception {
        // Toasts are reset first so the wait matches only a toast this upload produces. The
        // expected toast ends that upload's chain; for the back of the ID card it is the
        // verification verdict rather than 已上传.
        org.robolectric.shadows.ShadowToast.reset();
        pickPhoto(wizard, step(wizard).findViewById(button), name);
        waitFor(name + ": " + toast, () -> toast.equals(lastToast()));
    }

    @Test
    public void transferToNewOwnerWithPledgeThenApplicantNoticeAndResult() throws Exception {
        // The ID maps to the same name transferTo types, so checking the back photo ends with
        // 验证通过.
        backend.apply.idCards.put(NEW_OWNER_ID, "李华");
        Activity wizard = transferTo("李华");
        // The first stored document is the confirmation uploaded on the record page, and it
        // carries the account's customerId.
        assertTrue(backend.apply.documents.values().iterator().next().contains("\"customerId\":\"1000200301\""));
        transferPhoto(wizard, R.id.btn_house_image, "house", "已上传");
        transferPhoto(wizard, R.id.btn_id_z, "front", "已上传");
        transferPhoto(wizard, R.id.btn_id_f, "back", "验证通过");
        transferPhoto(wizard, R.id.btn_wtbook_image, "entrust", "已上传");
        tap(step(wizard).findViewById(R.id.btn_next));
        View check = step(wizard);                                     // 6 meter test: yes or no
        // Next without a yes or no answer is refused. checkedTwo is the answer the pledge records
        // as yesorno=否 and the order as validation false.
        tap(check.findViewById(R.id.btn_next));
        assertEquals("请选择是否需要验表", lastToast());
        tap(check.findViewById(R.id.checkedTwo));
        tap(check.findViewById(R.id.btn_next));
        // web_btn produces the pledge and commits the application. The order is labelled
        // applyChgAccount, with the new owner as petitioner. Its chengNuoShu field is the key of
        // the pledge in backend.apply.documents, and the pledge also carries number=1000200301.
        tap(step(wizard).findViewById(R.id.web_btn));                  // 7 pledge → PDF, then commit
        waitFor("summary", () -> step(wizard).findViewById(R.id.container) != null);
        ApplyApi.Order order = backend.apply.orders.get(0);
        assertEquals("applyChgAccount", order.label);
        assertEquals("李华", order.body.getAsJsonObject().getAsJsonObject("petitioner").get("names").getAsString());
        String pledge = backend.apply.documents.get(order.body.getAsJsonObject().get("chengNuoShu").getAsString());
        assertTrue(pledge, pledge.contains("yesorno=否") && pledge.contains("number=1000200301"));
        assertEquals("false", order.body.getAsJsonObject().get("validation").getAsString());
        assertTrue(Screens.texts(step(wizard)).contains("李华"));
        tap(step(wizard).findViewById(R.id.btn_nextStep));             // 8 summary → contract preview
        // The applicant is not the operator here, so once the flow is created the preview shows
        // the applicant sign notice instead of opening an H5 page; OK leads straight to the result
        // screen with state_apply_ck.
        ApplyContractPreviewActivity preview = contractPreview(wizard);   // the new owner signs on his phone
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(notice).contains(preview.getString(R.string.tips_esign_applicant_sign_notice)));
        Screens.click(notice.getWindow().getDecorView(), preview.getString(R.string.ok));
        ApplyResultActivity result = Screens.next(preview);
        assertTrue(Screens.texts(result).toString(), Screens.texts(result).contains(result.getString(R.string.state_apply_ck)));
    }

    @Test
    public void idPhotosOfAnotherPersonFailOcrAndAreDropped() throws Exception {
        backend.apply.idCards.put(NEW_OWNER_ID, "李华");
        // The typed name differs from the one mapped to the ID, so checking the back photo reports
        // the mismatch toast.
        Activity wizard = transferTo("李四");
        transferPhoto(wizard, R.id.btn_house_image, "house", "已上传");
        transferPhoto(wizard, R.id.btn_id_z, "front", "已上传");
        transferPhoto(wizard, R.id.btn_id_f, "back", "身份证信息与申请人姓名、证件号码不一致");
        // Afterwards the grid holds one photo, the house photo. Next is then refused with
        // upload_id_card_step, and no order reaches the back end.
        GridView grid = step(wizard).findViewById(R.id.gride_imageshow);
        assertEquals(1, grid.getAdapter().getCount());                 // only the house photo is left
        tap(step(wizard).findViewById(R.id.btn_next));
        assertEquals(wizard.getString(R.string.upload_id_card_step), lastToast());
        assertTrue(backend.apply.orders.isEmpty());
    }

    /** Taps a button that opens the camera; the camera app writes the picture where it was asked to. */
    private void takePhoto(Activity a, View button, String name) throws Exception {
        // External storage is set to mounted before the tap, which is the state the app sees when
        // it starts the camera.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        tap(button);
        ShadowActivity.IntentForResult shot = startedForResult(a, android.provider.MediaStore.ACTION_IMAGE_CAPTURE, null);
        // EXTRA_OUTPUT names where the camera should write. The content resolver's shadow is given
        // a stream for that Uri that reads the JPEG from picture, so the app gets that file when
        // it opens the Uri.
        Uri out = shot.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        File file = new File(picture(name).getPath());
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(out, () -> {
            try {
                return new java.io.FileInputStream(file);
            } catch (java.io.FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        // RESULT_OK comes with null data, as from a camera that wrote to EXTRA_OUTPUT. Once the
        // upload toast shows, toasts are reset so the next photo's wait starts clean.
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
        waitFor("photo " + name + " uploaded", () -> "已上传".equals(lastToast()));
        org.robolectric.shadows.ShadowToast.reset();
    }

    @Test
    public void largeHouseholdOfSevenThenContractAndResult() throws Exception {
        Activity wizard = openApplication(certifiedUser(), 7);
        assertTrue(wizard instanceof cn.gallemex.mcs.android.activity.ApplyJMMultipleActivity);
        // The account is validated when this wizard opens; only the call is awaited here, then the
        // looper runs 300 ms.
        waitFor("account checked", () -> backend.calls.contains("/v1/residentService/gasAccountValidation"));
        Screens.idle(300);
        tap(step(wizard).findViewById(R.id.submit));                   // 0 account
        View user = step(wizard);                                      // 1 gas user
        // Unlike new connection, this gas user page starts empty, so name, ID number and mobile
        // are typed.
        type(user, R.id.gas_user_name_edit, "张明");
        type(user, R.id.idnum_edit, ID);
        type(user, R.id.mobile_edit, PHONE);
        tap(user.findViewById(R.id.next_btn));
        tap(step(wizard).findViewById(R.id.next_btn));                 // 2 operator: the same person
        View count = step(wizard);                                     // 3 head count
        // 5人 and 4 are both refused with lager_people_hint, and 7 is accepted and later saved as
        // personNumber 7.
        type(count, R.id.edt_people_num, "5人");
        tap(count.findViewById(R.id.submit));
        assertEquals(wizard.getString(R.string.lager_people_hint), lastToast());
        type(count, R.id.edt_people_num, "4");
        tap(count.findViewById(R.id.submit));
        assertEquals(wizard.getString(R.string.lager_people_hint), lastToast());
        type(count, R.id.edt_people_num, "7");
        tap(count.findViewById(R.id.submit));
        View photos = step(wizard);                                    // 4 register photos
        // One photo through iv_multi_gridadd, then one camera photo per household member, seven to
        // match the head count.
        takePhoto(wizard, photos.findViewById(R.id.iv_multi_gridadd), "index");
        for (int i = 0; i < 7; i++) {
            takePhoto(wizard, photos.findViewById(R.id.ll_multipager_camera), "member" + i);
        }
        tap(photos.findViewById(R.id.btn_apply_add_3_next));
        tap(step(wizard).findViewById(R.id.submit));                   // 5 seven or more: ladder way
        tap(step(wizard).findViewById(R.id.submit));                   // 6 summary → save
        // Saving finishes the wizard and opens ContractActivity; the saved order already holds
        // personNumber 7.
        waitFor("saved", wizard::isFinishing);
        cn.gallemex.mcs.android.activity.ContractActivity contract = Screens.next(wizard);
        ApplyApi.Order order = backend.apply.orders.get(0);
        assertEquals("7", order.fields.get("personNumber"));
        contract.jsCallAndroidMethord("", "", "", "");                 // the contract page's submit
        waitFor("contract submitted", contract::isFinishing);
        // Submitting the contract must mark the order contractEnded, and the result shows
        // suscribe_success and the business name 多人口申请.
        assertTrue(order.contractEnded);
        ApplyResultActivity result = Screens.next(contract);
        assertTrue(Screens.texts(result).contains(result.getString(R.string.suscribe_success)));
        assertTrue(Screens.texts(result).contains("多人口申请"));
    }
}
