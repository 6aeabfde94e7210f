// Stand-in for the app's backend server (not the real one): the in-memory accounts, tokens, SMS codes and WeChat accounts.
package server;

import com.google.gson.Gson;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.LongSupplier;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.crypto.Cipher;

/** Everything the server knows, seeded from seed.json; each operation is one synchronized method. */
public final class State {
    /** An account; tokens holds every token handed out, the newest last. */
    public static final class User {
        public long id;
        public int authStatus, authTries, agentGrade = 5, taskRunning;
        /** Whether the agency feature is open to the user (the mine tab's agency rows); the grade tells the agency held. */
        public boolean agent = true;
        public String agentRegion, authResult;
        public String phone, password, username, portrait, invitationCode, realName, idCard, openId;
        public Long inviterId;
        /** The data balance goods are exchanged with, and whether the seed makes the user a node user. */
        public double quantity;
        public boolean node;
        public final List<String> tokens = new ArrayList<>();
    }

    /** A home banner item: mediaType 0 image, 1 video. */
    public static final class Media {
        public int mediaType;
        public String mediaUrl, mediaName, jumpLink;
    }

    public static final class WeChat {
        public String openId, nickname, portrait;
    }

    /** A refusal: the answer gets success false with this code and message. */
    static final class Refused extends RuntimeException {
        final String code;

        Refused(String code, String msg) {
            super(msg, null, false, false);
            this.code = code;
        }
    }

    private static final class Seed {
        String rsaPrivateKey;
        List<User> users;
        List<WeChat> weChat;
        List<Media> media;
        String customerService;
        Map<String, String> news;
    }

