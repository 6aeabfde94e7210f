// Stand-in for the app's backend server (not the real one): companies and their dividend coupons, each user's coupons (their data is the user's data balance).
package server;

import com.google.gson.Gson;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Coupons come from a company's stock by exchanging data (scale data a coupon) or by watching its reward video; once
 * the dividend time has passed they are frozen. Running coupons may be cashed out early into the wallet at preConvertScale
 * percent of their value (price a coupon). Each operation is one synchronized method.
 */
public final class Company {
    /** A company; maxNum is the most coupons of it one user may hold, dailyVideos the reward videos a user may watch a day. */
    public static final class Co {
        public String couponId, enterpriseCode, enterpriseName, enterpriseLogo, divideTime;
        public boolean published;
        public long totalNum;
        public double surplusNum, price, scale, maxNum, videoNum;
        public int peopleNum, dailyVideos;
    }

    /** One change of a user's coupons of a company. */
    public static final class Log {
        public String couponId, description, createTime;
        public double before, after;
    }

    /** A user's coupons by company, reward videos watched by company and day, and coupon changes. */
    public static final class Account {
        public Map<String, Double> coupons = new LinkedHashMap<>();
        public Map<String, Integer> videos = new HashMap<>();
        public List<Log> log = new ArrayList<>();
    }

    private static final class Seed {
        List<Co> companies;
        Map<Long, Account> companyAccounts;
        double preConvertMin;
        String preConvertScale;
    }

    private final State state;
    private final Wallet wallet;
    private final Home home;
    private final List<Co> companies;
    private final Map<Long, Account> accounts;
    private final double preConvertMin;
    /** The share (%) of their value that coupons cashed out early pay; a page that shows another one is stale. */
    public volatile String preConvertScale;

