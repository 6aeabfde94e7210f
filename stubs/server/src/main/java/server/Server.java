// Stand-in for the app's backend server (not the real one): JDK HttpServer + Gson over an in-memory State, on 127.0.0.1.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Routes "METHOD path" to a one-line handler; every answer is {success, code, msg, resultObj}. */
public final class Server {
    /** What a handler reads: body fields (JSON object) or query parameters, the decrypted headers, the logged-in user. */
    static final class Req {
        Map<String, Object> body = new HashMap<>();
        final Map<String, String> query = new HashMap<>();
        String phone, validated, filterValidated, token, fileType, base;
        byte[] file;
        State.User user;

        String s(String name) {
            Object v = body.containsKey(name) ? body.get(name) : query.get(name);
            return v == null ? "" : v.toString();
        }
    }

    /** An answer sent as it is, not in the {success, code, msg, resultObj} envelope. */
    static final class Plain {
        final String type, body;

        Plain(String type, String body) {
            this.type = type;
            this.body = body;
        }
    }

    interface Handler {
        Object handle(Req r);
    }

    private static final class Route {
        final boolean login;
        final Handler handler;

        Route(boolean login, Handler handler) {
            this.login = login;
            this.handler = handler;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private final State state = new State();
    private final Profile profile = new Profile(state);
    private final Home home = new Home(state);
    private final Wallet wallet = new Wallet(state);
    private final Feedback feedback = new Feedback();
    private final Ads ads = new Ads();
    private final News news = new News();
    private final Company company = new Company(state, wallet, home);
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;

    private Server(int port) throws IOException {
        open("POST user/login", r -> state.login(r.s("phone"), r.s("password")));
        open("POST sms/code", r -> state.sendCode(r.s("phone"), r.s("type")));
        open("GET sms/bindCode", r -> state.sendCode(r.s("phone"), "bind"));
        open("POST user/codeLogin", r -> state.codeLogin(r.s("phone"), r.s("verifyCode")));
        open("POST user/updatePassword", r -> state.updatePassword(r.s("phone"), r.s("verifyCode"), r.s("newPwd"), r.s("confirmNewPwd")));
        open("POST user/oneClickLogin", r -> state.oneClickLogin(r.s("token")));
        open("POST user/weChatLogin", r -> state.weChatLogin(r.s("code")));
        open("POST user/bind", r -> state.bind(r.s("openId"), r.s("portrait"), r.s("username"), r.s("phone"), r.s("verifyCode")));
        loggedIn("POST user/modifyNick", r -> profile.modifyNick(r.user, r.s("nickName")));
        loggedIn("POST user/uploadAvatar", r -> profile.uploadAvatar(r.user, r.file, r.fileType, r.base));
        loggedIn("POST user/bindInviter", r -> profile.bindInviter(r.user, r.s("inviteCode")));
        loggedIn("GET user/shareLink", r -> profile.shareLink(r.s("code")));
        loggedIn("GET user/info", r -> state.userInfo(r.user));
        loggedIn("POST user/loginOut", r -> state.loginOut(r.user, r.token));
        open("GET home/data", r -> state.homeData(r.base));
        open("GET news/detail", r -> state.newsDetail(r.s("id")));
        open("GET config/customerService", r -> state.customerService());
        // certification
        Certification certification = new Certification(state);
        loggedIn("GET user/authConfig", r -> certification.config(r.user, r.s("userId")));
        loggedIn("POST user/certification", r -> certification.certify(r.user, r.s("realName"), r.s("idCard")));
        loggedIn("POST user/certificationAppeal", r -> certification.appeal(r.user, r.s("realName"), r.s("idCard"), r.s("reason")));
        // goods exchange
        Goods goods = new Goods(state, home);
        loggedIn("GET goods/list", r -> goods.list(r.base));
        loggedIn("GET goods/detail", r -> goods.detail(r.user, r.s("goodsId"), r.base));
        loggedIn("POST goods/exchange", r -> goods.exchange(r.user, r.s("goodsId")));
        loggedIn("GET convert/records", r -> goods.records(r.user, r.s("userId"), r.s("page")));
        loggedIn("GET convert/detail", r -> goods.recordDetail(r.user, r.s("id"), r.base));
        // home: node, team, data log
        loggedIn("GET node/detail", r -> home.nodeDetail(r.user));
        loggedIn("POST node/receiveSpeed", r -> home.receiveNodeSpeed(r.user));
        loggedIn("GET team/detail", r -> home.teamDetail(r.user, r.s("status")));
        loggedIn("GET data/log", r -> home.dataLog(r.user, r.s("startTime"), r.s("endTime"), r.s("type"), Integer.parseInt(r.s("page")), Integer.parseInt(r.s("size"))));
        // agency
        Agency agency = new Agency(state, profile);
        loggedIn("GET agent/config", r -> agency.config(r.user));
        loggedIn("GET agent/areas", r -> agency.areas(Agency.num(r.s("parentId"))));
        loggedIn("POST agent/apply", r -> agency.apply(r.user, Agency.num(r.s("areaId")), Agency.num(r.s("grade"))));
        loggedIn("POST agent/update", r -> agency.update(r.user, Agency.num(r.s("areaId")), Agency.num(r.s("grade"))));
        loggedIn("GET agent/signUpInfo", r -> agency.signUpInfo(r.user));
        loggedIn("POST agent/signUp", r -> agency.signUp(r.user, Agency.num(r.s("areaId")), Agency.num(r.s("grade"))));
        loggedIn("GET agent/list", r -> agency.list(r.user, Agency.num(r.s("listType")), Agency.num(r.s("page"))));
        loggedIn("GET agent/userInfo", r -> agency.userInfo(r.user, r.s("userId")));
        loggedIn("POST agent/appoint", r -> agency.appoint(r.user, r.s("userId")));
        loggedIn("POST agent/resign", r -> agency.resign(r.user, r.s("userId")));
        // wallet and feedback
        loggedIn("GET wallet/info", r -> wallet.info(r.user));
        loggedIn("GET wallet/feeRatio", r -> wallet.feeRatio());
        loggedIn("GET wallet/prices", r -> wallet.prices());
        loggedIn("GET wallet/payTypes", r -> wallet.payTypes(r.user));
        loggedIn("POST wallet/withdraw", r -> wallet.withdraw(r.user, r.s("amount"), r.s("withdrawType"), r.s("authCode")));
        loggedIn("GET wallet/aliAuthInfo", r -> wallet.aliAuthInfo(r.user));
        loggedIn("GET wallet/funding", r -> wallet.funding(r.user, r.s("page")));
        loggedIn("GET feedback/types", r -> feedback.types());
        loggedIn("POST feedback/uploadImage", r -> feedback.uploadImage(r.user, r.file, r.fileType, r.base));
        loggedIn("POST feedback/submit", r -> feedback.submit(r.user, r.s("problemType"), r.s("problemContent"), r.s("problemImages")));
        loggedIn("GET feedback/list", r -> feedback.list(r.user));
        loggedIn("GET feedback/detail", r -> feedback.detail(r.user, r.s("id")));
        // zj ad SDK: its news feed server and ad event report server
        open("GET api/v2/news_list", r -> news.list(r.s("type_id"), r.s("page"), r.s("limit"), r.base));
        open("GET api/v2/news_page", r -> news.page(r.s("id")));
        open("POST api/v1/event/report", r -> news.report(r.body));
        // company coupons
        loggedIn("GET company/publishList", r -> company.list(true, r.s("page"), r.s("size"), r.s("sort")));
        loggedIn("GET company/prePublishList", r -> company.list(false, r.s("page"), r.s("size"), r.s("sort")));
        loggedIn("GET company/detail", r -> company.detail(r.user, r.s("couponId")));
        loggedIn("POST company/videoComplete", r -> company.videoComplete(r.user, r.s("couponId")));
        loggedIn("GET company/convertConfig", r -> company.convertConfig(r.user, r.s("couponId")));
        loggedIn("POST company/convert", r -> company.convert(r.user, r.s("couponId"), r.s("amount")));
        loggedIn("GET company/myBonus", r -> company.myBonus(r.user));
        loggedIn("GET company/bonusLog", r -> company.bonusLog(r.user, r.s("couponId"), r.s("type"), r.s("page"), r.s("size")));
        loggedIn("GET company/mine", r -> company.mine(r.user));
        loggedIn("GET company/preConvertConfig", r -> company.preConvertConfig());
        loggedIn("POST company/preConvert", r -> company.preConvert(r.user, r.s("couponId"), r.s("amount"), r.s("scale")));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.createContext("/file/", this::file);
        // ads: the ad server's SSP endpoint and its files (raw answers, not the app's JSON), on the ad server's own threads
        http.createContext("/v2/ssp/get/ads", ads::ssp);
        http.createContext("/ads/file/", ads::file);
        http.start();
    }

    /** An endpoint anyone may call. */
    private void open(String route, Handler handler) {
        routes.put(route, new Route(false, handler));
    }

    /** An endpoint for a logged-in user only (r.user is set). */
    private void loggedIn(String route, Handler handler) {
        routes.put(route, new Route(true, handler));
    }

    /** A server on 127.0.0.1:port (0 picks a free port) with a fresh seeded state. */
    public static Server start(int port) {
        try {
            return new Server(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public State state() {
        return state;
    }

    public Wallet wallet() {
        return wallet;
    }

    public Ads ads() {
        return ads;
    }

    public News news() {
        return news;
    }

    public Company company() {
        return company;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://127.0.0.1:" + server.port() + "/");
    }

    private void exchange(HttpExchange x) throws IOException {
        try {
            Route route = routes.get(x.getRequestMethod() + " " + x.getRequestURI().getPath().substring(1));
            if (route == null) {
                x.sendResponseHeaders(404, -1);
                return;
            }
            Object answer;
            try {
                Req r = request(x);
                r.token = x.getRequestHeaders().getFirst("token");
                if (route.login) r.user = state.authed(r.token, r.validated);
                answer = route.handler.handle(r);
                if (!(answer instanceof Plain)) answer = State.map("success", true, "code", "0", "msg", "成功", "resultObj", answer);
            } catch (State.Refused e) {
                answer = State.map("success", false, "code", e.code, "msg", e.getMessage(), "resultObj", null);
            }
            boolean plain = answer instanceof Plain;
            byte[] out = (plain ? ((Plain) answer).body : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
            x.getResponseHeaders().set("Content-Type", plain ? ((Plain) answer).type : "application/json; charset=utf-8");
            x.sendResponseHeaders(200, out.length);
            x.getResponseBody().write(out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            x.sendResponseHeaders(500, -1);
        } finally {
            x.close();
        }
    }

    /** An uploaded picture, by the address uploadAvatar answered. */
    private void file(HttpExchange x) throws IOException {
        byte[] f = profile.file(x.getRequestURI().getPath().substring("/file/".length()));
        if (f == null) f = feedback.file(x.getRequestURI().getPath().substring("/file/".length()));
        if (f == null) x.sendResponseHeaders(404, -1);
        else {
            x.sendResponseHeaders(200, f.length);
            x.getResponseBody().write(f);
        }
        x.close();
    }

    private Req request(HttpExchange x) throws IOException {
        Req r = new Req();
        String query = x.getRequestURI().getRawQuery();
        if (query != null) for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            r.query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String type = x.getRequestHeaders().getFirst("Content-Type");
        r.base = "http://" + x.getRequestHeaders().getFirst("Host") + "/";
        if (type != null && type.startsWith("image/")) {
            r.file = x.getRequestBody().readAllBytes();
            r.fileType = type.substring(6).split(";")[0].trim();
        } else {
            Map<String, Object> body = GSON.fromJson(new InputStreamReader(x.getRequestBody(), StandardCharsets.UTF_8), new TypeToken<Map<String, Object>>() {}.getType());
            if (body != null) r.body = body;
        }
        r.phone = state.decrypt(x.getRequestHeaders().getFirst("phone"));
        r.validated = state.decrypt(x.getRequestHeaders().getFirst("VALIDATED"));
        r.filterValidated = state.decrypt(x.getRequestHeaders().getFirst("FILTERVALIDATED"));
        return r;
    }
}
