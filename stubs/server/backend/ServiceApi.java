// Replacement back end: paths of one area of the app (see Backend).
// Service and information: feedback and repair requests with their replies, hotline service
// requests, outage notices, service halls, app version and its file.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ServiceApi {
    private final Backend backend;
    private final Store store;

    /** A request sent to the hotline: feedback, repair or service request. */
    public static class Order {
        public String kind;
        public String gasClass;
        public String linkman;
        public String telephone;
        public String content;
        public String customerId;
        public String companyCode;
        public String accountCode;
        public String createDate;
        /** What the service staff answered; empty until they do. */
        public String replyContent = "";
    }

    /** A service hall or sales station. */
    public static class Hall {
        public String company;
        /** GAS or LPG: what the hall serves (fuzzy search queryType). */
        public String kind = "GAS";
        public String name;
        public String address;
        public String businessType;
        public String hours;
        public String companyFullName;
        public String latitude;
        public String longitude;
        public String key;

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("codeA", name);
            o.addProperty("codeB", address);
            o.addProperty("codeC", businessType);
            o.addProperty("codeD", hours);
            o.addProperty("codeE", companyFullName);
            o.addProperty("codeH", latitude);
            o.addProperty("codeI", longitude);
            o.addProperty("codeKey", key);
            o.addProperty("parentKey", company);
            return o;
        }
    }

    /** An outage notice: a title and its areas, each {tqqy area, kssj start, jssj end, tqfw range}. */
    public static class Outage {
        public String type = "停气公告";
        public String title;
        public String createDate;
        public final List<String[]> areas = new ArrayList<>();
    }

    /** The newest version of the app; versionCode 0 means none is published. */
    public static class Version {
        public int mustCode;
        public int versionCode;
        public String versionName = "";
        public String versionMessage = "";
        public String path = "";
    }

    public final List<Order> orders = new ArrayList<>();
    public final List<Hall> halls = new ArrayList<>();
    /** Newest first, as the notices are listed. */
    public final List<Outage> outages = new ArrayList<>();
    public final Version version = new Version();

    ServiceApi(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    void register() {
        backend.route("/v1/external/hotline/feedback", req -> submit(req, "feedback", "反馈内容不能为空"));
        backend.route("/v1/external/hotline/gasRepairs", req -> submit(req, "repair", "请填写报修内容"));
        backend.route("/v1/external/hotline/serviceRequest", req -> submit(req, "service", null));
        backend.route("/v1/external/hotline/feedbackReply", req -> list(req, "feedback"));
        backend.route("/v1/external/hotline/gasRepairsList", req -> list(req, "repair"));
        backend.route("/v1/external/common/stoppingGasNotice", req -> {
            int size = number(req.get("pageSize"), 10);
            int page = number(req.get("pageNo"), 0);
            JsonArray list = new JsonArray();
            for (int i = page * size; i < outages.size() && i < (page + 1) * size; i++) {
                list.add(outageJson(outages.get(i), i));
            }
            JsonObject o = Store.ok();
            o.add("result", list);
            return o;
        });
        backend.route("/v1/external/common/querySalesCompany", req -> {
            Set<String> companies = new LinkedHashSet<>();
            for (Hall h : halls) {
                if ("GAS".equals(h.kind)) {
                    companies.add(h.company);
                }
            }
            JsonObject result = new JsonObject();
            JsonArray names = new JsonArray();
            JsonArray first = new JsonArray();
            for (String c : companies) {
                names.add(c);
            }
            for (Hall h : halls) {
                if ("GAS".equals(h.kind) && !companies.isEmpty() && h.company.equals(companies.iterator().next())) {
                    first.add(h.toJson());
                }
            }
            result.add("companyList", names);
            result.add("serviceHallList", first);
            JsonObject o = Store.ok();
            o.add("result", result);
            return o;
        });
        backend.route("/v1/external/common/queryServiceHallListByCompany", req -> {
            JsonArray list = new JsonArray();
            for (Hall h : halls) {
                if ("GAS".equals(h.kind) && h.company.equals(req.get("companyName"))) {
                    list.add(h.toJson());
                }
            }
            JsonObject o = Store.ok();
            o.add("result", list);
            return o;
        });
        backend.route("/v1/external/common/queryOperatingFuzzySearch", req -> {
            String key = req.get("fuzzyKeyName");
            String company = req.get("companyName");
            String type = req.get("queryType");
            JsonArray list = new JsonArray();
            for (Hall h : halls) {
                if ((type.isEmpty() || type.equals(h.kind))
                        && (company.isEmpty() || h.company.contains(company) || h.companyFullName.contains(company))
                        && (key.isEmpty() || h.name.contains(key) || h.address.contains(key))) {
                    list.add(h.toJson());
                }
            }
            JsonObject o = Store.ok();
            o.add("result", list);
            return o;
        });
        backend.route("/v1/infomation/common/queryAppInfo", req -> {
            if (version.versionCode == 0) {
                return Store.result("1201", "暂无版本信息");
            }
            JsonObject result = new JsonObject();
            result.addProperty("mustCode", version.mustCode);
            result.addProperty("versionCode", version.versionCode);
            result.addProperty("versionName", version.versionName);
            result.addProperty("versionMessage", version.versionMessage);
            result.addProperty("url", backend.baseUrl() + version.path);
            JsonObject o = Store.ok();
            o.add("result", result);
            return o;
        });
    }

    /** Publishes a version of the app: its file is served from then on. */
    public void publish(int versionCode, String versionName, String message, int mustCode, byte[] apk) {
        version.versionCode = versionCode;
        version.versionName = versionName;
        version.versionMessage = message;
        version.mustCode = mustCode;
        version.path = "/files/app/gas-" + versionName + ".apk";
        store.files.put(version.path, apk);
    }

    public Hall addHall(String company, String kind, String name, String address, String lat, String lng) {
        Hall h = new Hall();
        h.company = company;
        h.kind = kind;
        h.name = name;
        h.address = address;
        h.businessType = "LPG".equals(kind) ? "液化气供应" : "缴费、业务办理";
        h.hours = "周一至周五 8:30-17:00 双休日 9:00-16:00";
        h.companyFullName = company + "燃气有限公司";
        h.latitude = lat;
        h.longitude = lng;
        h.key = "H" + (halls.size() + 1);
        halls.add(h);
        return h;
    }

    public Outage addOutage(String title, String area, String start, String end, String range) {
        Outage o = new Outage();
        o.title = title;
        o.createDate = start;
        o.areas.add(new String[] {area, start, end, range});
        outages.add(o);
        return o;
    }

    /** The orders of one kind, oldest first. */
    public List<Order> orders(String kind) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders) {
            if (o.kind.equals(kind)) {
                list.add(o);
            }
        }
        return list;
    }

    private Object submit(Backend.Req req, String kind, String emptyContent) {
        Store.User user = store.userByToken(req.token);
        if (user == null) {
            return Store.result("9000", "登录超时，请重新登录");
        }
        if (!user.accountCodes.contains(req.get("accountCode"))) {
            return Store.result("1101", "户号不属于当前用户");
        }
        if (emptyContent != null && req.get("content").trim().isEmpty()) {
            return Store.result("1102", emptyContent);
        }
        Order o = order(req, kind);
        o.content = req.get("content");
        return Store.result("0000", "提交成功");
    }

    private Order order(Backend.Req req, String kind) {
        Order o = new Order();
        o.kind = kind;
        o.gasClass = req.get("gasClass");
        o.linkman = req.get("linkman");
        o.telephone = req.get("telephone");
        o.customerId = req.get("customerId");
        o.companyCode = req.get("companyCode");
        o.accountCode = req.get("accountCode");
        o.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        orders.add(o);
        return o;
    }

    private Object list(Backend.Req req, String kind) {
        JsonArray list = new JsonArray();
        for (Order o : orders(kind)) {
            if (o.accountCode.equals(req.get("accountCode")) && o.customerId.equals(req.get("customerId"))) {
                JsonObject item = new JsonObject();
                item.addProperty("gasClass", o.gasClass);
                item.addProperty("orderContent", o.content);
                item.addProperty("replyContent", o.replyContent);
                item.addProperty("createDate", o.createDate);
                list.add(item);
            }
        }
        JsonObject o = Store.ok();
        o.add("result", list);
        return o;
    }

    /** codeD is the text of a JSON array whose items are the texts of JSON objects. */
    private static JsonObject outageJson(Outage outage, int index) {
        JsonArray areas = new JsonArray();
        for (String[] a : outage.areas) {
            JsonObject area = new JsonObject();
            area.addProperty("tqqy", a[0]);
            area.addProperty("kssj", a[1]);
            area.addProperty("jssj", a[2]);
            area.addProperty("tqfw", a[3]);
            areas.add(area.toString());
        }
        JsonObject o = new JsonObject();
        o.addProperty("codeA", outage.type);
        o.addProperty("codeC", outage.title);
        o.addProperty("codeD", areas.toString());
        o.addProperty("parentKey", "T" + (index + 1));
        o.addProperty("createDate", outage.createDate);
        o.addProperty("modifyDate", outage.createDate);
        return o;
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
