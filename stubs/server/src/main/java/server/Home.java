// Stand-in for the app's backend server (not the real one): a user's node, team and data log.
package server;

import com.google.gson.Gson;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The team is the tree of who invited whom (User.inviterId). A node is complete with 3 direct invitees who each
 * invite 3 (12 people); its reward, the node speed, is taken once and enters the data log.
 */
final class Home {
    /** One data-log row; type 1 income, 0 expense; createTime "yyyy-MM-dd HH:mm:ss". */
    static final class Row {
        String kind, kindStr, createTime;
        int type;
        double speedNum;
    }

    private static final class Seed {
        double nodeSpeed;
        List<Long> online;
        Map<Long, List<Row>> dataLog;
    }

    private final State state;
    private final double nodeSpeed;
    private final Set<Long> online, speedReceived = new HashSet<>();
    private final Map<Long, List<Row>> log = new HashMap<>();

    Home(State state) {
        this.state = state;
        try (Reader in = new InputStreamReader(Home.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            Seed seed = new Gson().fromJson(in, Seed.class);
            nodeSpeed = seed.nodeSpeed;
            online = new HashSet<>(seed.online);
            seed.dataLog.forEach((id, rows) -> log.put(id, new ArrayList<>(rows)));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
    }

    Object nodeDetail(State.User u) {
        synchronized (state) {
            List<State.User> direct = state.invitees(u);
            List<Integer> integers = state.nodeProgress(u);
            List<Map<String, Object>> nodes = direct.stream().map(d -> State.map("username", d.username, "inviteNum", state.invitees(d).size(),
                "portrait", d.portrait, "inviteCode", d.invitationCode, "inviteUrl", Profile.SHARE_PAGE + d.invitationCode)).collect(Collectors.toList());
            return State.map("nodeSpeedConfig", nodeSpeed, "integers", integers, "userNodes", nodes);
        }
    }

    Object receiveNodeSpeed(State.User u) {
        synchronized (state) {
            if (!state.isNode(u)) throw new State.Refused("1", "数据中心尚未完成");
            if (!speedReceived.add(u.id)) throw new State.Refused("1", "已领取过节点加速");
            write(u, "NODE_SPEED", "节点加速", 1, nodeSpeed);
            return null;
        }
    }

    /** Writes a row of u's data log, now: type 1 income, 0 expense. */
    void write(State.User u, String kind, String kindStr, int type, double amount) {
        synchronized (state) {
            Row row = new Row();
            row.kind = kind;
            row.kindStr = kindStr;
            row.type = type;
            row.speedNum = amount;
            row.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(state.clock.getAsLong()));
            log.computeIfAbsent(u.id, k -> new ArrayList<>()).add(row);
        }
    }

    /** The inviter (marked invitor) and the direct invitees, those of status (1 online, 0 offline) when given. */
    Object teamDetail(State.User u, String status) {
        synchronized (state) {
            List<State.User> direct = state.invitees(u);
            List<Map<String, Object>> rows = new ArrayList<>();
            State.User inviter = u.inviterId == null ? null : state.userById(u.inviterId);
            if (inviter != null) rows.add(member(inviter, true));
            for (State.User d : direct) rows.add(member(d, false));
            if (!status.isEmpty()) rows.removeIf(m -> !m.get("status").toString().equals(status));
            return State.map("teamNum", team(u), "inviteNum", direct.size(), "identify", u.agentGrade, "area", u.agentRegion,
                "online", direct.stream().filter(d -> online(d)).count(), "total", direct.size(), "userDetails", rows);
        }
    }

    /** A page of u's log, newest first, from start to the end of end's day (either may be empty) and of type (empty: all). */
    Object dataLog(State.User u, String start, String end, String type, int page, int size) {
        synchronized (state) {
            List<Row> rows = log.getOrDefault(u.id, List.of()).stream()
                .filter(r -> (start.isEmpty() || r.createTime.compareTo(start) >= 0) && (end.isEmpty() || r.createTime.substring(0, 10).compareTo(end.substring(0, 10)) <= 0))
                .filter(r -> type.isEmpty() || String.valueOf(r.type).equals(type))
                .sorted((a, b) -> b.createTime.compareTo(a.createTime)).collect(Collectors.toList());
            int from = Math.min(rows.size(), (page - 1) * size);
            return State.map("total", rows.size(), "rows", rows.subList(from, Math.min(rows.size(), from + size)));
        }
    }

    private Map<String, Object> member(State.User m, boolean invitor) {
        return State.map("username", m.username, "portrait", m.portrait, "phone", m.phone, "inviteCode", m.invitationCode,
            "inviteUrl", Profile.SHARE_PAGE + m.invitationCode, "invitor", invitor, "teamNum", team(m), "inviteNum", state.invitees(m).size(),
            "identify", m.agentGrade, "area", m.agentRegion, "status", online(m) ? 1 : 0);
    }

    private boolean online(State.User u) {
        return online.contains(u.id) || !u.tokens.isEmpty();
    }

    /** Everyone below u in the invite tree. */
    private int team(State.User u) {
        int n = 0;
        for (State.User d : state.invitees(u)) n += 1 + team(d);
        return n;
    }
}
