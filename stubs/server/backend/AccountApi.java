// Replacement back end: image and SMS codes, register, login, password, logout, account list.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

class AccountApi {
    private final Backend backend;
    private final Store store;

    AccountApi(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    void register() {
        backend.route("/v1/thirdparty/common/img/getImgAuthCode", req -> {
            String code = store.digits(4);
            String id = store.newToken();
            store.imageCodes.put(id, code);
            store.lastImageId = id;
            JsonObject o = Store.ok();
            o.addProperty("base64Image", picture(code));
            o.addProperty("imgid", id);
            return o;
        });
        backend.route("/v1/thirdparty/common/sms/sendAuthCode", req -> {
            if (!imageCodeOk(req)) {
                return Store.result("1001", "图形验证码错误");
            }
            store.smsCodes.put(req.get("mobile"), store.digits(6));
            return Store.result("0000", "验证码已发送");
        });
        backend.route("/v1/thirdparty/common/sms/checkAuthCode", req -> smsOk(req, false)
                ? Store.ok() : Store.result("1002", "短信验证码错误"));
        backend.route("/v1/user/common/doRegister", req -> {
            String mobile = req.get("mobile");
            if (store.users.containsKey(mobile)) {
                return Store.result("1003", "该手机号已注册");
            }
            if (!smsOk(req, true)) {
                return Store.result("1002", "短信验证码错误");
            }
            Store.User u = new Store.User();
            u.mobile = mobile;
            u.pwd = req.get("pwd");
            u.nickname = mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
            store.users.put(mobile, u);
            return Store.result("0000", "注册成功");
        });
        backend.route("/v1/user/common/doLogin", req -> {
            if (!imageCodeOk(req)) {
                return Store.result("1001", "图形验证码错误");
            }
            Store.User u = store.users.get(req.get("mobile"));
            if (u == null) {
                return Store.result("1004", "用户不存在");
            }
            if ("SMS".equals(req.get("method"))) {
                if (!smsOk(req, true)) {
                    return Store.result("1002", "短信验证码错误");
                }
            } else if (!u.pwd.equals(req.get("pwd"))) {
                return Store.result("1005", "密码错误");
            }
            u.token = store.newToken();
            JsonObject o = Store.result("0000", "登录成功");
            o.addProperty("token", u.token);
            JsonObject result = new JsonObject();
            result.addProperty("nickname", u.nickname);
            result.addProperty("faceId", backend.baseUrl() + u.facePath());
            result.addProperty("userCode", u.code);
            o.add("result", result);
            o.add("accountList", store.accountList(u));
            return o;
        });
        backend.route("/v1/user/common/resetPwd", req -> {
            Store.User u = store.users.get(req.get("mobile"));
            if (u == null) {
                return Store.result("1004", "用户不存在");
            }
            if (!smsOk(req, true)) {
                return Store.result("1002", "短信验证码错误");
            }
            u.pwd = req.get("newPwd");
            u.token = null;
            return Store.result("0000", "密码已重置");
        });
        backend.route("/v1/user/logout", req -> {
            Store.User u = store.userByToken(req.token);
            if (u != null) {
                u.token = null;
            }
            return Store.ok();
        });
        backend.route("/v1/user/closeAccount", req -> {
            Store.User u = store.userByToken(req.token);
            if (u == null) {
                return Store.result("9000", "登录超时，请重新登录");
            }
            store.users.remove(u.mobile);
            return Store.result("0000", "账户已注销");
        });
        backend.route("/v1/user/updateFace", req -> {
            Store.User u = store.userByToken(req.token);
            if (u == null) {
                return Store.result("9000", "登录超时，请重新登录");
            }
            if (!req.files.containsKey("imgFace")) {
                return Store.result("1006", "未收到头像图片");
            }
            store.files.put(u.facePath(), req.files.get("imgFace"));
            return Store.result("0000", "头像已更新");
        });
        backend.route("/v1/user/queryAccountListByUserCode", req -> {
            Store.User u = store.userByToken(req.token);
            if (u == null) {
                return Store.result("9000", "登录超时，请重新登录");
            }
            JsonObject o = Store.ok();
            o.add("accountList", store.accountList(u));
            return o;
        });
        backend.route("/v1/user/bindAccount", req -> {
            Store.User u = store.userByToken(req.token);
            if (u == null) {
                return Store.result("9000", "登录超时，请重新登录");
            }
            String type = req.get("type");
            String no = req.get("accountNo").trim();
            Store.Account a = null;
            for (Store.Account each : store.accounts.values()) {
                if (no.equals(each.accountCode) || no.equals(each.customerId)) {
                    a = each;
                }
            }
            if (a == null || !type.equals(a.urlAddress)) {
                return Store.result("1101", "未查询到该账户，请核对户号");
            }
            if ("LPG".equals(type) ? !a.customerName.equals(req.get("accountName").trim())
                    : !a.hasBill(req.get("year"), req.get("month"), req.get("money"))) {
                return Store.result("1102", "LPG".equals(type) ? "户名与户号不符" : "账单月份或金额与该户账单不符");
            }
            if (u.accountCodes.contains(a.accountCode)) {
                return Store.result("1103", "该账户已绑定");
            }
            u.accountCodes.add(a.accountCode);
            if (!req.get("remarks").isEmpty()) {
                a.labels.put(u.mobile, req.get("remarks"));
            }
            return Store.result("0000", "绑定成功");
        });
        backend.route("/v1/user/unbindAccount", req -> {
            Store.User u = store.userByToken(req.token);
            if (u == null) {
                return Store.result("9000", "登录超时，请重新登录");
            }
            if (!u.accountCodes.remove(req.get("accountCode"))) {
                return Store.result("1104", "该账户未绑定");
            }
            return Store.result("0000", "解绑成功");
        });
        backend.route("/v1/user/updateUserInfo", req -> {
            Store.User u = store.userByToken(req.token);
            if (u == null) {
                return Store.result("9000", "登录超时，请重新登录");
            }
            if ("Nickname".equals(req.get("type"))) {
                if (req.get("nickname").isEmpty()) {
                    return Store.result("1106", "昵称不能为空");
                }
                u.nickname = req.get("nickname");
                return Store.result("0000", "修改成功");
            }
            Store.Account a = store.accounts.get(req.get("accountCode"));
            if (a == null || !u.accountCodes.contains(a.accountCode)) {
                return Store.result("1104", "该账户未绑定");
            }
            a.labels.put(u.mobile, req.get("remarks"));
            return Store.result("0000", "修改成功");
        });
        backend.route("/v1/infomation/common/queryNotice", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject n : store.notices) {
                if (!n.has("type") || n.get("type").getAsString().equals(req.get("type"))) {
                    list.add(n);
                }
            }
            JsonObject o = Store.ok();
            o.add("result", list);
            return o;
        });
    }

    private boolean imageCodeOk(Backend.Req req) {
        String code = store.imageCodes.get(req.get("imgid"));
        return code != null && code.equalsIgnoreCase(req.get("imgAuthCode"));
    }

    /** The SMS code last sent to the mobile; a used code is spent. */
    private boolean smsOk(Backend.Req req, boolean spend) {
        String code = store.smsCodes.get(req.get("mobile"));
        boolean ok = code != null && code.equals(req.get("smsAuthCode"));
        if (ok && spend) {
            store.smsCodes.remove(req.get("mobile"));
        }
        return ok;
    }

    /** A picture of the code, as Base64 PNG. */
    private static String picture(String code) throws Exception {
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x1A5FB4));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        g.drawString(code, 18, 29);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
