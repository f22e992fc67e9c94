// Replacement back end (stand-in for the gas utility's servers, which can't be had here).
// A small HTTP server on this machine: it routes by path, ignores the host, reads JSON, form,
// multipart and AES `reqdata` bodies, and answers from what it holds in memory (Store).
// Tests and the start command run it in-process; main() runs it alone.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Backend {

    /** One request as the handlers see it. */
    public static class Req {
        public String method;
        public String path;
        public String token;
        /** Query, form, JSON (top-level strings) and decrypted reqdata fields. */
        public final Map<String, String> params = new LinkedHashMap<>();
        public JsonElement json;
        /** Multipart files: field name to bytes (file names in fileNames). */
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new LinkedHashMap<>();

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    /** A route's answer: a JSON object, or raw text. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    public final Store store = new Store();
    /** Service and information area (its state: orders, halls, outages, app version). */
    public final ServiceApi service;
    /** Invoices and the payments they are issued from (InvoiceApi's state). */
    public final InvoiceApi invoices = new InvoiceApi(this);
    /** The applications area (its state is read and seeded by tests). */
    public final ApplyApi apply;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final String aesKey;
    private final Gson gson = new Gson();
    private HttpServer server;
    /** The shop's goods, addresses and orders (for tests). */
    public final ShopApi shop;
    /** Paths the back end was asked for, in order (for tests). */
    public final List<String> calls = new ArrayList<>();
    /** The LPG area's state (products, orders, staff, bill QR codes), for tests. */
    public final LpgApi lpg;
    /** Identity checks and the green loan (ID-card registry, bank cards, loans, SMS), for tests. */
    public final IdentityApi identity;
    /** Bills, readings and e-bill mails (BillApi's state), for tests. */
    public final BillApi bills;
    /** Trades and e-CNY wallets (PayApi's state); tests mark trades paid through it. */
    public final PayApi pay;
    /** Non-resident applications, licences and business fees (BusinessFeeApi's state), for tests. */
    public final BusinessFeeApi business;

    public Backend(String aesKey) {
        this.aesKey = aesKey;
        new AccountApi(this).register();
        (bills = new BillApi(this)).register();
        (pay = new PayApi(this)).register();
        invoices.register();
        apply = new ApplyApi(this);
        apply.register();
        (service = new ServiceApi(this)).register();
        lpg = new LpgApi(this);
        lpg.register();
        shop = new ShopApi(this);
        shop.register();
        (identity = new IdentityApi(this)).register();
        (business = new BusinessFeeApi(this)).register();
    }

    public void route(String pathSuffix, Handler handler) {
        routes.put(pathSuffix, handler);
    }

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return baseUrl();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json;charset=utf-8";
        try {
            Req req = read(ex);
            synchronized (calls) {
                calls.add(req.path);
            }
            Handler handler = find(req.path);
            Object answer;
            if (store.files.containsKey(req.path)) {
                answer = store.files.get(req.path);
            } else if (handler == null) {
                answer = Store.result("4040", "no such service: " + req.path);
            } else if (store.maintenance != null) {
                answer = Store.result("2001", store.maintenance);
            } else {
                synchronized (store) {
                    answer = handler.handle(req);
                }
            }
            if (answer instanceof byte[]) {
                out = (byte[]) answer;
                type = "application/octet-stream";
            } else {
                out = (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = gson.toJson(Store.result("9999", String.valueOf(e.getMessage()))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private Handler find(String path) {
        String p = path.trim();
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        Handler best = null;
        int bestLength = -1;
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            if (p.endsWith(e.getKey()) && e.getKey().length() > bestLength) {
                best = e.getValue();
                bestLength = e.getKey().length();
            }
        }
        return best;
    }

    private Req read(HttpExchange ex) throws Exception {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
        req.token = ex.getRequestHeaders().getFirst("token");
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8);
        if (contentType.startsWith("multipart/")) {
            parseMultipart(body, contentType, req);
        } else if (text.trim().startsWith("{") || text.trim().startsWith("[")) {
            req.json = JsonParser.parseString(text);
            if (req.json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : req.json.getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        req.params.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        } else if (!text.isEmpty()) {
            parseForm(text, req.params);
        }
        String reqdata = req.params.remove("reqdata");
        if (reqdata != null) {
            parseForm(decrypt(reqdata), req.params);
        }
        return req;
    }

    /** AES/ECB/PKCS5 with the app's key: the first 32 hex digits give 16 bytes. */
    public String decrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hexKey(), "AES"));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    private byte[] hexKey() {
        byte[] key = new byte[aesKey.length() / 2];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) Integer.parseInt(aesKey.substring(2 * i, 2 * i + 2), 16);
        }
        return key;
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            // Encrypted bodies carry k=v pairs as written, without URL encoding.
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (IllegalArgumentException keepRaw) {
                // a value with a bare % stays as it is
            }
            into.put(key, value);
        }
    }

    private static void parseMultipart(byte[] body, String contentType, Req req) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attr(headers, "name");
            String fileName = attr(headers, "filename");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                req.files.put(name, bytes);
                req.fileNames.put(name, fileName);
            } else {
                req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String headers, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the back end alone: java backend.Backend <aes-key> [port is chosen and printed]. */
    public static void main(String[] args) throws Exception {
        Backend backend = new Backend(args.length > 0 ? args[0] : "bc725e0a13c9f4a7d2604b1e93c58f2d");
        backend.store.seedDemo();
        System.out.println("back end at " + backend.start());
    }

    static JsonObject obj() {
        return new JsonObject();
    }
}
