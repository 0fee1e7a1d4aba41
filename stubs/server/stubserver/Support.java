// Replacement for the SDK's servers, which can't be had here: FAQ and support tickets (api-supportsdk/), with a GM reply admin call.
package stubserver;

import static stubserver.StubServer.err;
import static stubserver.StubServer.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class Support {
    static final int PAGE_SIZE = 10;

    static Object handle(String path, StubServer.Req r) {
        String who = State.who(r);
        List<State.Section> faq = State.faq.getOrDefault(r.lang(), State.faq.get("en"));
        switch (path) {
            case "faq/getupdate": return map("updateTime", State.faqUpdateTime);
            case "faq/getfaqs": {
                Map<String, Object> m = map("updateTime", State.faqUpdateTime, "sections", sections(faq));
                for (State.Section s : faq) {
                    m.put("questions" + s.sectionId, s.questions.stream().map(Support::question).collect(Collectors.toList()));
                    m.put("singleSection" + s.sectionId, map("title", s.title));
                    for (State.Question q : s.questions) m.put("singleQuestion" + q.questionId, question(q));
                }
                return m;
            }
            case "faq/getsections": return map("sections", sections(faq));
            case "faq/getquestions": {
                String sid = r.s("sectionId");
                for (State.Section s : faq)
                    if (s.sectionId.equals(sid))
                        return map("questions" + sid, s.questions.stream().map(Support::question).collect(Collectors.toList()), "singleSection" + sid, map("title", s.title));
                throw err("BUSINESS_FAQ_NOT_EXIST", "This FAQ section can't be found");
            }
            case "faq/getsinglequestion": return map("singleQuestion" + r.s("questionId"), question(find(faq, r.s("questionId"))));
            case "faq/visitrecord": State.faqVisits.merge(r.s("type", "") + r.s("id", ""), 1, Integer::sum); return null;
            case "support/getcount": return map("supportCount", mine(who).size());
            case "support/getlist": {
                int pi = r.i("pageIndex");
                if (pi < 0) throw err("BUSINESS_PAGEINDEX_INVALID", "Invalid page");
                List<State.Ticket> l = mine(who);
                int from = Math.min(pi * PAGE_SIZE, l.size()), to = Math.min(from + PAGE_SIZE, l.size());
                return map("pageIndex", pi, "isEnd", to >= l.size(), "msgCount", unreadCount(who),
                        "supports", l.subList(from, to).stream().map(t -> ticketView(t, r.base)).collect(Collectors.toList()));
            }
            case "support/submit": {
                State.Ticket t = new State.Ticket();
                t.id = (int) State.next(); t.owner = who; t.content = r.s("content", "").trim(); t.createdTime = State.now();
                t.entry = r.s("entry", ""); t.type = r.i("boardType");
                Map<String, Object> first = session(r, who, t.content);
                if (first == null) throw err("BUSINESS_REPLY_CONTENT_BLANK", "Please describe your issue");
                if (r.i("faqId") != 0) {
                    State.Question q = find(faq, r.s("faqId"));
                    first.put("mediaType", 50); first.put("faqId", r.i("faqId")); first.put("faqTitle", q.title);
                }
                t.msgs.add(first);
                State.tickets.put(t.id, t);
                return ticketView(t, r.base);
            }
            case "support/getsession": {
                State.Ticket t = ticket(r.i("supportId"), who);
                int pi = r.i("pageIndex");
                if (pi < 0) throw err("BUSINESS_PAGEINDEX_INVALID", "Invalid page");
                List<Map<String, Object>> newest = new ArrayList<>(t.msgs);
                Collections.reverse(newest);
                int from = Math.min(pi * PAGE_SIZE, newest.size()), to = Math.min(from + PAGE_SIZE, newest.size());
                t.unread = 0;
                return map("msgs", newest.subList(from, to).stream().map(m -> sessionView(m, r.base)).collect(Collectors.toList()),
                        "support", ticketView(t, r.base), "pageIndex", pi, "isEnd", to >= newest.size());
            }
            case "support/reply": {
                State.Ticket t = ticket(r.i("supportId"), who);
                Map<String, Object> m = session(r, who, r.s("content", "").trim());
                if (m == null) throw err("BUSINESS_REPLY_CONTENT_BLANK", "Please write something");
                t.msgs.add(m);
                return sessionView(m, r.base);
            }
            case "support/delete": ticket(r.i("supportId"), who).deleted = true; return null;
            case "support/evaluate": {
                State.Ticket t = ticket(r.i("supportId"), who);
                int result = r.i("evaluateResult");
                if (t.state != 30 || (result != 10 && result != 20 && result != 30)) throw err("INVALID_REQUEST_PARAM", "This ticket can't be rated now");
                t.state = 70; t.evaluateResult = result;
                return null;
            }
            case "user/actionaudit":
                State.log("actionAudits", map("who", who, "userId", r.s("userId"), "action", r.s("action"), "source", r.s("source"),
                        "customParam", r.s("customParam"), "device", r.s("device")));
                return null;
            default: throw err("INVALID_REQUEST_PARAM", "Unknown support call " + path);
        }
    }

    static List<Object> sections(List<State.Section> faq) {
        return faq.stream().map(s -> (Object) map("sectionId", s.sectionId, "title", s.title)).collect(Collectors.toList());
    }

    static Map<String, Object> question(State.Question q) {
        return map("questionId", q.questionId, "title", q.title, "content", q.content);
    }

    static State.Question find(List<State.Section> faq, String id) {
        for (State.Section s : faq) for (State.Question q : s.questions) if (q.questionId.equals(id)) return q;
        throw err("BUSINESS_FAQ_NOT_EXIST", "This FAQ can't be found");
    }

    static List<State.Ticket> mine(String who) {
        List<State.Ticket> l = State.tickets.values().stream().filter(t -> !t.deleted && t.owner.equals(who)).collect(Collectors.toList());
        Collections.reverse(l);
        return l;
    }

    static int unreadCount(String who) {
        return mine(who).stream().mapToInt(t -> t.unread).sum();
    }

    static State.Ticket ticket(int id, String who) {
        State.Ticket t = State.tickets.get(id);
        if (t == null || t.deleted || !t.owner.equals(who)) throw err("INVALID_REQUEST_PARAM", "This ticket does not exist");
        return t;
    }

    /** One conversation entry from the user's request (text, picture id or YouTube video); null when it has nothing. */
    static Map<String, Object> session(StubServer.Req r, String who, String content) {
        Map<String, Object> m = map("mediaType", 10, "content", content, "userId", who, "gameRole", State.nickname(who), "userIdentity", "", "createdTime", State.now());
        String pic = r.s("picture", ""), video = r.s("youtubeVideoId", "");
        if (!pic.isEmpty()) {
            if (!State.files.containsKey(pic)) throw err("INVALID_REQUEST_PARAM", "Unknown picture " + pic);
            m.put("mediaType", 20); m.put("srcPic", pic); m.put("thumbPic", pic);
        } else if (!video.isEmpty()) {
            m.put("mediaType", 30); m.put("video", video); m.put("videoScreenshot", r.s("videoScreenshot")); m.put("videoTime", r.i("videoTime"));
        } else if (content.isEmpty()) return null;
        return m;
    }

    static Map<String, Object> sessionView(Map<String, Object> m, String base) {
        Map<String, Object> v = new java.util.LinkedHashMap<>(m);
        for (String k : new String[]{"srcPic", "thumbPic", "videoScreenshot"}) if (v.get(k) != null) v.put(k, Community.url((String) v.get(k), base));
        v.put("userAvatar", State.avatar((String) m.get("userId"), base));
        return v;
    }

    static Map<String, Object> ticketView(State.Ticket t, String base) {
        return map("id", t.id, "createdTime", String.valueOf(t.createdTime), "unreadMsgCount", t.unread, "userAvatar", State.avatar(t.owner, base),
                "userId", t.owner, "gameRole", State.nickname(t.owner), "content", t.content, "fromGm", "", "state", t.state,
                "evaluateResult", t.evaluateResult, "type", t.type);
    }

    /** Admin: the user's tickets as the GM desk sees them (entry, state, rating, conversation), and the FAQ visit counts; clear=1 first closes them all. */
    static Object desk(Map<String, String> p) {
        if ("1".equals(p.get("clear"))) mine(p.getOrDefault("userid", "")).forEach(t -> t.deleted = true);
        return map("tickets", mine(p.getOrDefault("userid", "")).stream().map(t -> map("id", t.id, "entry", t.entry, "content", t.content,
                "state", t.state, "evaluateResult", t.evaluateResult, "msgs", t.msgs)).collect(Collectors.toList()), "faqVisits", State.faqVisits);
    }

    /** Admin: the GM answers a ticket (supportId, content; resolve=1 marks it resolved, state 30). */
    static Object gmReply(StubServer.Req r, Map<String, String> p) {
        State.Ticket t = State.tickets.get(Integer.parseInt(p.getOrDefault("supportId", "0")));
        if (t == null) return map("error", "no such ticket");
        String content = p.getOrDefault("content", "");
        if (!content.isEmpty()) {
            t.msgs.add(map("mediaType", 10, "content", content, "userId", State.GM_ID, "gameRole", State.GM_NAME, "userIdentity", "gm", "createdTime", State.now()));
            t.unread++;
            if (t.state == 10) t.state = 20;
        }
        if ("1".equals(p.get("resolve")) && t.state < 30) t.state = 30;
        return ticketView(t, r.base);
    }
}
