// Replacement for the SDK's servers, which can't be had here: the in-memory state and its seed.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

final class State {
    static final String GM_ID = "gm", GM_NAME = "GM Layla";
    static final long[] DEFAULT_FOLLOWS = {1, 2, 3};

    static long seq;
    /** File ids are never given twice, not even after a reset: clients keep files by id. */
    private static long fileSeq;
    static Map<String, String> apps;
    // user center
    static Map<String, Account> accounts;
    static Map<String, String> byName, sessions, visitors, fbIds, ggIds;
    static Map<String, Set<String>> recent;
    static Map<String, Code> codes;
    static Map<String, AppUser> appUsers;
    // community
    static List<Category> categories;
    static Map<Long, Board> boards;
    static Map<String, Set<Long>> follows;
    static Map<String, Long> lastSeen;
    static Map<Long, Post> posts;
    static Map<Long, Reply> replies;
    static Map<String, List<Long>> snaps;
    static List<Msg> announcements;
    static Map<String, List<Msg>> messages;
    static Map<String, Set<Long>> read;
    // support
    static Map<String, List<Section>> faq;
    static long faqUpdateTime;
    static Map<String, Integer> faqVisits;
    static Map<Integer, Ticket> tickets;
    // files, config, pay, logs
    static Map<String, FileObj> files;
    static Map<String, String> videos;
    static Map<String, java.io.ByteArrayOutputStream> ytUploads;
    static long settingsUpdateTime, gameInfoUpdateTime;
    static List<Map<String, Object>> payChannels;
    static Map<String, Map<String, Object>> orders;
    static Map<String, Form> forms;
    static Map<String, List<Object>> logs;
    static Set<String> collectBodies;

    static final class Account {
        String userid, name = "", email = "", sessionid, usertype = "01", fbname = "", ggname = "", ggid = "", image = "";
        long lastlogintime;
        transient String password, fbid;
    }

    static final class Code { String code, purpose; int tries; long sent; }

    static final class AppUser { long appUserId; String role, avatar; }

    static final class Category { String name; List<Long> boards = new ArrayList<>(); }

    static final class Board {
        long id; String name, type, intro, permission, modNickname, modAvatar;
        int isEventBoard; String eventTopic, eventIntro, eventImage; int eventStartTime, eventEndTime;
    }

    static final class Post {
        long id, boardId, createTime; String author, content, video; boolean featured;
        List<String> pictures = new ArrayList<>(); Set<String> likes = new LinkedHashSet<>();
        List<Long> comments = new ArrayList<>(); List<String> reports = new ArrayList<>();
    }

    static final class Reply { long id, postId, createTime; String author, content, atNickname; }

    static final class Msg {
        long id, sendTime; String type, avatar, from, message, objectImage, action; Map<String, Object> params;
    }

    static final class Section { String sectionId, title; List<Question> questions = new ArrayList<>(); }

    static final class Question { String questionId, title, content; }

    static final class Ticket {
        int id, state = 10, evaluateResult, type, unread; String owner, content, entry; long createdTime; boolean deleted;
        List<Map<String, Object>> msgs = new ArrayList<>();
    }

    static final class FileObj { String type; byte[] bytes; int w, h; }

    static final class Form { String id, title; List<String> fields = new ArrayList<>(); }

    static long next() { return ++seq; }

    static String lower(String s) { return s == null ? null : s.trim().toLowerCase(); }

    static long now() { return System.currentTimeMillis() / 1000; }

    static String appKey(String appid) { return appid == null ? null : apps.get(appid); }

    static void log(String kind, Object entry) { logs.computeIfAbsent(kind, k -> new ArrayList<>()).add(entry); }

    // ---------------------------------------------------------------- identities

