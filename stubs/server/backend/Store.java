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
        public String faceId = "";
        public String token;
        public final List<String> accountCodes = new ArrayList<>();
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

    public JsonArray accountList(User user) {
        JsonArray list = new JsonArray();
        for (String code : user.accountCodes) {
            Account a = accounts.get(code);
            if (a != null) {
                list.add(a.toJson());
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
        }
        a.customerAddress = address;
        accounts.put(code, a);
        return a;
    }

    /** Records for a run of the program alone. */
    public void seedDemo() {
        addAccount("1000200301", "张明", "天然气", "幸福路12号3单元501");
        addAccount("1000200302", "李华", "天然气", "和平街8号2单元302");
        addAccount("9000100501", "王强", "液化气", "南关村45号");
    }
}
