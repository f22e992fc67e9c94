// Replacement back end: bills, balances, usage and meter readings of the gas accounts (see Backend).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class BillApi {
    private final Backend backend;
    private final Store store;

    BillApi(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    void register() {
        registerDetails();
        backend.route("/v1/accountingService/queryBills", req -> {
            Store.Account a = account(req);
            if (a == null) {
                return noAccount(req);
            }
            JsonObject o = Store.ok();
            JsonArray bills = new JsonArray();
            for (JsonObject b : a.bills) {
                bills.add(b);
            }
            o.add("bills", bills);
            JsonObject result = new JsonObject();
            result.addProperty("firstPrice", String.valueOf(a.firstPrice));
            result.addProperty("secondPrice", String.valueOf(a.secondPrice));
            result.addProperty("thirdPrice", String.valueOf(a.thirdPrice));
            JsonObject ext = new JsonObject();
            ext.addProperty("serviceAddress", "营业厅：" + a.customerAddress.replaceAll("\\d.*", "") + "服务站");
            ext.addProperty("serviceTel", "5550100");
            ext.addProperty("serviceTime", "08:30-17:30");
            result.add("gasBillExt", ext);
            result.addProperty("type", "0");
            o.add("result", result);
            return o;
        });
        backend.route("/v1/accountingService/queryRechargeBalance", req -> {
            Store.Account a = account(req);
            if (a == null) {
                return noAccount(req);
            }
            JsonObject o = Store.ok();
            JsonObject result = new JsonObject();
            result.addProperty("balance", String.format("%.2f", a.balance));
            o.add("result", result);
            return o;
        });
    }

    /** E-bill mails sent: each {email, recordId, pdfURL}. */
    public final java.util.List<JsonObject> mails = new java.util.ArrayList<>();

    private void registerDetails() {
        backend.route("/v1/accountingService/queryBillsByRecordId", req -> {
            Store.Account a = account(req);
            JsonObject b = a == null ? null : a.bill(req.get("recordId"));
            if (b == null) {
                return a == null ? noAccount(req) : Store.result("1107", "未查询到该账单");
            }
            JsonObject result = new JsonObject();
            result.addProperty("oldReading", b.get("lastReading").getAsDouble());
            result.addProperty("extraconsumption", 0);
            for (String tier : new String[]{"first", "second", "third"}) {
                result.add(tier + "Count", b.get(tier + "Count"));
                result.add(tier + "Money", b.get(tier + "Money"));
                result.addProperty(tier + "CountF", "0");
                result.addProperty(tier + "MoneyF", "0");
            }
            result.addProperty("firstPrice", String.valueOf(a.firstPrice));
            result.addProperty("secondPrice", String.valueOf(a.secondPrice));
            result.addProperty("thirdPrice", String.valueOf(a.thirdPrice));
            JsonObject o = Store.ok();
            o.add("result", result);
            return o;
        });
        backend.route("/v1/thirdparty/ebill/queryGasBillImgByRid", req -> {
            Store.Account a = account(req);
            JsonObject b = a == null ? null : a.bill(req.get("recordId"));
            if (b == null) {
                return a == null ? noAccount(req) : Store.result("1107", "未查询到该账单");
            }
            String path = "/files/ebill/" + req.get("recordId");
            store.files.put(path + ".png", ebillImage(a, b));
            store.files.put(path + ".pdf", ("%PDF-1.4\n% " + a.customerId + " " + b.get("billYM").getAsString()
                    + " " + b.get("money").getAsString() + "\n%%EOF\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            JsonObject result = new JsonObject();
            result.addProperty("imgURL", backend.baseUrl() + path + ".png");
            result.addProperty("recordId", req.get("recordId"));
            result.addProperty("pdfURL", backend.baseUrl() + path + ".pdf");
            JsonObject o = Store.ok();
            o.add("result", result);
            return o;
        });
        backend.route("/v1/thirdparty/sendEbillEmail", req -> {
            if (!req.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return Store.result("1108", "邮箱格式不正确");
            }
            if (!store.files.containsKey(req.get("pdfURL").replaceFirst("^https?://[^/]+", ""))) {
                return Store.result("1107", "未查询到该账单");
            }
            JsonObject mail = new JsonObject();
            mail.addProperty("email", req.get("email"));
            mail.addProperty("recordId", req.get("recordId"));
            mail.addProperty("pdfURL", req.get("pdfURL"));
            mails.add(mail);
            return Store.result("0000", "发送成功");
        });
        backend.route("/v1/external/queryMeterReading", req -> {
            Store.Account a = account(req);
            if (a == null || a.bills.isEmpty()) {
                return a == null ? noAccount(req) : Store.result("1109", "该户暂无账单");
            }
            JsonObject b = a.bills.get(0);
            java.time.LocalDate next = java.time.LocalDate.parse(b.get("nextReadDate").getAsString());
            JsonObject result = new JsonObject();
            result.addProperty("beginDate", next.minusDays(7).toString());
            result.addProperty("endDate", next.minusDays(2).toString());
            result.addProperty("state", state(a, next));
            result.addProperty("reading", a.readings.isEmpty() ? "" : a.readings.get(a.readings.size() - 1).get("reading").getAsString());
            JsonObject gasBill = new JsonObject();
            gasBill.add("currentReading", b.get("currentReading"));
            gasBill.addProperty("customerId", a.customerId);
            gasBill.addProperty("companyCode", a.companyCode);
            gasBill.addProperty("nextReadDate", b.get("nextReadDate").getAsString() + " 00:00:00");
            result.add("gasBill", gasBill);
            JsonObject o = Store.ok();
            o.add("result", result);
            return o;
        });
        backend.route("/v1/external/meterReading", req -> {
            Store.Account a = account(req);
            if (a == null || a.bills.isEmpty()) {
                return a == null ? noAccount(req) : Store.result("1109", "该户暂无账单");
            }
            JsonObject b = a.bills.get(0);
            if (!inPeriod(java.time.LocalDate.parse(b.get("nextReadDate").getAsString()))) {
                return Store.result("1110", "当前不在自助抄表期内");
            }
            double reading;
            try {
                reading = Double.parseDouble(req.get("reading"));
            } catch (NumberFormatException e) {
                return Store.result("1111", "请输入正确的表读数");
            }
            if (reading < b.get("currentReading").getAsDouble()) {
                return Store.result("1111", "表读数不能小于上次读数");
            }
            JsonObject r = new JsonObject();
            r.addProperty("reading", req.get("reading"));
            r.addProperty("datetime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            a.readings.add(r);
            return Store.result("0000", "抄表成功");
        });
        backend.route("/v1/accountingService/gasConsumption", req -> {
            Store.Account a = account(req);
            if (a == null) {
                // The app reads resultInfo inside result on this path.
                JsonObject o = noAccount(req);
                JsonObject info = new JsonObject();
                info.add("resultInfo", o.get("resultInfo"));
                o.add("result", info);
                return o;
            }
            JsonObject latest = a.bills.isEmpty() ? null : a.bills.get(0);
            int year = latest == null ? java.time.LocalDate.now().getYear() : latest.get("year").getAsInt();
            JsonObject months = new JsonObject();
            JsonArray current = new JsonArray();
            JsonArray last = new JsonArray();
            double firstUse = 0, secondUse = 0, thirdUse = 0;
            for (JsonObject b : a.bills) { // newest month first
                if (b.get("year").getAsInt() != year) {
                    continue;
                }
                months.addProperty(b.get("billYM").getAsString(), b.get("consumption").getAsDouble());
                JsonObject m = new JsonObject();
                m.add("billYM", b.get("billYM"));
                m.addProperty("count", b.get("money").getAsDouble());
                current.add(m);
                JsonObject before = new JsonObject();
                JsonObject lastYear = billOf(a, year - 1, b.get("month").getAsInt());
                before.addProperty("count", lastYear == null ? "0" : lastYear.get("money").getAsString());
                last.add(before);
                firstUse += b.get("firstCount").getAsDouble();
                secondUse += b.get("secondCount").getAsDouble();
                thirdUse += b.get("thirdCount").getAsDouble();
            }
            JsonObject result = new JsonObject();
            if (latest != null) {
                result.addProperty("currentReadDate", latest.get("readDate").getAsString().substring(0, 10));
                result.add("currentReading", latest.get("currentReading"));
            }
            // "1": residential tier prices apply.
            result.addProperty("type", "居民".equals(a.customerGroup) ? "1" : "0");
            result.addProperty("firstBillYM", latest == null ? year + "-01" : a.bills.get(a.bills.size() - 1).get("billYM").getAsString());
            result.addProperty("firstLimit", a.firstGear);
            result.addProperty("firstGearUse", firstUse);
            result.addProperty("secondLimit", a.secondGear);
            result.addProperty("secondGearUse", secondUse);
            result.addProperty("thirdGearUse", thirdUse);
            result.add("monthConsumption", months);
            result.add("currentYearMoney", current);
            result.add("lastYearMoney", last);
            JsonObject o = Store.ok();
            o.add("result", result);
            return o;
        });
        backend.route("/v1/accountingService/queryRechargeList", req -> {
            Store.Account a = account(req);
            if (a == null) {
                return noAccount(req);
            }
            JsonArray list = new JsonArray();
            for (JsonObject r : a.recharges) {
                list.add(r);
            }
            JsonObject o = Store.ok();
            o.add("result", list);
            return o;
        });
        backend.route("/v1/accountingService/queryBillExt", req -> {
            Store.Account a = account(req);
            if (a == null) {
                return noAccount(req);
            }
            double money = 0, fine = 0;
            for (JsonObject b : a.bills) {
                if (!"已付款".equals(b.get("paymentStatus").getAsString())) {
                    money += b.get("money").getAsDouble();
                    fine += b.get("overdueFine").getAsDouble();
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("region", a.customerAddress.replaceAll("\\d.*", ""));
            result.addProperty("dept", "城区供气营业所");
            result.addProperty("serviceAddress", "营业厅：" + a.customerAddress.replaceAll("\\d.*", "") + "服务站");
            result.addProperty("serviceTel", "5550100");
            result.addProperty("money", String.format("%.2f", money));
            result.addProperty("overdueFine", String.format("%.2f", fine));
            JsonObject o = Store.ok();
            o.add("result", result);
            return o;
        });
        backend.route("/v1/external/queryBillInfoType", req -> {
            Store.Account a = account(req);
            if (a == null) {
                return noAccount(req);
            }
            JsonObject o = Store.ok();
            o.addProperty("result", a.paperBillCancelled ? "0" : "1");
            return o;
        });
        backend.route("/v1/external/changeBillsType", req -> {
            Store.Account a = account(req);
            if (a == null) {
                return noAccount(req);
            }
            boolean cancel = "0".equals(req.get("billType"));
            if (cancel == a.paperBillCancelled) {
                return Store.result("1112", cancel ? "该户纸质账单已停止" : "该户纸质账单未停止");
            }
            a.paperBillCancelled = cancel;
            return Store.result("0000", cancel ? "纸质账单已停止" : "纸质账单已恢复");
        });
    }

    /**
     * The self-reading state as the app tells them: "await" before the period, "active" in it,
     * "already" once a reading was sent in it, "over" after it.
     */
    private static String state(Store.Account a, java.time.LocalDate next) {
        java.time.LocalDate today = java.time.LocalDate.now();
        if (today.isBefore(next.minusDays(7))) {
            return "await";
        }
        if (today.isAfter(next.minusDays(2))) {
            return "over";
        }
        for (JsonObject r : a.readings) {
            if (!java.time.LocalDate.parse(r.get("datetime").getAsString().substring(0, 10)).isBefore(next.minusDays(7))) {
                return "already";
            }
        }
        return "active";
    }

    /** Self reading is open from seven to two days before the next reading date. */
    private static boolean inPeriod(java.time.LocalDate nextReadDate) {
        java.time.LocalDate today = java.time.LocalDate.now();
        return !today.isBefore(nextReadDate.minusDays(7)) && !today.isAfter(nextReadDate.minusDays(2));
    }

    private static JsonObject billOf(Store.Account a, int year, int month) {
        for (JsonObject b : a.bills) {
            if (b.get("year").getAsInt() == year && b.get("month").getAsInt() == month) {
                return b;
            }
        }
        return null;
    }

    /** A PNG picture of the bill's main lines. */
    private static byte[] ebillImage(Store.Account a, JsonObject b) throws java.io.IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(360, 120, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 360, 120);
        g.setColor(java.awt.Color.DARK_GRAY);
        g.drawString(a.customerId + "  " + b.get("billYM").getAsString(), 16, 36);
        g.drawString(b.get("consumption").getAsString() + " m3  " + b.get("money").getAsString(), 16, 72);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The account of the request's customerId, if the logged-in user has bound it. */
    private Store.Account account(Backend.Req req) {
        Store.User u = store.userByToken(req.token);
        if (u == null) {
            return null;
        }
        for (String code : u.accountCodes) {
            Store.Account a = store.accounts.get(code);
            if (a != null && a.customerId.equals(req.get("customerId"))) {
                return a;
            }
        }
        return null;
    }

    private JsonObject noAccount(Backend.Req req) {
        return store.userByToken(req.token) == null ? Store.result("9000", "登录超时，请重新登录")
                : Store.result("1105", "未查询到该户信息");
    }
}