    /** The account of the envelope session; INVALID_AUTHFAIL for an unknown session, null when none was sent. */
    static Account current(StubServer.Req r) {
        String sid = r.env("sessionid");
        if (sid == null || sid.isEmpty()) return null;
        String uid = sessions.get(sid);
        if (uid == null) throw StubServer.err("INVALID_AUTHFAIL", "Your session has expired, please log in again");
        return accounts.get(uid);
    }

    /** Who is asking: the session's user id, else the device (many calls carry no user id). */
    static String who(StubServer.Req r) {
        Account a = current(r);
        return a != null ? a.userid : "dev:" + r.device();
    }

    static String nickname(String who) {
        if (GM_ID.equals(who)) return GM_NAME;
        AppUser au = appUsers.get(who);
        if (au != null && au.role != null && !au.role.isEmpty()) return au.role;
        Account a = accounts.get(who);
        if (a != null && !a.name.isEmpty()) return a.name.replaceAll("@.*", "");
        if (a != null && !a.fbname.isEmpty()) return a.fbname;
        return who.startsWith("dev:") ? "Guest" : "Player " + who;
    }

    static String avatar(String who, String base) {
        AppUser au = appUsers.get(who);
        if (au != null && au.avatar != null && !au.avatar.isEmpty()) return au.avatar.startsWith("http") ? au.avatar : base + "files/" + au.avatar;
        Account a = accounts.get(who);
        if (a != null && !a.image.isEmpty()) return a.image;
        return base + "files/" + (GM_ID.equals(who) ? "avatar-gm" : "avatar");
    }

    static String identity(String who) {
        if (GM_ID.equals(who)) return "gm";
        return "mod".equals(who) ? "mod" : "";
    }

    static Set<Long> follows(String who) {
        return follows.computeIfAbsent(who, k -> { Set<Long> s = new LinkedHashSet<>(); for (long id : DEFAULT_FOLLOWS) s.add(id); return s; });
    }

    // ---------------------------------------------------------------- files

