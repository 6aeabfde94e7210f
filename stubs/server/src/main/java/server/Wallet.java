// Stand-in for the app's backend server (not the real one): balances, the withdraw amounts and pay types, withdrawals
// with the WeChat / Alipay accounts they pay to, and the funds flow.
package server;

import com.google.gson.Gson;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Each user's account: the funds flow (newest first) whose amounts sum to the balance, and where payouts go. */
public final class Wallet {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int PAGE_SIZE = 10;

    /** A funds-flow entry as the app reads it: type COUPON (money in) or WITHDRAW; amount signed, two decimals. */
    static final class Record {
        String amount, handingAmount, actualAmount, withdrawType, type, status, reason, createTime;
    }

    private static final class Account {
        final List<Record> records = new ArrayList<>();
        String wxOpenId, aliUserId, lastType;

        BigDecimal balance() {
            return records.stream().map(r -> new BigDecimal(r.amount)).reduce(BigDecimal.ZERO, BigDecimal::add);
        }
    }

    private static final class PayType {
        String payType, payName, payIcon;
    }

    private static final class Seed {
        Config wallet;
    }

    private static final class Config {
        String feeRatio;
        List<BigDecimal> prices;
        List<PayType> payTypes;
        List<SeedAccount> accounts;
    }

    private static final class SeedAccount {
        long userId;
        List<Record> records;
    }

    private final State state;
    private final Config config;
    private final Map<Long, Account> accounts = new HashMap<>();

    Wallet(State state) {
        this.state = state;
        try (Reader in = new InputStreamReader(Wallet.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            config = new Gson().fromJson(in, Seed.class).wallet;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (SeedAccount a : config.accounts) account(a.userId).records.addAll(a.records);
    }

    /** Money in for userId (as a dividend coupon taken out does), newest first in the flow. */
    public synchronized void credit(long userId, String amount, String reason) {
        Record r = new Record();
        r.type = "COUPON";
        r.amount = "+" + money(new BigDecimal(amount));
        r.reason = reason;
        r.createTime = LocalDateTime.now().format(TIME);
        account(userId).records.add(0, r);
    }

    public synchronized BigDecimal balance(long userId) {
        return account(userId).balance();
    }

    synchronized Object info(State.User u) {
        return State.map("amount", account(u.id).balance());
    }

    synchronized Object feeRatio() {
        return config.feeRatio;
    }

    synchronized Object prices() {
        List<Object> list = new ArrayList<>();
        for (BigDecimal p : config.prices) list.add(State.map("value", p, "selected", false));
        return list;
    }

    /** The pay types; the one the user withdrew with last comes checked. */
    synchronized Object payTypes(State.User u) {
        List<Object> list = new ArrayList<>();
        for (PayType t : config.payTypes) {
            list.add(State.map("payType", t.payType, "payName", t.payName, "payIcon", t.payIcon, "checked", t.payType.equals(account(u.id).lastType)));
        }
        return list;
    }

    /**
     * Takes amount (one of the prices) from the balance to the user's WeChat or Alipay account, less the fee; the
     * entry waits for review. Without an account to pay to it refuses with NEED_WECHAT_AUTH / NEED_ALI_AUTH, and the
     * authorisation's code (from the app's WeChat / Alipay) names one.
     */
    synchronized Object withdraw(State.User u, String amountText, String type, String authCode) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(amountText);
        } catch (NumberFormatException e) {
            throw refuse("1", "请选择提现金额");
        }
        if (config.prices.stream().noneMatch(p -> p.compareTo(amount) == 0)) throw refuse("1", "请选择提现金额");
        if (config.payTypes.stream().noneMatch(t -> t.payType.equals(type))) throw refuse("1", "请选择提现方式");
        Account acc = account(u.id);
        if (acc.balance().compareTo(amount) < 0) throw refuse("1", "余额不足");
        synchronized (state) {
            if (u.authStatus != 1) throw refuse("1", "请先完成实名认证");
            if (!state.isNode(u)) throw refuse("1", "请先开通节点");
            if (type.equals("WXPAY")) {
                if (authCode.startsWith("wx:")) acc.wxOpenId = authCode.substring(3);
                else if (!authCode.isEmpty()) throw refuse("1", "微信授权失败");
                if (acc.wxOpenId == null) acc.wxOpenId = u.openId;
                if (acc.wxOpenId == null) throw refuse("NEED_WECHAT_AUTH", "请先授权微信");
            } else {
                if (authCode.startsWith("ali:")) acc.aliUserId = authCode.substring(4);
                else if (!authCode.isEmpty()) throw refuse("1", "支付宝授权失败");
                if (acc.aliUserId == null) throw refuse("NEED_ALI_AUTH", "请先授权支付宝");
            }
        }
        BigDecimal fee = money(amount.multiply(new BigDecimal(config.feeRatio)).divide(BigDecimal.valueOf(100)));
        Record r = new Record();
        r.type = "WITHDRAW";
        r.amount = "-" + money(amount);
        r.handingAmount = fee.toPlainString();
        r.actualAmount = money(amount.subtract(fee)).toPlainString();
        r.withdrawType = type;
        r.status = "UN_AUDIT";
        r.createTime = LocalDateTime.now().format(TIME);
        acc.records.add(0, r);
        acc.lastType = type;
        return State.map("amount", money(amount).toPlainString(), "handingAmount", r.handingAmount, "actualAmount", r.actualAmount,
                "withdrawType", type, "type", r.type, "status", r.status, "reason", null, "createTime", r.createTime);
    }

    /** The request Alipay's app authorisation starts with, naming this app, the merchant and a fresh target. */
    synchronized Object aliAuthInfo(State.User u) {
        return "apiname=com.alipay.account.auth&app_id=2021000000000001&method=alipay.open.auth.sdk.code.get&pid=2088000000000000"
                + "&product_id=APP_FAST_LOGIN&scope=kuaijie&auth_type=AUTHACCOUNT&target_id=" + u.id + "-" + UUID.randomUUID();
    }

    /** page (from 1) of the user's funds flow, newest first; past the end an empty page. */
    synchronized Object funding(State.User u, String pageText) {
        int page;
        try {
            page = Integer.parseInt(pageText);
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (page < 1) throw refuse("1", "页码错误");
        List<Record> all = account(u.id).records;
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return State.map("data", new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE))));
    }

    private Account account(long userId) {
        return accounts.computeIfAbsent(userId, id -> new Account());
    }

    private static BigDecimal money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP);
    }

    private static State.Refused refuse(String code, String msg) {
        return new State.Refused(code, msg);
    }
}
