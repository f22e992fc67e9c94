// Replacement back end: the in-memory state it answers from (see Backend).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    public static class User {
        public String mobile;
        public String pwd;
        public String nickname;
        /** The user's code: the login reply gives it and the app sends it as userCode. */
        public final String code = String.format("U%08d", CODES.incrementAndGet());
        private static final java.util.concurrent.atomic.AtomicInteger CODES = new java.util.concurrent.atomic.AtomicInteger();
        /** Real-name record (name and ID number as certified); empty until certified. */
        public String realName = "";
        public String idNumber = "";
        public String token;
        public final List<String> accountCodes = new ArrayList<>();

        /** The avatar's one address (the login reply gives it); an upload replaces the picture behind it. */
        public String facePath() {
            return "/files/face/" + code + ".png";
        }
    }

    /** A gas account as the utility's records hold it. */
    public static class Account {
        public String accountCode;
        public String customerName;
        public String gasClass = "天然气";
        public String urlAddress = "GAS";
        public String companyCode = "GALLEMEX";
        public String customerAddress;
        public String customerId;
        public String customerGroup = "居民";
        public String reader = "";
        /** Bills, newest first, each with the fields of a queryBills entry (see addBill). */
        public final List<JsonObject> bills = new ArrayList<>();
        /** Prepaid balance (yuan). */
        public double balance;
        /** Tier prices (yuan per m³) and yearly tier limits (m³). */
        public double firstPrice = 3.00, secondPrice = 3.60, thirdPrice = 4.50;
        public int firstGear = 360, secondGear = 600;
        /** Recharges: each {type, money, datetime}. */
        public final List<JsonObject> recharges = new ArrayList<>();
        /** Meter readings the owner submitted: each {reading, datetime}. */
        public final List<JsonObject> readings = new ArrayList<>();
        /** Paper bills stopped (electronic only). */
        public boolean paperBillCancelled;
        /** Labels users gave this account when binding: mobile to label (sent as customerGroup). */
        public final Map<String, String> labels = new LinkedHashMap<>();

        /**
         * Adds a bill for the month: the meter went from the last bill's reading to currentReading;
         * the use is split over the price tiers by this year's use so far. Read on the 10th, pay by the 25th.
         */
        public JsonObject addBill(int year, int month, int currentReading, String paymentStatus) {
            JsonObject last = bills.isEmpty() ? null : bills.get(0);
            int lastReading = last == null ? 0 : last.get("currentReading").getAsInt();
            int use = currentReading - lastReading;
            int yearBefore = 0;
            for (JsonObject b : bills) {
                if (b.get("year").getAsInt() == year) {
                    yearBefore += b.get("consumption").getAsInt();
                }
            }
            int first = Math.max(0, Math.min(use, firstGear - yearBefore));
            int second = Math.max(0, Math.min(use - first, secondGear - Math.max(yearBefore, firstGear)));
            int third = use - first - second;
            double money = Math.round((first * firstPrice + second * secondPrice + third * thirdPrice) * 100) / 100.0;
            String ym = String.format("%04d-%02d", year, month);
            int nextYear = month == 12 ? year + 1 : year;
            int nextMonth = month == 12 ? 1 : month + 1;
            JsonObject b = new JsonObject();
            b.addProperty("recordId", accountCode + String.format("%04d%02d", year, month));
            b.addProperty("year", year);
            b.addProperty("month", month);
            b.addProperty("money", String.valueOf(money));
            b.addProperty("overdueFine", "0");
            b.addProperty("paymentStatus", paymentStatus);
            b.addProperty("consumption", String.valueOf(use));
            b.addProperty("firstCount", String.valueOf(first));
            b.addProperty("secondCount", String.valueOf(second));
            b.addProperty("thirdCount", String.valueOf(third));
            b.addProperty("firstMoney", String.valueOf(first * firstPrice));
            b.addProperty("secondMoney", String.valueOf(second * secondPrice));
            b.addProperty("thirdMoney", String.valueOf(third * thirdPrice));
            b.addProperty("firstGear", String.valueOf(firstGear));
            b.addProperty("secondGear", String.valueOf(secondGear));
            b.addProperty("yearCount", String.valueOf(yearBefore + use));
            b.addProperty("currentReading", String.valueOf(currentReading));
            b.addProperty("lastReading", String.valueOf(lastReading));
            b.addProperty("readStatus", "已抄表");
            b.addProperty("barCode", accountCode + ym.replace("-", ""));
            b.addProperty("billingType", "燃气费");
            b.addProperty("customerName", customerName);
            b.addProperty("customerClass", customerGroup);
            b.addProperty("companyCode", companyCode);
            b.addProperty("customerAddress", customerAddress);
            b.addProperty("customerId", customerId);
            b.addProperty("price", firstPrice);
            b.addProperty("lastBalance", balance);
            b.addProperty("currentBalance", balance);
            b.addProperty("firstBillYM", bills.isEmpty() ? ym : bills.get(bills.size() - 1).get("billYM").getAsString());
            b.addProperty("readDate", ym + "-10 09:00:00");
            b.addProperty("insertTime", (last == null ? ym + "-01" : last.get("readDate").getAsString().substring(0, 10)) + " 09:00:00");
            b.addProperty("billYM", ym);
            b.addProperty("nextReadDate", String.format("%04d-%02d-10", nextYear, nextMonth));
            b.addProperty("lastPayday", ym + "-25");
            bills.add(0, b);
            return b;
        }

        /** The bill with this record id, or null. */
        public JsonObject bill(String recordId) {
            for (JsonObject b : bills) {
                if (b.get("recordId").getAsString().equals(recordId)) {
                    return b;
                }
            }
            return null;
        }

        /** Whether a bill of this year and month has this amount (as the owner reads it off the paper bill). */
        public boolean hasBill(String year, String month, String money) {
            try {
                for (JsonObject b : bills) {
                    if (b.get("year").getAsInt() == Integer.parseInt(year.trim())
                            && b.get("month").getAsInt() == Integer.parseInt(month.trim())
                            && Math.abs(b.get("money").getAsDouble() - Double.parseDouble(money.trim())) < 0.005) {
                        return true;
                    }
                }
            } catch (NumberFormatException e) {
                return false;
            }
            return false;
        }

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("customerName", customerName);
            o.addProperty("gasClass", gasClass);
            o.addProperty("urlAddress", urlAddress);
            o.addProperty("companyCode", companyCode);
            o.addProperty("customerAddress", customerAddress);
            o.addProperty("customerId", customerId);
            o.addProperty("customerGroup", customerGroup);
            o.addProperty("reader", reader);
            o.addProperty("accountCode", accountCode);
            return o;
        }
    }

    private final SecureRandom random = new SecureRandom();
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Image codes issued: imgid to the code the picture shows. */
    public final Map<String, String> imageCodes = new LinkedHashMap<>();
    public String lastImageId;
    /** SMS codes sent: mobile to the code, as the phone would show it. */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** Notices: each {codeA title, codeC subtitle, codeD text, codeE start, codeF end, type}. */
    public final List<JsonObject> notices = new ArrayList<>();
    /** Files the back end serves by path (avatars, invoice images, documents). */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** When set, every reply is resultCode 2001 (maintenance) with this text. */
    public volatile String maintenance;

    public static JsonObject result(String code, String info) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", code);
        o.addProperty("resultInfo", info);
        return o;
    }

    public static JsonObject ok() {
        return result("0000", "成功");
    }

    public String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    public String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public User userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    public User userByCode(String code) {
        for (User u : users.values()) {
            if (u.code.equals(code)) {
                return u;
            }
        }
        return null;
    }

    public JsonArray accountList(User user) {
        JsonArray list = new JsonArray();
        for (String code : user.accountCodes) {
            Account a = accounts.get(code);
            if (a != null) {
                JsonObject o = a.toJson();
                if (a.labels.containsKey(user.mobile)) {
                    o.addProperty("customerGroup", a.labels.get(user.mobile));
                }
                list.add(o);
            }
        }
        return list;
    }

    public Account addAccount(String code, String name, String gasClass, String address) {
        Account a = new Account();
        a.accountCode = code;
        a.customerId = code;
        a.customerName = name;
        a.gasClass = gasClass;
        if ("液化气".equals(gasClass)) {
            a.urlAddress = "LPG";
            a.companyCode = code.startsWith("C") ? "CP" : "QP"; // LPG companies, as the app tells them by the code
        }
        a.customerAddress = address;
        accounts.put(code, a);
        return a;
    }

    /** Records for a run of the program alone. */
    public void seedDemo() {
        Account zhang = addAccount("1000200301", "张明", "天然气", "幸福路12号3单元501");
        Account li = addAccount("1000200302", "李华", "天然气", "和平街8号2单元302");
        addAccount("9000100501", "王强", "液化气", "南关村45号");
        // The last three months' bills: the latest one unpaid.
        java.time.LocalDate m = java.time.LocalDate.now().withDayOfMonth(1).minusMonths(2);
        for (int i = 0; i < 3; i++, m = m.plusMonths(1)) {
            zhang.addBill(m.getYear(), m.getMonthValue(), 35 * (i + 1), i < 2 ? "已付款" : "未付款");
            li.addBill(m.getYear(), m.getMonthValue(), 22 * (i + 1), "已付款");
        }
        li.balance = 45.5;
    }
}