    static String addFile(String type, byte[] bytes, String ext) {
        FileObj f = new FileObj();
        f.type = type != null ? type : "application/octet-stream"; f.bytes = bytes;
        try {
            javax.imageio.stream.ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes));
            java.util.Iterator<javax.imageio.ImageReader> readers = ImageIO.getImageReaders(in);
            if (readers.hasNext()) {
                javax.imageio.ImageReader rd = readers.next();
                rd.setInput(in);
                f.w = rd.getWidth(0); f.h = rd.getHeight(0); f.type = "image/" + rd.getFormatName().toLowerCase().replace("jpg", "jpeg");
            }
        } catch (Exception ignored) { }
        String id = "f" + (++fileSeq) + "." + ext;
        files.put(id, f);
        return id;
    }

    static byte[] png(Color c, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c); g.fillRect(0, 0, w, h); g.dispose();
        try { ByteArrayOutputStream bo = new ByteArrayOutputStream(); ImageIO.write(img, "png", bo); return bo.toByteArray(); }
        catch (Exception e) { throw new IllegalStateException(e); }
    }

    private static void seedImage(String id, Color c, int w, int h) {
        FileObj f = new FileObj(); f.type = "image/png"; f.bytes = png(c, w, h); f.w = w; f.h = h;
        files.put(id, f);
    }

    // ---------------------------------------------------------------- seed

    static void reset() {
        seq = 1000;
        apps = new HashMap<>(); apps.put("1001", "stubkey1001");
        accounts = new LinkedHashMap<>(); byName = new HashMap<>(); sessions = new HashMap<>(); visitors = new HashMap<>();
        fbIds = new HashMap<>(); ggIds = new HashMap<>(); recent = new HashMap<>(); codes = new HashMap<>(); appUsers = new HashMap<>();
        categories = new ArrayList<>(); boards = new LinkedHashMap<>(); follows = new HashMap<>(); lastSeen = new HashMap<>();
        posts = new LinkedHashMap<>(); replies = new HashMap<>(); snaps = new HashMap<>();
        announcements = new ArrayList<>(); messages = new HashMap<>(); read = new HashMap<>();
        faq = new HashMap<>(); faqVisits = new HashMap<>(); tickets = new LinkedHashMap<>();
        files = new HashMap<>(); videos = new HashMap<>(); ytUploads = new HashMap<>(); orders = new LinkedHashMap<>(); forms = new LinkedHashMap<>();
        logs = new LinkedHashMap<>(); collectBodies = new HashSet<>();
        long t = now();
        settingsUpdateTime = t; gameInfoUpdateTime = t; faqUpdateTime = t;

        seedImage("avatar", new Color(0x9E9E9E), 96, 96);
        seedImage("avatar-gm", new Color(0xC62828), 96, 96);
        seedImage("pic-castle", new Color(0x1565C0), 640, 360);
        seedImage("pic-event", new Color(0xEF6C00), 640, 240);
        seedImage("icon-card", new Color(0x2E7D32), 120, 80);
        seedImage("icon-gift", new Color(0x6A1B9A), 120, 80);
        seedImage("gift-gold", new Color(0xF9A825), 64, 64);

        Category game = category("Game"), fans = category("Community");
        board(game, 1, "General", "text", "open", "Talk about anything in the game.");
        board(game, 2, "Screenshots", "photo", "open", "Share your best screenshots.");
        board(game, 3, "News", "text", "readOnly", "Official news from the team.");
        board(fans, 4, "Fan Art", "photo", "onlyApp", "Post fan art from the community app.");
        Board ev = board(fans, 5, "Events", "text", "open", "Join the current event.");
        ev.isEventBoard = 1; ev.eventTopic = "Castle Week"; ev.eventIntro = "Show us your castle!";
        ev.eventImage = "pic-event"; ev.eventStartTime = (int) t - 86400; ev.eventEndTime = (int) t + 6 * 86400;
        seq = 2000;

        post(1, GM_ID, "Welcome to the community! Read the rules before posting.", true, null, t - 7200);
        post(2, "mod", "My castle at level 10.", true, "pic-castle", t - 3600);
        post(3, GM_ID, "Server maintenance is over. Thank you for waiting!", true, null, t - 1800);
        post(1, "mod", "Which hero do you like best?", false, null, t - 600);
        AppUser mod = new AppUser(); mod.appUserId = next(); mod.role = "Mod Sami"; appUsers.put("mod", mod);

        Msg a = new Msg();
        a.id = next(); a.type = Community.MSG_TYPE_ANNOUNCEMENT; a.avatar = "avatar-gm"; a.sendTime = t - 3000;
        a.message = "The new season starts on Friday!"; a.action = "post"; a.params = StubServer.map("id", 2002L);
        announcements.add(a);

        faqSeed("en", new String[][]{
            {"38", "Getting started"}, {"101", "How do I play?", "<p>Tap <b>Start</b> and follow the guide.</p>"},
            {"102", "How do I join a clan?", "<p>Open the <i>Clan</i> screen and tap <b>Join</b>.</p>"},
            {"39", "Account"}, {"111", "How do I bind my email?", "<p>Open the user center and tap <b>Bind email</b>.</p>"},
            {"112", "I forgot my password", "<p>Tap <b>Forgot password</b> on the login screen; a code is sent to your email.</p>"},
            {"40", "Payment"}, {"121", "My purchase did not arrive", "<p>Wait a few minutes, then contact support with your order id.</p>"},
            {"122", "Which payment methods can I use?", "<p>Credit cards and gift cards.</p>"}});
        faqSeed("ar", new String[][]{
            {"38", "البداية"}, {"101", "كيف ألعب؟", "<p>اضغط <b>ابدأ</b> واتبع الدليل.</p>"},
            {"102", "كيف أنضم إلى عشيرة؟", "<p>افتح شاشة <i>العشيرة</i> واضغط <b>انضمام</b>.</p>"},
            {"39", "الحساب"}, {"111", "كيف أربط بريدي الإلكتروني؟", "<p>افتح مركز المستخدم واضغط <b>ربط البريد</b>.</p>"},
            {"112", "نسيت كلمة المرور", "<p>اضغط <b>نسيت كلمة المرور</b>؛ سيصلك رمز على بريدك.</p>"},
            {"40", "الدفع"}, {"121", "لم تصل مشترياتي", "<p>انتظر بضع دقائق ثم راسل الدعم مع رقم الطلب.</p>"},
            {"122", "ما طرق الدفع المتاحة؟", "<p>البطاقات الائتمانية وبطاقات الهدايا.</p>"}});

        payChannels = new ArrayList<>();
        payChannels.add(StubServer.map("id", "1", "name", "Credit Card", "url", "icon-card"));
        payChannels.add(StubServer.map("id", "2", "name", "Gift Card", "url", "icon-gift"));

        Form f = new Form(); f.id = "1"; f.title = "Game mail survey";
        f.fields.add("Your role name"); f.fields.add("What should we improve?");
        forms.put(f.id, f);

        // A post with a video already on the YouTube stand-in (a placeholder file: the watch page shows it).
        videos.put("ytcastle", addFile("video/mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}, "mp4"));
        post(2, "mod", "A tour of my castle.", false, "pic-castle", t - 300).video = "ytcastle";
    }

    /** The personal messages each user starts with: one of each action the message screen handles. */
    static List<Msg> messagesOf(String who) {
        return messages.computeIfAbsent(who, k -> {
            List<Msg> l = new ArrayList<>();
            long t = now();
            l.add(Community.msg("Have you read the welcome post?", "post", StubServer.map("id", 2001L), t - 900));
            l.add(Community.msg("Please answer our short survey.", "url", StubServer.map("url", "form:1"), t - 800));
            l.add(Community.msg("A new board is open: Events.", "board", StubServer.map("id", 5L), t - 700));
            l.add(Community.msg("You received a gift!", "gift", gift(), t - 600));
            return l;
        });
    }

    /** A gift message's params: its rewards in Arabic and English. */
    static Map<String, Object> gift() {
        Map<String, Object> en = StubServer.map("rewards", java.util.Collections.singletonList(StubServer.map("imageUrl", "gift-gold", "name", "Gold", "count", 100)));
        Map<String, Object> ar = StubServer.map("rewards", java.util.Collections.singletonList(StubServer.map("imageUrl", "gift-gold", "name", "ذهب", "count", 100)));
        return StubServer.map("id", 1L, "ar", ar, "en", en);
    }

    private static Category category(String name) {
        Category c = new Category(); c.name = name; categories.add(c); return c;
    }

    private static Board board(Category c, long id, String name, String type, String permission, String intro) {
        Board b = new Board();
        b.id = id; b.name = name; b.type = type; b.permission = permission; b.intro = intro;
        b.modNickname = "Mod Sami"; b.modAvatar = "avatar";
        boards.put(id, b); c.boards.add(id);
        return b;
    }

    private static Post post(long board, String author, String content, boolean featured, String picture, long time) {
        Post p = new Post();
        p.id = next(); p.boardId = board; p.author = author; p.content = content; p.featured = featured; p.createTime = time;
        if (picture != null) p.pictures.add(picture);
        posts.put(p.id, p);
        return p;
    }

    /** Rows of {sectionId, title} open a section; rows of {questionId, title, html} add to the last one. */
    private static void faqSeed(String lang, String[][] rows) {
        List<Section> list = new ArrayList<>();
        for (String[] row : rows) {
            if (row.length == 2) { Section s = new Section(); s.sectionId = row[0]; s.title = row[1]; list.add(s); }
            else { Question q = new Question(); q.questionId = row[0]; q.title = row[1]; q.content = row[2]; list.get(list.size() - 1).questions.add(q); }
        }
        faq.put(lang, list);
    }
}
