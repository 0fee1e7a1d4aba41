// Replacement for the SDK's servers, which can't be had here: the community (api-communitysdk/): boards, posts, comments, likes, messages, game config.
package stubserver;

import static stubserver.StubServer.err;
import static stubserver.StubServer.map;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

final class Community {
    static final String MSG_TYPE_ANNOUNCEMENT = "announcement", MSG_TYPE_MESSAGE = "message";
    static final int PAGE_SIZE = 10, MSG_PAGE_SIZE = 20, MAX_REPLY = 1000;
    static final long POLL_INTERVAL_S = 60;

    static Object handle(String path, StubServer.Req r) {
        String who = State.who(r);
        switch (path) {
            case "main/getIndex": {
                Page p = page(r, "i", () -> sorted(State.posts.values().stream().filter(x -> x.featured).collect(Collectors.toList())));
                List<Object> boards = null;
                if (p.pageIndex == 0) {
                    boards = new ArrayList<>();
                    for (long id : State.follows(who)) if (State.boards.containsKey(id)) boards.add(brief(State.boards.get(id), who));
                }
                return map("pageIndex", p.pageIndex, "isEnd", p.end ? 1 : 0, "snapId", p.snapId,
                        "communityMsgCount", unread(who).size(), "supportMsgCount", Support.unreadCount(who),
                        "boardList", boards, "postList", posts(p.ids, who, r.base));
            }
            case "board/getAllBoardList": {
                List<Object> cats = new ArrayList<>();
                for (State.Category c : State.categories)
                    cats.add(map("name", c.name, "boardList", c.boards.stream().map(id -> boardView(State.boards.get(id), who, r.base)).collect(Collectors.toList())));
                return map("categoryList", cats);
            }
            case "board/getDetail": {
                State.Board b = board(r.l("boardId"));
                State.lastSeen.put(who + "|" + b.id, State.now());
                return boardView(b, who, r.base);
            }
            case "post/getListByBoard": {
                State.Board b = board(r.l("boardId"));
                Page p = page(r, "b", () -> sorted(State.posts.values().stream().filter(x -> x.boardId == b.id).collect(Collectors.toList())));
                List<Object> popular = null;
                if (p.pageIndex == 0) {
                    List<State.Post> f = State.posts.values().stream().filter(x -> x.boardId == b.id && x.featured)
                            .sorted(Comparator.comparingInt((State.Post x) -> -x.likes.size())).limit(3).collect(Collectors.toList());
                    popular = posts(f.stream().map(x -> x.id).collect(Collectors.toList()), who, r.base);
                }
                return map("pageIndex", p.pageIndex, "isEnd", p.end ? 1 : 0, "snapId", p.snapId,
                        "popularPostList", popular, "latestPostList", posts(p.ids, who, r.base));
            }
            case "board/follow": State.follows(who).add(board(r.l("boardId")).id); return null;
            case "board/cancelFollow": State.follows(who).remove(board(r.l("boardId")).id); return null;
            case "post/getDetail": return postView(post(r.l("postId")), who, r.base);
            case "post/getCommentList": {
                State.Post post = post(r.l("postId"));
                Page p = page(r, "c", () -> { List<Long> l = new ArrayList<>(post.comments); java.util.Collections.reverse(l); return l; });
                return map("snapId", p.snapId, "pageIndex", p.pageIndex, "isEnd", p.end ? 1 : 0,
                        "commentList", p.ids.stream().map(id -> replyView(State.replies.get(id), who, r.base)).collect(Collectors.toList()));
            }
            case "post/like": {
                State.Post p = post(r.l("postId"));
                if (p.likes.add(who)) notify(p.author, who, State.nickname(who) + " liked your post.", p.id);
                return null;
            }
            case "post/cancelLike": post(r.l("postId")).likes.remove(who); return null;
            case "post/reply": {
                State.Post p = post(r.l("postId"));
                String content = r.s("content", "").trim();
                if (content.isEmpty()) throw err("BUSINESS_REPLY_CONTENT_BLANK", "Please write something");
                if (content.length() > MAX_REPLY) throw err("BUSINESS_REPLY_CONTENT_TOO_LONG", "Your comment is too long");
                long to = r.l("commentId") > 0 ? r.l("commentId") : r.l("replyId");
                State.Reply target = to > 0 ? State.replies.get(to) : null;
                State.Reply c = new State.Reply();
                c.id = State.next(); c.postId = p.id; c.author = who; c.content = content; c.createTime = State.now();
                if (target != null) c.atNickname = State.nickname(target.author);
                State.replies.put(c.id, c);
                p.comments.add(c.id);
                notify(p.author, who, State.nickname(who) + " commented on your post.", p.id);
                if (target != null && !target.author.equals(p.author)) notify(target.author, who, State.nickname(who) + " replied to your comment.", p.id);
                return replyView(c, who, r.base);
            }
            case "post/reportPost": {
                State.Post p = post(r.l("postId"));
                p.reports.add(who + ":" + r.s("reason", ""));
                State.log("postReports", map("postId", p.id, "by", who, "reason", r.s("reason")));
                return null;
            }
            case "post/add": {
                State.Board b = board(r.l("boardId"));
                if (!"open".equals(b.permission)) throw err("INVALID_REQUEST_PARAM", "You can't post in this board");
                State.Post p = new State.Post();
                p.content = r.s("content", "").trim();
                if (r.data.has("pictures") && r.data.get("pictures").isJsonArray())
                    for (com.google.gson.JsonElement e : r.data.getAsJsonArray("pictures")) {
                        if (!State.files.containsKey(e.getAsString())) throw err("INVALID_REQUEST_PARAM", "Unknown picture " + e.getAsString());
                        p.pictures.add(e.getAsString());
                    }
                p.video = r.s("video");
                if (p.content.isEmpty() && p.pictures.isEmpty() && p.video == null) throw err("BUSINESS_REPLY_CONTENT_BLANK", "Please write something");
                if (p.content.length() > MAX_REPLY) throw err("BUSINESS_REPLY_CONTENT_TOO_LONG", "Your post is too long");
                p.id = State.next(); p.boardId = b.id; p.author = who; p.createTime = State.now();
                State.posts.put(p.id, p);
                return postView(p, who, r.base);
            }
            case "app/getGameConfig":
                return map("isGameInfoUpdate", r.l("gameInfoUpdateTime") < State.gameInfoUpdateTime ? 1 : 0,
                        "isSettingsUpdate", r.l("settingsUpdateTime") < State.settingsUpdateTime ? 1 : 0);
            case "app/getGameSettings":
                return map("settingsUpdateTime", State.settingsUpdateTime,
                        "settings", map("msgCountPollInterval", POLL_INTERVAL_S, "appDownloadUrl", "market://details?id=com.example.hayya"));
            case "app/getGameInfo":
                return map("gameInfoUpdateTime", State.gameInfoUpdateTime, "isPromoteApp", 1, "gameName", "Example Game",
                        "gameDownloadUrl", "market://details?id=com.example.game", "youtubePlaylist", "PLstubplaylist",
                        "youtubeClientSecret", StubServer.GSON.toJson(map("installed", map("client_id", "stub-client", "client_secret", "stub-secret",
                                "auth_uri", r.base + "youtube/auth", "token_uri", r.base + "youtube/token", "redirect_uris", java.util.Collections.singletonList("urn:ietf:wg:oauth:2.0:oob")))),
                        "youtubeCert", Reports.youtubeCert());
            case "appuser/updateGameUser": {
                String key = who + "|" + r.s("gameUserId") + "|" + r.s("serverId");
                State.AppUser au = State.appUsers.computeIfAbsent(key, k -> { State.AppUser n = new State.AppUser(); n.appUserId = State.next(); return n; });
                au.role = r.s("role"); au.avatar = r.s("avatar");
                State.appUsers.put(who, au);
                return map("appUserId", au.appUserId);
            }
            case "message/getMsgList": case "message/getunreads": {
                int pi = r.i("pageIndex");
                if (pi < 0) throw err("BUSINESS_PAGEINDEX_INVALID", "Invalid page");
                List<State.Msg> all = unread(who);
                List<State.Msg> mine = all.stream().filter(m -> m.type.equals(MSG_TYPE_MESSAGE)).collect(Collectors.toList());
                int from = Math.min(pi * MSG_PAGE_SIZE, mine.size()), to = Math.min(from + MSG_PAGE_SIZE, mine.size());
                List<Object> ann = pi > 0 ? new ArrayList<>() : all.stream().filter(m -> m.type.equals(MSG_TYPE_ANNOUNCEMENT)).map(m -> msgView(m, r.base)).collect(Collectors.toList());
                return map("msgCount", all.size(), "pageIndex", pi, "isEnd", to >= mine.size() ? 1 : 0,
                        "msgList", map("messageList", mine.subList(from, to).stream().map(m -> msgView(m, r.base)).collect(Collectors.toList()), "announcementList", ann));
            }
            case "message/markAsRead": case "message/setreaded": {
                String ids = r.s("id", r.s("msgIds", r.s("msgId", "")));
                String type = r.s("type", r.s("actionType", ""));
                for (State.Msg m : unread(who))
                    if ((ids.isEmpty() || ("," + ids + ",").contains("," + m.id + ",")) && (type.isEmpty() || type.equals("all") || type.equals(m.type)))
                        State.read.computeIfAbsent(who, k -> new LinkedHashSet<>()).add(m.id);
                return null;
            }
            case "main/getUnreadMsgCount": case "message/getunreadcount": {
                int c = unread(who).size(), s = Support.unreadCount(who);
                return map("msgCount", c + s, "communityMsgCount", c, "supportMsgCount", s);
            }
            default: throw err("INVALID_REQUEST_PARAM", "Unknown community call " + path);
        }
    }