    Company(State state, Wallet wallet, Home home) {
        this.state = state;
        this.wallet = wallet;
        this.home = home;
        try (Reader in = new InputStreamReader(Company.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            Seed seed = new Gson().fromJson(in, Seed.class);
            companies = seed.companies;
            accounts = seed.companyAccounts;
            preConvertMin = seed.preConvertMin;
            preConvertScale = seed.preConvertScale;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
    }

    /** The account of user id (a new user has nothing yet). */
    public synchronized Account account(long id) {
        return accounts.computeIfAbsent(id, k -> new Account());
    }

    /** A page of the published (or pre-published) companies, sorted by the tabs' values (0 none, 1 ascending, 2 descending). */
    synchronized Object list(boolean published, String page, String size, String sort) {
        Comparator<Co> code = Comparator.comparing(c -> c.enterpriseCode);
        Comparator<Co> second = published ? Comparator.comparingDouble(c -> c.surplusNum) : Comparator.comparingLong(c -> c.totalNum);
        Comparator<Co> third = published ? Comparator.comparingInt(this::people) : Comparator.comparing(c -> c.divideTime);
        List<Comparator<Co>> keys = List.of(code, second, third);
        String[] tabs = sort.split(",");
        Comparator<Co> order = (a, b) -> 0;
        for (int i = 0; i < keys.size() && i < tabs.length; i++) {
            if (tabs[i].equals("1")) order = order.thenComparing(keys.get(i));
            if (tabs[i].equals("2")) order = order.thenComparing(keys.get(i).reversed());
        }
        List<Object> rows = companies.stream().filter(c -> c.published == published).sorted(order)
                .map(c -> State.map("couponId", c.couponId, "enterpriseCode", c.enterpriseCode, "enterpriseName", c.enterpriseName,
                        "totalNum", c.totalNum, "surplusNum", c.surplusNum, "peopleNum", people(c), "divideTime", c.divideTime))
                .collect(Collectors.toList());
        return page(rows, page, size);
    }

    synchronized Object detail(State.User u, String couponId) {
        Co c = company(couponId);
        return State.map("couponId", c.couponId, "enterpriseLogo", c.enterpriseLogo, "enterpriseName", c.enterpriseName,
                "videoNum", c.videoNum, "surplusVideoNum", c.dailyVideos - watched(u, c));
    }

    /** A reward video of the company was watched: its coupons are credited while the user has videos left today. */
    synchronized Object videoComplete(State.User u, String couponId) {
        Co c = company(couponId);
        int left = c.dailyVideos - watched(u, c);
        if (left <= 0) throw refuse("今日观看次数已用完，明日再来");
        if (c.surplusNum < c.videoNum) throw refuse("分红券已领完");
        account(u.id).videos.put(c.couponId + "|" + day(), watched(u, c) + 1);
        c.surplusNum = round(c.surplusNum - c.videoNum);
        change(u, c, c.videoNum, "观看视频奖励");
        return State.map("lastVideoCouponNum", c.videoNum, "lastVideoNum", left - 1);
    }

    synchronized Object convertConfig(State.User u, String couponId) {
        Co c = company(couponId);
        return State.map("enterpriseLogo", c.enterpriseLogo, "enterpriseName", c.enterpriseName, "quantity", u.quantity,
                "scale", c.scale, "scaleStr", BigDecimal.valueOf(c.scale).stripTrailingZeros().toPlainString(),
                "maxNum", Math.max(0, round(c.maxNum - held(u, c))), "convertible", c.surplusNum);
    }

    /** Exchanges the user's data for amount coupons of the company. */
    synchronized Object convert(State.User u, String couponId, String amount) {
        Co c = company(couponId);
        double a = number(amount);
        if (!(a > 0)) throw refuse("兑换数量须大于0");
        if (!c.published) throw refuse("该企业尚未发行分红券");
        if (a > c.surplusNum) throw refuse("分红券剩余不足");
        if (a > round(c.maxNum - held(u, c))) throw refuse("超过可兑换数量");
        if (round(a * c.scale) > u.quantity) throw refuse("可用数据不足");
        u.quantity = round(u.quantity - a * c.scale);
        home.write(u, "EXCHANGE_COUPON", "兑换分红券", 0, a);
        c.surplusNum = round(c.surplusNum - a);
        change(u, c, a, "数据兑换分红券");
        return null;
    }

    /** The user's coupons: in all, running, frozen; the running ones by company with what cashing them out early pays. */
    synchronized Object myBonus(State.User u) {
        double total = 0, frozen = 0;
        List<Object> pages = new ArrayList<>();
        for (Map.Entry<String, Double> e : account(u.id).coupons.entrySet()) {
            Co c = company(e.getKey());
            if (e.getValue() <= 0) continue;
            total += e.getValue();
            if (frozen(c)) frozen += e.getValue();
            else pages.add(State.map("couponId", c.couponId, "enterpriseLogo", c.enterpriseLogo, "enterpriseCode", c.enterpriseCode,
                    "amount", e.getValue(), "enterpriseName", c.enterpriseName, "estimateMoney", estimate(c, e.getValue()),
                    "price", c.price, "divideTime", c.divideTime, "peopleNum", people(c)));
        }
        return State.map("totalAmount", round(total), "normalTotalAmount", round(total - frozen), "freezeTotalAmount", round(frozen),
                "pageList", pages, "scale", Double.parseDouble(preConvertScale));
    }

    /** A page of the user's coupon changes, newest first, of one company (or all) and type ALL, ADD or SUBTRACT. */
    synchronized Object bonusLog(State.User u, String couponId, String type, String page, String size) {
        List<Object> rows = new ArrayList<>();
        List<Log> log = account(u.id).log;
        for (int i = log.size() - 1; i >= 0; i--) {
            Log l = log.get(i);
            if (!couponId.isEmpty() && !couponId.equals(l.couponId)) continue;
            if (type.equals("ADD") && l.after <= l.before || type.equals("SUBTRACT") && l.after >= l.before) continue;
            rows.add(State.map("description", l.description, "enterpriseName", company(l.couponId).enterpriseName, "createTime", l.createTime,
                    "coupon", round(Math.abs(l.after - l.before)), "beforeCoupon", l.before, "afterCounpon", l.after));
        }
        return page(rows, page, size);
    }

    /** The companies the user holds coupons of. */
    synchronized Object mine(State.User u) {
        return account(u.id).coupons.entrySet().stream().filter(e -> e.getValue() > 0).map(e -> company(e.getKey()))
                .map(c -> State.map("couponId", c.couponId, "enterpriseLogo", c.enterpriseLogo, "enterpriseName", c.enterpriseName,
                        "peopleNum", people(c)))
                .collect(Collectors.toList());
    }

    synchronized Object preConvertConfig() {
        return State.map("minAmount", preConvertMin, "scale", preConvertScale);
    }

    /** Cashes out amount (money) of the running coupons of a company into the wallet, at the scale the page showed. */
    synchronized Object preConvert(State.User u, String couponId, String amount, String scale) {
        if (!scale.equals(preConvertScale)) throw new State.Refused("100181", "您在当前页面停留过久，请刷新重进");
        Co c = company(couponId);
        double a = number(amount), held = held(u, c), estimate = estimate(c, held);
        if (frozen(c)) throw refuse("分红券已冻结");
        if (a < preConvertMin) throw refuse("兑现金额不得小于" + preConvertMin + "元");
        if (a > estimate) throw refuse("兑现金额不得大于可兑现金额");
        change(u, c, a == estimate ? -held : -round(a / (c.price * number(scale) / 100)), "提前兑现");
        wallet.credit(u.id, String.valueOf(a), "提前兑现");
        return null;
    }

    private Co company(String couponId) {
        return companies.stream().filter(c -> c.couponId.equals(couponId)).findFirst().orElseThrow(() -> refuse("企业不存在"));
    }

    /** The seeded holders plus the users holding coupons of it now. */
    private int people(Co c) {
        return c.peopleNum + (int) accounts.values().stream().filter(a -> a.coupons.getOrDefault(c.couponId, 0.0) > 0).count();
    }

    private double held(State.User u, Co c) {
        return account(u.id).coupons.getOrDefault(c.couponId, 0.0);
    }

    private int watched(State.User u, Co c) {
        return account(u.id).videos.getOrDefault(c.couponId + "|" + day(), 0);
    }

    private double estimate(Co c, double amount) {
        return BigDecimal.valueOf(amount * c.price * Double.parseDouble(preConvertScale) / 100)
                .setScale(6, RoundingMode.HALF_UP).setScale(2, RoundingMode.DOWN).doubleValue();
    }

    private boolean frozen(Co c) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(c.divideTime).getTime() <= state.clock.getAsLong();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private void change(State.User u, Co c, double delta, String description) {
        Log l = new Log();
        l.couponId = c.couponId;
        l.description = description;
        l.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(state.clock.getAsLong()));
        l.before = held(u, c);
        l.after = Math.max(0, round(l.before + delta));
        account(u.id).coupons.put(c.couponId, l.after);
        account(u.id).log.add(l);
    }

    private String day() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(state.clock.getAsLong()));
    }

    private static Object page(List<Object> rows, String page, String size) {
        int n = (int) number(size), from = Math.min(rows.size(), Math.max(0, ((int) number(page) - 1) * n));
        return State.map("total", rows.size(), "rows", rows.subList(from, Math.min(rows.size(), from + n)));
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw refuse("参数错误");
        }
    }

    private static double round(double d) {
        return BigDecimal.valueOf(d).setScale(6, RoundingMode.HALF_UP).doubleValue();
    }

    private static State.Refused refuse(String msg) {
        return new State.Refused("1", msg);
    }
}
