// Stand-in for the app's backend server (not the real one): agencies: the grades' terms, the area tree and its claims, apply, upgrade, sign-up, a user's team with appointing and resigning.
package server;

import com.google.gson.Gson;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Grades run 0 (province) to 4 (village); 5 is no agency. A grade's mission and the upgrade to it count the team's agents of
 * the grade below (conditionGrade = grade + 1; for a village, the direct invitees). Changes State's users under its lock.
 */
final class Agency {
    static final class Grade {
        int grade, days, teamNum;
        double reward, speed;
    }

    static final class Area {
        int id, parent, grade;
        String name;
        Long claimedBy;
    }

    private static final class Seed {
        List<Grade> grades;
        List<Area> areas;
        List<State.User> users;
        Map<Long, Long> appointedBy;
        int signUpInvites;
    }

    private static final int PAGE = 10;
    private final State state;
    private final Profile profile;
    private final Seed seed;
    private final Map<Long, Long> taskEnd = new HashMap<>();
    private final Map<Long, Map<String, Object>> signUps = new HashMap<>();

    Agency(State state, Profile profile) {
        this.state = state;
        this.profile = profile;
        try (Reader in = new InputStreamReader(Agency.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Root.class).agency;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
        for (State.User u : seed.users) state.add(u);
    }

    private static final class Root {
        Seed agency;
    }

    /** Each grade's terms (the app shows the days and the count as they come: strings) and what the user may do there: 1 apply, 2 upgrade, 3 held already. */
    Object config(State.User u) {
        synchronized (state) {
            check(u);
            List<Object> list = new ArrayList<>();
            for (Grade g : seed.grades) {
                int status = g.grade >= u.agentGrade ? 3 : g.grade == u.agentGrade - 1 && canUpgrade(u) ? 2 : 1;
                list.add(State.map("grade", g.grade, "status", status, "conditionGrade", g.grade + 1, "agentEffectiveTime", String.valueOf(g.days), "teamNum", String.valueOf(g.teamNum)));
            }
            return list;
        }
    }

    /** The areas under parentId (0: the top), each with whether it is claimed. */
    Object areas(int parentId) {
        synchronized (state) {
            return seed.areas.stream().filter(a -> a.parent == parentId)
                .map(a -> State.map("id", a.id, "name", a.name, "grade", a.grade, "whetherReceive", a.claimedBy == null ? 0 : 1)).collect(Collectors.toList());
        }
    }

    /** Claims the area and starts the grade's mission. */
    Object apply(State.User u, int areaId, int grade) {
        synchronized (state) {
            check(u);
            if (u.taskRunning == 1) throw refuse("代理任务进行中");
            if (grade >= u.agentGrade) throw refuse("已是该等级代理");
            Area a = free(areaId, grade);
            take(u, a);
            u.taskRunning = 1;
            taskEnd.put(u.id, state.clock.getAsLong() + grade(grade).days * 86_400_000L);
            return bean(u, grade);
        }
    }

    /** Moves the user one grade up, to the area, once the team is large enough. */
    Object update(State.User u, int areaId, int grade) {
        synchronized (state) {
            check(u);
            if (grade != u.agentGrade - 1 || !canUpgrade(u)) throw refuse("未达到升级条件");
            take(u, free(areaId, grade));
            return bean(u, grade);
        }
    }

    Object signUpInfo(State.User u) {
        synchronized (state) {
            return signUps.get(u.id);
        }
    }

    /** Signs up for a province or city agency; code 2 when the user has too few direct invitees. */
    Object signUp(State.User u, int areaId, int grade) {
        synchronized (state) {
            if (grade > 1) throw refuse("仅可报名省代或市代");
            if (signUps.containsKey(u.id)) throw refuse("您已报名");
            Area a = free(areaId, grade);
            long invites = children(u).size();
            if (invites < seed.signUpInvites) throw new State.Refused("2", "报名需直推" + seed.signUpInvites + "人，您当前直推" + invites + "人");
            Map<String, Object> info = State.map("grade", grade, "area", a.name);
            signUps.put(u.id, info);
            return info;
        }
    }

    /** The user's agency with one page of the direct invitees (listType 1: can be appointed, 2: can be resigned). */
    Object list(State.User u, int listType, int page) {
        synchronized (state) {
            check(u);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.User c : children(u)) {
                check(c);
                Map<String, Object> row = info(c);
                row.put("appoint", appoint(u, c));
                if (listType == 0 || row.get("appoint").equals(listType == 1 ? 2 : 1)) rows.add(row);
            }
            Map<String, Object> me = info(u);
            me.put("childListNum", rows.size());
            me.put("agentChildInfos", rows.subList(Math.min(rows.size(), (page - 1) * PAGE), Math.min(rows.size(), page * PAGE)));
            return me;
        }
    }

    /** Someone in the user's team. */
    Object userInfo(State.User u, String userId) {
        synchronized (state) {
            State.User c = state.users().stream().filter(o -> String.valueOf(o.id).equals(userId)).findFirst().orElse(null);
            if (c == null || !team(u).contains(c)) throw refuse("无权查看");
            check(c);
            Map<String, Object> m = info(c);
            m.put("appoint", appoint(u, c));
            return m;
        }
    }