    // ---------------------------------------------------------------- paging with frozen snapshots

    static final class Page { int pageIndex; String snapId; List<Long> ids; boolean end; }

    static Page page(StubServer.Req r, String kind, Supplier<List<Long>> fresh) {
        Page p = new Page();
        p.pageIndex = r.i("pageIndex");
        if (p.pageIndex < 0) throw err("BUSINESS_PAGEINDEX_INVALID", "Invalid page");
        p.snapId = r.s("snapId", "");
        List<Long> all = p.pageIndex == 0 ? null : State.snaps.get(p.snapId);
        if (all == null) { p.snapId = kind + State.next(); all = fresh.get(); State.snaps.put(p.snapId, all); }
        int from = Math.min(p.pageIndex * PAGE_SIZE, all.size()), to = Math.min(from + PAGE_SIZE, all.size());
        p.ids = new ArrayList<>(all.subList(from, to));
        p.end = to >= all.size();
        return p;
    }

    static List<Long> sorted(List<State.Post> l) {
        return l.stream().sorted(Comparator.comparingLong((State.Post x) -> -x.createTime).thenComparingLong(x -> -x.id)).map(x -> x.id).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- lookups and views

    static State.Board board(long id) {
        State.Board b = State.boards.get(id);
        if (b == null) throw err("INVALID_REQUEST_PARAM", "This board does not exist");
        return b;
    }

    static State.Post post(long id) {
        State.Post p = State.posts.get(id);
        if (p == null) throw err("BUSINESS_POST_NOT_EXIST", "This post does not exist");
        return p;
    }

    static String url(String fileOrUrl, String base) {
        return fileOrUrl == null || fileOrUrl.startsWith("http") ? fileOrUrl : base + "files/" + fileOrUrl;
    }

    static Map<String, Object> pictureSet(String file, String base) {
        State.FileObj f = State.files.get(file);
        int w = f != null && f.w > 0 ? f.w : 100, h = f != null && f.h > 0 ? f.h : 100;
        Map<String, Object> pic = map("url", url(file, base), "width", w, "height", h);
        return map("low", pic, "medium", pic, "original", pic);
    }

    static Map<String, Object> brief(State.Board b, String who) {
        long since = State.lastSeen.getOrDefault(who + "|" + b.id, 0L);
        long fresh = State.posts.values().stream().filter(p -> p.boardId == b.id && p.createTime > since).count();
        return map("id", b.id, "name", b.name, "type", b.type, "postCount", postCount(b), "newPostCount", fresh);
    }

    static long postCount(State.Board b) {
        return State.posts.values().stream().filter(p -> p.boardId == b.id).count();
    }

    static Map<String, Object> boardView(State.Board b, String who, String base) {
        Map<String, Object> m = map("id", b.id, "name", b.name, "type", b.type, "intro", b.intro, "permission", b.permission,
                "postCount", postCount(b), "isFollow", State.follows(who).contains(b.id) ? 1 : 0, "isMod", "mod".equals(who) ? 1 : 0,
                "modAvatar", url(b.modAvatar, base), "modNickname", b.modNickname, "isEventBoard", b.isEventBoard);
        if (b.isEventBoard == 1) {
            m.put("eventTopic", b.eventTopic); m.put("eventIntro", b.eventIntro); m.put("eventImageUrl", pictureSet(b.eventImage, base));
            m.put("eventStartTime", b.eventStartTime); m.put("eventEndTime", b.eventEndTime);
        }
        return m;
    }

    static List<Object> posts(List<Long> ids, String who, String base) {
        return ids.stream().map(id -> (Object) postView(State.posts.get(id), who, base)).collect(Collectors.toList());
    }

    static Map<String, Object> postView(State.Post p, String who, String base) {
        String avatar = State.avatar(p.author, base);
        return map("id", p.id, "tagId", p.boardId, "boardId", p.boardId, "boardType", 10, "avatar", avatar, "userAvatar", avatar,
                "nickname", State.nickname(p.author), "identity", State.identity(p.author), "content", p.content,
                "video", p.video == null || p.video.isEmpty() ? null : base + "youtube/watch/" + p.video,
                "pictures", p.pictures.stream().map(f -> pictureSet(f, base)).collect(Collectors.toList()),
                "commentCount", p.comments.size(), "likeCount", p.likes.size(), "isLike", p.likes.contains(who) ? 1 : 0, "createTime", p.createTime);
    }

    static Map<String, Object> replyView(State.Reply c, String who, String base) {
        String avatar = State.avatar(c.author, base);
        return map("id", c.id, "nickname", State.nickname(c.author), "atNickname", c.atNickname, "content", c.content,
                "createTime", c.createTime, "identity", State.identity(c.author), "avatar", avatar, "userAvatar", avatar,
                "isOwnComment", c.author.equals(who) ? 1 : 0);
    }

    // ---------------------------------------------------------------- messages

    static State.Msg msg(String text, String action, Map<String, Object> params, long time) {
        State.Msg m = new State.Msg();
        m.id = State.next(); m.type = MSG_TYPE_MESSAGE; m.avatar = "avatar-gm"; m.message = text; m.action = action; m.params = params; m.sendTime = time;
        return m;
    }

    /** Unread announcements and personal messages of a user, newest first. */
    static List<State.Msg> unread(String who) {
        java.util.Set<Long> seen = State.read.getOrDefault(who, java.util.Collections.emptySet());
        List<State.Msg> l = new ArrayList<>();
        for (State.Msg m : State.announcements) if (!seen.contains(m.id)) l.add(m);
        for (State.Msg m : State.messagesOf(who)) if (!seen.contains(m.id)) l.add(m);
        l.sort(Comparator.comparingLong((State.Msg m) -> -m.sendTime));
        return l;
    }

    static void notify(String to, String from, String text, long postId) {
        if (to == null || to.equals(from) || to.equals(State.GM_ID) || to.equals("mod")) return;
        State.Msg m = msg(text, "post", map("id", postId), State.now());
        m.from = from;
        State.messagesOf(to).add(m);
    }

    static Map<String, Object> msgView(State.Msg m, String base) {
        return map("id", m.id, "type", m.type, "avatar", m.from != null ? State.avatar(m.from, base) : url(m.avatar, base), "sendTime", m.sendTime,
                "content", map("message", m.message, "objectImage", url(m.objectImage, base)),
                "actions", java.util.Collections.singletonList(map("action", m.action, "params", resolve(m.params, base))));
    }

    /** Message params with their stored file ids and form ids turned into URLs. */
    @SuppressWarnings("unchecked")
    static Object resolve(Object v, String base) {
        if (v instanceof Map) {
            Map<String, Object> out = new java.util.LinkedHashMap<>();
            ((Map<String, Object>) v).forEach((k, x) -> out.put(k,
                    k.equals("imageUrl") ? url((String) x, base) : x instanceof String && ((String) x).startsWith("form:") ? base + "sd-forms/form?id=" + ((String) x).substring(5) : resolve(x, base)));
            return out;
        }
        if (v instanceof List) return ((List<Object>) v).stream().map(x -> resolve(x, base)).collect(Collectors.toList());
        return v;
    }

    /** Admin: a personal message to a user (for the polling callback and the message screen); action post, url, board or gift. */
    static Object adminMessage(Map<String, String> p) {
        String to = p.get("userid");
        if (to == null) return map("error", "userid is missing");
        String action = p.getOrDefault("action", "post");
        Map<String, Object> params = action.equals("url") ? map("url", p.getOrDefault("url", "form:1"))
                : action.equals("gift") ? State.gift() : map("id", Long.parseLong(p.getOrDefault("id", "2001")));
        State.Msg m = msg(p.getOrDefault("text", "A message from the team."), action, params, State.now());
        State.messagesOf(to).add(m);
        return map("id", m.id);
    }
}
