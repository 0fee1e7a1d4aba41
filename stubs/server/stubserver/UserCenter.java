// Replacement for the SDK's servers, which can't be had here: the user center (ucserver/), accounts, guests, sessions, email codes, Facebook and Google ids.
package stubserver;

import static stubserver.StubServer.err;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.UUID;

final class UserCenter {
    static final int CODE_TRIES = 5;
    static final long CODE_INTERVAL_S = 5;

    static Object handle(String path, StubServer.Req r) {
        switch (path) {
            case "visitor/reg": return login(guestOf(device(r)), r);
            case "visitor/login": {
                String uid = r.s("userid");
                State.Account a = uid == null || uid.equals(device(r)) ? null : State.accounts.get(uid);
                return login(a != null ? a : guestOf(device(r)), r);
            }
            case "visitor/bind": {
                State.Account a = own(r, r.s("userid"));
                if (!a.name.isEmpty()) throw err("BUSINESS_USER_VISITOR_BINDED", "This account already has an email");
                String name = email(r.s("name")), pw = password(r);
                if (State.byName.containsKey(State.lower(name))) throw err("BUSINESS_EMAIL_ISEXIST", "This email is already used");
                a.name = name; a.password = pw; a.usertype = "02";
                State.byName.put(State.lower(name), a.userid);
                return a;
            }
            case "user/reg": {
                String name = email(r.s("name")), pw = password(r);
                if (State.byName.containsKey(State.lower(name))) throw err("BUSINESS_EMAIL_ISEXIST", "This email is already used");
                State.Account a = create("02");
                a.name = name; a.password = pw;
                State.byName.put(State.lower(name), a.userid);
                return login(a, r);
            }
            case "user/login": {
                State.Account a = byEmail(r.s("name"));
                if (a.password == null || !a.password.equals(r.s("password"))) throw err("BUSINESS_PASSWORD_INCORRECT", "Wrong password");
                return login(a, r);
            }
            case "user/getInfo": {
                State.Account a = State.current(r);
                if (a == null || (r.s("userid") != null && !r.s("userid").equals(a.userid))) throw err("INVALID_AUTHFAIL", "Your session has expired, please log in again");
                return a;
            }
            case "user/modifyPassword": {
                State.Account a = own(r, r.s("userid"));
                if (a.password == null || !a.password.equals(r.s("oldpassword"))) throw err("BUSINESS_PASSWORD_INCORRECT", "Wrong password");
                if (a.password.equals(r.s("password"))) throw err("BUSINESS_PASSWORD_REPEAT", "The new password is the same as the old one");
                a.password = password(r);
                return login(a, r);
            }
            case "user/emailBind": {
                State.Account a = own(r, r.s("userid"));
                if (!a.email.isEmpty()) throw err("BUSINESS_EMAIL_BINDED", "This email is already verified");
                String email = email(r.s("email"));
                String owner = State.byName.get(State.lower(email));
                if (owner != null && !owner.equals(a.userid)) throw err("BUSINESS_EMAIL_ISEXIST", "This email is already used");
                mail(email, "bind:" + a.userid, r);
                return null;
            }
            case "user/getEmailVc": {
                String email = r.s("email");
                if (email == null || !State.byName.containsKey(State.lower(email))) throw err("BUSINESS_EMAIL_NOTEXIST", "No account uses this email");
                mail(email, "reset", r);
                return null;
            }
            case "user/resetPassword": {
                State.Account a = byEmail(r.s("email"));
                String pw = password(r);
                checkCode(r.s("email"), "reset", r.s("emailvc"));
                a.password = pw;
                return null;
            }
            case "visitor/bindFB": return bind(own(r, r.s("userid")), "fb", r.s("fbaccesstoken"));
            case "user/regFB": return register("fb", r.s("fbaccesstoken"), r, true);
            case "user/loginFB": return register("fb", r.s("fbaccesstoken"), r, false);
            case "visitor/bindGG": return bind(own(r, r.s("userid")), "gg", r.s("ggaccesstoken"));
            case "user/regGG": return register("gg", r.s("ggaccesstoken"), r, true);
            case "user/loginGG": return register("gg", r.s("ggaccesstoken"), r, false);
            case "user/regGGOrBind": {
                String gg = extId("gg", r.s("ggaccesstoken"));
                String owner = State.ggIds.get(gg);
                String uid = r.s("userid");
                // A new guest's user id is its device id, whose visitor/reg may still be on its way.
                State.Account me = uid != null && uid.equals(device(r)) ? guestOf(uid) : State.accounts.get(uid);
                if (owner != null && (me == null || !owner.equals(me.userid))) throw err("BUSINESS_USER_GG_BOND", "This Google account is bound to another account");
                if (me == null) return register("gg", r.s("ggaccesstoken"), r, false);
                return bind(own(r, me.userid), "gg", r.s("ggaccesstoken"));
            }
            case "user/removeLatestLogin": {
                LinkedHashSet<String> none = new LinkedHashSet<>();
                State.recent.getOrDefault(device(r), none).remove(r.s("userid"));
                return null;
            }
            default: throw err("INVALID_REQUEST_PARAM", "Unknown user center call " + path);
        }
    }

