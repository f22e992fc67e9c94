// Replacement back end: paths of one area of the app (see Backend).
// Non-resident applications and business fees: one-stop apply numbers, the electronic business
// licence registry (lookup by credit code, licence PDF pulled into an application and shown back),
// the Word application form, non-resident applications and their project progress (by the user, by
// mobile with an SMS code, by apply number), integrity complaints, price orders of business fees
// (unpaid and paid; PayApi's business trades ask here what is due and report here what was paid),
// the residential business list, contract info, step history and records, and the older service
// requests.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BusinessFeeApi {

    /** A business licence in the electronic licence registry. */
    public static class Licence {
        public String creditNo;
        public String companyName;
        /** 法定代表人, 投资人, 负责人 or 经营者, as the licence names the person. */
        public String role = "法定代表人";
        public String person;
    }

    /** The progress times of a project, in the order of its steps (empty until reached). */
    public static final String[] STEPS = {"shouLiSJ", "sheJiSJ", "heTongSJ", "fuKuanSJ", "shiGongSJ", "tongQiSJ"};

    /** A non-resident application; once the utility accepts it, a project with its own number. */
    public static class Application {
        public String applyNo;
        public String userMobile;
        public String contactName;
        public String contactMobile;
        public String companyName;
        public String gasAddress;
        public String regionCode;
        public String gallemexCode;
        public String applyTime;
        /** Index into the app's status list: 0 submitted, 1 accepted, … 8 gas on. */
        public int status;
        /** Project number and name, set when accepted. */
        public String projectNo = "";
        public String projectName = "";
        public final Map<String, String> times = new LinkedHashMap<>();

        public Application() {
            for (String s : STEPS) {
                times.put(s, "");
            }
        }
    }

    /** A price order (划价单) of business fees for a project. */
    public static class Fee {
        public String orderCode;
        public String workNo;
        public String company;
        public String mobile;
        public String applyDate;
        /** Each {name, amount of one, quantity}, as the app shows a line. */
        public final List<String[]> items = new ArrayList<>();
        public boolean paid;

        public BigDecimal total() {
            BigDecimal sum = BigDecimal.ZERO;
            for (String[] item : items) {
                sum = sum.add(new BigDecimal(item[1]).multiply(new BigDecimal(item[2])));
            }
            return sum;
        }
    }

    private final Backend backend;
    private final Store store;
    /** The electronic licence registry: credit code to licence. */
    public final Map<String, Licence> licences = new LinkedHashMap<>();
    /** One-stop apply numbers issued. */
    public final Set<String> applyNos = new LinkedHashSet<>();
    /** Licences pulled into applications: apply number to credit code. */
    public final Map<String, String> pulledLicences = new LinkedHashMap<>();
    public final List<Application> applications = new ArrayList<>();
    /** Integrity complaints: each {contactName, contactMobile, fromIndustry, user}. */
    public final List<Map<String, String>> complaints = new ArrayList<>();
    public final List<Fee> fees = new ArrayList<>();
    /** Older service requests (serviceRequest.action): each the fields sent. */
    public final List<Map<String, String>> serviceRequests = new ArrayList<>();
    /** Steps of residential business orders, by svrOrderCode: each {S_BUZHOUMC, D_BUZHOUJSSJ}. */
    public final Map<String, List<JsonObject>> steps = new LinkedHashMap<>();
    private int nextFee = 1;

    BusinessFeeApi(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
        store.files.put("/word/downword.docx", wordForm());
        backend.pay.businessFee = orderCode -> {
            Fee f = fee(orderCode);
            return f == null || f.paid ? null : f.total().toPlainString();
        };
        backend.pay.businessPaid = trade -> {
            Fee f = fee(trade.orderCode);
            if (f != null) {
                f.paid = true;
                for (Application a : applications) {
                    if (a.projectNo.equals(f.workNo) && a.times.get("fuKuanSJ").isEmpty()) {
                        a.times.put("fuKuanSJ", now());
                        a.status = Math.max(a.status, 5);
                    }
                }
            }
        };
    }

    void register() {
        backend.route("/v1/ywtbService/ywtb/queryApplyNo", req -> {
            if (!"312099061000".equals(req.get("itemCode"))) {
                return Store.result("1301", "事项编码不正确");
            }
            String no = "31" + store.digits(16);
            applyNos.add(no);
            JsonObject o = Store.ok();
            o.addProperty("result", no);
            return o;
        });
        backend.route("/v1/ywtbService/electronic/queryBusinessLicenseCertOriginalData", req -> {
            Licence l = licences.get(req.get("creditNo"));
            if (l == null || !"营业执照".equals(req.get("certificateType"))) {
                return Store.result("1302", "未查询到该统一社会信用代码的电子营业执照");
            }
            JsonObject result = new JsonObject();
            result.addProperty("企业名称", l.companyName);
            result.addProperty(l.role, l.person);
            result.addProperty("统一社会信用代码", l.creditNo);
            JsonObject o = Store.ok();
            o.add("result", result);
            return o;
        });
        backend.route("/v1/ywtbService/electronic/uploadPDFByFiveInfoCreditNo", req -> {
            Licence l = licences.get(req.get("creditNo"));
            if (l == null) {
                return Store.result("1302", "未查询到该统一社会信用代码的电子营业执照");
            }
            if (!applyNos.contains(req.get("businessCode"))) {
                return Store.result("1303", "办件编号无效");
            }
            pulledLicences.put(req.get("businessCode"), l.creditNo);
            JsonObject o = Store.ok();
            o.addProperty("result", "licence/" + req.get("businessCode") + "/" + l.creditNo + ".pdf");
            return o;
        });
        backend.route("/v1/ywtbService/electronic/downloadPDFByFiveInfoCreditNo", req -> {
            String creditNo = pulledLicences.get(req.get("businessCode"));
            if (creditNo == null || !creditNo.equals(req.get("creditNo"))) {
                return Store.result("1304", "该办件未调取营业执照");
            }
            JsonObject o = Store.ok();
            o.addProperty("result", licencePicture(licences.get(creditNo)));
            return o;
        });
        backend.route("/v1/nonresidentService/insertNonresident", req -> {
            Store.User u = store.userByToken(req.token);
            if (u == null) {
                return Store.result("9000", "登录超时，请重新登录");
            }
            for (String key : new String[]{"contactName", "contactMobile", "companyName", "gasAddress", "gallemexCode"}) {
                if (req.get(key).isEmpty() || "null".equals(req.get(key))) {
                    return Store.result("1305", "申请信息不完整");
                }
            }
            Application a = new Application();
            a.applyNo = "FJ" + store.digits(10);
            a.userMobile = u.mobile;
            a.contactName = req.get("contactName");
            a.contactMobile = req.get("contactMobile");
            a.companyName = req.get("companyName");
            a.gasAddress = req.get("gasAddress");
            a.regionCode = req.get("regionCode");
            a.gallemexCode = req.get("gallemexCode");
            a.applyTime = now();
            applications.add(a);
            return Store.ok();
        });
        backend.route("/v1/nonresidentService/queryNonResidentByUserCode", req -> {
            Store.User u = store.userByToken(req.token);
            if (u == null) {
                return Store.result("9000", "登录超时，请重新登录");
            }
            JsonArray list = new JsonArray();
            for (Application a : applications) {
                if (a.userMobile.equals(u.mobile)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("codeD", a.applyTime);
                    o.addProperty("gallemexCode", a.gallemexCode);
                    o.addProperty("applyNo", a.applyNo);
                    o.addProperty("companyName", a.companyName);
                    o.addProperty("bussinessStatus", String.valueOf(a.status));
                    o.addProperty("gasAddress", a.gasAddress);
                    list.add(o);
                }
            }
            JsonObject o = Store.ok();
            o.add("resultData", list);
            return o;
        });
        backend.route("/v1/nonresidentService/cleanOfComplaint", req -> {
            Store.User u = store.userByToken(req.token);
            if (u == null) {
                return Store.result("9000", "登录超时，请重新登录");
            }
            if (req.get("contactName").isEmpty() || req.get("contactMobile").isEmpty() || req.get("fromIndustry").isEmpty()) {
                return Store.result("1306", "投诉信息不完整");
            }
            Map<String, String> c = new LinkedHashMap<>();
            c.put("contactName", req.get("contactName"));
            c.put("contactMobile", req.get("contactMobile"));
            c.put("fromIndustry", req.get("fromIndustry"));
            c.put("user", u.mobile);
            complaints.add(c);
            return Store.ok();
        });
        backend.route("/mobile/sendSMS3.action", req -> {
            store.smsCodes.put(req.get("mobile"), store.digits(6));
            return legacy(0, "发送成功");
        });
        backend.route("/mobile/queryProjectStatusByMobile.action", req -> {
            String mobile = req.get("mobile");
            String code = store.smsCodes.get(mobile);
            if (!req.get("authCode").isEmpty() ? !req.get("authCode").equals(code) : !store.users.containsKey(mobile)) {
                return legacy(1, "验证码错误");
            }
            JsonArray projects = new JsonArray();
            for (Application a : applications) {
                if (!a.projectNo.isEmpty() && (a.contactMobile.equals(mobile) || a.userMobile.equals(mobile))) {
                    projects.add(project(a));
                }
            }
            return projectReply(projects);
        });
        backend.route("/mobile/queryProjectStatusByApplyNo.action", req -> {
            JsonArray projects = new JsonArray();
            for (Application a : applications) {
                if ((a.applyNo.equals(req.get("applyNo")) || a.projectNo.equals(req.get("applyNo")))
                        && a.gallemexCode.equals(req.get("companyCode"))) {
                    projects.add(project(a));
                }
            }
            return projects.size() == 0 ? legacy(1, "未查询到该申请") : projectReply(projects);
        });
        backend.route("/v1/residentService/queryGasBusinessArrearsInfo", req -> {
            Store.User u = store.userByToken(req.token);
            if (u == null) {
                return Store.result("9000", "登录超时，请重新登录");
            }
            JsonArray unpaid = new JsonArray();
            JsonArray paid = new JsonArray();
            for (Fee f : fees) {
                if (f.mobile.equals(u.mobile)) {
                    (f.paid ? paid : unpaid).add(feeJson(f));
                }
            }
            JsonObject o = Store.ok();
            if (unpaid.size() + paid.size() == 0) {
                o.addProperty("resultData", "");
                return o;
            }
            JsonObject data = new JsonObject();
            data.add("nonpayment", unpaid);
            data.add("payment", paid);
            o.add("resultData", data);
            return o;
        });
        backend.route("/v1/residentService/queryGasBusinessInfo", req -> {
            Store.User u = store.userByToken(req.token);
            if (u == null) {
                return Store.result("9000", "登录超时，请重新登录");
            }
            JsonArray list = new JsonArray();
            for (ApplyApi.Order order : backend.apply.orders) {
                if (u.mobile.equals(order.mobile)) {
                    List<JsonObject> history = history(order);
                    JsonObject o = new JsonObject();
                    o.addProperty("GONGCHENGZT", order.status);
                    o.addProperty("YEWULX", kind(order.label));
                    o.addProperty("applyDate", history.get(0).get("D_BUZHOUJSSJ").getAsString());
                    o.addProperty("S_DZ", orderField(order, "address", "customerAddress"));
                    o.addProperty("S_HM", orderField(order, "names", "customerName"));
                    o.addProperty("company", orderField(order, "gasCompany", "companyCode"));
                    o.addProperty("APPLYCODE", order.svrOrderCode);
                    o.addProperty("S_GONGCHENGBH", order.applyNo);
                    list.add(o);
                }
            }
            JsonObject o = Store.ok();
            o.add("resultData", list);
            return o;
        });
        backend.route("/v1/residentService/queryContractInfo", req -> {
            ApplyApi.Order order = backend.apply.order(req.get("svrOrderCode"));
            Store.User u = store.userByToken(req.token);
            if (order == null || u == null || !u.mobile.equals(order.mobile)) {
                return Store.result("1005", "业务单不存在");
            }
            JsonArray flows = new JsonArray();
            for (ApplyApi.Flow f : backend.apply.flows.values()) {
                if (f.svrOrderCode.equals(order.svrOrderCode) && f.signed) {
                    JsonObject info = new JsonObject();
                    info.addProperty("flowId", f.flowId);
                    info.addProperty("flowName", kind(order.label) + "供用气合同");
                    flows.add(info);
                }
            }
            if (flows.size() == 0 && !order.contractEnded) {
                return Store.result("1307", "暂无合同信息");
            }
            JsonObject memo = new JsonObject();
            memo.addProperty("name", orderField(order, "names", "customerName"));
            memo.addProperty("address", orderField(order, "address", "customerAddress"));
            memo.addProperty("text4", orderField(order, "idCards", ""));
            memo.addProperty("text7", order.mobile);
            memo.addProperty("company", orderField(order, "gasCompany", "companyCode"));
            memo.addProperty("text8", order.applyNo);
            JsonObject data = new JsonObject();
            data.addProperty("historyMemo", memo.toString());
            if (flows.size() > 0) {
                data.add("flowInfos", flows);
            }
            JsonObject o = Store.ok();
            o.add("resultData", data);
            return o;
        });
        backend.route("/v1/residentService/queryGasBusinessDetailInfo", req -> {
            ApplyApi.Order order = backend.apply.order(req.get("applyCode"));
            if (order == null) {
                return Store.result("1005", "业务单不存在");
            }
            JsonArray list = new JsonArray();
            for (JsonObject step : history(order)) {
                list.add(step);
            }
            JsonObject data = new JsonObject();
            data.add("LiuChengXX", list);
            JsonObject o = Store.ok();
            o.add("resultData", data);
            return o;
        });
        backend.route("/mobile/residentList2.action", req -> {
            JsonArray list = new JsonArray();
            for (ApplyApi.Order order : backend.apply.orders) {
                Store.Account a = store.accounts.get(order.accountCode == null ? "" : order.accountCode);
                if (a != null && a.customerId.equals(req.get("customerId"))) {
                    List<JsonObject> history = history(order);
                    JsonObject o = new JsonObject();
                    o.addProperty("yewulx_c", kind(order.label));
                    o.addProperty("gongchenglx_c", "居民" + kind(order.label));
                    o.addProperty("liuchengzt_c", order.status);
                    o.addProperty("shoulisj", history.get(0).get("D_BUZHOUJSSJ").getAsString());
                    o.addProperty("shoulizd_c", a.customerAddress);
                    o.addProperty("shoulifs", "网上受理");
                    list.add(o);
                }
            }
            JsonObject o = legacy(0, "查询成功");
            o.add("residentList", list);
            return o;
        });
        backend.route("/mobile/serviceRequest.action", req -> {
            Store.Account a = store.accounts.get(req.get("accountCode"));
            Store.User u = store.users.get(req.get("userMobile"));
            if (a == null || u == null || !u.accountCodes.contains(a.accountCode)) {
                return Store.result("1105", "未查询到该户信息");
            }
            if (req.get("customerName").isEmpty() || req.get("customerPhone").isEmpty()) {
                return Store.result("1308", "联系人信息不完整");
            }
            serviceRequests.add(new LinkedHashMap<>(req.params));
            return Store.ok();
        });
    }

    /** Test hook, as the utility records it: a price order of business fees for a user's project. */
    public Fee addFee(String mobile, String workNo, String company, String... nameAmountQuantity) {
        Fee f = new Fee();
        f.orderCode = String.valueOf(7000000 + nextFee++);
        f.workNo = workNo;
        f.company = company;
        f.mobile = mobile;
        f.applyDate = now();
        for (int i = 0; i + 2 < nameAmountQuantity.length; i += 3) {
            f.items.add(new String[]{nameAmountQuantity[i], nameAmountQuantity[i + 1], nameAmountQuantity[i + 2]});
        }
        fees.add(f);
        return f;
    }

    /** Test hook, as the utility's staff would: accepts an application as a project and dates its steps up to the given one. */
    public Application accept(String applyNo, String projectName, int stepsReached) {
        for (Application a : applications) {
            if (a.applyNo.equals(applyNo)) {
                a.projectNo = "GC" + store.digits(8);
                a.projectName = projectName;
                for (int i = 0; i < STEPS.length; i++) {
                    a.times.put(STEPS[i], i < stepsReached ? now() : "");
                }
                a.status = Math.max(1, stepsReached);
                return a;
            }
        }
        return null;
    }

    public Fee fee(String orderCode) {
        for (Fee f : fees) {
            if (f.orderCode.equals(orderCode)) {
                return f;
            }
        }
        return null;
    }

    private JsonObject feeJson(Fee f) {
        JsonObject head = new JsonObject();
        head.addProperty("S_GONGCHENGBH", f.workNo);
        head.addProperty("I_HUAJIAZT_S", f.paid ? "已缴费" : "待缴费");
        head.addProperty("I_HUAJIADH", f.orderCode);
        head.addProperty("N_JE", f.total().toPlainString());
        head.addProperty("COMPANY", f.company);
        JsonArray table = new JsonArray();
        table.add(head);
        JsonArray lines = new JsonArray();
        for (String[] item : f.items) {
            JsonObject line = new JsonObject();
            line.addProperty("I_HUAJIADH", f.orderCode);
            line.addProperty("S_SHOUFEIXMDLMC", item[0]);
            line.addProperty("N_JE", item[1]);
            line.addProperty("I_SHULIANG", Integer.parseInt(item[2]));
            lines.add(line);
        }
        JsonObject o = new JsonObject();
        o.addProperty("applyDate", f.applyDate);
        o.add("Table", table);
        o.add("Table1", lines);
        return o;
    }

    private static JsonObject project(Application a) {
        JsonObject o = new JsonObject();
        o.addProperty("xiangMuZT", String.valueOf(a.status));
        o.addProperty("xiangMuMC", a.projectName);
        o.addProperty("xiangMuDZ", a.gasAddress);
        o.addProperty("gongChengBH", a.projectNo.isEmpty() ? a.applyNo : a.projectNo);
        for (Map.Entry<String, String> e : a.times.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        return o;
    }

    private static JsonObject projectReply(JsonArray projects) {
        JsonObject group = new JsonObject();
        group.add("xiangMuJDXX", projects);
        JsonArray result = new JsonArray();
        result.add(group);
        JsonObject o = legacy(0, "查询成功");
        o.add("result", result);
        return o;
    }

    /** The order's steps as seen so far: submitted, then the contract signed and the status it reached. */
    private List<JsonObject> history(ApplyApi.Order order) {
        List<JsonObject> list = steps.computeIfAbsent(order.svrOrderCode, k -> new ArrayList<>());
        if (list.isEmpty()) {
            list.add(step("提交申请"));
        }
        boolean signed = order.contractEnded;
        for (ApplyApi.Flow f : backend.apply.flows.values()) {
            signed |= f.svrOrderCode.equals(order.svrOrderCode) && f.signed;
        }
        if (signed && !has(list, "合同签署")) {
            list.add(step("合同签署"));
        }
        if (!has(list, order.status)) {
            list.add(step(order.status));
        }
        return list;
    }

    private static boolean has(List<JsonObject> list, String name) {
        for (JsonObject s : list) {
            if (s.get("S_BUZHOUMC").getAsString().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject step(String name) {
        JsonObject s = new JsonObject();
        s.addProperty("S_BUZHOUMC", name);
        s.addProperty("D_BUZHOUJSSJ", now());
        return s;
    }

    private static String kind(String label) {
        switch (String.valueOf(label)) {
            case "applyNewAccount":
                return "新装";
            case "applyChgAccount":
                return "过户";
            case "applyCRUDItem":
                return "添移改";
            case "applyDelete":
                return "销户";
            default:
                return "一户多人口";
        }
    }

    /** A field of the order's body, or else of its account. */
    private String orderField(ApplyApi.Order order, String bodyKey, String accountField) {
        if (order.body != null && order.body.isJsonObject() && order.body.getAsJsonObject().has(bodyKey)
                && order.body.getAsJsonObject().get(bodyKey).isJsonPrimitive()) {
            return order.body.getAsJsonObject().get(bodyKey).getAsString();
        }
        if (order.fields.containsKey(bodyKey)) {
            return order.fields.get(bodyKey);
        }
        Store.Account a = store.accounts.get(order.accountCode == null ? "" : order.accountCode);
        if (a == null) {
            return "";
        }
        switch (accountField) {
            case "customerAddress":
                return a.customerAddress;
            case "customerName":
                return a.customerName;
            case "companyCode":
                return a.companyCode;
            default:
                return "";
        }
    }

    private static String now() {
        return LocalDateTime.now().withNano(0).toString().replace('T', ' ');
    }

    private static JsonObject legacy(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("retCode", code);
        o.addProperty("retMsg", msg);
        return o;
    }

    /** The licence as a PNG picture (Base64), as the preview shows it. */
    private static String licencePicture(Licence l) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(420, 160, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 420, 160);
        g.setColor(java.awt.Color.RED);
        g.drawRect(5, 5, 409, 149);
        g.drawString("Business licence " + l.creditNo, 20, 80);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** The blank application form as a small Word document. */
    private static byte[] wordForm() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(out);
            String[][] parts = {
                    {"[Content_Types].xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                            + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                            + "<Default Extension=\"xml\" ContentType=\"application/xml\"/><Override PartName=\"/word/document.xml\" "
                            + "ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/></Types>"},
                    {"_rels/.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                            + "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" Target=\"word/document.xml\"/></Relationships>"},
                    {"word/document.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>"
                            + "<w:p><w:r><w:t>非居民用户用气申请表</w:t></w:r></w:p><w:p><w:r><w:t>单位名称：</w:t></w:r></w:p>"
                            + "<w:p><w:r><w:t>用气地址：</w:t></w:r></w:p><w:p><w:r><w:t>联系人及电话：</w:t></w:r></w:p></w:body></w:document>"},
            };
            for (String[] part : parts) {
                zip.putNextEntry(new ZipEntry(part[0]));
                zip.write(part[1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            zip.close();
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
