// Replacement back end: trades for gas bills, recharges, IC-card purchases and business fees, per
// channel (WeChat prepay fields, UnionPay tn, e-CNY wallets and trades, Alipay order string, bank
// gateway page). Every trade stays unpaid; only a test's own call to pay(tradeNo) marks one paid,
// and then the bill, the balance or the business fee changes accordingly (see Backend).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

public class PayApi {

    /** One trade as the pay service keeps it. */
    public static class Trade {
        public String tradeNo;
        /** WX, UNION, DCEP, ALIPAY or BANK. */
        public String channel;
        /** GAS (a bill), RECHARGE (prepaid or IC-card account) or BUSI (a business fee). */
        public String payment;
        public String mobile;
        public String companyCode;
        public String customerId;
        public String recordId = "";
        /** Business fee: work number and price order number (I_HUAJIADH / orderCode). */
        public String workNo = "";
        public String orderCode = "";
        public BigDecimal amount;
        public String bankCode = "";
        /** yyyyMMdd */
        public String tradeDate;
        public boolean paid;
    }

    /** The app id the app registers with WeChat; the prepay answers carry it back. */
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String MERCHANT_ID = "1230000109";
    private static final String MERCHANT_KEY = "replacement-merchant-key";

    private final Backend backend;
    private final Store store;
    /** Trades by number, in the order they were made. */
    public final Map<String, Trade> trades = new LinkedHashMap<>();
    /** e-CNY wallets bound per user mobile: each {id, bankCode, bankName, signState, walletShrtId, …}. */
    public final Map<String, List<JsonObject>> wallets = new LinkedHashMap<>();
    /** Wake URLs handed out (bind and pay), in order. */
    public final List<String> wakeUrls = new ArrayList<>();
    /**
     * Set by the business-fee area: the unpaid amount (yuan) of a price order, or null when it holds
     * none; and what to do when a business trade is paid. Unset, business trades take any order.
     */
    public Function<String, String> businessFee;
    public Consumer<Trade> businessPaid;
    private int nextTrade = 1;

