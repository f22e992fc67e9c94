/*
 * Drives the identity screens against the in-process back end: each test logs in, walks real-name
 * certification, the ID-card upload, the recorded video check or the green-loan wizard, then
 * checks both the screens and what the back end's identity service recorded. The @Before seeds one
 * registry card, one debit card and one gas account and grants camera and microphone, so each test
 * starts from the same fixture. Card pictures are generated PNGs handed back as gallery results,
 * and videos are files written at the recorder's output path. Dialogs, toasts and started intents
 * are read and answered through Robolectric shadows.
 */
package cn.gallemex.mcs.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.imageio.ImageIO;

import backend.IdentityApi;
import camera3.VideoRecorder;
import cn.gallemex.mcs.android.activity.GreenLoanActivity;
import cn.gallemex.mcs.android.activity.IdentityAuthentActivity;
import cn.gallemex.mcs.android.activity.NameCertificationActivity;
import cn.gallemex.mcs.android.activity.RealNameMsgActivity;
import cn.gallemex.mcs.android.activity.ShopUpLoadIDActivity;
import cn.gallemex.mcs.android.activity.VideoActivity;

/** Identity checks and the green loan: real-name certification, ID-card upload, video check, the loan wizard. */
public class IdentityTest extends BackendTest {
    /**
     * The login mobile: the back end keys the user by it, identity.presented is keyed by it, and
     * the loan's SMS must be sent to it.
     */
    private static final String PHONE = "13700137000";
    private static final String ID = "110105199003071239";
    private static final String NAME = "张明";
    /**
     * The debit card the registry holds against ID, so bank-card verification on the instalment
     * step passes for this number only.
     */
    private static final String DEBIT = "6222020200112230";

    /**
     * The back end's identity service: tests seed its maps before the app asks and afterwards read
     * what the app sent (loans, live codes, SMS).
     */
    private IdentityApi identity;

    @Before
    public void registry() {
        identity = backend.identity;
        identity.cards.put(ID, new IdentityApi.Card(NAME, ID, "1990-03-07", "北京市朝阳区幸福路12号"));
        identity.bankCards.put(DEBIT, new IdentityApi.BankCard(DEBIT, ID, "中国工商银行", "0102", "DC"));
        backend.store.addAccount("1000200301", NAME, "天然气", "幸福路12号3单元501");
        // Granted up front so the video screen can open the camera and recorder without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    // ---- real-name certification ----

    private NameCertificationActivity openCertification() {
        // Logging in with the account code links the seeded gas account to the user, whose home
        // screen then offers the certification image.
        MainActivity main = logInWith(PHONE, "1000200301");
        tap(main.findViewById(R.id.activity_home_certification_image));
        NameCertificationActivity screen = Screens.next(main);
        // The screen opens with the not-certified dialog; returning only once it shows means the
        // caller's first dialog click lands on that dialog.
        waitFor("not-certified dialog", () -> dialogText().contains("未查到实名信息，请做身份认证"));
        return screen;
    }

    @Test
    public void certificationShowsCertifiedDialogAndRealNameInfo() {
        // identity.presented holds the ID the user presents when certifying; with the registered
        // card certification succeeds.
        identity.presented.put(PHONE, ID);
        NameCertificationActivity screen = openCertification();
        clickInDialog("确定");
        waitFor("certified", () -> dialogText().contains("认证成功！"));
        // The success dialog shows before the screen reloads the real-name info, so the name is
        // waited for separately.
        waitFor("info reloaded", () -> Screens.texts(screen).contains(NAME));
        assertTrue(Screens.texts(screen).containsAll(List.of(ID, "已实名", "您已完成实名认证")));
        assertEquals(NAME, backend.store.users.get(PHONE).realName);

        // Dismissed first so the following tap reaches the screen under the dialog.
        ShadowDialog.getLatestDialog().dismiss();
        tap(screen.findViewById(R.id.real_iv_go));
        RealNameMsgActivity info = Screens.next(screen);
        assertTrue(Screens.texts(info).containsAll(List.of(NAME, "先生", "身份证", ID)));
    }

    @Test
    public void certificationOfACardTheRegistryLacksFails() {
        // An ID the registry lacks: the back end refuses it, the app only toasts, and the user's
        // stored real name stays the empty string.
        identity.presented.put(PHONE, "110105198001010011");
        NameCertificationActivity screen = openCertification();
        clickInDialog("确定");
        waitFor("refused", () -> "身份证信息核验失败，请重新认证".equals(lastToast()));
        assertFalse(Screens.texts(screen).contains(NAME));
        assertEquals("", backend.store.users.get(PHONE).realName);
    }

    // ---- ID-card upload ----

    /** A picture of an ID card's face: its printed text stands as a QR code of "name|number". */
    private static Uri cardFace(String name, String id) throws Exception {
        // The UTF-8 bytes of "name|number" are re-read as ISO-8859-1, one char per byte, so
        // QRCodeWriter's default ISO-8859-1 encoding puts exactly those UTF-8 bytes into the code
        // and the Chinese name survives a byte-level read.
        BitMatrix m = new QRCodeWriter().encode(new String((name + "|" + id).getBytes(StandardCharsets.UTF_8),
                StandardCharsets.ISO_8859_1), BarcodeFormat.QR_CODE, 400, 400);
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        // One pixel per module: the matrix is 400 by 400, the same as the image, so no scaling is
        // needed.
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        return write(image, "face");
    }

    /** A picture of the card's back (no personal data). */
    private static Uri cardBack() throws Exception {
        BufferedImage image = new BufferedImage(400, 250, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 250; y++) {
                // x / 40 runs from 0 to 9, so the blue shifts from 0x3A7BD5 to 0x3A7BDE in ten
                // bands of 40 columns: not a flat image, yet it holds no QR code.
                image.setRGB(x, y, 0x3A7BD5 + (x / 40));
            }
        }
        return write(image, "back");
    }

