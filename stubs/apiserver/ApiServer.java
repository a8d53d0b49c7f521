package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import apiserver.ApiState.Champ;
import apiserver.ApiState.Club;
import apiserver.ApiState.Conversation;
import apiserver.ApiState.Event;
import apiserver.ApiState.Invoice;
import apiserver.ApiState.Match;
import apiserver.ApiState.Message;
import apiserver.ApiState.Notification;
import apiserver.ApiState.Person;
import apiserver.ApiState.Season;
import apiserver.ApiState.Stadium;
import apiserver.ApiState.Sub;
import apiserver.ApiState.Tour;
import apiserver.ApiState.Transaction;
import apiserver.ApiState.User;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend API: a small HTTP server on 127.0.0.1 that answers every
 * /api/... path the app calls (a form-encoded POST in, JSON out), computed from the in-memory
 * state in {@link ApiState}, which is loaded from seed.json at start. Errors use the envelope
 * {"error":true,"code":N,"message":"..."}. Billing answers unpaid (1003) and never marks
 * anything paid; only a test may, by changing {@link #state} directly, e.g.
 * {@code state.club(1).gathertool = true} or {@code state.userByEmail(e).balance = 100000}.
 *
 * Tests: {@code ApiServer s = ApiServer.start(8015); ... s.stop();}
 * Alone: {@code java -cp <classes>:<gson> apiserver.ApiServer} from the project root.
 * The seed file is stubs/apiserver/seed.json, or the system property apiserver.seed.
 */
public class ApiServer {

    public static final int PORT = 8015;
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final String[] POSITIONS = {"87", "Вратарь", "147", "Защитник", "148", "Полузащитник",
            "149", "Нападающий", "152", "Универсал", "150", "Неизвестно"};

    /** The server's whole state; tests may read and change it (under synchronized(state)). */
    public final ApiState state;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Gson gson = new Gson();

    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private ApiServer(ApiState state, int port) throws IOException {
        this.state = state;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                ApiServer.this.handle(ex);
            }
        });
        http.setExecutor(pool);
        http.start();
    }

    /** Loads the seed afresh and starts listening on 127.0.0.1:port. */
    public static ApiServer start(int port) throws IOException {
        File seed = new File(System.getProperty("apiserver.seed", "stubs/apiserver/seed.json"));
        return new ApiServer(ApiState.load(seed), port);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        start(PORT);
        System.out.println("API stand-in listening on http://127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ transport

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        String body;
        String type = "application/json; charset=utf-8";
        int code = 0;
        try {
            Object r;
            synchronized (state) {
                r = route(path, p);
            }
            if (r instanceof String) {
                body = (String) r;
                type = "text/html; charset=utf-8";
            } else {
                body = gson.toJson((JsonElement) r);
            }
        } catch (ApiError e) {
            code = e.code;
            body = gson.toJson(obj("error", true, "code", e.code, "message", e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            body = gson.toJson(obj("error", true, "code", 500, "message", String.valueOf(e)));
        }
        System.out.println("API " + path + " -> " + (code == 0 ? "ok" : String.valueOf(code)));
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) p.put(URLDecoder.decode(pair, "UTF-8"), "");
            else p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private Object route(String path, Map<String, String> p) {
        switch (path) {
            case "/api/usertext": return state.licence;
            case "/api/auth/login": return login(p);
            case "/api/auth/vklogin": return vkLogin(p);
            case "/api/auth/forgot": return forgot(p);
            case "/api/logout": return logout(p);
            case "/api/viewer": return viewerData(p);
            case "/api/viewer/settings": return settings(p);
            case "/api/viewer/settings/set": return saveSettings(p);
            case "/api/balance": return obj("balance", viewer(p, false).balance);
            case "/api/balance/history": return balanceHistory(p);
            case "/api/matches": return matches(p, false);
            case "/api/tsmatches": return matches(p, true);
            case "/api/matchtypes": return matchTypes(p);
            case "/api/match/eventlog": return eventLog(p);
            case "/api/notifications": return notifications(p);
            case "/api/notification/": return notificationInfo(p);
            case "/api/clubs": return clubs(p);
            case "/api/club/persons": return persons(p);
            case "/api/club/chat": return clubChat(p);
            case "/api/club/updatechat": return clubChatUpdate(p);
            case "/api/club/chatmessage": return clubChatMessage(p);
            case "/api/search": return search(p);
            case "/api/follow": return follow(p, true);
            case "/api/unfollow": return follow(p, false);
            case "/api/mychamps": return myChamps(p);
            case "/api/myfavoritechamps": return favChamps(p);
            case "/api/tours": return tours(p);
            case "/api/allstandings": return standings(p);
            case "/api/champ/goalscores": return goalScores(p);
            case "/api/buildings/nearest": return nearestStadiums(p);
            case "/api/buildings/search": return searchStadiums(p);
            case "/api/buildings/create": return createStadium(p);
            case "/api/training/add": return createTraining(p);
            case "/api/chats": return chats(p);
            case "/api/chat": return chat(p);
            case "/api/chat/message": return chatMessage(p);
            case "/api/chat/unreadchats": return unreadChats(p);
            case "/api/chatstats/unreadmessages": return unreadClubMessages(p);
            case "/api/invoices": return invoices(p);
            case "/api/gathertool/info": return gathertoolInfo(p);
            case "/api/gathertool/gettrial": return subscribeGathertool(p, false);
            case "/api/gathertool/payandget": return subscribeGathertool(p, true);
        }
        Matcher m;
        if ((m = Pattern.compile("/api/matches/(-?\\d+)(/set|/set-score|/events|/lineups)?").matcher(path)).matches()) {
            long id = Long.parseLong(m.group(1));
            if (m.group(2) == null) return matchInfo(id, p);
            switch (m.group(2)) {
                case "/set": return saveMatch(id, p);
                case "/set-score": return setScore(id, p);
                case "/events": return episodes(id, p);
                default: return lineUps(id, p);
            }
        }
        if ((m = Pattern.compile("/api/match/(-?\\d+)/invite").matcher(path)).matches())
            return invite(Long.parseLong(m.group(1)), p);
        if ((m = Pattern.compile("/api/notification/(-?\\d+)/(response|read)").matcher(path)).matches())
            return "response".equals(m.group(2)) ? answerNotification(Long.parseLong(m.group(1)), p)
                    : hideNotification(Long.parseLong(m.group(1)), p);
        if ((m = Pattern.compile("/api/club/(-?\\d+)/(addperson|editperson)").matcher(path)).matches())
            return "addperson".equals(m.group(2)) ? addPerson(Long.parseLong(m.group(1)), p)
                    : editPerson(Long.parseLong(m.group(1)), p);
        if ((m = Pattern.compile("/api/clubs/(-?\\d+)").matcher(path)).matches()) {
            User u = viewer(p, true);
            Club c = state.club(Long.parseLong(m.group(1)));
            if (c == null) throw new ApiError(103, "club not found");
            return clubJson(c, u);
        }
        if ((m = Pattern.compile("/api/invoice/(-?\\d+)/pay").matcher(path)).matches())
            return payInvoice(Long.parseLong(m.group(1)), p);
        throw new ApiError(404, "no such method");
    }

    // ------------------------------------------------------------------ parameters and helpers

    /** The user of the token; with demo=1 and demoAllowed, null (public data); else 101. */
    private User viewer(Map<String, String> p, boolean demoAllowed) {
        Long id = p.get("token") == null ? null : state.tokens.get(p.get("token"));
        if (id != null && state.user(id) != null) return state.user(id);
        if (demoAllowed && "1".equals(p.get("demo"))) return null;
        throw new ApiError(101, "you are not authorized");
    }

    private static String required(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new ApiError(103, "parameter " + key + " is required");
        return v.trim();
    }

    private static long lng(Map<String, String> p, String key, long def) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) return def;
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(103, "bad parameter " + key);
        }
    }

    private static double dbl(Map<String, String> p, String key) {
        try {
            return Double.parseDouble(required(p, key));
        } catch (NumberFormatException e) {
            throw new ApiError(103, "bad parameter " + key);
        }
    }

    /** A yyyy-MM-dd parameter ("current" is today), or null when missing or unreadable. */
    private static LocalDate day(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null) return null;
        if ("current".equals(v)) return LocalDate.now();
        try {
            return LocalDate.parse(v.trim(), DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            if (kv[i + 1] != null) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        return new JsonPrimitive(String.valueOf(v));
    }

    static JsonArray arr(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) a.add(e);
        return a;
    }

    private static String utc(LocalDateTime t) {
        return t.atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).format(DT);
    }

    private boolean isAdmin(Club c, User u) {
        return c != null && u != null && c.admins.contains(u.id);
    }

    private boolean isMember(Club c, User u) {
        return c != null && u != null && u.person > 0 && c.members.contains(u.person);
    }

    private boolean related(Club c, User u) {
        return isAdmin(c, u) || isMember(c, u);
    }

    private Champ champOf(Match m) {
        Season s = state.seasonOfTour(m.tour);
        return s == null ? null : state.champOfSeason(s);
    }

    private boolean champAdmin(Match m, User u) {
        Champ c = champOf(m);
        return c != null && u != null && c.admins.contains(u.id);
    }

    private boolean administration(Match m, User u) {
        return champAdmin(m, u) || isAdmin(state.club(m.home), u) || isAdmin(state.club(m.away), u);
    }

    private boolean isMine(Match m, User u) {
        return u != null && (related(state.club(m.home), u) || related(state.club(m.away), u) || m.referee == u.id);
    }

    private boolean isFav(Match m, User u) {
        if (u == null) return false;
        Club h = state.club(m.home), a = state.club(m.away);
        Champ c = champOf(m);
        return (h != null && h.followers.contains(u.id)) || (a != null && a.followers.contains(u.id))
                || (c != null && c.followers.contains(u.id));
    }

    /** Trainings are seen only by their club's members and admins. */
    private boolean visible(Match m, User u) {
        return !m.training || related(state.club(m.home), u);
    }

    private Notification invitation(long matchId, long personId) {
        for (Notification n : state.notifications)
            if ("match_invite".equals(n.type) && n.match == matchId && n.person == personId) return n;
        return null;
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    // ------------------------------------------------------------------ JSON shapes

    private JsonObject trialInfo(Club c, User u) {
        int available = c.trials > 0 ? 3 : c.members.size() >= 5 ? 1 : 2;
        String text = "";
        if (isAdmin(c, u) && !c.gathertool)
            text = available == 1 ? "Доступен бесплатный пробный период сбора на игры: 14 дней"
                    : available == 2 ? "Добавьте в клуб не менее 5 игроков, чтобы включить пробный период"
                    : "Пробный период уже использован";
        return obj("cntTrials", c.trials, "available", available, "text", text);
    }

    private JsonObject clubJson(Club c, User u) {
        return obj("alias", c.id, "title", c.title, "href", "/club/" + c.id, "rate", c.rate,
                "self", related(c, u), "allowed_add_person", isAdmin(c, u), "sort_num", state.clubs.indexOf(c),
                "city", c.city, "chat", related(c, u), "product_gathertool", c.gathertool,
                "gathertool_trial_info", trialInfo(c, u));
    }

    private JsonObject personJson(Person p, Club c, Match m, User u) {
        boolean contacts = isAdmin(c, u) || (u != null && u.person == p.id);
        int index = c == null ? 0 : c.members.indexOf(p.id);
        int goals = 0, played = 0;
        for (Match x : state.matches) {
            if (x.training || "N".equals(x.played)) continue;
            for (Event e : x.events) if (e.person == p.id && (e.type == 1 || e.type == 15)) goals++;
            Club h = state.club(x.home), a = state.club(x.away);
            if ((h != null && h.members.contains(p.id)) || (a != null && a.members.contains(p.id))) played++;
        }
        JsonObject o = obj("alias", p.id, "name", p.name, "number", p.number,
                "role_id", "Вратарь".equals(p.position) ? 87 : 32, "position", p.position,
                "associated", p.user > 0, "user_id", p.user, "sort_num", index,
                "phone", contacts ? p.phone : null, "email", contacts ? p.email : null,
                "briefstats", obj("goals", goals, "matchs", played));
        if (p.born != null) {
            String[] b = p.born.split("-");
            // the month counts from 0, as the app's GSBirthDate and GSPerson.getAge read it
            o.add("born", obj("year", b[0], "month", String.valueOf(Integer.parseInt(b[1]) - 1), "day", String.valueOf(Integer.parseInt(b[2]))));
        }
        if (m != null) {
            Notification n = invitation(m.id, p.id);
            o.addProperty("inviteSended", n != null);
            o.addProperty("inviteId", n == null ? 0 : n.id);
            o.addProperty("inviteAnswer", n == null ? 0 : n.answer);
            if (!"N".equals(m.played)) {
                o.addProperty("start11", index < 5);
                o.addProperty("bench", index >= 5);
                o.addProperty("end_minute", m.length);
            }
        }
        return o;
    }

    private JsonObject buildingJson(Stadium s) {
        return s == null ? null : obj("id", s.id, "title", s.name, "lat", String.valueOf(s.lat), "lng", String.valueOf(s.lng));
    }

    private JsonObject stadiumJson(Stadium s, double lat, double lng) {
        int d = lat == 0 && lng == 0 ? 0 : (int) distance(lat, lng, s.lat, s.lng);
        return obj("id", s.id, "name", s.name, "address", s.address, "lat", s.lat, "lng", s.lng,
                "distance", d, "conversation_id", s.conversation);
    }

    private JsonObject seasonJson(Season s) {
        Champ c = state.champOfSeason(s);
        return obj("title", s.title, "href", "/season/" + s.id, "championship_id", String.valueOf(c.id),
                "identity", String.valueOf(s.id), "building", buildingJson(state.stadium(s.stadium)));
    }

    private JsonObject tourJson(Tour t) {
        return obj("title", t.title, "href", "/tour/" + t.id, "identity", String.valueOf(t.id));
    }

    private JsonObject champJson(Champ c) {
        return obj("title", c.title, "href", "/championship/" + c.id, "identity", c.id, "state", c.state, "city", c.city);
    }

    private JsonObject tournamentJson(Champ c) {
        Season s = c.seasons.isEmpty() ? null : c.seasons.get(c.seasons.size() - 1);
        return obj("season", s == null ? null : seasonJson(s), "championship", champJson(c));
    }

    private JsonObject matchJson(Match m, User u) {
        Club home = state.club(m.home), away = state.club(m.away);
        Season season = state.seasonOfTour(m.tour);
        Tour tour = state.tour(m.tour);
        boolean ha = isAdmin(home, u), aa = isAdmin(away, u), hc = isMember(home, u), ac = isMember(away, u);
        Club mine = ha || (hc && !aa) ? home : (aa || ac) ? away : null;
        JsonObject privileges = obj("gsuser", u != null, "champ_admin", champAdmin(m, u),
                "club_career", isMember(mine, u), "club_admin", isAdmin(mine, u), "club_id", mine == null ? 0 : mine.id,
                "home_club", obj("club_career", hc, "club_admin", ha), "away_club", obj("club_career", ac, "club_admin", aa));
        int[] score = m.score == null ? new int[]{0, 0} : m.score;
        int subtype = m.training ? 2 : isMine(m, u) ? 1 : isFav(m, u) ? 3 : 0;
        return obj("id", m.id, "building", buildingJson(state.stadium(m.stadium)), "length", m.length,
                "home_club", clubJson(home, u), "away_club", away == null ? null : clubJson(away, u),
                "score", obj("home", score[0], "home_pen", 0, "away", score[1], "away_pen", 0),
                "datetime", m.at.format(DT), "played", m.played,
                "season", season == null ? null : seasonJson(season), "tour", tour == null ? null : tourJson(tour),
                "product_status", home.gathertool, "administration", administration(m, u),
                "referee", u != null && m.referee == u.id, "mobile_subtype", subtype, "enable_time", true,
                "privileges", privileges, "isTraining", m.training,
                "need_show_meeting", "N".equals(m.played) && (m.training ? related(home, u) : isMine(m, u)),
                "product_match_center", false);
    }

    private JsonObject notificationJson(Notification n, User u) {
        Match m = state.match(n.match);
        Club c = state.club(n.club);
        String title = m == null ? (c == null ? "" : c.title)
                : state.club(m.home).title + (m.away > 0 ? " - " + state.club(m.away).title : "");
        return obj("id", n.id, "sort", 0, "request", "match_invite".equals(n.type), "type", n.type,
                "date", n.at.format(DT),
                "content", n.text == null && m == null ? null : obj("text", n.text, "object", m == null ? null : matchJson(m, u)),
                "target", obj("display", m == null ? 4 : 5, "obj_id", m == null ? n.club : m.id),
                "subject", obj("type", m == null ? "gclub_club" : "match", "id", m == null ? n.club : m.id, "title", title));
    }

    private JsonObject messageJson(Message msg, User u) {
        User from = state.user(msg.from);
        return obj("id", msg.id, "body", msg.text, "datetime", utc(msg.at), "income", u == null || msg.from != u.id,
                "sender", obj("name", from == null ? "" : from.name));
    }

    private String respondentName(Conversation c, User u) {
        if ("building".equals(c.type)) return state.stadium(c.ref) == null ? "" : state.stadium(c.ref).name;
        if ("club".equals(c.type)) return state.club(c.ref) == null ? "" : state.club(c.ref).title;
        for (long id : c.users) if (u == null || id != u.id) return state.user(id).name;
        return "";
    }

    private JsonObject conversationJson(Conversation c, User u, long afterId) {
        List<JsonObject> list = new ArrayList<>();
        for (Message msg : c.messages) if (msg.id > afterId) list.add(messageJson(msg, u));
        return obj("conversationId", c.id, "locked", 0, "respondentName", respondentName(c, u), "messages", arr(list));
    }

    private int unread(Conversation c, User u) {
        Long read = c.read.get(u.id);
        int n = 0;
        for (Message msg : c.messages) if (msg.from != u.id && msg.id > (read == null ? 0 : read)) n++;
        return n;
    }

    private void markRead(Conversation c, User u) {
        if (u != null && !c.messages.isEmpty()) c.read.put(u.id, c.messages.get(c.messages.size() - 1).id);
    }

    private boolean canRead(Conversation c, User u) {
        if ("building".equals(c.type)) return true;
        if ("club".equals(c.type)) return related(state.club(c.ref), u);
        return u != null && c.users.contains(u.id);
    }

    private Message addMessage(Conversation c, User u, String text) {
        Message msg = new Message();
        msg.id = state.newId();
        msg.from = u.id;
        msg.text = text;
        msg.at = LocalDateTime.now().withNano(0);
        c.messages.add(msg);
        if (!"club".equals(c.type) && !c.users.contains(u.id)) c.users.add(u.id);
        markRead(c, u);
        return msg;
    }

    private JsonObject sentJson(Conversation c, Message msg, User u) {
        return obj("conversation_id", c.id, "lastMessageId", msg.id,
                "messages", arr(Collections.singletonList(messageJson(msg, u))));
    }

    // ------------------------------------------------------------------ account

    private String issueToken(User u) {
        String token = UUID.randomUUID().toString();
        state.tokens.put(token, u.id);
        return token;
    }

    private JsonObject login(Map<String, String> p) {
        String email = p.get("email");
        User u = email == null ? null : state.userByEmail(email);
        if (u == null) throw new ApiError(201, "user not found");
        if (!u.verified) throw new ApiError(202, "email is not verified");
        if (!u.password.equals(p.get("password"))) throw new ApiError(203, "wrong password");
        return obj("token", issueToken(u));
    }

    private JsonObject vkLogin(Map<String, String> p) {
        String atoken = p.get("atoken");
        for (User u : state.users)
            if (u.vk != null && u.vk.equals(atoken)) return obj("token", issueToken(u));
        throw new ApiError(204, "vk account is not linked");
    }

    private JsonObject forgot(Map<String, String> p) {
        User u = p.get("email") == null ? null : state.userByEmail(p.get("email"));
        if (u == null) throw new ApiError(201, "user not found");
        if (!u.verified) throw new ApiError(202, "email is not verified");
        return obj();
    }

    private JsonObject logout(Map<String, String> p) {
        viewer(p, false);
        state.tokens.remove(p.get("token"));
        return obj();
    }

    private JsonObject viewerData(Map<String, String> p) {
        User u = viewer(p, false);
        return obj("name", u.name, "balance", u.balance, "no_paid_invoices_count", unpaidInvoices(u, null).size(),
                "person_id", u.person);
    }

    private JsonObject settings(Map<String, String> p) {
        User u = viewer(p, false);
        return obj("notifications", obj(
                "match_reminders", obj("title", "Ход сборов на игру", "value", Boolean.TRUE.equals(u.settings.get("match_reminders"))),
                "gathertool", obj("title", "Напоминания об играх", "value", Boolean.TRUE.equals(u.settings.get("gathertool"))),
                "queries", obj("title", "Заявки", "value", Boolean.TRUE.equals(u.settings.get("queries")))));
    }

    private JsonObject saveSettings(Map<String, String> p) {
        User u = viewer(p, false);
        for (String key : new String[]{"match_reminders", "gathertool", "queries"}) {
            String v = p.get("notifications_" + key);
            if (v != null) u.settings.put(key, "1".equals(v) || "true".equals(v));
        }
        return obj();
    }

    // ------------------------------------------------------------------ money

    /** Unpaid invoices the user pays: mode "my" (own), "admined" (clubs he admins), null both. */
    private List<Invoice> unpaidInvoices(User u, String mode) {
        List<Invoice> list = new ArrayList<>();
        for (Invoice i : state.invoices) {
            boolean my = i.user == u.id, admined = i.club > 0 && isAdmin(state.club(i.club), u);
            if (!i.paid && ("my".equals(mode) ? my : "admined".equals(mode) ? admined : my || admined)) list.add(i);
        }
        return list;
    }

    private JsonObject invoices(Map<String, String> p) {
        User u = viewer(p, false);
        String mode = p.get("mode");
        List<JsonObject> list = new ArrayList<>();
        for (Invoice i : state.invoices) {
            boolean my = i.user == u.id, admined = i.club > 0 && isAdmin(state.club(i.club), u);
            if (!("my".equals(mode) ? my : "admined".equals(mode) ? admined : my || admined)) continue;
            if ("0".equals(p.get("paid")) && i.paid || "1".equals(p.get("paid")) && !i.paid) continue;
            list.add(obj("id", i.id, "sum", i.sum, "object", i.club > 0 ? state.club(i.club).title : u.name,
                    "text", i.text, "datetime", i.at.format(DT)));
        }
        return obj("invoices_count", list.size(), "invoices", arr(list));
    }

    private JsonObject payInvoice(long id, Map<String, String> p) {
        User u = viewer(p, false);
        Invoice i = state.invoice(id);
        if (i == null) throw new ApiError(103, "invoice not found");
        if (i.user != u.id && !(i.club > 0 && isAdmin(state.club(i.club), u)))
            throw new ApiError(1002, "account not found");
        if (i.paid) throw new ApiError(1004, "bill paid already");
        if (u.balance < i.sum) throw new ApiError(1003, "not enough money to pay");
        u.balance -= i.sum;
        i.paid = true;
        Transaction t = new Transaction();
        t.user = u.id;
        t.at = LocalDateTime.now().withNano(0);
        t.text = "Оплата счёта «" + i.text + "»";
        t.sum = i.sum;
        t.common = i.club > 0;
        state.transactions.add(t);
        return obj();
    }

    private JsonObject balanceHistory(Map<String, String> p) {
        User u = viewer(p, false);
        LocalDate to = day(p, "todate");
        long limit = lng(p, "limit", 20);
        List<Transaction> list = new ArrayList<>();
        for (Transaction t : state.transactions)
            if (t.user == u.id && (to == null || !t.at.toLocalDate().isAfter(to))) list.add(t);
        Collections.sort(list, new Comparator<Transaction>() {
            public int compare(Transaction a, Transaction b) {
                return b.at.compareTo(a.at);
            }
        });
        List<JsonObject> out = new ArrayList<>();
        for (Transaction t : list.subList(0, (int) Math.min(limit, list.size())))
            out.add(obj("datetime", t.at.format(DT), "text", t.text, "summ", t.sum,
                    "direction", t.plus ? "plus" : "minus", "balance_type", t.common ? "common" : "my"));
        return obj("balance_history", arr(out));
    }

    private JsonObject gathertoolInfo(Map<String, String> p) {
        User u = viewer(p, false);
        Club c = state.club(lng(p, "club_alias", 0));
        if (c == null) throw new ApiError(502, "club not found");
        JsonObject t = trialInfo(c, u);
        t.addProperty("sum", 0);
        t.addProperty("period_text", "дней");
        t.addProperty("period_num", "14");
        JsonObject m = trialInfo(c, u), hy = trialInfo(c, u);
        m.addProperty("text", "");
        m.addProperty("sum", 29900);
        m.addProperty("period_text", "месяц");
        m.addProperty("period_num", "1");
        hy.addProperty("text", "");
        hy.addProperty("sum", 149900);
        hy.addProperty("period_text", "месяцев");
        hy.addProperty("period_num", "6");
        return obj("t", t, "m", m, "hy", hy);
    }

    /** The trial and the paid subscription: the billing is a stand-in and always answers unpaid. */
    private JsonObject subscribeGathertool(Map<String, String> p, boolean paid) {
        viewer(p, false);
        if (state.club(lng(p, "club_alias", 0)) == null) throw new ApiError(502, "club not found");
        if (paid && !"m".equals(p.get("period")) && !"hy".equals(p.get("period")))
            throw new ApiError(103, "bad period");
        throw new ApiError(1003, "not enough money to pay");
    }

    // ------------------------------------------------------------------ matches

    private JsonObject matches(Map<String, String> p, boolean tourPath) {
        final User u = viewer(p, true);
        String type = p.get("type") == null ? "my_all" : p.get("type");
        long itemId = lng(p, "itemid", 0), tourId = lng(p, "tour_id", 0);
        String itemType = p.get("itemtype");
        if (tourPath && state.tour(tourId) == null) throw new ApiError(307, "object not found");
        if (!tourPath && "item".equals(type)) {
            boolean found = "gclub_club".equals(itemType) ? state.club(itemId) != null
                    : "gchampionship_championship".equals(itemType) ? state.champ(itemId) != null
                    : "gchampionship_season".equals(itemType) ? findSeason(itemId) != null
                    : "just_item".equals(itemType) && state.tour(itemId) != null;
            if (!found) throw new ApiError(307, "object not found");
        }
        if (!tourPath && !Arrays.asList("my", "my_favorites", "likes", "my_all", "administrated", "just_item", "item").contains(type))
            throw new ApiError(302, "wrong list type");
        String played = p.get("played") == null ? "yln" : p.get("played").toLowerCase();
        String matchType = p.get("matchtype");
        LocalDate from = day(p, "fromdate"), to = day(p, "todate");
        List<Match> list = new ArrayList<>();
        for (Match m : state.matches) {
            boolean ok;
            if (tourPath) ok = m.tour == tourId;
            else switch (type) {
                case "my": ok = u == null || isMine(m, u); break;
                case "my_favorites": case "likes": ok = u == null || isFav(m, u); break;
                case "my_all": ok = true; break;
                case "administrated": ok = u != null && administration(m, u); break;
                case "just_item": ok = m.tour == itemId; break;
                case "item":
                    if ("gclub_club".equals(itemType)) ok = m.home == itemId || m.away == itemId;
                    else if ("gchampionship_championship".equals(itemType)) ok = champOf(m) != null && champOf(m).id == itemId;
                    else if ("gchampionship_season".equals(itemType)) ok = state.seasonOfTour(m.tour) != null && state.seasonOfTour(m.tour).id == itemId;
                    else ok = m.tour == itemId;
                    break;
                default: ok = false;
            }
            if (!ok || !visible(m, u) || !played.contains(m.played.toLowerCase())) continue;
            if ("training".equals(matchType) && !m.training || "match".equals(matchType) && m.training) continue;
            if (from != null && m.at.toLocalDate().isBefore(from) || to != null && m.at.toLocalDate().isAfter(to)) continue;
            list.add(m);
        }
        final boolean desc = "desc".equals(p.get("order"));
        Comparator<Match> byOrder = new Comparator<Match>() {
            public int compare(Match a, Match b) {
                int c = a.at.compareTo(b.at);
                return c != 0 ? (desc ? -c : c) : Long.compare(a.id, b.id);
            }
        };
        int offset = (int) lng(p, "offset", 0), limit = (int) lng(p, "limit", 20);
        if ("current".equals(p.get("arounddate"))) {
            final LocalDateTime now = LocalDateTime.now();
            Collections.sort(list, new Comparator<Match>() {
                public int compare(Match a, Match b) {
                    return Long.compare(Math.abs(Duration.between(now, a.at).getSeconds()),
                            Math.abs(Duration.between(now, b.at).getSeconds()));
                }
            });
        } else {
            Collections.sort(list, byOrder);
        }
        list = new ArrayList<>(list.subList(Math.min(offset, list.size()), Math.min(offset + Math.max(limit, 0), list.size())));
        Collections.sort(list, byOrder);
        List<JsonObject> out = new ArrayList<>();
        LocalDate min = null, max = null;
        for (Match m : list) {
            out.add(matchJson(m, u));
            LocalDate d = m.at.toLocalDate();
            if (min == null || d.isBefore(min)) min = d;
            if (max == null || d.isAfter(max)) max = d;
        }
        return obj("list", arr(out), "min", min == null ? null : min.format(DAY), "max", max == null ? null : max.format(DAY));
    }

    private Season findSeason(long id) {
        for (Champ c : state.champs) for (Season s : c.seasons) if (s.id == id) return s;
        return null;
    }

    private JsonObject matchTypes(Map<String, String> p) {
        User u = viewer(p, false);
        LocalDate from = day(p, "fromdate"), to = day(p, "todate");
        if (from == null || to == null) throw new ApiError(103, "bad dates");
        Map<LocalDate, boolean[]> days = new LinkedHashMap<>();
        for (Match m : state.matches) {
            LocalDate d = m.at.toLocalDate();
            if (d.isBefore(from) || d.isAfter(to) || !visible(m, u)) continue;
            boolean self = !m.training && isMine(m, u), fav = !m.training && isFav(m, u);
            if (!self && !fav && !m.training) continue;
            if (!days.containsKey(d)) days.put(d, new boolean[3]);
            boolean[] t = days.get(d);
            t[0] |= self;
            t[1] |= m.training;
            t[2] |= fav;
        }
        List<LocalDate> keys = new ArrayList<>(days.keySet());
        Collections.sort(keys);
        JsonObject o = new JsonObject();
        for (LocalDate d : keys) {
            boolean[] t = days.get(d);
            o.add(d.format(DAY), obj("self", t[0], "training", t[1], "favorite", t[2]));
        }
        return o;
    }

    private Match match(long id) {
        Match m = state.match(id);
        if (m == null) throw new ApiError(102, "match not found");
        return m;
    }

    private JsonObject matchInfo(long id, Map<String, String> p) {
        User u = viewer(p, true);
        Match m = match(id);
        if (!visible(m, u)) throw new ApiError(102, "match not found");
        return obj("match", matchJson(m, u),
                "user", obj("administration", administration(m, u), "product_status", state.club(m.home).gathertool));
    }

    private JsonObject saveMatch(long id, Map<String, String> p) {
        User u = viewer(p, false);
        Match m = match(id);
        Club home = state.club(m.home);
        if (p.get("played") != null) {
            if (!(champAdmin(m, u) || m.referee == u.id)) throw new ApiError(101, "no rights");
            String v = p.get("played").toUpperCase();
            if (!v.equals("Y") && !v.equals("L") && !v.equals("N")) throw new ApiError(103, "bad played");
            if (v.equals("L") && m.at.toLocalDate().isAfter(LocalDate.now())) throw new ApiError(304, "match date yet to come");
            m.played = v;
            if (m.score == null && !v.equals("N")) m.score = new int[]{0, 0};
        }
        if (p.get("stadium_id") != null || p.get("match_time") != null) {
            if (!(m.training ? isAdmin(home, u) : administration(m, u))) throw new ApiError(101, "no rights");
            if ("Y".equals(m.played)) throw new ApiError(303, "match has finished");
            if (m.training && !home.gathertool) throw new ApiError(1005, "gathertool is not purchased");
            Stadium s = p.get("stadium_id") == null ? null : state.stadium(lng(p, "stadium_id", 0));
            if (p.get("stadium_id") != null && s == null) throw new ApiError(103, "stadium not found");
            LocalDateTime at = m.at;
            if (p.get("match_time") != null) {
                try {
                    at = LocalDateTime.parse(p.get("match_time").trim(), DT);
                } catch (RuntimeException e) {
                    throw new ApiError(103, "bad match_time");
                }
            }
            m.at = at;
            if (s != null) m.stadium = s.id;
            for (Notification inv : new ArrayList<>(state.notifications)) {
                if (!"match_invite".equals(inv.type) || inv.match != m.id || inv.person == u.person) continue;
                Notification n = new Notification();
                n.id = state.newId();
                n.person = inv.person;
                n.type = "match_geo_time_edited";
                n.match = m.id;
                n.text = "Изменены время и место игры";
                n.at = LocalDateTime.now().withNano(0);
                state.notifications.add(n);
            }
        }
        return obj();
    }

    private JsonObject setScore(long id, Map<String, String> p) {
        User u = viewer(p, false);
        Match m = state.match(id);
        if (m == null) throw new ApiError(103, "match not found");
        long home = lng(p, "score_home", -1), away = lng(p, "score_away", -1);
        if (home < 0 || away < 0) throw new ApiError(103, "bad score");
        if (!(champAdmin(m, u) || m.referee == u.id)) throw new ApiError(101, "no rights");
        if (m.training || "N".equals(m.played)) return obj("result", false);
        m.score = new int[]{(int) home, (int) away};
        return obj("result", true);
    }

    private JsonObject episodes(long id, Map<String, String> p) {
        viewer(p, true);
        Match m = match(id);
        JsonObject eps = new JsonObject();
        int i = 0;
        long eventId = m.id * 100;
        for (Event e : m.events) {
            i++;
            JsonObject evs = new JsonObject();
            evs.add("1", obj("event_id", ++eventId, "person_alias", e.person, "minute", e.minute, "club_alias", e.club,
                    "type_id", e.type, "minute_id", Integer.parseInt(e.minute), "sort", 1));
            if (e.assist > 0)
                evs.add("2", obj("event_id", ++eventId, "person_alias", e.assist, "minute", e.minute, "club_alias", e.club,
                        "type_id", 10, "minute_id", Integer.parseInt(e.minute), "sort", 2));
            eps.add(String.valueOf(i), evs);
        }
        return obj("matchDuration", m.length, "episodes", eps);
    }

    private JsonObject eventLog(Map<String, String> p) {
        viewer(p, true);
        Match m = state.match(lng(p, "match_id", 0));
        if (m == null) throw new ApiError(103, "match not found");
        List<JsonObject> log = new ArrayList<>();
        int i = 0;
        for (Event e : m.events) {
            i++;
            String mtype = e.type == 1 || e.type == 15 ? "g" : e.type == 2 ? "ag" : e.type == 6 || e.type == 14 ? "yc" : e.type == 7 ? "rc" : null;
            if (mtype == null) continue;
            log.add(obj("identity", m.id * 100 + i, "minute", e.minute, "minute_id", Integer.parseInt(e.minute),
                    "type_id", e.type, "mtype", mtype, "episode_id", i, "club_alias", e.club, "person_alias", e.person,
                    "assist_person_alias", e.assist > 0 ? e.assist : -1, "from_person_alias", -1, "to_person_alias", -1));
        }
        for (Sub s : m.log) {
            i++;
            log.add(obj("identity", m.id * 100 + i, "minute", s.minute, "minute_id", Integer.parseInt(s.minute),
                    "type_id", 17, "mtype", "st", "episode_id", 0, "club_alias", s.club, "from_person_alias", s.from,
                    "to_person_alias", s.to, "person_alias", -1, "assist_person_alias", -1));
        }
        Collections.sort(log, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Integer.compare(a.get("minute_id").getAsInt(), b.get("minute_id").getAsInt());
            }
        });
        return obj("log", arr(log));
    }

    private JsonObject lineUps(long id, Map<String, String> p) {
        User u = viewer(p, true);
        Match m = match(id);
        return obj("home", lineUpsJson(state.club(m.home), m, u), "guest", lineUpsJson(state.club(m.away), m, u));
    }

    private JsonObject lineUpsJson(Club c, Match m, User u) {
        List<JsonObject> start = new ArrayList<>(), bench = new ArrayList<>();
        if (c != null)
            for (long id : c.members) (c.members.indexOf(id) < 5 ? start : bench).add(personJson(state.person(id), c, m, u));
        JsonArray none = new JsonArray();
        return obj("start", arr(start), "bench", arr(bench), "substitutions", none, "manager", none, "disqualified", none);
    }

    private JsonObject invite(long id, Map<String, String> p) {
        User u = viewer(p, false);
        Match m = match(id);
        List<Long> persons = new ArrayList<>();
        if ("all".equals(p.get("mode"))) {
            for (Club c : new Club[]{state.club(m.home), state.club(m.away)})
                if (isAdmin(c, u)) persons.addAll(c.members);
        } else {
            for (String a : (p.get("person_alias") == null ? "" : p.get("person_alias")).split(","))
                if (!a.trim().isEmpty()) {
                    try {
                        persons.add(Long.parseLong(a.trim()));
                    } catch (NumberFormatException e) {
                        throw new ApiError(103, "bad person_alias");
                    }
                }
        }
        List<Club> clubs = new ArrayList<>();
        for (long person : persons) {
            Club c = state.club(m.home).members.contains(person) ? state.club(m.home)
                    : state.club(m.away) != null && state.club(m.away).members.contains(person) ? state.club(m.away) : null;
            if (c == null) throw new ApiError(203, "players not found");
            if (!clubs.contains(c)) clubs.add(c);
        }
        if (persons.isEmpty()) throw new ApiError(203, "players not found");
        for (Club c : clubs) {
            if (!isAdmin(c, u)) throw new ApiError(101, "no rights");
            if (!c.gathertool) throw new ApiError(1005, "gathertool is not purchased");
        }
        if (m.stadium == 0 || state.stadium(m.stadium) == null) throw new ApiError(306, "datetime and place are not specified");
        if ("Y".equals(m.played) || m.at.toLocalDate().isBefore(LocalDate.now())) throw new ApiError(303, "match missed");
        for (long person : persons) {
            if (invitation(m.id, person) != null) continue;
            Notification n = new Notification();
            n.id = state.newId();
            n.person = person;
            n.type = "match_invite";
            n.match = m.id;
            n.text = m.training ? "Приглашение на тренировку" : "Приглашение на игру";
            n.at = LocalDateTime.now().withNano(0);
            state.notifications.add(n);
        }
        return obj();
    }

    private JsonObject createTraining(Map<String, String> p) {
        User u = viewer(p, false);
        Club c = state.club(lng(p, "alias", 0));
        if (c == null) throw new ApiError(502, "club not found");
        if (!isAdmin(c, u)) throw new ApiError(101, "no rights");
        Stadium s = state.stadium(lng(p, "stadium_id", 0));
        if (s == null) throw new ApiError(1102, "stadium not found");
        if (!c.gathertool) throw new ApiError(1005, "gathertool is not purchased");
        Match m = new Match();
        try {
            m.at = LocalDateTime.of((int) lng(p, "year", 0), (int) lng(p, "month", 0), (int) lng(p, "day", 0),
                    (int) lng(p, "hour", 0), (int) lng(p, "minute", 0));
        } catch (RuntimeException e) {
            throw new ApiError(103, "bad date");
        }
        m.id = state.newId();
        m.home = c.id;
        m.stadium = s.id;
        m.training = true;
        m.length = 60;
        state.matches.add(m);
        return obj("data", matchJson(m, u));
    }

    // ------------------------------------------------------------------ notifications

    private JsonObject notifications(Map<String, String> p) {
        User u = viewer(p, false);
        List<Notification> list = new ArrayList<>();
        for (Notification n : state.notifications)
            if (u.person > 0 && n.person == u.person && !n.hidden && !("match_invite".equals(n.type) && n.answer != 0))
                list.add(n);
        Collections.sort(list, new Comparator<Notification>() {
            public int compare(Notification a, Notification b) {
                return b.at.compareTo(a.at);
            }
        });
        List<JsonObject> out = new ArrayList<>();
        for (Notification n : list) out.add(notificationJson(n, u));
        return obj("count", out.size(), "list", arr(out));
    }

    private JsonObject notificationInfo(Map<String, String> p) {
        User u = viewer(p, false);
        Notification n = state.notification(lng(p, "n_id", 0));
        if (n == null || n.person != u.person) throw new ApiError(102, "notification not found");
        return notificationJson(n, u);
    }

    private Notification ownNotification(long id, User u) {
        Notification n = state.notification(id);
        if (n == null) throw new ApiError(103, "notification not found");
        if (n.person != u.person) throw new ApiError(106, "not your notification");
        return n;
    }

    private JsonObject answerNotification(long id, Map<String, String> p) {
        User u = viewer(p, false);
        Notification n = ownNotification(id, u);
        if (!"match_invite".equals(n.type)) throw new ApiError(1101, "not a request");
        long answer = lng(p, "answer", -1);
        if (answer < 0 || answer > 3) throw new ApiError(103, "bad answer");
        n.answer = (int) answer;
        return obj();
    }

    private JsonObject hideNotification(long id, Map<String, String> p) {
        User u = viewer(p, false);
        Notification n = ownNotification(id, u);
        if ("match_invite".equals(n.type) && n.answer == 0) throw new ApiError(1102, "request needs an answer");
        n.hidden = true;
        return obj();
    }

    // ------------------------------------------------------------------ clubs and players

    private JsonObject clubs(Map<String, String> p) {
        User u = viewer(p, true);
        String type = p.get("type") == null ? "my" : p.get("type");
        List<JsonObject> out = new ArrayList<>();
        for (Club c : state.clubs) {
            boolean ok;
            if (u == null) ok = true;
            else switch (type) {
                case "admined": ok = isAdmin(c, u); break;
                case "my": case "company": ok = related(c, u); break;
                case "likes": ok = c.followers.contains(u.id); break;
                case "tournirs":
                    ok = false;
                    for (Match m : state.matches) {
                        Champ ch = champOf(m);
                        if (ch != null && (m.home == c.id || m.away == c.id)
                                && (ch.admins.contains(u.id) || ch.followers.contains(u.id))) ok = true;
                    }
                    break;
                default: throw new ApiError(103, "bad type");
            }
            if (!ok) continue;
            JsonObject club = clubJson(c, u);
            if (isMember(c, u)) {
                // The user's own clubs carry their team, by which the app knows that the user belongs.
                JsonArray team = new JsonArray();
                for (long id : c.members) team.add(personJson(state.person(id), c, null, u));
                club.add("team", team);
            }
            out.add(club);
        }
        return obj("clubs", arr(out));
    }

    private JsonObject persons(Map<String, String> p) {
        User u = viewer(p, true);
        Club c = state.club(lng(p, "alias", 0));
        if (c == null) throw new ApiError(502, "club not found");
        Match m = p.get("match_id") == null ? null : state.match(lng(p, "match_id", 0));
        JsonObject persons = new JsonObject();
        for (long id : c.members) persons.add(String.valueOf(id), personJson(state.person(id), c, m, u));
        return obj("persons", persons);
    }

    private String position(Map<String, String> p) {
        String code = p.get("position");
        if (code == null) return null;
        for (int i = 0; i < POSITIONS.length; i += 2) if (POSITIONS[i].equals(code.trim())) return POSITIONS[i + 1];
        return "Неизвестно";
    }

    private void fillPerson(Person person, Map<String, String> p) {
        if (p.get("phone") != null) person.phone = p.get("phone");
        if (p.get("email") != null) person.email = p.get("email");
        if (p.get("position") != null) person.position = position(p);
        if (p.get("number") != null) person.number = (int) lng(p, "number", 0);
        if (p.get("born") != null) {
            if (day(p, "born") == null) throw new ApiError(103, "bad born");
            person.born = day(p, "born").format(DAY);
        }
    }

    private JsonObject addPerson(long clubId, Map<String, String> p) {
        User u = viewer(p, false);
        Club c = state.club(clubId);
        if (c == null) throw new ApiError(502, "club not found");
        if (!isAdmin(c, u)) throw new ApiError(101, "no rights");
        User existing = p.get("email") == null || p.get("email").trim().isEmpty() ? null : state.userByEmail(p.get("email"));
        if (existing != null && existing.person > 0) {
            if (!c.members.contains(existing.person)) c.members.add(existing.person);
            return obj("result", 1);
        }
        Person person = new Person();
        person.id = state.newId();
        person.name = (required(p, "name") + " " + (p.get("surname") == null ? "" : p.get("surname").trim())).trim();
        fillPerson(person, p);
        if (person.position == null) person.position = "Неизвестно";
        state.persons.add(person);
        c.members.add(person.id);
        return obj("result", 0);
    }

    private JsonObject editPerson(long clubId, Map<String, String> p) {
        User u = viewer(p, false);
        Club c = state.club(clubId);
        if (c == null) throw new ApiError(502, "club not found");
        if (!isAdmin(c, u)) throw new ApiError(101, "no rights");
        long id = lng(p, "person_alias", 0);
        if (!c.members.contains(id)) throw new ApiError(203, "player not found");
        fillPerson(state.person(id), p);
        return obj();
    }

    private JsonObject search(Map<String, String> p) {
        User u = viewer(p, true);
        String group = p.get("group"), q = p.get("q") == null ? "" : p.get("q").trim().toLowerCase();
        List<JsonObject> out = new ArrayList<>();
        if ("clubs".equals(group)) {
            for (Club c : state.clubs) if (c.title.toLowerCase().contains(q)) out.add(clubJson(c, u));
        } else if ("tournaments".equals(group)) {
            for (Champ c : state.champs) if (c.title.toLowerCase().contains(q)) out.add(champJson(c));
        } else throw new ApiError(103, "bad group");
        return obj("group", group, "results", arr(out));
    }

    private JsonObject follow(Map<String, String> p, boolean on) {
        User u = viewer(p, false);
        long id = lng(p, "id", 0);
        List<Long> followers;
        if ("club".equals(p.get("type"))) {
            if (state.club(id) == null) throw new ApiError(102, "object not found");
            followers = state.club(id).followers;
        } else if ("championship".equals(p.get("type"))) {
            if (state.champ(id) == null) throw new ApiError(102, "object not found");
            followers = state.champ(id).followers;
        } else throw new ApiError(103, "bad type");
        if (on && !followers.contains(u.id)) followers.add(u.id);
        if (!on) followers.remove(u.id);
        return obj("result", true);
    }

    // ------------------------------------------------------------------ championships

    private JsonObject myChamps(Map<String, String> p) {
        User u = viewer(p, true);
        List<JsonObject> out = new ArrayList<>();
        for (Champ c : state.champs) if (u == null || c.admins.contains(u.id)) out.add(tournamentJson(c));
        return obj("list", arr(out));
    }

    private JsonObject favChamps(Map<String, String> p) {
        User u = viewer(p, true);
        List<JsonObject> out = new ArrayList<>();
        for (Champ c : state.champs)
            if (u != null && c.followers.contains(u.id) && !c.admins.contains(u.id)) out.add(tournamentJson(c));
        return obj("list", arr(out));
    }

    private Champ champ(Map<String, String> p, String key, int code) {
        Champ c = state.champ(lng(p, key, 0));
        if (c == null) throw new ApiError(code, "championship not found");
        return c;
    }

    private JsonObject tours(Map<String, String> p) {
        viewer(p, true);
        Champ c = champ(p, "alias", 102);
        Season s = c.seasons.get(c.seasons.size() - 1);
        long defaultTour = s.tours.isEmpty() ? 0 : s.tours.get(0).id, best = Long.MAX_VALUE;
        LocalDateTime now = LocalDateTime.now();
        List<JsonObject> out = new ArrayList<>();
        for (Tour t : s.tours) {
            out.add(tourJson(t));
            for (Match m : state.matches) {
                long d = Math.abs(Duration.between(now, m.at).getSeconds());
                if (m.tour == t.id && d < best) {
                    best = d;
                    defaultTour = t.id;
                }
            }
        }
        return obj("count", out.size(), "default_tour", defaultTour, "current_season", s.id, "tours", arr(out));
    }

    /** Played and started matches of a championship's current season. */
    private List<Match> seasonMatches(Champ c) {
        Season s = c.seasons.get(c.seasons.size() - 1);
        List<Match> list = new ArrayList<>();
        for (Match m : state.matches)
            if (state.seasonOfTour(m.tour) == s && !"N".equals(m.played)) list.add(m);
        return list;
    }

    private JsonObject standings(Map<String, String> p) {
        User u = viewer(p, true);
        Champ c = champ(p, "champ_id", 103);
        final Map<Long, int[]> rows = new LinkedHashMap<>(); // played, wins, draws, loses, points, goal difference
        for (Match m : state.matches)
            if (champOf(m) == c) {
                if (!rows.containsKey(m.home)) rows.put(m.home, new int[6]);
                if (!rows.containsKey(m.away)) rows.put(m.away, new int[6]);
            }
        List<Match> played = seasonMatches(c);
        if (rows.isEmpty()) throw new ApiError(900, "no data");
        for (Match m : played) {
            if (!"Y".equals(m.played)) continue;
            int h = m.score[0], a = m.score[1];
            int[] hr = rows.get(m.home), ar = rows.get(m.away);
            hr[0]++;
            ar[0]++;
            hr[5] += h - a;
            ar[5] += a - h;
            if (h > a) { hr[1]++; ar[3]++; hr[4] += 3; }
            else if (h < a) { ar[1]++; hr[3]++; ar[4] += 3; }
            else { hr[2]++; ar[2]++; hr[4]++; ar[4]++; }
        }
        List<Long> order = new ArrayList<>(rows.keySet());
        Collections.sort(order, new Comparator<Long>() {
            public int compare(Long a, Long b) {
                int[] x = rows.get(a), y = rows.get(b);
                return x[4] != y[4] ? y[4] - x[4] : x[5] != y[5] ? y[5] - x[5] : y[1] - x[1];
            }
        });
        List<JsonObject> data = new ArrayList<>();
        for (long id : order) {
            int[] r = rows.get(id);
            data.add(obj("club", clubJson(state.club(id), u), "place", data.size() + 1, "played", r[0], "wins", r[1],
                    "draws", r[2], "loses", r[3], "points", r[4]));
        }
        Season s = c.seasons.get(c.seasons.size() - 1);
        return obj("tables", arr(Collections.singletonList(obj("table_num", 1, "table_title", s.title, "type", "table", "data", arr(data)))));
    }

    private JsonObject goalScores(Map<String, String> p) {
        User u = viewer(p, true);
        Champ c = champ(p, "champ_id", 103);
        List<Match> played = seasonMatches(c);
        final Map<Long, int[]> goals = new LinkedHashMap<>(); // goals, penalties
        Map<Long, Long> clubOf = new HashMap<>();
        for (Match m : played)
            for (Event e : m.events)
                if (e.type == 1 || e.type == 15) {
                    if (!goals.containsKey(e.person)) goals.put(e.person, new int[2]);
                    goals.get(e.person)[0]++;
                    if (e.type == 15) goals.get(e.person)[1]++;
                    clubOf.put(e.person, e.club);
                }
        List<Long> order = new ArrayList<>(goals.keySet());
        Collections.sort(order, new Comparator<Long>() {
            public int compare(Long a, Long b) {
                return goals.get(b)[0] - goals.get(a)[0];
            }
        });
        List<JsonObject> out = new ArrayList<>();
        for (long id : order) {
            Club club = state.club(clubOf.get(id));
            int count = 0;
            for (Match m : played) if (m.home == club.id || m.away == club.id) count++;
            out.add(obj("person", personJson(state.person(id), club, null, u), "clubs", arr(Collections.singletonList(clubJson(club, u))),
                    "matches_count", count, "goals", goals.get(id)[0], "penalties", goals.get(id)[1]));
        }
        return obj("showExtraCols", false, "hideMatchCol", false, "goalscorers", arr(out));
    }

    // ------------------------------------------------------------------ stadiums

    private JsonObject stadiums(final double lat, final double lng, String text) {
        List<Stadium> list = new ArrayList<>();
        for (Stadium s : state.stadiums)
            if (text == null || s.name.toLowerCase().contains(text) || (s.address != null && s.address.toLowerCase().contains(text)))
                list.add(s);
        if (lat != 0 || lng != 0)
            Collections.sort(list, new Comparator<Stadium>() {
                public int compare(Stadium a, Stadium b) {
                    return Double.compare(distance(lat, lng, a.lat, a.lng), distance(lat, lng, b.lat, b.lng));
                }
            });
        List<JsonObject> out = new ArrayList<>();
        for (Stadium s : list.subList(0, Math.min(20, list.size()))) out.add(stadiumJson(s, lat, lng));
        return obj("count", out.size(), "stadiums", arr(out));
    }

    private JsonObject nearestStadiums(Map<String, String> p) {
        viewer(p, true);
        return stadiums(dbl(p, "lat"), dbl(p, "lng"), null);
    }

    private JsonObject searchStadiums(Map<String, String> p) {
        viewer(p, true);
        double lat = p.get("lat") == null ? 0 : dbl(p, "lat"), lng = p.get("lng") == null ? 0 : dbl(p, "lng");
        return stadiums(lat, lng, required(p, "text").toLowerCase());
    }

    private JsonObject createStadium(Map<String, String> p) {
        viewer(p, false);
        Stadium s = new Stadium();
        s.name = required(p, "name");
        s.address = p.get("address") == null ? "" : p.get("address");
        s.lat = dbl(p, "lat");
        s.lng = dbl(p, "lng");
        s.id = state.newId();
        s.conversation = state.conversationFor("building", s.id).id;
        state.stadiums.add(s);
        return obj("stadium", stadiumJson(s, s.lat, s.lng));
    }

    // ------------------------------------------------------------------ chats

    private Club chatClub(Map<String, String> p, User u) {
        Club c = state.club(lng(p, "club_id", 0));
        if (c == null) throw new ApiError(502, "club not found");
        if (!related(c, u)) throw new ApiError(101, "not a member of the club");
        return c;
    }

    private JsonObject clubChat(Map<String, String> p) {
        User u = viewer(p, false);
        Conversation c = state.conversationFor("club", chatClub(p, u).id);
        markRead(c, u);
        return obj("content", conversationJson(c, u, 0));
    }

    private Conversation readable(long id, User u) {
        Conversation c = state.conversation(id);
        if (c == null || !canRead(c, u)) throw new ApiError(103, "conversation not found");
        return c;
    }

    private JsonObject clubChatUpdate(Map<String, String> p) {
        User u = viewer(p, false);
        Conversation c = readable(lng(p, "conversation_id", 0), u);
        long after = lng(p, "message_id", 0);
        markRead(c, u);
        JsonObject conv = conversationJson(c, u, after);
        return obj("lastMessageId", c.messages.isEmpty() ? 0 : c.messages.get(c.messages.size() - 1).id,
                "messages", conv.get("messages"));
    }

    private JsonObject clubChatMessage(Map<String, String> p) {
        User u = viewer(p, false);
        String body = required(p, "body");
        Conversation c = p.get("conversation_id") != null ? readable(lng(p, "conversation_id", 0), u)
                : state.conversationFor("club", chatClub(p, u).id);
        return sentJson(c, addMessage(c, u, body), u);
    }

    private List<Conversation> chatList(final User u) {
        List<Conversation> list = new ArrayList<>();
        for (Conversation c : state.conversations)
            if ("club".equals(c.type) ? related(state.club(c.ref), u) && !c.messages.isEmpty() : c.users.contains(u.id))
                list.add(c);
        Collections.sort(list, new Comparator<Conversation>() {
            public int compare(Conversation a, Conversation b) {
                LocalDateTime x = a.messages.isEmpty() ? LocalDateTime.MIN : a.messages.get(a.messages.size() - 1).at;
                LocalDateTime y = b.messages.isEmpty() ? LocalDateTime.MIN : b.messages.get(b.messages.size() - 1).at;
                return y.compareTo(x);
            }
        });
        return list;
    }

    private JsonObject chats(Map<String, String> p) {
        User u = viewer(p, true);
        List<JsonObject> out = new ArrayList<>();
        if (u != null)
            for (Conversation c : chatList(u)) {
                long id = c.ref;
                String name = respondentName(c, u), type = "club".equals(c.type) ? "gclub_club" : c.type;
                if ("user".equals(c.type))
                    for (long other : c.users) if (other != u.id) id = other;
                String preview = c.messages.isEmpty() ? "" : c.messages.get(c.messages.size() - 1).text;
                out.add(obj("id", id, "conversationId", c.id, "name", name, "lastMessagePreview", preview,
                        "newMessagesCount", unread(c, u), "online", false, "resource", obj("id", id, "type", type)));
            }
        return obj("contacts", arr(out));
    }

    private JsonObject chat(Map<String, String> p) {
        User u = viewer(p, true);
        Conversation c = readable(lng(p, "chat_id", 0), u);
        markRead(c, u);
        return obj("content", conversationJson(c, u, 0));
    }

    private JsonObject chatMessage(Map<String, String> p) {
        User u = viewer(p, false);
        String body = required(p, "body");
        Conversation c;
        if (p.get("conversation_id") != null) {
            c = readable(lng(p, "conversation_id", 0), u);
        } else {
            User other = state.user(lng(p, "respondent_id", 0));
            if (other == null || other == u) throw new ApiError(103, "respondent not found");
            c = null;
            for (Conversation x : state.conversations)
                if ("user".equals(x.type) && x.users.contains(u.id) && x.users.contains(other.id)) c = x;
            if (c == null) {
                c = new Conversation();
                c.id = state.newId();
                c.type = "user";
                c.users.add(other.id);
                state.conversations.add(c);
            }
        }
        return sentJson(c, addMessage(c, u, body), u);
    }

    private JsonObject unreadChats(Map<String, String> p) {
        User u = viewer(p, false);
        int n = 0;
        for (Conversation c : chatList(u)) if (!"club".equals(c.type)) n += unread(c, u);
        return obj("newMessagesCount", n);
    }

    private JsonObject unreadClubMessages(Map<String, String> p) {
        User u = viewer(p, false);
        JsonObject result = new JsonObject();
        for (Club club : state.clubs) {
            if (!related(club, u)) continue;
            Conversation c = null;
            for (Conversation x : state.conversations) if ("club".equals(x.type) && x.ref == club.id) c = x;
            result.add(String.valueOf(club.id), obj("conversation_id", c == null ? 0 : c.id, "unread_count", c == null ? 0 : unread(c, u)));
        }
        return obj("result", result);
    }
}