    /** GET of the link in the "verification mail" of user/emailBind: marks the email as verified. */
    static void verifyEmail(StubServer.Req r) throws IOException {
        String email = r.q("email");
        State.Code c = State.codes.get(State.lower(email));
        boolean ok = c != null && c.purpose.startsWith("bind:") && c.code.equals(r.q("code"));
        if (ok) {
            State.Account a = State.accounts.get(c.purpose.substring(5));
            if (a.name.isEmpty()) { a.name = email; State.byName.put(State.lower(email), a.userid); }
            a.email = email; a.usertype = "02";
            State.codes.remove(State.lower(email));
        }
        StubServer.html(r.ex, "<html><body><h3>" + (ok ? "Your email is verified." : "This link is not valid.") + "</h3></body></html>");
    }

    // ---------------------------------------------------------------- helpers

    private static String device(StubServer.Req r) {
        String d = r.s("deviceid");
        return d != null && !d.isEmpty() ? d : r.device();
    }

    private static State.Account create(String type) {
        return create(type, String.valueOf(100000 + State.next()));
    }

    private static State.Account create(String type, String userid) {
        State.Account a = new State.Account();
        a.userid = userid;
        a.usertype = type;
        State.accounts.put(a.userid, a);
        return a;
    }

    /** The guest account of a device (visitor/reg is idempotent per device). */
    private static State.Account guestOf(String deviceid) {
        if (deviceid == null || deviceid.isEmpty()) throw err("INVALID_REQUEST_PARAM", "deviceid is missing");
        String uid = State.visitors.get(deviceid);
        if (uid != null) return State.accounts.get(uid);
        // A new guest's user id is the device id, as the SDK's own guest record has it.
        State.Account a = create("01", deviceid);
        State.visitors.put(deviceid, a.userid);
        return a;
    }

    /** A fresh session for the account (the old one is revoked); the device's recent-login list gets the user. */
    private static State.Account login(State.Account a, StubServer.Req r) {
        if (a.sessionid != null) State.sessions.remove(a.sessionid);
        a.sessionid = UUID.randomUUID().toString().replace("-", "");
        State.sessions.put(a.sessionid, a.userid);
        a.lastlogintime = System.currentTimeMillis();
        String d = device(r);
        if (d != null) State.recent.computeIfAbsent(d, k -> new LinkedHashSet<>()).add(a.userid);
        return a;
    }

    /** The account named by userid, which the envelope session (if any) must belong to. */
    private static State.Account own(StubServer.Req r, String userid) {
        State.Account me = State.current(r);
        State.Account a = userid == null ? me : State.accounts.get(userid);
        if (a == null) throw err("BUSINESS_USER_NOTEXIST", "This user does not exist");
        if (me != null && !me.userid.equals(a.userid)) throw err("INVALID_AUTHFAIL", "Your session has expired, please log in again");
        return a;
    }

    private static State.Account byEmail(String email) {
        String uid = email == null ? null : State.byName.get(State.lower(email));
        if (uid == null) throw err("BUSINESS_USER_NOTEXIST", "No account uses this email");
        return State.accounts.get(uid);
    }