    private static final long CODE_TTL = 5 * 60_000;
    private static final Set<String> CODE_TYPES = Set.of("login", "forget", "bind");
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern PASSWORD = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,12}$");
    private static final String INVITE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    /** The time codes expire by; tests may move it. */
    public volatile LongSupplier clock = System::currentTimeMillis;

    private final SecureRandom random = new SecureRandom();
    private final PrivateKey key;
    private final Map<String, User> users = new LinkedHashMap<>(), byToken = new HashMap<>();
    private final Map<String, WeChat> weChats = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>(); // phone|type -> {code, expiry millis}
    private final Map<String, String> lastCodes = new HashMap<>();
    private final List<Media> media = new ArrayList<>();
    private String customerService;
    private Map<String, String> news;
    private long nextId;

    /** A fresh state from seed.json. */
    public State() {
        try (Reader in = new InputStreamReader(State.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            Seed seed = new Gson().fromJson(in, Seed.class);
            key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(seed.rsaPrivateKey)));
            for (User u : seed.users) {
                users.put(u.phone, u);
                nextId = Math.max(nextId, u.id);
            }
            for (WeChat w : seed.weChat) weChats.put(w.openId, w);
            media.addAll(seed.media);
            customerService = seed.customerService;
            news = seed.news;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
    }

    public synchronized User user(String phone) {
        return users.get(phone);
    }

    /** Every account (the agency part reads the teams). */
    synchronized java.util.Collection<User> users() {
        return users.values();
    }

    /** Adds an account another part seeds. */
    synchronized void add(User u) {
        users.put(u.phone, u);
        nextId = Math.max(nextId, u.id);
    }

    /** The users u invited. */
    synchronized List<User> invitees(User u) {
        return users.values().stream().filter(o -> Long.valueOf(u.id).equals(o.inviterId)).collect(Collectors.toList());
    }

    /** The node's progress as its detail shows it: for the first 3 direct invitees, how many each invited, up to 3. */
    synchronized List<Integer> nodeProgress(User u) {
        return invitees(u).stream().limit(3).map(d -> Math.min(3, invitees(d).size())).collect(Collectors.toList());
    }

    /** A node user: the node complete (3 direct invitees who each invite 3, 12 of 12), or seeded as one. */
    synchronized boolean isNode(User u) {
        List<Integer> progress = nodeProgress(u);
        return u.node || progress.size() + progress.stream().mapToInt(Integer::intValue).sum() == 12;
    }

    public synchronized User userByToken(String token) {
        return byToken.get(token);
    }

    public synchronized User userById(long id) {
        return users.values().stream().filter(u -> u.id == id).findFirst().orElse(null);
    }

    public synchronized User userByInviteCode(String code) {
        return users.values().stream().filter(u -> u.invitationCode.equals(code)).findFirst().orElse(null);
    }

    /** The last SMS code sent to phone for type (login, forget, bind), even if used since. */
    public synchronized String lastCode(String phone, String type) {
        return lastCodes.get(phone + "|" + type);
    }

    /** The plain text of a header the app RSA-encrypted and Base64-encoded, or null if it does not decrypt. */
    String decrypt(String base64) {
        if (base64 == null) return null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** The user a logged-in request comes from: the token is theirs and VALIDATED starts with their id. */
    synchronized User authed(String token, String validated) {
        User u = token == null ? null : byToken.get(token);
        if (u == null || validated == null || !validated.startsWith(u.id + "#")) throw new Refused("401", "未登录");
        return u;
    }

    synchronized Object login(String phone, String password) {
        User u = users.get(phone);
        if (u == null || !password.equals(u.password)) throw refuse("账号或密码错误");
        return bean(u);
    }

    synchronized Object sendCode(String phone, String type) {
        checkPhone(phone);
        if (!CODE_TYPES.contains(type)) throw refuse("验证码类型错误");
        if (type.equals("forget") && !users.containsKey(phone)) throw refuse("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone + "|" + type, new String[] {code, String.valueOf(clock.getAsLong() + CODE_TTL)});
        lastCodes.put(phone + "|" + type, code);
        System.out.println("SMS to " + phone + " [" + type + "]: " + code);
        return null;
    }

    synchronized Object codeLogin(String phone, String code) {
        useCode(phone, "login", code);
        return bean(userOrNew(phone, null, null));
    }

    synchronized Object updatePassword(String phone, String code, String newPwd, String confirm) {
        checkPhone(phone);
        if (!newPwd.equals(confirm)) throw refuse("两次密码不一致");
        if (!PASSWORD.matcher(newPwd).matches()) throw refuse("密码格式不正确");
        User u = users.get(phone);
        if (u == null) throw refuse("该手机号未注册");
        useCode(phone, "forget", code);
        u.password = newPwd;
        return null;
    }

    /** carrierToken is what the one-click stand-in hands the app: "JV:" + phone. */
    synchronized Object oneClickLogin(String carrierToken) {
        String phone = carrierToken.startsWith("JV:") ? carrierToken.substring(3) : "";
        if (!PHONE.matcher(phone).matches()) throw refuse("一键登录失败");
        return bean(userOrNew(phone, null, null));
    }

    /** code is what the WeChat stand-in hands the app: "wx:" + openId. */
    synchronized Object weChatLogin(String code) {
        WeChat w = code.startsWith("wx:") ? weChats.get(code.substring(3)) : null;
        if (w == null) throw refuse("微信授权失败");
        User bound = users.values().stream().filter(u -> w.openId.equals(u.openId)).findFirst().orElse(null);
        return map("openId", w.openId, "portrait", w.portrait, "username", w.nickname, "login", bound == null ? null : bean(bound));
    }

    synchronized Object bind(String openId, String portrait, String username, String phone, String code) {
        WeChat w = weChats.get(openId);
        if (w == null) throw refuse("微信授权失败");
        useCode(phone, "bind", code);
        User u = userOrNew(phone, username.isEmpty() ? w.nickname : username, portrait.isEmpty() ? w.portrait : portrait);
        for (User other : users.values()) if (openId.equals(other.openId)) other.openId = null;
        u.openId = openId;
        return bean(u);
    }

    /** The account with its agent state, as the mine tab shows it. */
    synchronized Object userInfo(User u) {
        return userMap(u);
    }

    /** The token of this request stops working; the user's other devices stay logged in. */
    synchronized Object loginOut(User u, String token) {
        u.tokens.remove(token);
        byToken.remove(token);
        return null;
    }

    /** The banner media; a picture the server itself holds (a path under file/) gets the server's address. */
    synchronized Object homeData(String base) {
        List<Media> list = new ArrayList<>();
        for (Media m : media) {
            Media copy = new Gson().fromJson(new Gson().toJson(m), Media.class);
            if (copy.mediaUrl.startsWith("file/")) copy.mediaUrl = base + copy.mediaUrl;
            list.add(copy);
        }
        return map("mediaList", list);
    }

    /** The HTML body of a news article. */
    synchronized Object newsDetail(String id) {
        if (!news.containsKey(id)) throw new Refused("1", "资讯不存在");
        return news.get(id);
    }

    synchronized Object customerService() {
        return customerService;
    }

    private static Refused refuse(String msg) {
        return new Refused("1", msg);
    }

    private static void checkPhone(String phone) {
        if (!PHONE.matcher(phone).matches()) throw refuse("手机号格式不正确");
    }

    /** Spends the code sent to phone for type; a wrong one stays, an expired one goes. */
    private void useCode(String phone, String type, String code) {
        checkPhone(phone);
        String[] sent = codes.get(phone + "|" + type);
        if (sent == null || !sent[0].equals(code)) throw refuse("验证码错误");
        codes.remove(phone + "|" + type);
        if (clock.getAsLong() > Long.parseLong(sent[1])) throw refuse("验证码已过期");
    }

    private User userOrNew(String phone, String username, String portrait) {
        if (users.containsKey(phone)) return users.get(phone);
        User u = new User();
        u.id = ++nextId;
        u.phone = phone;
        u.username = username != null ? username : "用户" + phone.substring(7);
        u.portrait = portrait != null ? portrait : "";
        u.realName = u.idCard = "";
        do {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) code.append(INVITE_CHARS.charAt(random.nextInt(INVITE_CHARS.length())));
            u.invitationCode = code.toString();
        } while (users.values().stream().anyMatch(o -> o.invitationCode.equals(u.invitationCode)));
        users.put(phone, u);
        return u;
    }

    /** The UserBean answer of a login: a new token and the account. */
    private Map<String, Object> bean(User u) {
        String token = UUID.randomUUID().toString();
        u.tokens.add(token);
        byToken.put(token, u);
        return map("token", token, "user", userMap(u));
    }

    private Map<String, Object> userMap(User u) {
        return map("id", u.id, "invitationCode", u.invitationCode, "phone", u.phone, "portrait", u.portrait, "username", u.username,
                "realName", u.realName, "idCard", u.idCard, "authStatus", u.authStatus,
                "agent", u.agent, "agentGrade", u.agentGrade, "agentRegion", u.agentRegion, "taskRunning", u.taskRunning,
                "quantity", u.quantity, "node", isNode(u));
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }
}
