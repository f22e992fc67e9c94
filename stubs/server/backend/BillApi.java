// Replacement back end: bills, balances, usage and meter readings of the gas accounts (see Backend).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class BillApi {
    private final Backend backend;
    private final Store store;

    BillApi(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    void register() {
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