    private static Uri write(BufferedImage image, String name) throws Exception {
        // Each side has a fixed file name in the cache dir, so picking a new face picture
        // overwrites the earlier face file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }

    /** Taps a side of the card, chooses the gallery and returns the picked picture. */
    private static void pick(Activity a, int side, Uri picture) throws Exception {
        tap(a.findViewById(side));
        // The side's chooser dialog offers camera or gallery; its gallery button makes the app
        // start an ACTION_PICK for a result.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.choose_photo_button));
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the pick as the gallery would: RESULT_OK with the picture's Uri as data.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // 两面照片以秒级时间戳命名：同一秒内选的第二张会覆盖第一张
        Thread.sleep(1100);
    }

    /**
     * Kept so a test can drive the upload screen's lifecycle while its upload is still in flight.
     */
    private org.robolectric.android.controller.ActivityController<ShopUpLoadIDActivity> uploadScreen;

    /** The ID-card upload as the apply ("apply") or green-loan ("LND") flow opens it, both sides picked. */
    private ShopUpLoadIDActivity uploadCard(String flow, Uri face) throws Exception {
        // strCode selects the flow; the "money" extra of 6000 reappears as the amount on the
        // loan's instalment step.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopUpLoadIDActivity.class)
                .putExtra("strCode", flow).putExtra("orderCode", "SO20240501001").putExtra("money", "6000");
        uploadScreen = Robolectric.buildActivity(ShopUpLoadIDActivity.class, intent).setup();
        ShopUpLoadIDActivity upload = uploadScreen.get();
        pick(upload, R.id.uploadImage_positive, face);
        pick(upload, R.id.uploadImage_negative, cardBack());
        // Sends both picked sides; the caller waits for the outcome.
        tap(upload.findViewById(R.id.tv_test));
        return upload;
    }

    private GreenLoanActivity uploadForLoan() throws Exception {
        logInWith(PHONE, "1000200301");
        ShopUpLoadIDActivity upload = uploadCard("LND", cardFace(NAME, ID));
        // The upload screen finishes once the back end accepts the card; the loan screen is the
        // activity it started.
        waitFor("uploaded", upload::isFinishing);
        assertEquals("身份证上传成功", lastToast());
        return Screens.next(upload);
    }

    @Test
    public void uploadedCardOpensTheLoanWithNameAndId() throws Exception {
        GreenLoanActivity loan = uploadForLoan();
        // The first visible fragment is the customer step, filled from the registry card plus the
        // login mobile.
        assertTrue(Screens.texts(step(loan)).containsAll(List.of(NAME, "男", "1990-03-07", ID, PHONE, "北京市朝阳区幸福路12号")));
        // Accepting the card in the LND flow creates exactly one loan record on the back end.
        assertEquals(1, identity.loans.size());
    }

    @Test
    public void unreadableOrUnknownCardShowsTheReason() throws Exception {
        logInWith(PHONE, "1000200301");
        // The back picture stands in for a face: it holds no QR code, so no card data can be read
        // from it.
        ShopUpLoadIDActivity upload = uploadCard("apply", cardBack());
        waitFor("refused", () -> dialogText().contains("未识别到身份证信息，请上传清晰的人像面照片"));
        ShadowDialog.getLatestDialog().dismiss();
        // A readable face, but of a number the registry lacks, so the second refusal comes from
        // the registry check.
        pick(upload, R.id.uploadImage_positive, cardFace("李华", "110105198512120024"));
        pick(upload, R.id.uploadImage_negative, cardBack());
        tap(upload.findViewById(R.id.tv_test));
        waitFor("refused", () -> dialogText().contains("身份证信息核验失败"));
        // Neither refusal closes the upload screen.
        assertFalse(upload.isFinishing());
    }

    // ---- video check ----

    /** Taps "record" on the check screen and records a video in which the user says these words. */
    private void recordVideo(IdentityAuthentActivity auth, String spoken) throws Exception {
        tap(auth.findViewById(R.id.btn_enableface));
        // startedForResult skips earlier starts, so only the VideoActivity request is answered.
        ShadowActivity.IntentForResult start = startedForResult(auth, VideoActivity.class);
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, start.intent).setup().get();
        SurfaceView surface = video.findViewById(R.id.surface_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The fake holder's callbacks are fired by hand; copying them to an array first keeps the
        // loop safe if a callback changes the list.
        for (SurfaceHolder.Callback c : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            c.surfaceCreated(holder);
        }
        // The first tap starts recording, the second stops it.
        tap(video.findViewById(R.id.recorder_button));
        assertEquals("开始录制视频", lastToast());
        // The shadow recorder writes no file, so the test writes one at its output path: an
        // "ftypmp42" header then the words. ISO-8859-1 turns each Chinese character into '?', so
        // "我读的数字是" plus a PIN of 1234 becomes "??????1234" and only the digits carry meaning.
        VideoRecorder recorder = ReflectionHelpers.getField(video, "recorder");
        String path = shadowOf(recorder.mediaRecorder).getOutputPath();
        FileOutputStream out = new FileOutputStream(path);
        out.write(("ftypmp42 " + spoken).getBytes(StandardCharsets.ISO_8859_1));
        out.close();
        tap(video.findViewById(R.id.recorder_button));
        assertTrue(video.isFinishing());
        // Hands the video screen's result back to the check screen, as the system would.
        shadowOf(auth).receiveResult(start.intent, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
    }

    private static void cameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera 0 faces back and camera 1 faces front, so a front camera can be found.
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        // A 720p profile for camera 0 (1280x720 at 30 fps, 3 Mbit/s video, 44.1 kHz mono audio),
        // so a profile lookup for that camera and quality succeeds.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(
                6, CamcorderProfile.QUALITY_720P, 2, 2, 3000000, 30, 1280, 720, 3, 96000, 44100, 1));
    }

    private static String pin(IdentityAuthentActivity auth) {
        TextView pin = auth.findViewById(R.id.btn_get_code);
        // The PIN button's text stays empty until the back end's live code arrives.
        waitFor("PIN", () -> pin.getText().length() > 0);
        return pin.getText().toString();
    }

    @Test
    public void videoCheckReadsThePinAndEnablesConfirm() throws Exception {
        cameras();
        logInWith(PHONE, "1000200301");
        ShopUpLoadIDActivity upload = uploadCard("apply", cardFace(NAME, ID));
        // The user looks at another app while the card uploads.
        uploadScreen.pause().stop();
        uploadScreen.restart().resume();
        waitFor("uploaded", upload::isFinishing);
        org.robolectric.android.controller.ActivityController<IdentityAuthentActivity> screen = Robolectric.buildActivity(
                IdentityAuthentActivity.class, shadowOf(upload).getNextStartedActivity()).setup();
        IdentityAuthentActivity auth = screen.get();
        assertEquals(NAME, auth.getIntent().getStringExtra("name"));
        assertEquals(ID, auth.getIntent().getStringExtra("idnum"));
        String pin = pin(auth);
        // The back end issued exactly one live code; the shown PIN must be it.
        assertEquals(identity.liveCodes.values().iterator().next(), pin);

        // Speech without the PIN: the retry dialog appears and the pass button stays hidden.
        recordVideo(auth, "没有读数字");
        waitFor("retry", () -> dialogText().contains("识别错误，请重新录制"));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(View.GONE, auth.findViewById(R.id.btn_enablestep).getVisibility());

        recordVideo(auth, "我读的数字是" + pin);
        // The user looks at another app while the video uploads.
        screen.pause().stop();
        screen.restart().resume();
        // In the apply flow, passing shows btn_enablestep, hides the next-step button and leaves
        // confirm enabled without ticking any box.
        waitFor("passed", () -> auth.findViewById(R.id.btn_enablestep).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, auth.findViewById(R.id.btn_next_step).getVisibility());
        TextView confirm = auth.findViewById(R.id.btn_confirm);
        assertTrue(confirm.isEnabled());
        assertEquals("确认", confirm.getText().toString());
        tap(confirm);
        assertTrue(auth.isFinishing());
    }

    // ---- green loan ----

    private static View step(Activity a) {
        // The wizard shows one fragment at a time; the root view of the visible one is returned,
        // so comparing views by identity tells when the step changed.
        Screens.idle(100);
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("no step shown");
    }

    private static void chooseInList(int position) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = find(d.getWindow().getDecorView());
        // The item view comes from the adapter because the list in a dialog may not have laid out
        // its rows; the 300 ms idle lets a follow-up dialog (such as the city list after a
        // province) appear.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Screens.idle(300);
    }

    /**
     * Depth-first; the first ListView met wins, null when none.
     */
    private static ListView find(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Customer and credit steps filled in; returns the loan at the instalment step. */
    private GreenLoanActivity toInstalments() throws Exception {
        GreenLoanActivity loan = uploadForLoan();
        View cust = step(loan);
        ((TextView) cust.findViewById(R.id.edit_email)).setText("zhangming@example.com");
        tap(cust.findViewById(R.id.view_province));
        // Province at position 0, then position 1 in the list that follows it.
        chooseInList(0);
        chooseInList(1);
        tap(cust.findViewById(R.id.btn_submit));
        // The credit step counts as shown once the visible fragment's view is no longer the
        // customer step's.
        waitFor("credit step", () -> step(loan) != cust);
        View credit = step(loan);
        // The credit step is filled from the gas account seeded in @Before.
        assertTrue(Screens.texts(credit).containsAll(List.of("1000200301", NAME, "幸福路12号3单元501")));
        ((TextView) credit.findViewById(R.id.edit_income)).setText("12");
        ((TextView) credit.findViewById(R.id.edit_company)).setText("某某科技有限公司");
        tap(credit.findViewById(R.id.lay_education));
        chooseInList(2);
        tap(credit.findViewById(R.id.btn_submit));
        waitFor("instalment step", () -> step(loan) != credit);
        // substring(3, 6) takes the three characters after a three-character prefix of nowaddress,
        // which must be the district chosen at position 1.
        assertEquals("徐汇区", identity.loans.values().iterator().next().cust.get("nowaddress").getAsString().substring(3, 6));
        return loan;
    }

    @Test
    public void greenLoanGoesThroughToTheBindStep() throws Exception {
        // The identity check opened after submit needs the cameras.
        cameras();
        GreenLoanActivity loan = toInstalments();
        View staging = step(loan);
        // The amount comes from the upload's "money" extra; the term and payment method are the
        // step's defaults.
        assertTrue(Screens.texts(staging).containsAll(List.of("6000", "3个月", "银行代扣")));
        ((TextView) staging.findViewById(R.id.green_staging_bank)).setText(DEBIT);
        tap(staging.findViewById(R.id.btn_verify_bank));
        View icon = staging.findViewById(R.id.icon_verify_result);
        waitFor("card verified", () -> icon.getVisibility() == View.VISIBLE);
        tap(staging.findViewById(R.id.btn_submit_audit));
        // A one-element array lets the lambda keep the match, since startedForResult consumes the
        // queue and the match cannot be fetched again.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor("identity check opened", () -> (started[0] = startedForResult(loan, IdentityAuthentActivity.class)) != null);
        ShadowActivity.IntentForResult open = started[0];
        IdentityAuthentActivity auth = Robolectric.buildActivity(IdentityAuthentActivity.class, open.intent).setup().get();
        String pin = pin(auth);
        recordVideo(auth, pin);
        waitFor("passed", () -> auth.findViewById(R.id.btn_enablestep).getVisibility() == View.VISIBLE);
        // In the loan flow confirm stays disabled until ckb_confirm is ticked.
        assertFalse(auth.findViewById(R.id.btn_confirm).isEnabled());
        tap(auth.findViewById(R.id.ckb_confirm));
        tap(auth.findViewById(R.id.btn_confirm));
        assertTrue(auth.isFinishing());
        // Returning the passed check to the loan screen triggers the submission that the next
        // lines wait for.
        shadowOf(loan).receiveResult(open.intent, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());

        IdentityApi.Loan applied = identity.loans.values().iterator().next();
        // The submission ends with exactly one SMS, sent to the login mobile and holding the
        // loan's code key, which the bind step also shows.
        waitFor("submitted", () -> identity.sms.size() == 1);
        View bind = step(loan);
        assertTrue(Screens.texts(bind).contains(applied.codeKey));
        assertTrue(applied.submitted);
        assertEquals("3", applied.loans.get("Installment").getAsString());
        assertEquals(PHONE, identity.sms.get(0)[0]);
        assertTrue(identity.sms.get(0)[1].contains(applied.codeKey));
    }

    @Test
    public void rejectedBankCardShowsTheMessageAndBlocksSubmit() throws Exception {
        GreenLoanActivity loan = toInstalments();
        View staging = step(loan);
        ((TextView) staging.findViewById(R.id.green_staging_bank)).setText("6228480012345671");
        tap(staging.findViewById(R.id.btn_verify_bank));
        waitFor("refused", () -> "数据查询失败".equals(lastToast()));
        // The result icon shows on failure too, so only the submit guard's toast and the absence
        // of an identity-check start prove the block.
        assertEquals(View.VISIBLE, staging.findViewById(R.id.icon_verify_result).getVisibility());
        tap(staging.findViewById(R.id.btn_submit_audit));
        assertEquals("请先验证银行卡", lastToast());
        assertEquals(null, startedForResult(loan, IdentityAuthentActivity.class));
    }

    // ---- helpers ----

    /** The activity of this class that a started for a result (earlier starts are passed over). */
    private static ShadowActivity.IntentForResult startedForResult(Activity a, Class<?> cls) {
        ShadowActivity.IntentForResult r;
        // Drains the started-for-result queue: every entry up to and including the match is
        // consumed, and null comes back once the queue is empty.
        while ((r = shadowOf(a).getNextStartedActivityForResult()) != null) {
            if (r.intent.getComponent().getClassName().equals(cls.getName())) {
                return r;
            }
        }
        return null;
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The empty string when no dialog shows or it was dismissed, so waitFor's contains()
        // checks keep polling instead of failing on null.
        return d == null || !d.isShowing() ? "" : String.join("\n", Screens.texts(d));
    }

    private static void clickInDialog(String text) {
        // The 600 ms idle lets the tap pass the app's double-tap guard.
        Screens.idle(600);
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }
}
