// Stand-in for the app's backend server (not the real one): the goods a user's data is exchanged for, and the exchange records.
package server;

import com.google.gson.Gson;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Seeded from seed.json's "goods" key; users' data balances and node state live on State.User. Each operation
 * holds State's lock.
 */
final class Goods {
    /** identify 0: node users only; times: exchanges a user may make (0 no limit); expire: days a code lasts (0 no limit). */
    static final class Item {
        long id;
        String name, platform, rule, packageName, linkUrl;
        List<String> images;
        double quantity;
        int num, identify, times;
        long expire;
    }

    /** A redeem code a user got; status NOT_USE until the platform redeems it (USED). */
    static final class Record {
        long id, userId, goodsId, created;
        String code, status;
    }

    private static final class Seed {
        SeedGoods goods;
    }

    private static final class SeedGoods {
        List<Item> items;
        Map<String, Double> balances;
        List<String> nodes;
        List<Record> records;
    }

    private static final int PAGE = 10;
    private static final long DAY = 24 * 3600_000L;
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final State state;
    private final Home home;
    private final List<Item> items;
    private final List<Record> records;
    private final SecureRandom random = new SecureRandom();
    private long nextId;

    Goods(State state, Home home) {
        this.state = state;
        this.home = home;
        try (Reader in = new InputStreamReader(Goods.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            SeedGoods seed = new Gson().fromJson(in, Seed.class).goods;
            items = seed.items;
            records = new ArrayList<>(seed.records);
            for (Record r : records) nextId = Math.max(nextId, r.id);
            seed.balances.forEach((phone, q) -> state.user(phone).quantity = q);
            for (String phone : seed.nodes) state.user(phone).node = true;
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
    }

    Object list(String base) {
        synchronized (state) {
            List<Object> rows = new ArrayList<>();
            for (Item g : items) rows.add(State.map("id", g.id, "name", g.name, "image", base + g.images.get(0), "quantity", g.quantity, "num", g.num));
            return rows;
        }
    }

    /** The goods with the exchanges this user made of it (userNum). */
    Object detail(State.User u, String goodsId, String base) {
        synchronized (state) {
            Item g = item(goodsId);
            List<String> images = new ArrayList<>();
            for (String i : g.images) images.add(base + i);
            return State.map("quantity", g.quantity, "num", g.num, "name", g.name, "platform", g.platform, "identify", g.identify,
                    "expire", g.expire, "times", g.times, "userNum", made(u, g), "rule", g.rule, "images", images,
                    "packageName", g.packageName, "linkUrl", g.linkUrl);
        }
    }

    /** Spends the user's data on the goods and gives a redeem code; answers the record's id. */
    Object exchange(State.User u, String goodsId) {
        synchronized (state) {
            Item g = item(goodsId);
            if (u.authStatus != 1) throw refuse("请先完成实名认证");
            if (g.identify == 0 && !state.isNode(u)) throw refuse("当前身份不符合兑换条件");
            if (g.times != 0 && made(u, g) >= g.times) throw refuse("已达兑换上限");
            if (u.quantity < g.quantity) throw refuse("当前数据不足");
            u.quantity = BigDecimal.valueOf(u.quantity).subtract(BigDecimal.valueOf(g.quantity)).doubleValue();
            home.write(u, "EXCHANGE_GOODS", "兑换商品", 0, g.quantity);
            g.num++;
            Record r = new Record();
            r.id = ++nextId;
            r.userId = u.id;
            r.goodsId = g.id;
            r.created = state.clock.getAsLong();
            r.status = "NOT_USE";
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 12; i++) code.append(i > 0 && i % 4 == 0 ? "-" : "").append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
            r.code = code.toString();
            records.add(r);
            return String.valueOf(r.id);
        }
    }

    /** The user's records, newest first; userId must be the caller. */
    Object records(State.User u, String userId, String page) {
        if (!userId.equals(String.valueOf(u.id))) throw refuse("无权查看");
        int p = Math.max(1, Integer.parseInt(page.isEmpty() ? "1" : page));
        synchronized (state) {
            List<Object> mine = new ArrayList<>();
            for (int i = records.size() - 1; i >= 0; i--) {
                Record r = records.get(i);
                if (r.userId != u.id) continue;
                Item g = item(String.valueOf(r.goodsId));
                mine.add(State.map("id", r.id, "name", g.name, "quantity", g.quantity, "createTime", time(r.created)));
            }
            return State.map("total", mine.size(), "rows", mine.subList(Math.min(mine.size(), (p - 1) * PAGE), Math.min(mine.size(), p * PAGE)));
        }
    }

    /** One of the caller's records; a code past its days answers EXPIRED. */
    Object recordDetail(State.User u, String id, String base) {
        synchronized (state) {
            Record r = records.stream().filter(x -> String.valueOf(x.id).equals(id) && x.userId == u.id).findFirst()
                    .orElseThrow(() -> refuse("记录不存在"));
            Item g = item(String.valueOf(r.goodsId));
            long expires = r.created + g.expire * DAY;
            String status = r.status.equals("NOT_USE") && g.expire != 0 && state.clock.getAsLong() > expires ? "EXPIRED" : r.status;
            return State.map("image", base + g.images.get(0), "name", g.name, "quantity", g.quantity, "createTime", time(r.created),
                    "encrypt", r.code, "status", status, "productId", g.id, "platform", g.platform,
                    "expireTime", g.expire == 0 ? "永久有效" : time(expires), "rule", g.rule, "packageName", g.packageName, "linkUrl", g.linkUrl);
        }
    }

    private Item item(String id) {
        return items.stream().filter(g -> String.valueOf(g.id).equals(id)).findFirst().orElseThrow(() -> refuse("商品不存在"));
    }

    private long made(State.User u, Item g) {
        return records.stream().filter(r -> r.userId == u.id && r.goodsId == g.id).count();
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static State.Refused refuse(String msg) {
        return new State.Refused("1", msg);
    }
}
