// Replacement for the SDK's servers, which can't be had here: HTTP plumbing, envelopes, signs, routing, admin endpoints.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public final class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Gson GSON_ESC = new Gson();
    private static HttpServer server;
    /** The notice every API call answers with SYSTEM_MAINTENANCE while set (admin "maintenance"), or null. */
    static volatile String maintenance;

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println("stub server on " + start(port));
        Thread.currentThread().join(); // the server's threads are daemons
    }

    /** Starts the server in this JVM (port 0 = any free port) and returns its base URL with a trailing slash. */
    public static synchronized String start(int port) throws IOException {
        if (server != null) stop();
        State.reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
        Thread starter = new Thread(server::start); // its dispatcher thread inherits daemon status: tests that never stop() can still exit
        starter.setDaemon(true);
        starter.start();
        try { starter.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static synchronized void stop() {
        if (server != null) { server.stop(0); server = null; }
    }

    /** A business error answered with one of the client's rtncodes. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        ApiError(String code, String msg) { super(msg); this.code = code; }
    }

    static ApiError err(String code, String msg) { return new ApiError(code, msg); }

    /** One API request: the envelope, its decoded reqdata, and the exchange. */
    static final class Req {
        HttpExchange ex; String path, base; JsonObject env = new JsonObject(), data = new JsonObject(); Map<String, String> query;
        String env(String k) { return str(env.get(k)); }
        String s(String k) { return str(data.get(k)); }
        String s(String k, String def) { String v = s(k); return v == null ? def : v; }
        long l(String k) { try { return Long.parseLong(s(k, "0").trim()); } catch (NumberFormatException e) { return 0; } }
        int i(String k) { return (int) l(k); }
        String lang() { String l = s("lang"); return l != null ? l : env("lang") != null ? env("lang") : "en"; }
        String device() { return env("deviceid"); }
        String q(String k) { return query.get(k); }
    }

    static String str(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    // ---------------------------------------------------------------- routing

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        try {
            byte[] body = readAll(ex.getRequestBody());
            synchronized (State.class) {
                route(ex, path, body);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try { send(ex, 500, "text/plain", ("error: " + t).getBytes(StandardCharsets.UTF_8)); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    private static void route(HttpExchange ex, String path, byte[] body) throws IOException {
        Req r = new Req();
        r.ex = ex; r.path = path; r.query = query(ex.getRequestURI().getRawQuery());
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort()) + "/";
        if (path.equals("/ucserver/user/verifyEmail")) UserCenter.verifyEmail(r);
        else if (path.startsWith("/ucserver/")) api(r, body, () -> UserCenter.handle(path.substring(10), r));
        else if (path.equals("/api-communitysdk/file/upload")) Reports.postUpload(r, body);
        else if (path.startsWith("/api-communitysdk/")) api(r, body, () -> Community.handle(path.substring(18), r));
        else if (path.equals("/api-supportsdk/image/upload.do")) Reports.supportUpload(r, body);
        else if (path.startsWith("/api-supportsdk/")) api(r, body, () -> Support.handle(path.substring(16), r));
        else if (path.equals("/data-report/report")) Reports.dataReport(r, body);
        else if (path.startsWith("/data-report/collect/") || path.startsWith("/data-report/push/")) Reports.collect(r, body);
        else if (path.equals("/sd-file/file/upload")) Reports.voiceUpload(r, body);
        else if (path.equals("/sd-file/file/download")) api(r, body, () -> Reports.voiceDownload(r));
        else if (path.startsWith("/sd-forms/form")) Reports.form(r, body);
        else if ((path.startsWith("/pay/") || path.equals("/index.php")) && (path + r.query.get("s")).toLowerCase().contains("getchannel")) api(r, body, () -> Reports.payChannels(r));
        else if (path.startsWith("/pay/") || path.equals("/index.php")) Reports.payPage(r);
        else if (path.startsWith("/youtube/") || path.startsWith("/upload/youtube/")) Reports.youtube(r, body); // the API client sends uploads to the host's /upload/
        else if (path.startsWith("/files/")) Reports.serveFile(r, path.substring(7));
        else if (path.startsWith("/admin/")) admin(r, path.substring(7), body);
        else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    interface Call { Object run(); }

    /** Env-A (and Env-D/E) request: checks app, secure mode and sign (body null: the caller checks), runs the handler, answers the §1.3 envelope. */
    static void api(Req r, byte[] body, Call call) throws IOException {
        String code = "SUCCESS", msg = "ok", rsp = "";
        try {
            if (body != null) checkEnvelope(r, new String(body, StandardCharsets.UTF_8));
            if (maintenance != null) throw err("SYSTEM_MAINTENANCE", maintenance);
            Object out = call.run();
            if (out != null) rsp = URLEncoder.encode(out instanceof String ? (String) out : GSON.toJson(out), "UTF-8");
        } catch (ApiError e) {
            code = e.code; msg = e.getMessage();
        }
        if (!code.equals("SUCCESS")) System.out.println("API " + r.path + " -> " + code);
        envelope(r.ex, code, msg, rsp);
    }

    static void envelope(HttpExchange ex, String code, String msg, String rspdata) throws IOException {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("rtncode", code); m.put("rtnmsg", msg == null ? "" : msg); m.put("rspdata", rspdata);
        send(ex, 200, "application/json;charset=utf-8", GSON.toJson(m).getBytes(StandardCharsets.UTF_8));
    }

    /** Parses the JSON envelope into r.env and r.data, checking app id, secure mode and the sign rule of §1.2. */
    static void checkEnvelope(Req r, String body) {
        try {
            r.env = JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject();
        } catch (RuntimeException e) {
            throw err("INVALID_REQUEST_PARAM", "The request is not a JSON object");
        }
        String key = State.appKey(r.env("appid"));
        if (key == null) throw err("INVALID_APP", "Unknown app");
        String mode = r.env("securemode");
        if (mode != null && !"MD5".equals(mode)) throw err("INVALID_SECURE_MODE", "Unsupported secure mode");
        if (!signOk(r.env, key)) throw err("INVALID_SIGN", "Wrong sign");
        String reqdata = r.env("reqdata");
        try {
            r.data = reqdata == null || reqdata.isEmpty() ? new JsonObject()
                    : JsonParser.parseString(URLDecoder.decode(reqdata, "UTF-8")).getAsJsonObject();
        } catch (Exception e) {
            throw err("INVALID_REQUEST_PARAM", "reqdata is not a JSON object");
        }
    }

    /** sign = md5(compact JSON of the key-sorted map of all keys but sign + app key); social Gson escapes no HTML, support Gson does. */
    static boolean signOk(JsonObject env, String key) {
        String sign = str(env.get("sign"));
        if (sign == null) return false;
        TreeMap<String, JsonElement> sorted = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : env.entrySet()) if (!e.getKey().equals("sign") && !e.getValue().isJsonNull()) sorted.put(e.getKey(), e.getValue());
        return sign.equalsIgnoreCase(md5(GSON.toJson(sorted) + key)) || sign.equalsIgnoreCase(md5(GSON_ESC.toJson(sorted) + key));
    }

    // ---------------------------------------------------------------- admin (tests)

    private static void admin(Req r, String what, byte[] body) throws IOException {
        Map<String, String> p = new LinkedHashMap<>(r.query);
        if (body.length > 0 && !"GET".equals(r.ex.getRequestMethod())) p.putAll(query(new String(body, StandardCharsets.UTF_8)));
        Object out;
        switch (what) {
            case "emailcode": {
                State.Code c = State.codes.get(State.lower(p.get("email")));
                if (c == null) { send(r.ex, 404, "application/json", "{\"error\":\"no code\"}".getBytes(StandardCharsets.UTF_8)); return; }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("email", p.get("email")); m.put("code", c.code); m.put("purpose", c.purpose);
                out = m; break;
            }
            case "visitor": out = java.util.Collections.singletonMap("userid", State.visitors.get(p.get("deviceid"))); break;
            case "gmreply": out = Support.gmReply(r, p); break;
            case "tickets": out = Support.desk(p); break;
            case "message": out = Community.adminMessage(p); break;
            case "reports": out = State.logs; break;
            case "sent": out = Reports.sent(p.get("content")); break;
            case "appuser": out = State.appUsers.get(p.get("userid")); break;
            case "maintenance": maintenance = "1".equals(p.get("on")) ? p.getOrDefault("msg", "The server is under maintenance.") : null; out = map("on", maintenance != null); break;
            case "ucaccount": { // an account by userid or email, and the device's recent-login list
                String uid = p.get("userid") != null ? p.get("userid") : State.byName.get(State.lower(p.get("email")));
                out = map("account", uid == null ? null : State.accounts.get(uid), "recent", State.recent.get(p.get("deviceid")));
                break;
            }
            case "resetstate": State.reset(); out = true; break; // a new server, for a test that needs one
            case "ucexpire": { // the account's session runs out, as it would after a while
                State.Account a = State.accounts.get(p.get("userid"));
                if (a != null && a.sessionid != null) State.sessions.remove(a.sessionid);
                out = a != null; break;
            }
            default: send(r.ex, 404, "text/plain", "no such admin call".getBytes(StandardCharsets.UTF_8)); return;
        }
        send(r.ex, 200, "application/json;charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- helpers

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    static void html(HttpExchange ex, String html) throws IOException {
        send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
        return m;
    }

    static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A map literal: map("k", v, "k2", v2...). Null values are kept out, as Gson would drop them. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** One part of a multipart/form-data body. */
    static final class Part {
        String name, filename, type; byte[] bytes;
        String text() { return new String(bytes, StandardCharsets.UTF_8); }
    }

    /** Splits a multipart body on its boundary; tolerates `name="mFile";filename=` with no space. */
    static List<Part> multipart(HttpExchange ex, byte[] body) {
        List<Part> parts = new ArrayList<>();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null || !ct.contains("boundary=")) return parts;
        String b = ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (hdrEnd < 0 || hdrEnd > next) break;
            Part p = new Part();
            for (String line : new String(body, start, hdrEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String low = line.toLowerCase();
                if (low.startsWith("content-disposition:")) { p.name = attr(line, "name"); p.filename = attr(line, "filename"); }
                else if (low.startsWith("content-type:")) p.type = line.substring(13).trim();
            }
            int end = next - 2; // the CRLF before the delimiter
            p.bytes = java.util.Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, end));
            parts.add(p);
            pos = next;
        }
        return parts;
    }

    private static String attr(String line, String key) {
        for (String seg : line.split(";")) {
            seg = seg.trim();
            if (seg.startsWith(key + "=")) return seg.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
