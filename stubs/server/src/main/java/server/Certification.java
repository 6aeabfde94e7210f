// Stand-in for the app's backend server (not the real one): real-name certification, its tries, the appeal and its review.
package server;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A user's real-name state in State (under its lock). Status 0 none, 1 passed, 2 refused, 3 appeal in review, 4 appeal refused
 * (authResult says why). A try checks the name's form and the ID number's date and check digit; an appeal is reviewed with
 * the same checks a day after it came.
 */
final class Certification {
    /** Tries a user has in all, and a day. */
    private static final int TRIES = 3, DAY_TRIES = 2;
    private static final long DAY = 86_400_000L;
    /** Chinese characters, parts joined by a middle dot. */
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5]{1,15}(·[\\u4e00-\\u9fa5]{1,15})*$");
    private static final Pattern ID = Pattern.compile("^\\d{17}[\\dX]$");
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final DateTimeFormatter BIRTH = DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);

    private static final class Appeal {
        final String realName, idCard, reason;
        final long time;

        Appeal(String realName, String idCard, String reason, long time) {
            this.realName = realName;
            this.idCard = idCard;
            this.reason = reason;
            this.time = time;
        }
    }

    private final State state;
    private final Map<Long, long[]> days = new HashMap<>(); // user id -> {day, tries that day}
    private final Map<Long, Appeal> appeals = new HashMap<>();

    Certification(State state) {
        this.state = state;
    }

    /** The real-name state of userId, which must be the caller. */
    Object config(State.User u, String userId) {
        if (!userId.equals(String.valueOf(u.id))) throw refuse("无权查看");
        synchronized (state) {
            review(u);
            return answer(u);
        }
    }

    /** One try: answers the state after it (status 1 passed, 2 refused with the reason). */
    Object certify(State.User u, String realName, String idCard) {
        if (realName.isEmpty() || idCard.isEmpty()) throw refuse("请输入姓名和身份证号码");
        synchronized (state) {
            review(u);
            open(u);
            if (dayLeft(u) == 0) throw refuse(left(u) == 0 ? "认证次数已用完，请提交申诉" : "今日认证次数已用完，请明天再试");
            u.authTries++;
            day(u)[1]++;
            decide(u, realName, idCard, 2);
            return answer(u);
        }
    }

    /** An appeal of a user with no tries left; it stays in review (status 3) for a day. */
    Object appeal(State.User u, String realName, String idCard, String reason) {
        if (realName.isEmpty() || idCard.isEmpty() || reason.isEmpty()) throw refuse("请填写完整的申诉信息");
        synchronized (state) {
            review(u);
            open(u);
            if (left(u) > 0) throw refuse("您还有认证次数，请先进行实名认证");
            appeals.put(u.id, new Appeal(realName, idCard.toUpperCase(), reason, state.clock.getAsLong()));
            u.authStatus = 3;
            u.authResult = null;
        }
        return null;
    }

    private static void open(State.User u) {
        if (u.authStatus == 1) throw refuse("您已完成实名认证");
        if (u.authStatus == 3) throw refuse("申诉审核中，请耐心等待");
    }

    private void review(State.User u) {
        Appeal a = appeals.get(u.id);
        if (u.authStatus != 3 || a == null || state.clock.getAsLong() < a.time + DAY) return;
        appeals.remove(u.id);
        decide(u, a.realName, a.idCard, 4);
    }

    /** Passes the user with name and ID, or gives them refusedStatus and the reason. */
    private static void decide(State.User u, String realName, String idCard, int refusedStatus) {
        String wrong = !NAME.matcher(realName).matches() || realName.length() < 2 ? "姓名格式不正确"
                : !validId(idCard.toUpperCase()) ? "身份证号码有误" : null;
        if (wrong == null) {
            u.realName = realName;
            u.idCard = idCard.toUpperCase();
        }
        u.authStatus = wrong == null ? 1 : refusedStatus;
        u.authResult = wrong;
    }

    /** 17 digits with a real birth date (positions 7 to 14) and the check character of ISO 7064 MOD 11-2. */
    private static boolean validId(String id) {
        if (!ID.matcher(id).matches()) return false;
        try {
            if (LocalDate.parse(id.substring(6, 14), BIRTH).isAfter(LocalDate.now())) return false;
        } catch (DateTimeParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * WEIGHTS[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private int left(State.User u) {
        return Math.max(0, TRIES - u.authTries);
    }

    private int dayLeft(State.User u) {
        return (int) Math.max(0, Math.min(left(u), DAY_TRIES - day(u)[1]));
    }

    private long[] day(State.User u) {
        long today = state.clock.getAsLong() / DAY;
        long[] d = days.computeIfAbsent(u.id, k -> new long[] {today, 0});
        if (d[0] != today) {
            d[0] = today;
            d[1] = 0;
        }
        return d;
    }

    private Map<String, Object> answer(State.User u) {
        return State.map("authStatus", u.authStatus, "realName", u.realName, "idCard", u.idCard,
                "surplusTotalAuthNum", left(u), "surplusAuthNum", dayLeft(u), "result", u.authResult);
    }

    private static State.Refused refuse(String msg) {
        return new State.Refused("1", msg);
    }
}
