// Replacement back end: invoices per account and payment, titles on file, issuing, images, e-mail.
// Two families of paths as the app calls them: /v1/external/* and /v1/thirdparty/* (companies QP
// and DZ: issued at once) and /v1/fapiao/* (the other companies: an application, issued later).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class InvoiceApi {

    /** One payment of a gas account and the invoice for it. */
    public static class Invoice {
        public String companyCode;
        public String customerId;
        /** Record number of the payment (条码). */
        public String txm;
        /** Anti-forgery code of a gas bill: customer id, "01", bill month yyyyMM, sequence. */
        public String fjmTxm = "";
        /** Business type: 1 gas bill, 2 business, 3 installation, 4 equipment, 5 insurance. */
        public String yewuLX = "1";
        public double amount;
        /** Pay date yyyyMMdd. */
        public String payDate;
        /** 0 not issued, 2 issuing, 1 issued, -3 issuing failed. */
        public int status;
        /** 1 personal title, 2 company title. */
        public String titleType = "1";
        public String title = "";
        public String taxNumber = "";
        public String mobile = "";
        public String email = "";
        public String issueDate = "";
        /** Invoice document address and invoice number, set when issued. */
        public String url = "";
        public String urn = "";
        public String errorMsg = "";
        public String imagePath = "";
    }

    /** Invoice details on file for a customer. */
    public static class Title {
        public String name;
        public String taxNumber = "";
        public String titleType = "1";
        public String mobile = "";
        public String email = "";
    }

    /** An e-mail sent: address and the invoice's image path. */
    public static class Mail {
        public String to;
        public String invoiceNumber;
        public String attachment;
    }

    private final Backend backend;
    private final Store store;
    public final List<Invoice> invoices = new ArrayList<>();
    /** Titles by customer id. */
    public final Map<String, Title> titles = new LinkedHashMap<>();
    public final List<Mail> mails = new ArrayList<>();
    private int sequence;

    InvoiceApi(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    /** A payment of the account (not yet invoiced). payDate is yyyyMMdd. */
    public synchronized Invoice addPayment(Store.Account account, String yewuLX, double amount, String payDate) {
        Invoice inv = new Invoice();
        inv.companyCode = account.companyCode;
        inv.customerId = account.customerId;
        inv.yewuLX = yewuLX;
        inv.amount = amount;
        inv.payDate = payDate;
        sequence++;
        inv.txm = payDate + String.format("%06d", sequence);
        if ("1".equals(yewuLX)) {
            inv.fjmTxm = (account.customerId + "0000000000").substring(0, 10) + "01"
                    + payDate.substring(0, 6) + String.format("%03d", sequence);
        }
        invoices.add(inv);
        return inv;
    }

    /** Issues the invoice: title, number, date, image. */
    public synchronized void issue(Invoice inv, String titleType, String title, String taxNumber, String mobile, String email) {
        inv.titleType = titleType;
        inv.title = title;
        inv.taxNumber = taxNumber;
        inv.mobile = mobile;
        inv.email = email;
        inv.status = 1;
        inv.errorMsg = "";
        inv.issueDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
        inv.urn = "0310" + inv.txm;
        inv.imagePath = "/files/invoice/" + inv.urn + ".png";
        store.files.put(inv.imagePath, picture(inv));
        inv.url = backend.baseUrl() + inv.imagePath;
    }

    /** The utility's issuing run: every application (status 2) becomes an issued invoice. */
    public synchronized void finishIssuing() {
        for (Invoice inv : invoices) {
            if (inv.status == 2) {
                issue(inv, inv.titleType, inv.title, inv.taxNumber, inv.mobile, inv.email);
            }
        }
    }

    void register() {
        backend.route("/v1/external/queryInvoiceList", req -> list(req, false));
        backend.route("/v1/fapiao/getFapiaoList", req -> list(req, true));
        backend.route("/v1/external/queryInvoiceTitle", this::title);
        backend.route("/v1/fapiao/getKaipiaoXXByCid", this::title);
        backend.route("/v1/external/getInvoiceByCode", req -> {
            Invoice inv = find(req.get("invoiceCode"));
            return inv == null ? Store.result("3001", "未找到该订单的缴费记录") : single(inv);
        });
        backend.route("/v1/external/queryInvoiceByBillInfo", req -> {
            List<Invoice> found = byRecord(req.get("customerId"), req.get("datetime"), req.get("money"), req.get("type"));
            return found.isEmpty() ? Store.result("3001", "未找到该缴费记录") : single(found.get(0));
        });
        backend.route("/v1/fapiao/getFapiaoByRecord", req -> {
            List<Invoice> found = byRecord(req.get("customerId"), req.get("datetime"), req.get("money"), req.get("yewuLX"));
            if (found.isEmpty()) {
                return Store.result("3001", "未找到该缴费记录");
            }
            JsonArray list = new JsonArray();
            for (Invoice inv : found) {
                list.add(item(inv, true));
            }
            JsonObject o = Store.ok();
            o.add("result", list);
            return o;
        });
        backend.route("/v1/external/makeOutAnInvoiceFJM", req -> {
            Invoice inv = find(req.get("invoiceCode"));
            JsonObject refused = refuse(inv, req.get("mark"), req.get("taxId"), req.get("mobile"));
            if (refused != null) {
                return refused;
            }
            issue(inv, req.get("mark"), req.get("name"), req.get("taxId"), req.get("mobile"), req.get("email"));
            keepTitle(inv);
            JsonObject result = new JsonObject();
            result.addProperty("url", inv.url);
            result.addProperty("urn", inv.urn);
            result.addProperty("gs", inv.companyCode);
            result.addProperty("fapiaoMC", inv.title);
            result.addProperty("je", inv.amount);
            result.addProperty("kaipaioRQ", inv.issueDate);
            JsonObject o = Store.result("0000", "开票成功");
            o.add("result", result);
            return o;
        });
        Backend.Handler apply = req -> {
            Invoice inv = find(req.get("txm"));
            JsonObject refused = refuse(inv, req.get("fapiaoLX"), req.get("shuiHao"), req.get("mobile"));
            if (refused != null) {
                return refused;
            }
            inv.status = 2;
            inv.titleType = req.get("fapiaoLX");
            inv.title = req.get("hm");
            inv.taxNumber = req.get("shuiHao");
            inv.mobile = req.get("mobile");
            inv.email = req.get("email");
            keepTitle(inv);
            JsonObject o = Store.ok();
            o.addProperty("result", "开票申请已受理");
            return o;
        };
        backend.route("/v1/fapiao/makeOutAnInvoice", apply);
        backend.route("/v1/fapiao/makeOutAnInvoiceFJM", apply);
        // The invoice QR of a payment: company (2 digits), mark ("01": record number, "04":
        // anti-forgery code), then that code.
        backend.route("/invoice/scanInvoiceInfo.action", req -> {
            String order = req.get("orderCode");
            Invoice inv = order.length() < 12 ? null : find(order.substring(4));
            JsonObject o = new JsonObject();
            JsonArray result = new JsonArray();
            if (inv != null) {
                JsonObject item = new JsonObject();
                item.addProperty("numbA", inv.status);
                item.addProperty("codeA", inv.status == 1 ? inv.issueDate : inv.payDate);
                item.addProperty("codeC", inv.title);
                item.addProperty("codeD", inv.customerId);
                item.addProperty("codeG", inv.fjmTxm);
                item.addProperty("codeH", inv.yewuLX);
                item.addProperty("codeJ", inv.url);
                item.addProperty("numbB", inv.amount);
                item.addProperty("parentKey", inv.txm);
                result.add(item);
            }
            o.addProperty("retCode", inv == null ? 1 : 0);
            o.add("result", result);
            return o;
        });
        backend.route("/v1/thirdparty/getInvoiceImgUrl", req -> image(byNumber(req.get("urn"))));
        backend.route("/v1/fapiao/getfapiaoIMG", req -> image(find(req.get("txm"))));
        backend.route("/v1/thirdparty/sendInvoiceEmail", req -> mail(byNumber(req.get("urn")), req.get("email")));
        backend.route("/v1/fapiao/sendEmail", req -> mail(find(req.get("txm")), req.get("email")));
    }

    /** Invoices of a customer: the app keeps the issued or the not-issued ones itself. */
    private JsonObject list(Backend.Req req, boolean detailed) {
        JsonArray list = new JsonArray();
        for (Invoice inv : invoices) {
            if (inv.customerId.equals(req.get("customerId"))
                    && (req.get("companyCode").isEmpty() || inv.companyCode.equals(req.get("companyCode")))) {
                list.add(item(inv, detailed));
            }
        }
        JsonObject o = Store.ok();
        o.add("result", list);
        return o;
    }

    private JsonObject title(Backend.Req req) {
        String cid = req.get("customerId");
        Title t = titles.get(cid);
        Store.Account account = null;
        for (Store.Account a : store.accounts.values()) {
            if (a.customerId.equals(cid)) {
                account = a;
            }
        }
        if (t == null && account == null) {
            return Store.result("3002", "未查询到该客户号的开票信息");
        }
        JsonObject result = new JsonObject();
        result.addProperty("hm", t != null ? t.name : account.customerName);
        result.addProperty("shuiHao", t != null ? t.taxNumber : "");
        result.addProperty("gs", account != null ? account.companyCode : req.get("companyCode"));
        result.addProperty("cid", cid);
        result.addProperty("fapiaoLX", Integer.parseInt(t != null ? t.titleType : "1"));
        // 0: details on file to fill in, 1: none yet
        result.addProperty("flag", t != null ? 0 : 1);
        result.addProperty("shouJi", t != null ? t.mobile : "");
        result.addProperty("mail", t != null ? t.email : "");
        JsonObject o = Store.ok();
        o.add("result", result);
        return o;
    }

    private void keepTitle(Invoice inv) {
        Title t = new Title();
        t.name = inv.title;
        t.taxNumber = inv.taxNumber;
        t.titleType = inv.titleType;
        t.mobile = inv.mobile;
        t.email = inv.email;
        titles.put(inv.customerId, t);
    }

    /** Why an issue request can't be taken, or null. */
    private static JsonObject refuse(Invoice inv, String titleType, String taxNumber, String mobile) {
        if (inv == null) {
            return Store.result("3001", "未找到该缴费记录");
        }
        if (inv.status == 1 || inv.status == 2) {
            return Store.result("3003", "该笔缴费已申请开票");
        }
        if ("2".equals(titleType) && taxNumber.isEmpty()) {
            return Store.result("3004", "单位发票须填写税号");
        }
        if (!mobile.matches("1\\d{10}")) {
            return Store.result("3005", "手机号码格式不正确");
        }
        return null;
    }

    private JsonObject image(Invoice inv) {
        if (inv == null || inv.status != 1) {
            return Store.result("3006", "暂无发票图片");
        }
        JsonObject o = Store.ok();
        o.addProperty("result", backend.baseUrl() + inv.imagePath);
        return o;
    }

    private JsonObject mail(Invoice inv, String email) {
        if (inv == null || inv.status != 1) {
            return Store.result("3006", "该发票尚未开具");
        }
        if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            return Store.result("3007", "邮箱地址格式不正确");
        }
        Mail m = new Mail();
        m.to = email;
        m.invoiceNumber = inv.urn;
        m.attachment = inv.imagePath;
        // In this stub sending only records a Mail in the mails list and nothing is delivered,
        // unlike a real mail service.
        mails.add(m);
        return Store.result("0000", "发送成功");
    }

    /** By payment record number or anti-forgery code. */
    private Invoice find(String code) {
        for (Invoice inv : invoices) {
            if (!code.isEmpty() && (code.equals(inv.txm) || code.equals(inv.fjmTxm))) {
                return inv;
            }
        }
        return null;
    }

    private Invoice byNumber(String urn) {
        for (Invoice inv : invoices) {
            if (!urn.isEmpty() && urn.equals(inv.urn)) {
                return inv;
            }
        }
        return null;
    }

    private List<Invoice> byRecord(String customerId, String date, String money, String yewuLX) {
        List<Invoice> found = new ArrayList<>();
        double amount;
        try {
            amount = Double.parseDouble(money);
        } catch (NumberFormatException e) {
            return found;
        }
        for (Invoice inv : invoices) {
            if (inv.customerId.equals(customerId) && matches(inv, date.replace("-", ""))
                    && Math.abs(inv.amount - amount) < 0.005 && (yewuLX.isEmpty() || inv.yewuLX.equals(yewuLX))) {
                found.add(inv);
            }
        }
        return found;
    }

    /** A gas bill is asked for by its month (yyyyMM), other payments by their day. */
    private static boolean matches(Invoice inv, String date) {
        return date.length() == 6 ? inv.payDate.startsWith(date) : inv.payDate.equals(date);
    }

    private static JsonObject item(Invoice inv, boolean detailed) {
        JsonObject o = new JsonObject();
        o.addProperty("izt", inv.status);
        o.addProperty("kaipaioRQ", inv.status == 1 ? inv.issueDate : inv.payDate);
        o.addProperty("yewuLX", inv.yewuLX);
        o.addProperty("fapiaoLX", inv.titleType);
        o.addProperty("fapiaoMC", inv.title);
        o.addProperty("url", inv.url);
        o.addProperty("urn", inv.urn);
        o.addProperty("fjmTxm", inv.fjmTxm);
        o.addProperty("cid", inv.customerId);
        o.addProperty("gs", inv.companyCode);
        o.addProperty("je", inv.amount);
        if (detailed) {
            o.addProperty("jiaoFeiRQ", inv.payDate);
            o.addProperty("txm", inv.txm);
            o.addProperty("errormsg", inv.errorMsg);
        }
        return o;
    }

    private static JsonObject single(Invoice inv) {
        JsonObject o = Store.ok();
        JsonObject result = item(inv, false);
        result.addProperty("txm", inv.txm);
        o.add("result", result);
        return o;
    }

    /** The invoice as a picture: seller, buyer, tax number, amount, date, number. */
    private static byte[] picture(Invoice inv) {
        try {
            BufferedImage image = new BufferedImage(480, 300, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xFFFDF5));
            g.fillRect(0, 0, 480, 300);
            g.setColor(new Color(0x8B4513));
            g.drawRect(8, 8, 463, 283);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 22));
            g.drawString("Electronic invoice " + inv.urn, 24, 48);
            g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 16));
            String[] lines = {"Company:  " + inv.companyCode, "Customer: " + inv.customerId,
                    "Tax no.:  " + inv.taxNumber, "Amount:   " + String.format("%.2f", inv.amount),
                    "Date:     " + inv.issueDate, "Payment:  " + inv.txm};
            for (int i = 0; i < lines.length; i++) {
                g.drawString(lines[i], 24, 96 + 30 * i);
            }
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