    PayApi(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    void register() {
        backend.route("/v1/pay/bill/trade", req -> {
            Object bad = check(req);
            if (bad != null) {
                return bad;
            }
            return wechatOrder(open(req, "WX"));
        });
        backend.route("/v1/pay/ubill/trade", req -> {
            Object bad = check(req);
            if (bad != null) {
                return Store.result("9999", ((JsonObject) bad).get("resultInfo").getAsString());
            }
            Trade t = open(req, "UNION");
            JsonObject o = Store.ok();
            // The trade number itself is returned as the tn, with no request to UnionPay, whereas
            // UnionPay issues the tn for a consume order from its own gateway, so the UnionPay SDK
            // cannot start a real payment with this value.
            o.addProperty("prepay_id", t.tradeNo); // the UnionPay tn
            return o;
        });
        backend.route("/v1/residentService/residentPay", req -> {
            Object bad = checkBusiness(req);
            if (bad != null) {
                return bad;
            }
            return wechatOrder(openBusiness(req, "WX", req.get("I_HUAJIADH")));
        });
        registerDcep();
        backend.route("/zfb/tradeAppPay.action", req -> {
            // the raw order string for the Alipay SDK; empty when there is nothing to pay
            if (!"servicePayment".equals(req.get("method")) || checkFee(req.get("orderCode")) != null) {
                return "";
            }
            Trade t = openBusiness(req, "ALIPAY", req.get("orderCode"));
            String biz = "{\"out_trade_no\":\"" + t.tradeNo + "\",\"total_amount\":\"" + plain(t.amount)
                    + "\",\"subject\":\"业务缴费" + t.orderCode + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            String unsigned = "app_id=" + WECHAT_APP_ID + "&biz_content=" + biz + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&timestamp=" + LocalDateTime.now().withNano(0).toString().replace('T', ' ') + "&version=1.0";
            // The order string is signed with MD5 over the merchant key and carries no sign_type,
            // and its values are not URL-encoded. Alipay's open platform instead expects app-pay
            // order strings signed with RSA or RSA2 and naming sign_type, so the Alipay SDK would
            // not take this string as a real order.
            return unsigned + "&sign=" + md5(unsigned + MERCHANT_KEY);
        });
        backend.route("/gateway/reqPayBusiness.action", req -> {
            String bad = checkFee(req.get("orderCode"));
            if (bad != null) {
                return page("支付失败", "<p>" + bad + "</p>");
            }
            Trade t = openBusiness(req, "BANK", req.get("orderCode"));
            if (t.amount != null && !t.amount.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString()
                    .equals(req.get("tranAmt"))) {
                trades.remove(t.tradeNo);
                return page("支付失败", "<p>支付金额与应缴金额不符</p>");
            }
            return page("银联在线支付", "<p>划价单号：" + t.orderCode + "</p><p>支付金额：" + plain(t.amount)
                    + " 元</p><p>交易号：" + t.tradeNo + "</p><p>请在银行页面完成支付</p>");
        });
    }

    private void registerDcep() {
        backend.route("/v1/pay/digitalCurrency/queryBindWalletResult", req -> {
            Store.User u = store.userByToken(req.token);
            if (u == null) {
                return Store.result("9000", "登录超时，请重新登录");
            }
            JsonArray list = new JsonArray();
            for (JsonObject w : wallets.getOrDefault(u.mobile, new ArrayList<>())) {
                list.add(w);
            }
            JsonObject o = Store.ok();
            o.add("result", list);
            return o;
        });
        backend.route("/v1/pay/digitalCurrency/wakeAppUrl", req -> {
            Store.User u = store.userByToken(req.token);
            if (u == null) {
                return Store.result("9000", "登录超时，请重新登录");
            }
            String url = "dcep://wallet/bind?merchant=" + MERCHANT_ID + "&companyCode=" + req.get("companyCode")
                    + "&returnUrl=" + req.get("returnUrl");
            wakeUrls.add(url);
            JsonObject result = new JsonObject();
            result.addProperty("wakeAppUrl", url);
            JsonObject o = Store.ok();
            o.add("result", result);
            return o;
        });
        backend.route("/v1/pay/digitalCurrencyBill/trade", req -> {
            Object bad = check(req);
            if (bad == null) {
                bad = checkWallet(req);
            }
            if (bad != null) {
                return bad;
            }
            Trade t = open(req, "DCEP");
            t.bankCode = req.get("bankCode");
            String url = "dcep://wallet/pay?payMerTranNo=" + t.tradeNo + "&merTradeDate=" + t.tradeDate
                    + "&amount=" + plain(t.amount) + "&bankCode=" + t.bankCode;
            wakeUrls.add(url);
            JsonObject result = new JsonObject();
            result.addProperty("wakeAppUrl", url);
            result.addProperty("payMerTranNo", t.tradeNo);
            result.addProperty("merTradeDate", t.tradeDate);
            JsonObject o = Store.ok();
            o.add("result", result);
            return o;
        });
        backend.route("/v1/residentService/residentDigitalCurrencyPay", req -> {
            Object bad = checkBusiness(req);
            if (bad == null) {
                bad = checkWallet(req);
            }
            if (bad != null) {
                return bad;
            }
            Trade t = openBusiness(req, "DCEP", req.get("I_HUAJIADH"));
            t.bankCode = req.get("bankCode");
            JsonObject result = new JsonObject();
            result.addProperty("payMerTranNo", t.tradeNo);
            result.addProperty("merTradeDate", t.tradeDate);
            JsonObject o = Store.ok();
            o.add("result", result);
            return o;
        });
        backend.route("/v1/pay/digitalCurrency/queryPayResult", req -> {
            Trade t = trades.get(req.get("payMerTranNo"));
            if (t == null || !t.tradeDate.equals(req.get("merTradeDate"))) {
                return Store.result("1204", "未查询到该笔订单");
            }
            JsonObject result = new JsonObject();
            result.addProperty("payMerTranNo", t.tradeNo);
            result.addProperty("merTradeDate", t.tradeDate);
            result.addProperty("amount", plain(t.amount));
            result.addProperty("settle_state", t.paid ? "PAID" : "UNPAID");
            result.addProperty("payStatusDesc", t.paid ? "支付成功" : "订单未支付，请在数字人民币App中完成支付");
            JsonObject o = Store.ok();
            o.add("result", result);
            return o;
        });
    }

    /**
     * Test hook, as the payment channel would report it: marks the trade paid. A bill reads paid and
     * its payment can be invoiced, a recharge or IC purchase adds to the balance and to the recharge
     * records, and a business fee is handed to the business-fee area. False when there is no such
     * unpaid trade.
     */
    public boolean pay(String tradeNo) {
        synchronized (store) {
            Trade t = trades.get(tradeNo);
            if (t == null || t.paid) {
                return false;
            }
            t.paid = true;
            Store.Account a = store.accounts.get(t.customerId);
            if ("GAS".equals(t.payment) && a != null && a.bill(t.recordId) != null) {
                a.bill(t.recordId).addProperty("paymentStatus", "已付款");
                backend.invoices.addPayment(a, "1", t.amount.doubleValue(),
                        LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
            } else if ("RECHARGE".equals(t.payment) && a != null) {
                a.balance += t.amount.doubleValue();
                JsonObject r = new JsonObject();
                r.addProperty("type", channelName(t.channel));
                r.addProperty("money", plain(t.amount));
                r.addProperty("datetime", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
                a.recharges.add(0, r);
            } else if ("BUSI".equals(t.payment) && businessPaid != null) {
                businessPaid.accept(t);
            }
            return true;
        }
    }

    /** Test hook: the wallet app binds a wallet for the user. */
    public JsonObject bindWallet(String mobile, String bankCode, String bankName) {
        synchronized (store) {
            List<JsonObject> list = wallets.computeIfAbsent(mobile, m -> new ArrayList<>());
            JsonObject w = new JsonObject();
            w.addProperty("id", list.size() + 1);
            w.addProperty("bankCode", bankCode);
            w.addProperty("bankName", bankName);
            w.addProperty("iconUrl", "");
            w.addProperty("signState", "BINDED");
            w.addProperty("walletIdentification", "0" + store.digits(15));
            w.addProperty("subWalletIdentification", "");
            w.addProperty("walletShrtId", store.digits(4));
            w.addProperty("mrchntAccountId", MERCHANT_ID);
            list.add(w);
            return w;
        }
    }

    /** The last trade made, or null. */
    public Trade lastTrade() {
        synchronized (store) {
            Trade last = null;
            for (Trade t : trades.values()) {
                last = t;
            }
            return last;
        }
    }

    /** Null when the user may pay this: a logged-in user's own account, an unpaid bill of the right amount, or a recharge above zero. */
    private Object check(Backend.Req req) {
        Store.User u = store.userByToken(req.token);
        if (u == null) {
            return Store.result("9000", "登录超时，请重新登录");
        }
        Store.Account a = store.accounts.get(req.get("customerId"));
        if (a == null || !u.accountCodes.contains(a.accountCode) || !a.companyCode.equals(req.get("companyCode"))) {
            return Store.result("1105", "未查询到该户信息");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(req.get("totalAmount").trim());
        } catch (NumberFormatException e) {
            return Store.result("1201", "支付金额有误");
        }
        if ("GAS".equals(req.get("payment"))) {
            JsonObject b = a.bill(req.get("recordId"));
            if (b == null) {
                return Store.result("1107", "未查询到该账单");
            }
            if ("已付款".equals(b.get("paymentStatus").getAsString())) {
                return Store.result("1202", "该账单已支付，请勿重复支付");
            }
            BigDecimal due = new BigDecimal(b.get("money").getAsString()).add(new BigDecimal(b.get("overdueFine").getAsString()));
            if (due.compareTo(amount) != 0) {
                return Store.result("1201", "支付金额与账单金额不符");
            }
        } else if ("RECHARGE".equals(req.get("payment"))) {
            if (amount.signum() <= 0) {
                return Store.result("1201", "支付金额有误");
            }
        } else {
            return Store.result("1203", "不支持的支付类型");
        }
        return null;
    }

    private Object checkBusiness(Backend.Req req) {
        if (store.userByToken(req.token) == null) {
            return Store.result("9000", "登录超时，请重新登录");
        }
        if (req.get("workNo").isEmpty() || req.get("company").isEmpty() || req.get("I_HUAJIADH").isEmpty()) {
            return Store.result("1201", "工程编号、公司和划价单号不能为空");
        }
        String bad = checkFee(req.get("I_HUAJIADH"));
        return bad == null ? null : Store.result("1205", bad);
    }

    private String checkFee(String orderCode) {
        if (orderCode == null || orderCode.isEmpty()) {
            return "划价单号不能为空";
        }
        if (businessFee != null && businessFee.apply(orderCode) == null) {
            return "未查询到待缴费用：" + orderCode;
        }
        return null;
    }

    private Object checkWallet(Backend.Req req) {
        Store.User u = store.userByToken(req.token);
        for (JsonObject w : wallets.getOrDefault(u.mobile, new ArrayList<>())) {
            if (w.get("bankCode").getAsString().equals(req.get("bankCode"))) {
                return null;
            }
        }
        return Store.result("1206", "该钱包未绑定，请先添加钱包");
    }

    private Trade open(Backend.Req req, String channel) {
        Trade t = newTrade(req, channel);
        t.payment = req.get("payment");
        t.companyCode = req.get("companyCode");
        t.customerId = req.get("customerId");
        t.recordId = req.get("recordId");
        t.amount = new BigDecimal(req.get("totalAmount").trim());
        return t;
    }

    private Trade openBusiness(Backend.Req req, String channel, String orderCode) {
        Trade t = newTrade(req, channel);
        t.payment = "BUSI";
        t.companyCode = req.get("company");
        t.workNo = req.get("workNo");
        t.orderCode = orderCode;
        String fee = businessFee == null ? null : businessFee.apply(orderCode);
        t.amount = fee == null ? null : new BigDecimal(fee);
        return t;
    }

    private Trade newTrade(Backend.Req req, String channel) {
        Trade t = new Trade();
        t.tradeDate = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        t.tradeNo = t.tradeDate + String.format("%06d", nextTrade++) + store.digits(4);
        t.channel = channel;
        Store.User u = store.userByToken(req.token);
        t.mobile = u == null ? "" : u.mobile;
        trades.put(t.tradeNo, t);
        return t;
    }

    /** The fields the app turns into a WeChat PayReq, signed with the merchant key. */
    private JsonObject wechatOrder(Trade t) {
        JsonObject o = Store.ok();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = store.newToken().substring(0, 16);
        // The prepay id is built here from the trade number, with no request to WeChat, whereas
        // WeChat Pay issues a real prepay_id from its unified order call, so the WeChat SDK in the
        // app cannot start an actual payment with this one.
        String prepayId = "wx" + t.tradeNo;
        o.addProperty("prepay_id", prepayId);
        o.addProperty("mchid", MERCHANT_ID);
        o.addProperty("appId", WECHAT_APP_ID);
        o.addProperty("timestamp", timestamp);
        o.addProperty("nonceStr", nonce);
        o.addProperty("payPackage", "Sign=WXPay");
        o.addProperty("paySign", md5("appid=" + WECHAT_APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                + MERCHANT_ID + "&prepayid=" + prepayId + "&timestamp=" + timestamp + "&key=" + MERCHANT_KEY).toUpperCase());
        return o;
    }

    private static String channelName(String channel) {
        switch (channel) {
            case "WX":
                return "微信支付";
            case "UNION":
                return "银联支付";
            case "DCEP":
                return "数字人民币";
            case "ALIPAY":
                return "支付宝";
            default:
                return "网银支付";
        }
    }

    private static String plain(BigDecimal amount) {
        return amount == null ? "" : amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>" + title + "</h2>"
                + body + "</body></html>";
    }
}
