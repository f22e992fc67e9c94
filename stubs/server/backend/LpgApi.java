// Replacement back end: LPG (liquefied gas) services: products and prices per gas code, cylinder
// orders and their history, LPG customer info and lookup by code, installation requests, the
// staff check by employee code, and the bill QR lookup of the scanner.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LpgApi {

    /** A cylinder product the LPG company sells: price and freight per cylinder, in yuan. */
    public static class Product {
        public String code;
        public String name;
        public String price;
        public String freight = "0";
        /** Most cylinders of it one order may hold. */
        public int maxNumber = 3;
    }

    private final Backend backend;
    private final Store store;

    /** Products on sale, the same for every LPG customer. */
    public final List<Product> products = new ArrayList<>();
    /** Mobile the LPG company holds per customer id (else the mobile of the user holding the account). */
    public final Map<String, String> mobiles = new LinkedHashMap<>();
    /** Orders as created: each {order_tel_code, customerId, companyCode, customerName, mobileCode, accountAddress,
     *  orderContent, order_detail_total, order_paidup, order_status_operate, order_appoint_time}. */
    public final List<JsonObject> orders = new ArrayList<>();
    /** Installation requests as sent. */
    public final List<Map<String, String>> applications = new ArrayList<>();
    /** Staff by employee code: {companyName, employeeName, job, employeeNo}. */
    public final Map<String, JsonObject> employees = new LinkedHashMap<>();
    /** Gas bills by the text of the QR code printed on them: {customerId, year, month, money}. */
    public final Map<String, JsonObject> billCodes = new LinkedHashMap<>();

    LpgApi(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    public Product addProduct(String code, String name, String price, String freight) {
        Product p = new Product();
        p.code = code;
        p.name = name;
        p.price = price;
        p.freight = freight;
        products.add(p);
        return p;
    }

    public void addEmployee(String code, String company, String name, String job, String number) {
        JsonObject e = new JsonObject();
        e.addProperty("companyName", company);
        e.addProperty("employeeName", name);
        e.addProperty("job", job);
        e.addProperty("employeeNo", number);
        employees.put(code, e);
    }

    void register() {
        backend.route("/lpgService/queryProductLoadInfoByGasCode", req -> {
            Store.Account a = lpgAccount(req.get("gasCode"));
            if (a == null || !a.companyCode.equals(req.get("companyCode"))) {
                return Store.result("1001", "未查询到该液化气用户");
            }
            JsonArray list = new JsonArray();
            for (Product p : products) {
                JsonObject o = new JsonObject();
                o.addProperty("product_name", p.name);
                o.addProperty("product_price", p.price);
                o.addProperty("regcustomer_gas_code", a.customerId);
                o.addProperty("company_name", a.companyCode);
                o.addProperty("product_code", p.code);
                o.addProperty("regcustomer_trade_number", String.valueOf(p.maxNumber));
                list.add(o);
            }
            JsonObject o = Store.result("0000", list.size() == 0 ? "暂无可订购的产品" : "成功");
            o.add("resultData", list);
            return o;
        });
        backend.route("/lpgService/orderLoadPrice", req -> {
            Store.Account a = lpgAccount(req.get("customerId"));
            if (a == null) {
                return Store.result("1001", "未查询到该液化气用户");
            }
            JsonObject priced = price(req.get("orderContent"));
            if (priced == null) {
                return Store.result("1002", "订单内容有误");
            }
            JsonArray list = new JsonArray();
            list.add(priced);
            JsonObject o = Store.ok();
            o.add("resultData", list);
            return o;
        });
        backend.route("/lpgService/queryLpgAccountInfoByCustomerId", req -> {
            Store.Account a = lpgAccount(req.get("customerId"));
            if (a == null) {
                return Store.result("1001", "未查询到该液化气用户");
            }
            JsonObject info = new JsonObject();
            info.addProperty("customerName", a.customerName);
            info.addProperty("customerMobile", mobileOf(a));
            JsonObject o = Store.ok();
            o.add("resultData", info);
            return o;
        });
        backend.route("/lpgService/createLpgOrder", req -> {
            Store.Account a = lpgAccount(req.get("customerId"));
            if (a == null || !a.companyCode.equals(req.get("companyCode"))) {
                return Store.result("1001", "未查询到该液化气用户");
            }
            JsonObject priced = price(req.get("orderContent"));
            if (priced == null) {
                return Store.result("1002", "订单内容有误");
            }
            String total = priced.get("total_price").getAsString();
            if (!total.equals(req.get("orderPayNumber"))) {
                return Store.result("1003", "订单金额有误");
            }
            String date = req.get("sendBottleDate");
            if (date.length() < 11) {
                return Store.result("1004", "请选择配送时间");
            }
            JsonObject order = new JsonObject();
            order.addProperty("order_tel_code", store.digits(12));
            for (String key : new String[]{"customerId", "companyCode", "customerName", "mobileCode",
                    "accountAddress", "orderContent", "orderTradeTag", "orderPayType"}) {
                order.addProperty(key, req.get(key));
            }
            order.addProperty("order_detail_total", total);
            order.addProperty("order_paidup", "0.00");
            order.addProperty("order_status_operate", "待配送");
            // 2024年05月12日下午 -> 2024/05/12 13:00
            order.addProperty("order_appoint_time", date.substring(0, 4) + "/" + date.substring(5, 7) + "/"
                    + date.substring(8, 10) + (date.contains("下午") ? " 13:00" : " 08:00"));
            orders.add(order);
            return Store.result("0000", "下单成功");
        });
        backend.route("/lpgService/queryOrderLoadHistoryList", req -> {
            JsonArray list = new JsonArray();
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject order = orders.get(i);
                if (order.get("customerId").getAsString().equals(req.get("customerId"))
                        && order.get("companyCode").getAsString().equals(req.get("companyCode"))) {
                    list.add(order);
                }
            }
            JsonObject o = Store.ok();
            o.add("resultData", list);
            return o;
        });
        backend.route("/mobile/findLpgCust.action", req -> {
            Store.Account a = lpgAccount(req.get("lpgCode"));
            JsonObject o = new JsonObject();
            if (a == null) {
                o.addProperty("retCode", 1);
                o.addProperty("msg", "未查询到该液化气用户");
                return o;
            }
            JsonObject account = new JsonObject();
            account.addProperty("name", a.customerName);
            account.addProperty("lpgCode", a.accountCode);
            o.addProperty("retCode", 0);
            o.add("account", account);
            return o;
        });
        backend.route("/common/identifyEmployeeByCode", req -> {
            JsonObject e = employees.get(req.get("employeeCode"));
            if (e == null) {
                return Store.result("1005", "非本公司员工");
            }
            JsonObject o = Store.ok();
            o.add("result", e);
            return o;
        });
        backend.route("/hotline/lpgApply", req -> {
            for (String key : new String[]{"gasClass", "companyCode", "region", "applyName", "address", "linkman", "telephone"}) {
                if (req.get(key).isEmpty()) {
                    return Store.result("1006", "申请信息不完整：" + key);
                }
            }
            applications.add(new LinkedHashMap<>(req.params));
            return Store.result("0000", "申请已提交");
        });
        backend.route("/mobile/barCodeBills.action", req -> {
            JsonObject o = new JsonObject();
            String text = decrypt3Des(req.get("mobile"), req.get("barCode"));
            JsonObject bill = text == null ? null : billCodes.get(text);
            if (bill == null) {
                o.addProperty("code", 1);
                o.addProperty("msg", "未查询到该账单");
                return o;
            }
            o.addProperty("code", 0);
            o.addProperty("msg", "成功");
            o.add("accountBillDetail", bill);
            return o;
        });
    }

    private Store.Account lpgAccount(String code) {
        Store.Account a = store.accounts.get(code);
        return a != null && "液化气".equals(a.gasClass) ? a : null;
    }

    private String mobileOf(Store.Account a) {
        if (mobiles.containsKey(a.customerId)) {
            return mobiles.get(a.customerId);
        }
        for (Store.User u : store.users.values()) {
            if (u.accountCodes.contains(a.accountCode)) {
                return u.mobile;
            }
        }
        return "";
    }

    /**
     * Prices {"comoditys":[{number, productCode, companyName}]}: one order {total_price, order_product:[...]},
     * or null when the content names an unknown product or a count out of range.
     */
    private JsonObject price(String content) {
        JsonArray items;
        try {
            items = JsonParser.parseString(content).getAsJsonObject().getAsJsonArray("comoditys");
        } catch (RuntimeException e) {
            return null;
        }
        if (items == null || items.size() == 0) {
            return null;
        }
        BigDecimal total = BigDecimal.ZERO;
        JsonArray lines = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            Product p = null;
            for (Product candidate : products) {
                if (candidate.code.equals(item.get("productCode").getAsString())) {
                    p = candidate;
                }
            }
            int count;
            try {
                count = Integer.parseInt(item.get("number").getAsString());
            } catch (RuntimeException bad) {
                return null;
            }
            if (p == null || count < 1 || count > p.maxNumber) {
                return null;
            }
            JsonObject line = new JsonObject();
            line.addProperty("product_name", p.name);
            line.addProperty("product_price", p.price);
            line.addProperty("regcustomer_trade_price_difference", "0");
            line.addProperty("product_freight", p.freight);
            line.addProperty("regcustomer_trade_freight_difference", "0");
            line.addProperty("product_count", String.valueOf(count));
            lines.add(line);
            total = total.add(new BigDecimal(p.price).add(new BigDecimal(p.freight)).multiply(BigDecimal.valueOf(count)));
        }
        JsonObject order = new JsonObject();
        order.addProperty("total_price", total.setScale(2).toPlainString());
        order.add("order_product", lines);
        return order;
    }

    /** DESede/ECB/PKCS5 keyed by the first 24 bytes of the mobile (zero-padded), as the app encrypts. */
    private static String decrypt3Des(String mobile, String data) {
        try {
            byte[] key = new byte[24];
            byte[] m = mobile.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(m, 0, key, 0, Math.min(m.length, key.length));
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
