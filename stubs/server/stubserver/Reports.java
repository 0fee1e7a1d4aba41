// Replacement for the SDK's servers, which can't be had here: data reports and collects, uploads and files, voice, forms,
// and the plain stand-ins for the billing page (always unpaid) and the YouTube upload.
package stubserver;

import static stubserver.StubServer.err;
import static stubserver.StubServer.map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Serves uploads, files, voice, reports, forms, billing pages and a YouTube upload endpoint from
 * the in-memory State. Where it imitates Google's OAuth token endpoint and the YouTube Data API
 * upload, it does less than those services, as noted at the lines concerned.
 */
final class Reports {

    // ---------------------------------------------------------------- uploads and files

    /** SOC file/upload: multipart `media` + `request` (Env-B, signed) → {"fileName":[name]}. */
    static void postUpload(StubServer.Req r, byte[] body) throws IOException {
        List<StubServer.Part> parts = StubServer.multipart(r.ex, body);
        StubServer.api(r, null, () -> {
            StubServer.Part req = parts.stream().filter(p -> "request".equals(p.name)).findFirst().orElse(null);
            StubServer.checkEnvelope(r, req == null ? "" : req.text());
            List<String> names = new ArrayList<>();
            for (StubServer.Part p : parts) if ("media".equals(p.name)) names.add(store(p));
            if (names.isEmpty()) throw err("INVALID_REQUEST_PARAM", "No file was sent");
            return map("fileName", names);
        });
    }

    /** SUP image/upload.do: unsigned multipart `mFile` → {"fileIds":"id1,id2"}. */
    static void supportUpload(StubServer.Req r, byte[] body) throws IOException {
        List<String> ids = new ArrayList<>();
        for (StubServer.Part p : StubServer.multipart(r.ex, body)) if (p.filename != null || "mFile".equals(p.name)) ids.add(store(p));
        if (ids.isEmpty()) StubServer.envelope(r.ex, "INVALID_REQUEST_PARAM", "No file was sent", "");
        else StubServer.envelope(r.ex, "SUCCESS", "ok", java.net.URLEncoder.encode(StubServer.GSON.toJson(map("fileIds", String.join(",", ids))), "UTF-8"));
    }

    static String store(StubServer.Part p) {
        String ext = p.filename != null && p.filename.contains(".") ? p.filename.substring(p.filename.lastIndexOf('.') + 1).toLowerCase() : "bin";
        return State.addFile(p.type, p.bytes, ext.replaceAll("[^a-z0-9]", ""));
    }

