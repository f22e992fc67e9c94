// Replacement back end: paths of one area of the app (see Backend).
// Residential applications: real-name check, account validation and lookup, roads and road plans,
// temporary COS credentials, the uploaded-image registry, the ID-card OCR check, gas-account
// commits (new, transfer, move, delete), the large-household save and uploads, contracts, e-sign
// flows and order status.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApplyApi {
    private final Backend backend;
    private final Store store;

    /** A road the utility serves: its name, pinyin, and the company whose plan covers it (null: no plan). */
    public static class Road {
        public final String name;
        public final String pinyin;
        public final String company;

        Road(String name, String pinyin, String company) {
            this.name = name;
            this.pinyin = pinyin;
            this.company = company;
        }
    }

    /** An application: the commit's label, account, body, and numbers the back end gave it. */
    public static class Order {
        public String label;
        public String accountCode;
        public String mobile;
        public String svrOrderCode;
        public String applyNo;
        public String status = "已受理";
        public JsonElement body;
        public final Map<String, String> fields = new LinkedHashMap<>();
        public boolean contractSubmitted;
        public boolean contractEnded;
    }

    /** An e-sign flow: signed once the applicant signs on the H5 page. */
    public static class Flow {
        public String flowId;
        public String svrOrderCode;
        public String company;
        public String name;
        public boolean signed;
    }

    public final List<Road> roads = new ArrayList<>();
    /** The resident registry the ID-card OCR reads against: ID number to name. */
    public final Map<String, String> idCards = new LinkedHashMap<>();
    /** Files registered after their upload (COS object names and *.action uploads). */
    public final Set<String> images = new LinkedHashSet<>();
    public final List<Order> orders = new ArrayList<>();
    public final Map<String, Flow> flows = new LinkedHashMap<>();
    /** Confirmation and pledge documents stored: file name to content fields. */
    public final Map<String, String> documents = new LinkedHashMap<>();

    ApplyApi(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
        roads.add(new Road("幸福路", "xingfulu", "SB"));
        roads.add(new Road("和平街", "hepingjie", "PD"));
        roads.add(new Road("新华路", "xinhualu", "SB"));
        roads.add(new Road("花园村", "huayuancun", null));
    }

    void register() {
        backend.route("/v1/residentService/checkUser", req -> idMsg(req));
        backend.route("/v1/residentService/queryUserIdMsg", req -> idMsg(req));
        backend.route("/v1/residentService/gasAccountValidation", req -> {
            JsonObject o = Store.ok();
            o.addProperty("resultData", validation(req.get("gasAccount"), req.get("gasAccountType")));
            return o;
        });
        backend.route("/v1/residentService/queryGasAccountInfo", req -> {
            Store.Account a = store.accounts.get(req.get("gasAccount"));
            if (a == null) {
                return Store.result("1001", "户号不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("CUSTOMERID", a.customerId);
            data.addProperty("CUSTOMERNAME", a.customerName);
            data.addProperty("ADDRESS", a.customerAddress);
            data.addProperty("GASACCOUNTCOMPANY", a.companyCode);
            JsonObject o = Store.ok();
            o.addProperty("resultData", data.toString());
            return o;
        });
        backend.route("/v1/residentService/queryCustomerInfo", req -> {
            Store.Account a = store.accounts.get(req.get("customerId"));
            if (a == null) {
                return Store.result("1001", "户号不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("customerId", a.customerId);
            data.addProperty("S_CID", a.customerId);
            data.addProperty("S_HM", a.customerName);
            data.addProperty("S_DZ", a.customerAddress);
            data.addProperty("I_YONGQIXZ_C", a.customerGroup);
            data.addProperty("I_QIYUAN_C", a.gasClass);
            JsonObject o = Store.ok();
            o.add("resultData", data);
            return o;
        });
        backend.route("/v1/residentService/queryRoadByPY", req -> {
            String key = req.get("roadName").toLowerCase();
            JsonArray list = new JsonArray();
            for (Road r : roads) {
                if (!key.isEmpty() && (r.name.contains(key) || r.pinyin.startsWith(key) || initials(r.pinyin).equals(key))) {
                    list.add(r.name);
                }
            }
            JsonObject o = Store.ok();
            o.add("resultData", list);
            return o;
        });
        backend.route("/v1/residentService/informationSubmission", req -> {
            String address = req.get("roadInfo");
            for (Road r : roads) {
                if (address.startsWith(r.name)) {
                    if (r.company == null) {
                        break;
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("GASCODE", r.company);
                    JsonObject o = Store.result("0000", "有燃气计划");
                    o.addProperty("resultData", data.toString());
                    return o;
                }
            }
            return Store.result("0001", "该地址暂无燃气计划，无法受理新装业务");
        });
        backend.route("/v1/thirdparty/residentService/getTempSecret", req -> {
            long now = System.currentTimeMillis() / 1000;
            JsonObject credentials = new JsonObject();
            credentials.addProperty("tmpSecretId", store.newToken());
            credentials.addProperty("tmpSecretKey", store.newToken());
            credentials.addProperty("sessionToken", store.newToken());
            JsonObject data = new JsonObject();
            data.addProperty("requestId", store.newToken());
            data.addProperty("startTime", now);
            data.addProperty("expiredTime", now + 1800);
            data.add("credentials", credentials);
            JsonObject o = Store.ok();
            o.add("resultData", data);
            return o;
        });
        backend.route("/v1/thirdparty/residentService/uploadImage", req -> {
            if (req.get("fileName").isEmpty() || req.get("company").isEmpty()) {
                return Store.result("1001", "文件名或公司为空");
            }
            images.add(req.get("fileName"));
            return Store.ok();
        });
        backend.route("/v1/thirdparty/residentService/uploadOperatorImage", req -> {
            for (String name : req.get("fileName").split(",")) {
                if (!images.contains(name)) {
                    return Store.result("1002", "经办人证件照片不存在，请重新实名认证");
                }
            }
            return Store.ok();
        });
        backend.route("/v1/thirdparty/residentService/OCRCheck", req -> {
            if (!images.contains(req.get("front")) || !images.contains(req.get("back"))) {
                return Store.result("1003", "身份证照片未上传");
            }
            String name = idCards.get(req.get("applicantIDNumber"));
            if (name == null || !name.equals(req.get("applicantName"))) {
                return Store.result("1004", "身份证信息与申请人姓名、证件号码不一致");
            }
            return Store.ok();
        });
        backend.route("/v1/residentService/gasAccountCommit", req -> commit(req));
        backend.route("/v1/residentService/queryOrderStatus", req -> {
            Order order = order(req.get("svrOrderCode"));
            if (order == null) {
                return Store.result("1005", "业务单不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("svrOrderCode", order.svrOrderCode);
            data.addProperty("applyNo", order.applyNo);
            data.addProperty("status", order.status);
            JsonObject o = Store.ok();
            o.add("resultData", data);
            return o;
        });
        backend.route("/v1/residentService/uploadConfirmation", req -> {
            if (req.json == null || !req.json.isJsonObject() || !req.json.getAsJsonObject().has("queRenShu")) {
                return Store.result("1006", "确认书内容为空");
            }
            return document("QRS", req.json.toString());
        });
        backend.route("/v1/residentService/uploadPromise", req -> {
            if (req.get("number").isEmpty() || req.get("name").isEmpty()) {
                return Store.result("1006", "承诺书内容不全");
            }
            return document("CNS", req.params.toString());
        });
        backend.route("/v1/residentService/submitContract", req -> {
            Store.User u = store.userByToken(req.token);
            Order order = null;
            for (Order o : orders) {
                if (o.applyNo.equals(req.get("applyNo")) && u != null && u.mobile.equals(o.mobile)) {
                    order = o;
                }
            }
            if (order == null) {
                return Store.result("1005", "业务单不存在");
            }
            order.contractSubmitted = true;
            return Store.ok();
        });
        backend.route("/v1/residentService/submitContractEnd", req -> {
            Store.User u = store.userByToken(req.token);
            Order order = order(req.get("svrOrderCode"));
            if (order == null && u != null) {
                // Sent without an order number: the user's order whose contract was submitted last.
                for (Order o : orders) {
                    if (o.contractSubmitted && !o.contractEnded && u.mobile.equals(o.mobile)) {
                        order = o;
                    }
                }
            }
            if (order == null || !order.contractSubmitted) {
                return Store.result("1007", "合同未提交");
            }
            order.contractEnded = true;
            order.status = "已签约";
            return Store.ok();
        });
        backend.route("/mobile/saveResident.action", req -> saveResident(req));
        backend.route("/mobile/uploadIDCard.action", req -> {
            if (!req.files.containsKey("front_fn") || !req.files.containsKey("back_fn")) {
                return legacy(1, "身份证照片不全");
            }
            String name = idCards.get(req.get("creidNo"));
            if (name == null || !name.equals(req.get("userName"))) {
                return legacy(1, "身份证信息与申请人姓名、证件号码不一致");
            }
            String front = stored("idcard", req.files.get("front_fn"));
            String back = stored("idcard", req.files.get("back_fn"));
            JsonObject o = legacy(0, "上传成功");
            o.addProperty("frontFilename", front);
            o.addProperty("backFilename", back);
            return o;
        });
        for (final String kind : new String[]{"householdRegisterIndex", "uploadPowerAttorney", "householdRegisterDetail"}) {
            backend.route("/mobile/" + kind + ".action", req -> {
                if (req.files.isEmpty()) {
                    return legacy(1, "未收到图片");
                }
                JsonObject o = legacy(0, "上传成功");
                o.addProperty("filename", stored(kind, req.files.values().iterator().next()));
                return o;
            });
        }
        backend.route("/v1/thirdparty/ess/createFlowsByTemplate", req -> {
            Order order = order(req.get("svrOrderCode"));
            if (order == null || !order.applyNo.equals(req.get("applyNo"))) {
                return Store.result("1005", "业务单不存在");
            }
            Flow flow = new Flow();
            flow.flowId = "FL" + store.digits(12);
            flow.svrOrderCode = order.svrOrderCode;
            flow.company = req.get("gascompany");
            flow.name = req.get("name");
            flows.put(flow.flowId, flow);
            JsonObject info = new JsonObject();
            info.addProperty("flowId", flow.flowId);
            info.addProperty("flowName", ("applyNewAccount".equals(order.label) ? "新装" : "过户") + "供用气合同");
            info.addProperty("h5SignUrl", signUrl(flow));
            JsonArray infos = new JsonArray();
            infos.add(info);
            JsonObject data = new JsonObject();
            data.addProperty("flowId", flow.flowId);
            data.addProperty("h5SignUrl", signUrl(flow));
            data.add("flowInfos", infos);
            JsonObject o = Store.ok();
            o.add("resultData", data);
            return o;
        });
        backend.route("/v1/thirdparty/ess/describeFlowStatusInfo", req -> {
            Flow flow = null;
            for (Flow f : flows.values()) {
                if (f.svrOrderCode.equals(req.get("svrOrderCode"))) {
                    flow = f;
                }
            }
            if (flow == null) {
                return Store.result("1008", "签署流程不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("flowId", flow.flowId);
            data.addProperty("flowStatus", flow.signed ? "ALL" : "PART");
            if (flow.signed) {
                data.addProperty("contractUrl", backend.baseUrl() + "/v1/thirdparty/ess/downloadContract?flowId=" + flow.flowId);
            }
            JsonObject o = Store.ok();
            o.add("resultData", data);
            return o;
        });
        // The H5 signing page: shows the flow and a button that signs it.
        backend.route("/ess/h5sign", req -> {
            Flow flow = flows.get(req.get("flowId"));
            if (flow == null) {
                return "<html><body>签署流程不存在</body></html>";
            }
            return "<html><head><meta charset=\"utf-8\"></head><body><p>" + flow.name + "，请确认签署供用气合同</p>"
                    + "<form method=\"post\" action=\"/ess/h5sign/submit\"><input type=\"hidden\" name=\"flowId\" value=\""
                    + flow.flowId + "\"><button type=\"submit\">确认签署</button></form></body></html>";
        });
        backend.route("/ess/h5sign/submit", req -> {
            Flow flow = flows.get(req.get("flowId"));
            if (flow == null) {
                return "<html><body>签署流程不存在</body></html>";
            }
            flow.signed = true;
            return "<html><head><meta charset=\"utf-8\"></head><body>签署完成，请返回应用</body></html>";
        });
        backend.route("/v1/thirdparty/ess/downloadContract", req -> {
            Flow flow = flows.get(req.get("flowId"));
            if (flow == null || !flow.signed) {
                return Store.result("1008", "合同未签署");
            }
            return contractImage(flow);
        });
    }

    /** The real-name record of the user who sent the token (what checkUser and queryUserIdMsg answer). */
    private JsonObject idMsg(Backend.Req req) {
        Store.User u = store.userByToken(req.token);
        if (u == null) {
            return Store.result("9000", "登录超时，请重新登录");
        }
        if (u.realName.isEmpty()) {
            return Store.result("0001", "您还未进行实名认证，请先实名认证");
        }
        String front = "realname/" + u.mobile + "_front.jpg";
        String back = "realname/" + u.mobile + "_back.jpg";
        images.add(front);
        images.add(back);
        idCards.put(u.idNumber, u.realName);
        JsonObject data = new JsonObject();
        data.addProperty("name", u.realName);
        data.addProperty("idNum", u.idNumber);
        data.addProperty("gender", u.idNumber.length() == 18 && (u.idNumber.charAt(16) - '0') % 2 == 1 ? "男" : "女");
        data.addProperty("frontFn", front);
        data.addProperty("backFn", back);
        data.addProperty("userMobile", u.mobile);
        data.addProperty("userCode", u.code);
        JsonObject o = Store.ok();
        o.add("resultData", data);
        return o;
    }

    /** "success", or the F code that stops or warns about the business for this account. */
    private String validation(String customerId, String mode) {
        Store.Account a = null;
        for (Store.Account x : store.accounts.values()) {
            if (x.customerId.equals(customerId)) {
                a = x;
            }
        }
        if (a == null) {
            return "F1";
        }
        if (!"居民".equals(a.customerGroup)) {
            return "F7";
        }
        for (Order o : orders) {
            if (a.accountCode.equals(o.accountCode)) {
                if ("applyDelete".equals(o.label)) {
                    return "F18";
                }
                if ("applyChgAccount".equals(o.label)) {
                    return "F17";
                }
                if ("applyCRUDItem".equals(o.label)) {
                    return "F19";
                }
                if ("applyLager".equals(o.label) && "7".equals(mode)) {
                    return "F23";
                }
            }
        }
        return "success";
    }

    private JsonObject commit(Backend.Req req) {
        Store.User u = store.userByToken(req.token);
        if (u == null) {
            return Store.result("9000", "登录超时，请重新登录");
        }
        if (req.json == null || !req.json.isJsonObject()) {
            return Store.result("1009", "申请内容为空");
        }
        JsonObject body = req.json.getAsJsonObject();
        String label = req.get("strLabal");
        if ("applyNewAccount".equals(label)) {
            if (req.get("names").isEmpty() || req.get("idCards").isEmpty() || req.get("address").isEmpty()
                    || req.get("gasCompany").isEmpty()) {
                return Store.result("1009", "申请信息不完整");
            }
        } else if ("applyChgAccount".equals(label) || "applyCRUDItem".equals(label) || "applyDelete".equals(label)) {
            Store.Account a = store.accounts.get(req.get("accountCode"));
            if (a == null || !u.accountCodes.contains(a.accountCode)) {
                return Store.result("1010", "户号不属于当前用户");
            }
            if (!"success".equals(validation(a.customerId, ""))) {
                return Store.result("1011", "该户有正在办理中的业务");
            }
        } else {
            return Store.result("1012", "业务类型不正确");
        }
        Order order = newOrder(label, req.get("accountCode"), u.mobile);
        order.body = body;
        JsonObject data = new JsonObject();
        data.addProperty("svrOrderCode", order.svrOrderCode);
        data.addProperty("applyNo", order.applyNo);
        data.addProperty("userCode", u.code);
        JsonObject o = Store.ok();
        o.add("resultData", data);
        return o;
    }

    private JsonObject saveResident(Backend.Req req) {
        Store.User u = store.userByCode(req.get("userCode"));
        Store.Account a = store.accounts.get(req.get("accountCode"));
        if (a == null) {
            return legacy(1, "户号不存在");
        }
        int persons;
        try {
            persons = Integer.parseInt(req.get("personNumber"));
        } catch (NumberFormatException e) {
            persons = 0;
        }
        if (persons < 5) {
            return legacy(1, "家庭人口需5人及以上");
        }
        String index = req.get("householdRegisterIndexPic");
        if (index.isEmpty() || !images.containsAll(java.util.Arrays.asList(index.split("\\|")))) {
            return legacy(1, "请上传户口簿首页");
        }
        if (!"success".equals(validation(a.customerId, ""))) {
            return legacy(1, "该户有正在办理中的业务");
        }
        Order order = newOrder(req.get("label"), a.accountCode, u != null ? u.mobile : findOwner(a.accountCode));
        order.fields.putAll(req.params);
        JsonObject o = legacy(0, "保存成功");
        o.addProperty("applyCode", order.svrOrderCode);
        o.addProperty("applyNo", order.applyNo);
        return o;
    }

    private String findOwner(String accountCode) {
        for (Store.User u : store.users.values()) {
            if (u.accountCodes.contains(accountCode)) {
                return u.mobile;
            }
        }
        return "";
    }

    private Order newOrder(String label, String accountCode, String mobile) {
        Order order = new Order();
        order.label = label;
        order.accountCode = accountCode;
        order.mobile = mobile;
        order.svrOrderCode = "SO" + store.digits(10);
        order.applyNo = "AP" + store.digits(10);
        orders.add(order);
        return order;
    }

    public Order order(String svrOrderCode) {
        for (Order o : orders) {
            if (o.svrOrderCode.equals(svrOrderCode)) {
                return o;
            }
        }
        return null;
    }

    private JsonObject document(String kind, String content) {
        String name = kind + store.digits(10) + ".pdf";
        documents.put(name, content);
        JsonObject o = Store.ok();
        o.addProperty("resultData", name);
        return o;
    }

    private String stored(String kind, byte[] bytes) {
        String name = kind + "/" + store.digits(10) + ".jpg";
        store.files.put("/files/apply/" + name, bytes);
        images.add(name);
        return name;
    }

    private String signUrl(Flow flow) {
        return backend.baseUrl() + "/ess/h5sign?flowId=" + flow.flowId;
    }

    /** The signed contract as a JPEG showing who signed which flow. */
    private static byte[] contractImage(Flow flow) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(400, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 400, 200);
        g.setColor(java.awt.Color.BLACK);
        g.drawString("Contract " + flow.flowId + " signed", 20, 100);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static JsonObject legacy(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("retCode", code);
        o.addProperty("retMsg", msg);
        return o;
    }

    private static String initials(String pinyin) {
        // Syllable initials of the road's pinyin, e.g. xingfulu -> xfl.
        StringBuilder sb = new StringBuilder();
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(zh|ch|sh|[bpmfdtnlgkhjqxrzcsyw])?[aeiouv]+(ng|n(?![aeiouv])|r(?![aeiouv]))?")
                .matcher(pinyin);
        while (m.find()) {
            sb.append(m.group().charAt(0));
        }
        return sb.toString();
    }
}
