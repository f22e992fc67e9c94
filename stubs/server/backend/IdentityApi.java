// Replacement back end: paths of one area of the app (see Backend).
// Identity checks and the green loan: real-name certification orders (OCR and face sign
// parameters, the order submitted after the on-device scan), ID-card OCR of uploaded pictures
// against the ID-card registry it holds, live codes and lip-language PINs, the liveness check of the
// uploaded video, and the green-loan application (customer, credit, bank card, instalments, submit)
// with its SMS.
//
// Stand-ins for what a person or a device does:
// - an ID-card picture's printed text is a QR code on the picture holding "name|ID number"; the OCR
//   reads it and checks it against the registry (cards);
// - the liveness check "lip-reads" the uploaded video: it passes when the video's bytes carry the
//   code or PIN the user was given to read aloud;
// - the certification SDK on the phone scans the ID card each user shows it (presented).
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class IdentityApi {
    private final Backend backend;
    private final Store store;

    /** A resident's ID card as the registry holds it. gender: "0" male, "1" female. */
    public static class Card {
        public String name;
        public String idNumber;
        public String gender;
        public String birthday;
        public String address;

        public Card(String name, String idNumber, String birthday, String address) {
            this.name = name;
            this.idNumber = idNumber;
            // 第17位奇数为男
            this.gender = (idNumber.charAt(16) - '0') % 2 == 1 ? "0" : "1";
            this.birthday = birthday;
            this.address = address;
        }
    }

    /** A bank card the banks hold. dcType: "DC" debit, "CC" credit. */
    public static class BankCard {
        public String cardNo;
        public String holderId;
        public String bank;
        public String issuer;
        public String dcType;

        public BankCard(String cardNo, String holderId, String bank, String issuer, String dcType) {
            this.cardNo = cardNo;
            this.holderId = holderId;
            this.bank = bank;
            this.issuer = issuer;
            this.dcType = dcType;
        }
    }

    /** A real-name certification order (one scan session of the on-device SDK). */
    public static class CertOrder {
        public String orderNo;
        public String mobile;
        public boolean faceParams;
        public boolean done;
    }

    /** A green-loan application, keyed by the codeKey its ID-card OCR gave it. */
    public static class Loan {
        public String codeKey;
        public String orderCode;
        public Card card;
        public String frontFn;
        public String backFn;
        public JsonObject cust;
        public JsonObject credit;
        public JsonObject loans;
        public boolean liveness;
        public boolean submitted;
    }

    /** The ID-card registry: ID number to card. */
    public final Map<String, Card> cards = new LinkedHashMap<>();
    /** The ID card (number) each user (mobile) shows the certification SDK's camera. */
    public final Map<String, String> presented = new LinkedHashMap<>();
    public final Map<String, BankCard> bankCards = new LinkedHashMap<>();
    public final Map<String, CertOrder> certOrders = new LinkedHashMap<>();
    public final Map<String, Loan> loans = new LinkedHashMap<>();
    /** Live codes issued: uin to code. */
    public final Map<String, String> liveCodes = new LinkedHashMap<>();
    /** Lip-language PINs issued: seq_no to {pin, ID number}. */
    public final Map<String, String[]> pins = new LinkedHashMap<>();
    /** Bank cards verified, as "cardNo|ID number". */
    public final Set<String> verifiedCards = new LinkedHashSet<>();
    /** SMS sent: {mobile, message}. */
    public final List<String[]> sms = Collections.synchronizedList(new ArrayList<String[]>());

    IdentityApi(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    void register() {
        backend.route("/v1/detect/sdk/getOCRSignParams", req -> {
            Store.User u = store.userByToken(req.token);
            if (u == null) {
                return Store.result("9000", "登录超时，请重新登录");
            }
            CertOrder order = new CertOrder();
            order.orderNo = "RN" + store.digits(12);
            order.mobile = u.mobile;
            certOrders.put(order.orderNo, order);
            JsonObject r = sign(u, order.orderNo);
            r.addProperty("version", "1.0.0");
            return withResult(r);
        });
        backend.route("/v1/detect/sdk/getFaceParams", req -> {
            Store.User u = store.userByToken(req.token);
            if (u == null) {
                return Store.result("9000", "登录超时，请重新登录");
            }
            CertOrder order = certOrders.get(req.get("orderNo"));
            if (order == null || !order.mobile.equals(u.mobile) || order.done) {
                return Store.result("1001", "认证订单不存在");
            }
            order.faceParams = true;
            JsonObject r = sign(u, order.orderNo);
            r.addProperty("licence", store.newToken());
            r.addProperty("faceid", "FACE" + store.digits(10));
            return withResult(r);
        });
        backend.route("/v1/residentService/submitOrderNo", req -> {
            Store.User u = store.userByToken(req.token);
            if (u == null) {
                return Store.result("9000", "登录超时，请重新登录");
            }
            CertOrder order = certOrders.get(req.get("orderNo"));
            if (order == null || !order.mobile.equals(u.mobile) || !order.faceParams || order.done) {
                return Store.result("1001", "认证订单不存在");
            }
            Card card = cards.get(presented.get(u.mobile));
            if (card == null) {
                return Store.result("1002", "身份证信息核验失败，请重新认证");
            }
            order.done = true;
            u.realName = card.name;
            u.idNumber = card.idNumber;
            return Store.ok();
        });
        backend.route("/mobile/ocr.action", req -> {
            Object read = readCard(req);
            if (read instanceof String) {
                return ocrFailure((String) read);
            }
            Card card = (Card) read;
            JsonObject o = ocrOk();
            o.addProperty("name", card.name);
            o.addProperty("creid_no", card.idNumber);
            return o;
        });
        backend.route("/lnd/lndocr.action", req -> {
            if (req.get("orderCode").isEmpty() || "null".equals(req.get("orderCode"))) {
                return ocrFailure("订单号为空");
            }
            Object read = readCard(req);
            if (read instanceof String) {
                return ocrFailure((String) read);
            }
            Loan loan = new Loan();
            loan.codeKey = store.digits(6);
            loan.orderCode = req.get("orderCode");
            loan.card = (Card) read;
            loan.frontFn = stored(req.files.get("front_fn"));
            loan.backFn = stored(req.files.get("back_fn"));
            loans.put(loan.codeKey, loan);
            JsonObject o = ocrOk();
            o.addProperty("name", loan.card.name);
            o.addProperty("birthday", loan.card.birthday);
            o.addProperty("gender", loan.card.gender);
            o.addProperty("creid_no", loan.card.idNumber);
            o.addProperty("user_addr", loan.card.address);
            o.addProperty("front_fn", loan.frontFn);
            o.addProperty("back_fn", loan.backFn);
            o.addProperty("codeKey", loan.codeKey);
            return o;
        });
        backend.route("/mobile/getLiveCode.action", req -> {
            String code = store.digits(4);
            liveCodes.put(req.get("uin"), code);
            JsonObject o = legacy(0, "成功");
            o.addProperty("live_code", code);
            return o;
        });
        backend.route("/lnd/lip_language.action", req -> {
            Card card = cards.get(req.get("creid_no"));
            if (card == null || !card.name.equals(req.get("name"))) {
                return legacy(1, "身份信息不一致");
            }
            String seqNo = "SEQ" + store.digits(10);
            String pin = store.digits(4);
            pins.put(seqNo, new String[]{pin, card.idNumber});
            JsonObject o = legacy(0, "成功");
            o.addProperty("pin", pin);
            o.addProperty("seq_no", seqNo);
            return o;
        });
        backend.route("/mobile/livenessRecognition.action", req -> {
            String code = liveCodes.get(req.get("uin"));
            Card card = cards.get(req.get("idcard_number"));
            JsonObject o = new JsonObject();
            o.addProperty("retCode", "0");
            if (card == null || !card.name.equals(req.get("idcard_name"))) {
                o.addProperty("status", "0");
                o.addProperty("retMsg", "身份信息不一致");
            } else if (code == null || !code.equals(req.get("validate_data")) || !says(req, code)) {
                o.addProperty("status", "0");
                o.addProperty("retMsg", "活体检测未通过");
            } else {
                liveCodes.remove(req.get("uin"));
                o.addProperty("status", "1");
                o.addProperty("retMsg", "活体检测通过");
            }
            return o;
        });
        backend.route("/lnd/livingIdent.action", req -> {
            Loan loan = loans.get(req.get("codeKey"));
            String[] pin = pins.get(req.get("seq_no"));
            if (loan == null) {
                return legacy(1, "申请不存在");
            }
            if (pin == null || !pin[1].equals(loan.card.idNumber) || !says(req, pin[0])) {
                return legacy(1, "活体检测未通过");
            }
            pins.remove(req.get("seq_no"));
            loan.liveness = true;
            return legacy(0, "活体检测通过");
        });
        backend.route("/lnd/saveCustInfo.action", req -> {
            Loan loan = loans.get(req.get("codeKey"));
            if (loan == null) {
                return legacy(1, "申请不存在");
            }
            JsonObject cust = JsonParser.parseString(req.get("jsonData")).getAsJsonObject();
            if (!loan.card.idNumber.equals(str(cust, "idcatdsnames")) || !loan.card.name.equals(str(cust, "names"))) {
                return legacy(1, "客户信息与身份证不一致");
            }
            loan.cust = cust;
            return legacy(0, "保存成功");
        });
        backend.route("/lnd/saveCreditInfo.action", req -> {
            Loan loan = loans.get(req.get("codeKey"));
            if (loan == null || loan.cust == null) {
                return legacy(1, "请先填写客户信息");
            }
            JsonObject credit = JsonParser.parseString(req.get("jsonData")).getAsJsonObject();
            Store.Account a = store.accounts.get(str(credit, "gasAccount"));
            if (a == null || !a.customerName.equals(str(credit, "gasName"))) {
                return legacy(1, "燃气户号不存在");
            }
            loan.credit = credit;
            return legacy(0, "保存成功");
        });
        backend.route("/lnd/bankCardVerify.action", req -> {
            BankCard card = bankCards.get(req.get("cardNo"));
            if (card == null || !card.holderId.equals(req.get("creidNo"))) {
                return legacy(1, "银行卡与身份证不符");
            }
            if ("DK".equals(req.get("payWay")) && !"DC".equals(card.dcType)) {
                return legacy(1, "代扣仅支持借记卡");
            }
            verifiedCards.add(card.cardNo + "|" + card.holderId);
            JsonObject o = legacy(0, "验证通过");
            if ("DK".equals(req.get("payWay"))) {
                JsonObject bin = new JsonObject();
                bin.addProperty("cardBin", card.cardNo.substring(0, 6));
                bin.addProperty("cardIssuerName", card.bank);
                bin.addProperty("dcType", card.dcType);
                bin.addProperty("cardIssuer", card.issuer);
                o.add("cardBin", bin);
            } else {
                o.addProperty("status", "1");
            }
            return o;
        });
        backend.route("/lnd/saveLoadsInfo.action", req -> {
            Loan loan = loans.get(req.get("codeKey"));
            if (loan == null || loan.credit == null || !loan.orderCode.equals(req.get("orderCode"))) {
                return legacy(1, "请先填写征信信息");
            }
            JsonObject info = JsonParser.parseString(req.get("jsonData")).getAsJsonObject();
            if (!verifiedCards.contains(str(info, "BankNnumber") + "|" + loan.card.idNumber)) {
                return legacy(1, "请先验证银行卡");
            }
            loan.loans = info;
            JsonObject contract = new JsonObject();
            contract.addProperty("name", loan.card.name);
            contract.addProperty("idNo", loan.card.idNumber);
            contract.addProperty("orderCode", loan.orderCode);
            contract.addProperty("amount", str(info, "InstalmentAmount"));
            contract.addProperty("installment", str(info, "Installment"));
            contract.addProperty("paymentWay", str(info, "PaymentWay"));
            contract.addProperty("bankCard", str(info, "BankNnumber"));
            contract.addProperty("bank", str(info, "cardIssuerName"));
            JsonObject o = legacy(0, "保存成功");
            o.add("contract", contract);
            return o;
        });
        backend.route("/lnd/submitLoadsInfo.action", req -> {
            Loan loan = loans.get(req.get("codeKey"));
            if (loan == null || loan.loans == null || !loan.orderCode.equals(req.get("orderCode"))) {
                return legacy(1, "请先填写分期信息");
            }
            if (!loan.liveness) {
                return legacy(1, "请先完成身份认证");
            }
            if (loan.submitted) {
                return legacy(1, "该申请已提交");
            }
            loan.submitted = true;
            return legacy(0, "提交成功");
        });
        backend.route("/mobile/sendingSMS3.action", req -> {
            // In this stub an SMS is only appended to the sms list and reported as sent; a real
            // SMS endpoint delivers the message to the phone.
            sms.add(new String[]{req.get("mobile"), req.get("message")});
            return legacy(0, "发送成功");
        });
    }

    /** Sign parameters of an SDK session for this user and order. */
    private JsonObject sign(Store.User u, String orderNo) {
        JsonObject r = new JsonObject();
        r.addProperty("userCode", u.code);
        r.addProperty("orderNo", orderNo);
        r.addProperty("wbappid", "IDA" + store.digits(5));
        r.addProperty("nonce", store.newToken());
        r.addProperty("sign", store.newToken() + store.newToken().substring(0, 8));
        return r;
    }

    private static JsonObject withResult(JsonObject result) {
        JsonObject o = Store.ok();
        o.add("result", result);
        return o;
    }

    /** The card the two uploaded pictures show, or the reason none can be read. */
    private Object readCard(Backend.Req req) {
        if (!req.files.containsKey("front_fn") || !req.files.containsKey("back_fn")) {
            return "请上传身份证正反面照片";
        }
        if (image(req.files.get("back_fn")) == null) {
            return "身份证国徽面照片无法识别";
        }
        BufferedImage front = image(req.files.get("front_fn"));
        // In this stub the name and ID number come from a QR code on the front picture, read with
        // ZXing, whereas real ID-card OCR reads the card's printed text.
        String text = front == null ? null : qr(front);
        if (text == null || text.split("\\|").length != 2) {
            return "未识别到身份证信息，请上传清晰的人像面照片";
        }
        String[] fields = text.split("\\|");
        Card card = cards.get(fields[1]);
        if (card == null || !card.name.equals(fields[0])) {
            return "身份证信息核验失败";
        }
        return card;
    }

    private static BufferedImage image(byte[] bytes) {
        try {
            return bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
            return null;
        }
    }

    private static String qr(BufferedImage image) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
        try {
            Map<DecodeHintType, Object> hints = new LinkedHashMap<>();
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(w, h, pixels))), hints).getText();
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether the uploaded video shows the user reading this code (its bytes carry it). */
    private static boolean says(Backend.Req req, String code) {
        byte[] video = req.files.get("video_fn");
        // In this stub liveness passes when the video's bytes, read as ISO-8859-1 text, contain
        // the code's digits; a real liveness check analyses the face and speech in the video
        // rather than searching its bytes.
        return video != null && new String(video, StandardCharsets.ISO_8859_1).contains(code);
    }

    private String stored(byte[] bytes) {
        String name = "idcard/" + store.digits(10) + ".jpg";
        store.files.put("/files/lnd/" + name, bytes);
        return name;
    }

    private static JsonObject ocrOk() {
        JsonObject o = new JsonObject();
        o.addProperty("retCode", "0");
        o.addProperty("status", "1");
        o.addProperty("retMsg", "识别成功");
        return o;
    }

    private static JsonObject ocrFailure(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("retCode", "0");
        o.addProperty("status", "0");
        o.addProperty("retMsg", msg);
        return o;
    }

    private static JsonObject legacy(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("retCode", code);
        o.addProperty("retMsg", msg);
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