    /** GET of an uploaded or seeded file; honours `Range: bytes=N-` for resumed downloads. */
    static void serveFile(StubServer.Req r, String id) throws IOException {
        State.FileObj f = State.files.get(id);
        if (f == null) { StubServer.send(r.ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8)); return; }
        String range = r.ex.getRequestHeaders().getFirst("Range");
        // Only the start of the range counts. For example, bytes=10-19 on a 100-byte file gets a
        // 206 with bytes 10 to 99, where HTTP range rules would send only bytes 10 to 19.
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            if (from < f.bytes.length) {
                State.log("rangedGets", map("id", id, "from", from));
                r.ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (f.bytes.length - 1) + "/" + f.bytes.length);
                StubServer.send(r.ex, 206, f.type, Arrays.copyOfRange(f.bytes, from, f.bytes.length));
                return;
            }
        }
        StubServer.send(r.ex, 200, f.type, f.bytes);
    }

    /** Admin: the ticket message or board post with this text: its picture or video, and whether the video reached the YouTube stand-in. */
    static Object sent(String content) {
        Map<String, Object> m = null;
        for (State.Ticket t : State.tickets.values()) for (Map<String, Object> x : t.msgs) if (x.get("content").equals(content)) m = new java.util.LinkedHashMap<>(x);
        for (State.Post p : State.posts.values()) if (p.content.equals(content)) m = map("boardId", p.boardId, "pictures", p.pictures, "video", p.video);
        if (m != null) m.put("videoUploaded", State.videos.containsKey(m.get("video")));
        return m;
    }

    // ---------------------------------------------------------------- voice (Env-F query sign)

    static void voiceUpload(StubServer.Req r, byte[] body) throws IOException {
        List<StubServer.Part> parts = StubServer.multipart(r.ex, body);
        String code = "SUCCESS", msg = "ok", rsp = "";
        try {
            checkQuerySign(r);
            StubServer.Part p = parts.stream().filter(x -> "mFile".equals(x.name)).findFirst().orElseThrow(() -> err("INVALID_REQUEST_PARAM", "No file was sent"));
            rsp = java.net.URLEncoder.encode(StubServer.GSON.toJson(map("fileid", store(p))), "UTF-8");
        } catch (StubServer.ApiError e) { code = e.code; msg = e.getMessage(); }
        StubServer.envelope(r.ex, code, msg, rsp);
    }

    static Object voiceDownload(StubServer.Req r) {
        checkQuerySign(r);
        String id = r.q("fileid");
        if (id == null || !State.files.containsKey(id)) throw err("INVALID_REQUEST_PARAM", "No such voice file");
        State.log("voiceDownloads", map("fileid", id));
        return map("url", r.base + "files/" + id);
    }

    /** sign = md5("appid=<id>&timestamp=<t>" + app key); fileid is outside the sign. */
    static void checkQuerySign(StubServer.Req r) {
        String key = State.appKey(r.q("appid"));
        if (key == null) throw err("INVALID_APP", "Unknown app");
        String sign = r.q("sign");
        if (sign == null || !sign.equalsIgnoreCase(StubServer.md5("appid=" + r.q("appid") + "&timestamp=" + r.q("timestamp") + key))) throw err("INVALID_SIGN", "Wrong sign");
    }

    // ---------------------------------------------------------------- reports

    /** REP report (Env-C): sign = md5("appid=..&body=..&timestamp=.." + app key). */
    static void dataReport(StubServer.Req r, byte[] body) throws IOException {
        String code = "SUCCESS", msg = "ok";
        try {
            JsonObject o = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            String appid = StubServer.str(o.get("appid")), b = StubServer.str(o.get("body")), ts = StubServer.str(o.get("timestamp"));
            String key = State.appKey(appid);
            if (key == null) throw err("INVALID_APP", "Unknown app");
            String sign = StubServer.str(o.get("sign"));
            if (sign == null || !sign.equalsIgnoreCase(StubServer.md5("appid=" + appid + "&body=" + b + "&timestamp=" + ts + key))) throw err("INVALID_SIGN", "Wrong sign");
            State.log("dataReports", map("name", StubServer.str(o.get("name")), "timestamp", ts, "body", JsonParser.parseString(URLDecoder.decode(b, "UTF-8"))));
        } catch (StubServer.ApiError e) { code = e.code; msg = e.getMessage(); }
        catch (RuntimeException e) { code = "INVALID_REQUEST_PARAM"; msg = "Bad report"; }
        if (!code.equals("SUCCESS")) System.out.println("REPORT " + r.path + " -> " + code);
        StubServer.envelope(r.ex, code, msg, "");
    }

    /** REP collect/* (Env-E) and push/* (Env-D); re-sent cached bodies are acknowledged but kept once. */
    static void collect(StubServer.Req r, byte[] body) throws IOException {
        String text = new String(body, StandardCharsets.UTF_8);
        StubServer.api(r, body, () -> {
            if (State.collectBodies.add(text)) {
                String kind = r.path.substring("/data-report/".length());
                State.log(kind.startsWith("push/") ? "push" : "collects", map("kind", kind, "timestamp", r.env("timestamp"), "data", r.data));
            }
            return null;
        });
    }

    // ---------------------------------------------------------------- forms

    static void form(StubServer.Req r, byte[] body) throws IOException {
        if (r.path.equals("/sd-forms/form/submit")) {
            Map<String, String> p = StubServer.query(new String(body, StandardCharsets.UTF_8));
            State.log("forms", p);
            StubServer.html(r.ex, page("Thank you", "<p>Your answers were received.</p>"));
            return;
        }
        State.Form f = State.forms.get(r.q("id"));
        String raw = r.ex.getRequestURI().getRawQuery();
        int s = raw == null ? -1 : raw.lastIndexOf("&sign=");
        String key = State.appKey(r.q("appid"));
        boolean signOk = s < 0 || key != null && (r.q("sign").equalsIgnoreCase(StubServer.md5(raw.substring(0, s) + key))
                || r.q("sign").equalsIgnoreCase(StubServer.md5(StubServer.dec(raw.substring(0, s)) + key)));
        if (f == null || !signOk) {
            StubServer.send(r.ex, f == null ? 404 : 403, "text/html;charset=utf-8", page("Form", f == null ? "<p>This form does not exist.</p>" : "<p>Invalid sign.</p>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder sb = new StringBuilder("<form method=\"post\" action=\"/sd-forms/form/submit\">");
        for (String k : new String[]{"id", "userid", "entry", "lang"}) sb.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"").append(StubServer.esc(r.q(k))).append("\">");
        for (int i = 0; i < f.fields.size(); i++)
            sb.append("<p><label>").append(StubServer.esc(f.fields.get(i))).append("<br><textarea name=\"q").append(i + 1).append("\"></textarea></label></p>");
        sb.append("<button type=\"submit\">Send</button></form>");
        StubServer.html(r.ex, page(f.title, sb.toString()));
    }

    static String page(String title, String inner) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + StubServer.esc(title)
                + "</title></head><body><h3>" + StubServer.esc(title) + "</h3>" + inner + "</body></html>";
    }

    // ---------------------------------------------------------------- pay (billing stand-in: always unpaid)

    static Object payChannels(StubServer.Req r) {
        State.log("payChannelQueries", map("serverid", r.s("serverid"), "appversion", r.s("appversion")));
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> c : State.payChannels) l.add(map("id", c.get("id"), "name", c.get("name"), "url", Community.url((String) c.get("url"), r.base)));
        return l;
    }

    static void payPage(StubServer.Req r) throws IOException {
        if (r.path.contains("result")) {
            StubServer.html(r.ex, page("Payment", "<p>The payment was not completed (order " + StubServer.esc(r.q("orderid")) + ").</p>"));
            return;
        }
        if (!r.path.contains("recharge") && !"recharge".equals(r.q("a"))) { StubServer.send(r.ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); return; }
        // sign = md5(the PayParameter fields "activity=..&..&serverid=.." as sent, URL-encoded + app key)
        String raw = r.ex.getRequestURI().getRawQuery(), params = "";
        if (raw != null && raw.contains("activity=") && raw.contains("&sign=")) params = raw.substring(raw.indexOf("activity="), raw.lastIndexOf("&sign="));
        String key = State.appKey(r.q("appid")), sign = r.q("sign");
        boolean ok = key != null && sign != null && (sign.equalsIgnoreCase(StubServer.md5(params + key)) || sign.equalsIgnoreCase(StubServer.md5(StubServer.dec(params) + key)));
        String orderId = "O" + State.next();
        Map<String, Object> order = map("orderid", orderId, "status", ok ? "unpaid" : "rejected: wrong sign", "query", r.query);
        State.orders.put(orderId, order);
        State.log("orders", order);
        StubServer.html(r.ex, payOutcomePage(r.base, orderId));
    }

    /** The billing stand-in never takes money: the page goes straight to the failed result. Kept in one place for PayWebActivity's protocol. */
    static String payOutcomePage(String base, String orderId) {
        String url = base + "pay/result?status=fail&orderid=" + orderId;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta http-equiv=\"refresh\" content=\"1;url=" + url + "\"><title>Payment</title></head>"
                + "<body><p>Order " + orderId + ": payment is not available here.</p><script>setTimeout(function(){location.replace('" + url + "');},300);</script></body></html>";
    }

    // ---------------------------------------------------------------- YouTube upload stand-in

    /** POST upload/youtube/v3/videos as google-api-client sends it (multipart, media, or resumable with PUT chunks) → {"id","kind"}. */
    static void youtube(StubServer.Req r, byte[] body) throws IOException {
        String sub = r.path.substring(r.path.startsWith("/upload/") ? 1 : "/youtube/".length());
        if (sub.equals("token")) {
            Map<String, String> f = StubServer.query(new String(body, StandardCharsets.UTF_8));
            // Only client_id and refresh_token are checked here. grant_type and any client secret
            // are ignored, although Google's token endpoint does check them.
            if (!"stub-client".equals(f.get("client_id")) || !YT_REFRESH.equals(f.get("refresh_token"))) { json(r, 400, map("error", "invalid_grant")); return; }
            // A token issued here stays valid for the life of the process, since YT_TOKENS is only
            // ever added to, even though expires_in says 3600 seconds. Google's access tokens stop
            // working once they expire.
            json(r, 200, map("access_token", ytToken(), "token_type", "Bearer", "expires_in", 3600));
            return;
        }
        if (sub.startsWith("watch/")) {
            String file = State.videos.get(sub.substring(6));
            StubServer.html(r.ex, page("Video", file == null ? "<p>This video is not available.</p>" : "<video controls width=\"100%\" src=\"/files/" + file + "\"></video>"));
            return;
        }
        if (!sub.equals("upload/youtube/v3/videos")) { StubServer.send(r.ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); return; }
        String auth = r.ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !YT_TOKENS.contains(auth.replaceFirst("^Bearer ", ""))) { json(r, 401, map("error", map("code", 401, "message", "Invalid Credentials"))); return; }
        String type = r.q("uploadType"), uploadId = r.q("upload_id");
        if ("resumable".equals(type) && uploadId == null) {
            String id = "u" + State.next();
            State.ytUploads.put(id, new ByteArrayOutputStream());
            r.ex.getResponseHeaders().set("Location", r.base + "youtube/upload/youtube/v3/videos?uploadType=resumable&upload_id=" + id);
            StubServer.send(r.ex, 200, "application/json", new byte[0]);
            return;
        }
        byte[] media = body;
        if (uploadId != null) {
            ByteArrayOutputStream bo = State.ytUploads.get(uploadId);
            if (bo == null) { StubServer.send(r.ex, 404, "text/plain", "no such upload".getBytes(StandardCharsets.UTF_8)); return; }
            bo.write(body);
            String cr = r.ex.getRequestHeaders().getFirst("Content-Range");
            String total = cr != null && cr.contains("/") ? cr.substring(cr.indexOf('/') + 1).trim() : "*";
            if (!total.equals("*") && bo.size() < Long.parseLong(total)) {
                if (bo.size() > 0) r.ex.getResponseHeaders().set("Range", "bytes=0-" + (bo.size() - 1));
                StubServer.send(r.ex, 308, "text/plain", new byte[0]);
                return;
            }
            media = bo.toByteArray();
            State.ytUploads.remove(uploadId);
        } else if ("multipart".equals(type)) {
            List<StubServer.Part> parts = StubServer.multipart(r.ex, body);
            // Only the last part is kept, as the video bytes. The metadata part that the YouTube
            // Data API reads for title and privacy is ignored, so none of it is stored.
            if (!parts.isEmpty()) media = parts.get(parts.size() - 1).bytes;
        }
        String videoId = "yt" + State.next();
        State.videos.put(videoId, State.addFile("video/mp4", media, "mp4"));
        State.log("youtubeUploads", map("id", videoId, "bytes", media.length));
        // The reply holds only id and kind. The YouTube Data API returns the whole video resource
        // with the parts that were requested.
        json(r, 200, map("id", videoId, "kind", "youtube#video"));
    }

    static final String YT_REFRESH = "stub-refresh";
    static final java.util.Set<String> YT_TOKENS = java.util.concurrent.ConcurrentHashMap.newKeySet();

    static String ytToken() {
        String t = "stub-access-" + State.next();
        YT_TOKENS.add(t);
        return t;
    }

    /** The channel's stored credential as the game info hands it out: a FileDataStore file (serialized map of user → StoredCredential). */
    static String youtubeCert() {
        try {
            java.util.HashMap<String, byte[]> store = new java.util.HashMap<>();
            store.put("channel", com.google.api.client.util.IOUtils.serialize(new com.google.api.client.auth.oauth2.StoredCredential()
                    .setAccessToken(ytToken()).setRefreshToken(YT_REFRESH).setExpirationTimeMilliseconds(System.currentTimeMillis() + 3600_000L)));
            return java.util.Base64.getEncoder().encodeToString(com.google.api.client.util.IOUtils.serialize(store));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void json(StubServer.Req r, int status, Object o) throws IOException {
        StubServer.send(r.ex, status, "application/json;charset=utf-8", StubServer.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }
}