    /** Makes a direct invitee without an agency the acting agent one grade below the user. */
    Object appoint(State.User u, String userId) {
        synchronized (state) {
            State.User c = child(u, userId);
            if (appoint(u, c) != 2) throw refuse("不可任命该用户");
            c.agentGrade = u.agentGrade + 1;
            c.agentRegion = u.agentRegion;
            seed.appointedBy.put(c.id, u.id);
            return null;
        }
    }

    /** Ends the agency of a direct invitee the user appointed. */
    Object resign(State.User u, String userId) {
        synchronized (state) {
            State.User c = child(u, userId);
            if (appoint(u, c) != 1) throw refuse("不可辞代该用户");
            seed.appointedBy.remove(c.id);
            drop(c);
            return null;
        }
    }

    /** 1 the user may resign c, 2 may appoint c, else 0. */
    private int appoint(State.User u, State.User c) {
        if (c.agentGrade < 5) return Long.valueOf(u.id).equals(seed.appointedBy.get(c.id)) ? 1 : 0;
        return u.agentGrade < 4 ? 2 : 0;
    }

    private Map<String, Object> info(State.User c) {
        int have = agents(c), need = c.agentGrade < 5 ? grade(c.agentGrade).teamNum : 0;
        return State.map("userId", c.id, "userName", c.username, "portrait", c.portrait, "phone", c.phone, "inviteCode", c.invitationCode,
            "inviteUrl", profile.shareLink(c.invitationCode), "agentGrade", c.agentGrade, "agentRegion", c.agentRegion, "taskRunning", c.taskRunning,
            "taskEndTime", taskEnd.getOrDefault(c.id, 0L), "conditionGrade", c.agentGrade + 1, "agentConfigNum", need, "agentNum", have,
            "needAgentNum", c.agentGrade > 0 && c.agentGrade < 5 ? Math.max(0, grade(c.agentGrade - 1).teamNum - have) : 0,
            "userTeamNum", team(c).size(), "inviteNum", children(c).size(), "showDetail", 1, "state", 0);
    }

    /** A finished mission ends: met, the agency stays; past its end, it is lost. */
    private void check(State.User u) {
        if (u.taskRunning != 1) return;
        if (agents(u) >= grade(u.agentGrade).teamNum) u.taskRunning = 0;
        else if (state.clock.getAsLong() > taskEnd.get(u.id)) drop(u);
    }

    private boolean canUpgrade(State.User u) {
        return u.taskRunning == 0 && u.agentGrade > 0 && u.agentGrade < 5 && agents(u) >= grade(u.agentGrade - 1).teamNum;
    }

    /** The team members of the grade below the user's (for a village agent, the direct invitees). */
    private int agents(State.User u) {
        if (u.agentGrade >= 4) return u.agentGrade == 4 ? children(u).size() : 0;
        return (int) team(u).stream().filter(c -> c.agentGrade == u.agentGrade + 1).count();
    }

    private Area free(int areaId, int grade) {
        Area a = seed.areas.stream().filter(x -> x.id == areaId).findFirst().orElseThrow(() -> refuse("地区不存在"));
        if (a.grade != grade) throw refuse("请选择正确等级的地区");
        if (a.claimedBy != null) throw refuse("该区域已被领取，请重新选择！");
        return a;
    }

    private void take(State.User u, Area a) {
        release(u);
        a.claimedBy = u.id;
        u.agentGrade = a.grade;
        StringBuilder path = new StringBuilder(a.name);
        for (Area p = parent(a); p != null; p = parent(p)) path.insert(0, p.name);
        u.agentRegion = path.toString();
    }

    private void drop(State.User u) {
        release(u);
        u.agentGrade = 5;
        u.agentRegion = null;
        u.taskRunning = 0;
    }

    private void release(State.User u) {
        for (Area a : seed.areas) if (Long.valueOf(u.id).equals(a.claimedBy)) a.claimedBy = null;
    }

    private Area parent(Area a) {
        return seed.areas.stream().filter(p -> p.id == a.parent).findFirst().orElse(null);
    }

    private Map<String, Object> bean(State.User u, int grade) {
        Grade g = grade(grade);
        return State.map("grade", grade, "area", u.agentRegion, "teamNum", g.teamNum, "time", String.valueOf(g.days), "conditionGrade", grade + 1,
            "other", false, "otherGrade", "", "agentReward", g.reward, "agentSpeed", g.speed);
    }

    private Grade grade(int grade) {
        return seed.grades.get(grade);
    }

    private List<State.User> children(State.User u) {
        return state.invitees(u);
    }

    private List<State.User> team(State.User u) {
        List<State.User> all = new ArrayList<>();
        for (State.User c : children(u)) {
            all.add(c);
            all.addAll(team(c));
        }
        return all;
    }

    private State.User child(State.User u, String userId) {
        return children(u).stream().filter(c -> String.valueOf(c.id).equals(userId)).findFirst().orElseThrow(() -> refuse("该用户不在您的下级中"));
    }

    static int num(String s) {
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw refuse("参数错误");
        }
    }

    private static State.Refused refuse(String msg) {
        return new State.Refused("1", msg);
    }
}