    private static String email(String s) {
        if (s == null || !s.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw err("INVALID_REQUEST_PARAM", "Please enter a valid email");
        return s.trim();
    }

    private static String password(StubServer.Req r) {
        String p = r.s("password");
        if (p == null || p.isEmpty()) throw err("INVALID_REQUEST_PARAM", "Please enter a password");
        return p;
    }

    /** Email codes can't be mailed: the code is printed and kept for GET /admin/emailcode. */
    private static void mail(String email, String purpose, StubServer.Req r) {
        State.Code old = State.codes.get(State.lower(email));
        long now = State.now();
        if (old != null && now - old.sent < CODE_INTERVAL_S) throw err("BUSINESS_EMAIL_TOO_OFTEN", "Please wait a moment before asking again");
        State.Code c = new State.Code();
        c.code = String.format("%06d", new java.util.Random().nextInt(1000000)); c.purpose = purpose; c.sent = now;
        State.codes.put(State.lower(email), c);
        System.out.println("EMAIL CODE " + email + " " + c.code);
        if (purpose.startsWith("bind:")) System.out.println("EMAIL LINK " + r.base + "ucserver/user/verifyEmail?email=" + email + "&code=" + c.code);
    }

    private static void checkCode(String email, String purpose, String code) {
        State.Code c = State.codes.get(State.lower(email));
        if (c == null || !c.purpose.equals(purpose)) throw err("BUSINESS_EMAILVC_NOTEXIST", "Please ask for a new code");
        if (c.tries >= CODE_TRIES) throw err("BUSINESS_EMAILVC_RTYTOOMANY", "Too many tries, please ask for a new code");
        if (!c.code.equals(code)) { c.tries++; throw err("BUSINESS_EMAILVC_INCORRECT", "Wrong code"); }
        State.codes.remove(State.lower(email));
    }

    /** An FB/GG token can't be verified here: the same token always stands for the same external id. */
    private static String extId(String kind, String token) {
        if (token == null || token.isEmpty()) throw err("INVALID_REQUEST_PARAM", "The access token is missing");
        // Google's token check gives the account the token was made for (the sign-in stand-in's "ggtoken-<account>").
        if (kind.equals("gg") && token.startsWith("ggtoken-")) return token.substring(8);
        // Any Facebook token, and any Google token without the "ggtoken-" prefix, gets its id from
        // a hash of the token string itself. A new token for the same Facebook user therefore gets
        // a different id here and can lead to a separate account. Facebook's own token check
        // instead gives the same app-scoped user id for every token of that user.
        return kind + StubServer.md5(token).substring(0, 12);
    }

    private static State.Account bind(State.Account a, String kind, String token) {
        String id = extId(kind, token);
        boolean fb = kind.equals("fb");
        String owner = (fb ? State.fbIds : State.ggIds).get(id);
        if (owner != null && !owner.equals(a.userid)) throw err(fb ? "BUSINESS_FB_BOND" : "BUSINESS_USER_GG_BOND", "This account is bound to another user");
        String mine = fb ? a.fbid : a.ggid;
        if (mine != null && !mine.isEmpty() && !mine.equals(id)) throw err(fb ? "BUSINESS_USER_FB_BOND" : "BUSINESS_USER_GG_BOND", "Another account is already bound");
        if (fb) { a.fbid = id; a.fbname = "FB " + id.substring(2, 8); State.fbIds.put(id, a.userid); }
        else { a.ggid = id; a.ggname = "Google " + id; State.ggIds.put(id, a.userid); }
        a.usertype = "02";
        return a;
    }

    /** Sign-up (an id already bound is refused) or login (an unknown id gets a new account) with FB/GG. */
    private static State.Account register(String kind, String token, StubServer.Req r, boolean signup) {
        String id = extId(kind, token);
        String owner = (kind.equals("fb") ? State.fbIds : State.ggIds).get(id);
        if (owner != null && signup) throw err(kind.equals("fb") ? "BUSINESS_FB_BOND" : "BUSINESS_USER_GG_BOND", "This account is already registered, please log in");
        State.Account a = owner != null ? State.accounts.get(owner) : bind(create("02"), kind, token);
        return login(a, r);
    }
}
