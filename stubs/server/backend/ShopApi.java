// Replacement back end: the shop (goods, series, banners, addresses, orders, the bank pay page).
// Volley form posts; most carry AES `reqdata`. Replies use retCode/retMsg as the app's parsers read them.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class ShopApi {

    /** One article of the shop's catalogue. */
    public static class Goods {
        public String parentKey;
        public String name;
        public String model;
        public String category;
        public String series;
        public BigDecimal price;
        public BigDecimal oldPrice;
        public String slogan = "";
        public String city = "本市";
        /** Parameter name to value, shown on the detail page. */
        public final Map<String, String> params = new LinkedHashMap<>();
        /** Selling points, answered by productFeatures for the model. */
        public final List<String> features = new ArrayList<>();
    }

    /** An order as the shop holds it. */
    public static class Order {
        public String orderCode;
        public String userCode;
        public String mobile;
        public String addressCode;
        public String consignee;
        public String dateTimes;
        public String created;
        public String contents = "";
        public String remark = "";
        /** A 待付款, N/M/B 待发货, P/Q 待收货 (shipped), F 已完成, C 已取消, R 退货中. */
        public String status = "A";
        public boolean paid;
        public final List<JsonObject> lines = new ArrayList<>();
        public BigDecimal total = BigDecimal.ZERO;
        public int count;
    }

    private final Backend backend;
    private final Store store;
    public final Map<String, Goods> goods = new LinkedHashMap<>();
    /** Banners (picpath, parentKey, url, title) and the six home tiles, in the same form. */
    public final List<JsonObject> banners = new ArrayList<>();
    public final List<JsonObject> tiles = new ArrayList<>();
    /** Addresses per userCode as the app sends it, newest first. */
    public final Map<String, List<JsonObject>> addresses = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    private int nextAddress = 1;
    private byte[] picture;

    ShopApi(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
        seedCatalogue();
    }

    void register() {
        backend.route("/mobile/goodslist.action", req -> goodsReply(null, null, null));
        backend.route("/mobile/goodslistByCategory.action", req -> goodsReply(req.get("category"), null, null));
        backend.route("/mobile/goodslistByKeyWords.action", req -> goodsReply(null, req.get("keyWrods"), null));
        backend.route("/mobile/querySeries.action", req -> {
            JsonObject o = goodsReply(null, null, req.get("series"));
            o.add("result", o.remove("goodsList"));
            return o;
        });
        backend.route("/mobile/querySeries2.action", req -> {
            for (Goods g : goods.values()) {
                if (g.series.equals(req.get("series"))) {
                    return detail(g);
                }
            }
            return retCode(1, "该系列暂无商品");
        });
        backend.route("/mobile/goodsdetail.action", req -> {
            Goods g = goods.get(req.get("parentKey"));
            return g == null ? retCode(1, "商品不存在") : detail(g);
        });
        backend.route("/mobile/productFeatures.action", req -> {
            JsonArray products = new JsonArray();
            for (Goods g : goods.values()) {
                if (g.model.equals(req.get("mode"))) {
                    for (String f : g.features) {
                        JsonObject p = new JsonObject();
                        p.addProperty("code04", f);
                        products.add(p);
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("retCode", products.size() > 0 ? "0" : "1");
            o.addProperty("retMsg", products.size() > 0 ? "OK" : "暂无商品特点");
            o.add("products", products);
            return o;
        });
        backend.route("/mobile/banner.action", req -> withPictures(banners));
        backend.route("/mobile/flex.action", req -> withPictures(tiles));
        backend.route("/mobile/picurl.action", req -> {
            JsonArray a = new JsonArray();
            a.add(pictureUrl("fh-project"));
            return a;
        });
        backend.route("/mobile/searchAddress.action", req -> {
            JsonObject o = retCode(0, "OK");
            JsonArray list = new JsonArray();
            for (JsonObject a : addressesOf(req.get("userCode"))) {
                list.add(a);
            }
            o.add("addressList", list);
            return o;
        });
        backend.route("/mobile/saveAddress.action", req -> {
            if (req.get("name").isEmpty() || !req.get("phone").matches("1\\d{10}") || req.get("detailAddress").isEmpty()) {
                return retCode(1, "地址信息不完整");
            }
            addAddress(req.get("userCode"), req.get("name"), req.get("phone"), req.get("region"), req.get("street"),
                    req.get("detailAddress"));
            return retCode(0, "OK");
        });
        backend.route("/mobile/delAddress.action", req -> {
            JsonObject a = address(req.get("userCode"), req.get("addressCode"));
            if (a == null) {
                return retCode(1, "地址不存在");
            }
            addressesOf(req.get("userCode")).remove(a);
            return retCode(0, "OK");
        });
        backend.route("/mobile/updateAddressStatus.action", req -> {
            if (address(req.get("userCode"), req.get("codeKey")) == null) {
                return retCode(1, "地址不存在");
            }
            for (JsonObject a : addressesOf(req.get("userCode"))) {
                a.addProperty("status", a.get("codeKey").getAsString().equals(req.get("codeKey")) ? "200" : "100");
            }
            return retCode(0, "OK");
        });
        backend.route("/mobile/saveOrder.action", req -> {
            JsonObject o = new JsonObject();
            Object made = makeOrder(req);
            if (made instanceof String) {
                o.addProperty("retCode", "1");
                o.addProperty("retMsg", (String) made);
                o.addProperty("orderCode", "");
                return o;
            }
            o.addProperty("retCode", "0");
            o.addProperty("retMsg", "OK");
            o.addProperty("orderCode", ((Order) made).orderCode);
            return o;
        });
        backend.route("/mobile/saveOrderMO.action", req -> {
            Object made = makeOrder(req);
            if (made instanceof String) {
                return strCode("1", (String) made);
            }
            Order order = (Order) made;
            order.contents = req.get("contents");
            order.remark = req.get("remark");
            order.status = "N";
            return strCode("0", "提交成功，订单号" + order.orderCode);
        });
        backend.route("/mobile/orderlist.action", req -> {
            JsonArray list = new JsonArray();
            for (Order order : orders.values()) {
                if (order.userCode.equals(req.get("userCode")) && order.mobile.equals(req.get("mobile"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("status", order.status);
                    o.addProperty("remark", order.orderCode);
                    o.addProperty("codeH", order.created);
                    o.addProperty("codeF", order.consignee);
                    o.addProperty("codeJ", order.dateTimes);
                    o.addProperty("numbA", order.count);
                    o.addProperty("numbH", order.total);
                    o.addProperty("parentKey", order.orderCode);
                    o.addProperty("codeKey", order.addressCode);
                    list.add(o);
                }
            }
            JsonObject o = retCode(list.size() > 0 ? 0 : 1, list.size() > 0 ? "OK" : "暂无订单");
            o.add("orderList", list);
            return o;
        });
        backend.route("/mobile/orderDetail.action", req -> {
            Order order = orders.get(req.get("parentKey"));
            if (order == null) {
                return retCode(1, "订单不存在");
            }
            JsonObject o = retCode(0, "OK");
            JsonArray list = new JsonArray();
            for (JsonObject line : order.lines) {
                list.add(line);
            }
            o.add("orderDetail", list);
            return o;
        });
        backend.route("/mobile/cancelOrder.action", req -> {
            Order order = orders.get(req.get("orderCode"));
            if (order == null) {
                return strCode("1", "订单不存在");
            }
            if (!"ANMB".contains(order.status)) {
                return strCode("1", "P".equals(order.status) || "Q".equals(order.status)
                        ? "订单已发货，不能取消" : "该订单不能取消");
            }
            order.status = "C";
            return strCode("0", "订单已取消");
        });
        backend.route("/mobile/salesReturn.action", req -> {
            Order order = orders.get(req.get("orderCode"));
            if (order == null) {
                return retCode(1, "订单不存在");
            }
            if (!"F".equals(order.status)) {
                return retCode(1, "只有已完成的订单可以退货");
            }
            order.status = req.get("status");
            return retCode(0, "退货申请已提交");
        });
        backend.route("/gateway/reqPay.action", req -> {
            Order order = orders.get(req.get("orderCode"));
            if (order == null) {
                return page("支付失败", "<p>订单不存在：" + req.get("orderCode") + "</p>");
            }
            String cents = order.total.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
            if (!cents.equals(req.get("tranAmt"))) {
                return page("支付失败", "<p>支付金额与订单金额不符</p>");
            }
            if (order.paid) {
                return page("支付失败", "<p>订单已支付：" + order.orderCode + "</p>");
            }
            // the bank's card page; the order stays unpaid until a payment is made on it
            return page("银联在线支付", "<p>订单号：" + order.orderCode + "</p><p>支付金额：" + order.total.toPlainString()
                    + " 元</p><form method=\"post\" action=\"" + backend.baseUrl() + "/gateway/cardPay.action\">"
                    + "<input type=\"hidden\" name=\"orderCode\" value=\"" + order.orderCode + "\"/>"
                    + "<p>银行卡号 <input name=\"cardNo\"/></p><input type=\"submit\" value=\"确认支付\"/></form>");
        });
        backend.route("/files/shop/picture.png", req -> picture());
    }

    /** Adds an article to the catalogue. */
    public Goods addGoods(String parentKey, String name, String category, String series, String price, String oldPrice) {
        Goods g = new Goods();
        g.parentKey = parentKey;
        g.name = name;
        g.model = "M-" + parentKey;
        g.category = category;
        g.series = series;
        g.price = new BigDecimal(price);
        g.oldPrice = new BigDecimal(oldPrice);
        goods.put(parentKey, g);
        return g;
    }

    private void seedCatalogue() {
        Goods g = addGoods("G1001", "嵌入式双眼燃气灶", "燃气灶具", "明星系列", "1299.00", "1599.00");
        g.slogan = "熄火保护";
        g.params.put("热负荷", "4.2kW");
        g.params.put("气源", "天然气");
        g.features.add("熄火保护，安全放心");
        g = addGoods("G1002", "恒温燃气热水器", "燃气热水器", "明星系列", "2680.00", "2980.00");
        g.slogan = "零冷水";
        g.params.put("容量", "16L");
        g.features.add("恒温出水");
        g = addGoods("G1003", "冷凝式壁挂炉", "壁挂炉", "锅炉系列", "6800.00", "7600.00");
        g.params.put("功率", "24kW");
        g = addGoods("G1004", "燃气报警器", "安全配件", "灭火器系列", "199.00", "259.00");
        g.params.put("报警方式", "声光");
        for (String[] b : new String[][]{{"B1", "", "/shop/promotion/spring.html", "春季安全用气"}, {"B2", "G1002", "", "热水器特惠"}}) {
            JsonObject o = new JsonObject();
            o.addProperty("picpath", b[0]);
            o.addProperty("parentKey", b[1]);
            o.addProperty("url", b[2]);
            o.addProperty("title", b[3]);
            banners.add(o);
        }
        for (int i = 1; i <= 6; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("picpath", "T" + i);
            o.addProperty("parentKey", "");
            o.addProperty("url", "");
            o.addProperty("title", "推荐" + i);
            tiles.add(o);
        }
        store.files.put("/shop/promotion/spring.html",
                "<html><body><h1>春季安全用气</h1><p>检查软管，定期更换。</p></body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private JsonObject goodsReply(String category, String keyWords, String series) {
        JsonArray list = new JsonArray();
        for (Goods g : goods.values()) {
            if (category != null && !g.category.equals(category)
                    || keyWords != null && (keyWords.isEmpty() || !(g.name + g.slogan + g.category).contains(keyWords))
                    || series != null && !g.series.equals(series)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("code02", g.name);
            o.addProperty("code01", g.category);
            o.addProperty("code22", g.slogan);
            o.addProperty("code23", g.series);
            o.addProperty("code20", g.price.toPlainString());
            o.addProperty("code21", g.oldPrice.toPlainString());
            o.addProperty("code14", pictureUrl(g.parentKey));
            o.addProperty("code18", g.city);
            o.addProperty("codeKey", g.model);
            o.addProperty("parentKey", g.parentKey);
            o.addProperty("returnCode", "");
            list.add(o);
        }
        JsonObject o = list.size() > 0 ? retCode(0, "OK") : retCode(1, "没有找到相关商品");
        o.add("goodsList", list);
        return o;
    }

    /** code11: 1006 name, 1008 model, 2xxx image, 3xxx price, 4xxx parameter, 7xxx install picture. */
    private JsonObject detail(Goods g) {
        JsonArray a = new JsonArray();
        a.add(entry(g, "1006", "名称", g.name));
        a.add(entry(g, "1008", "型号", g.model));
        a.add(entry(g, "2001", "图片", pictureUrl(g.parentKey)));
        a.add(entry(g, "3001", "价格", g.price.toPlainString()));
        int i = 4001;
        for (Map.Entry<String, String> p : g.params.entrySet()) {
            a.add(entry(g, String.valueOf(i++), p.getKey(), p.getValue()));
        }
        a.add(entry(g, "7001", "安装示意", pictureUrl("install-" + g.parentKey)));
        JsonObject o = retCode(0, "OK");
        o.add("goodsDetail", a);
        return o;
    }

    private static JsonObject entry(Goods g, String id, String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("code11", id);
        o.addProperty("code03", name);
        o.addProperty("code04", value);
        o.addProperty("code05", g.price.toPlainString());
        o.addProperty("code06", g.oldPrice.toPlainString());
        o.addProperty("parentKey", g.parentKey);
        return o;
    }

    /** Checks the address and the goods the order names, and keeps the order (unpaid). */
    private Object makeOrder(Backend.Req req) {
        JsonObject address = address(req.get("userCode"), req.get("codekey"));
        if (address == null) {
            return "请选择收货地址";
        }
        JsonElement datas;
        try {
            datas = JsonParser.parseString(req.get("datas"));
        } catch (RuntimeException e) {
            return "订单商品有误";
        }
        if (!datas.isJsonArray() || datas.getAsJsonArray().size() == 0) {
            return "订单中没有商品";
        }
        Order order = new Order();
        order.orderCode = "SO" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + store.digits(6);
        order.userCode = req.get("userCode");
        order.mobile = req.get("mobile");
        order.addressCode = req.get("codekey");
        order.consignee = address.get("codeA").getAsString();
        order.dateTimes = req.get("dateTimes");
        order.created = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        for (JsonElement e : datas.getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            String key = item.get("merchandise_code").getAsString();
            int count;
            try {
                count = Integer.parseInt(item.get("numbers").getAsString());
            } catch (NumberFormatException ex) {
                return "商品数量有误";
            }
            if (count <= 0) {
                return "商品数量有误";
            }
            Goods g = goods.get(key);
            // the showcase project is an order of one item at no charge
            BigDecimal price = g != null ? g.price : "0".equals(item.get("prices").getAsString()) && "em888888".equals(key)
                    ? BigDecimal.ZERO : null;
            if (price == null) {
                return "商品不存在：" + key;
            }
            BigDecimal sum = price.multiply(BigDecimal.valueOf(count));
            JsonObject line = new JsonObject();
            line.addProperty("codeE", g != null ? g.name : item.get("conts").getAsString());
            line.addProperty("codeJ", key);
            line.addProperty("numbF", price);
            line.addProperty("numbB", count);
            line.addProperty("numbG", 0);
            line.addProperty("numbH", sum);
            line.addProperty("codeD", pictureUrl(key));
            order.lines.add(line);
            order.total = order.total.add(sum);
            order.count += count;
        }
        orders.put(order.orderCode, order);
        return order;
    }

    /** Keeps a new address of the user, newest first; a user's first address is the default one. */
    public JsonObject addAddress(String userCode, String name, String phone, String region, String street, String detail) {
        List<JsonObject> list = addressesOf(userCode);
        JsonObject a = new JsonObject();
        a.addProperty("codeA", name);
        a.addProperty("codeB", phone);
        a.addProperty("codeC", region);
        a.addProperty("codeD", street);
        a.addProperty("codeE", detail);
        a.addProperty("codeKey", "AD" + (nextAddress++));
        a.addProperty("status", list.isEmpty() ? "200" : "100");
        list.add(0, a);
        return a;
    }

    /** Keeps an order as saveOrder.action would (for tests): returns it, or the refusal text. */
    public Object placeOrder(String userCode, String mobile, String addressCode, String parentKey, int count) {
        Backend.Req req = new Backend.Req();
        req.params.put("userCode", userCode);
        req.params.put("mobile", mobile);
        req.params.put("codekey", addressCode);
        req.params.put("dateTimes", "尽快上门");
        req.params.put("datas", "[{\"prices\":\"\",\"numbers\":\"" + count + "\",\"merchandise_code\":\"" + parentKey + "\"}]");
        return makeOrder(req);
    }

    public List<JsonObject> addressesOf(String userCode) {
        List<JsonObject> list = addresses.get(userCode);
        if (list == null) {
            list = new ArrayList<>();
            addresses.put(userCode, list);
        }
        return list;
    }

    private JsonObject address(String userCode, String codeKey) {
        for (JsonObject a : addressesOf(userCode)) {
            if (a.get("codeKey").getAsString().equals(codeKey)) {
                return a;
            }
        }
        return null;
    }

    private JsonArray withPictures(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            JsonObject c = o.deepCopy();
            c.addProperty("picpath", pictureUrl(o.get("picpath").getAsString()));
            if (!c.get("url").getAsString().isEmpty() && c.get("url").getAsString().startsWith("/")) {
                c.addProperty("url", backend.baseUrl() + c.get("url").getAsString());
            }
            a.add(c);
        }
        return a;
    }

    private String pictureUrl(String name) {
        return backend.baseUrl() + "/files/shop/picture.png?name=" + name;
    }

    private static JsonObject retCode(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("retCode", code);
        o.addProperty("retMsg", msg);
        return o;
    }

    private static JsonObject strCode(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("retCode", code);
        o.addProperty("retMsg", msg);
        return o;
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>" + title + "</h2>"
                + body + "</body></html>";
    }

    /** One small picture for every goods image. */
    private synchronized byte[] picture() throws Exception {
        if (picture == null) {
            BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xE8F0FA));
            g.fillRect(0, 0, 40, 40);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            picture = out.toByteArray();
        }
        return picture;
    }
}
