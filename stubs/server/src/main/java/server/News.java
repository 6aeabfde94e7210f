// Stand-in for the ad SDK's servers (not the real ones): the news feed server and the ad event report server.
package server;

import com.google.gson.Gson;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The news articles (seed.json's zjNews) with their read counts, and the ad events reported so far. */
public final class News {
    private static final class Article {
        String news_id, type_id, news_title, platform_name, create_time, img;
        int read_number;
    }

    private static final class Seed {
        List<Article> zjNews;
    }

    private static final Gson GSON = new Gson();
    private final List<Article> articles;
    private final List<Map<String, String>> reports = new ArrayList<>();

    News() {
        try (Reader in = new InputStreamReader(News.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            articles = GSON.fromJson(in, Seed.class).zjNews;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
    }

    /** Page page (from 1) of limit articles of a type, in seed order: {code, msg, data: {MyData, page, total}}. */
    synchronized Object list(String typeId, String page, String limit, String base) {
        int p, n;
        try {
            p = Integer.parseInt(page);
            n = Integer.parseInt(limit);
        } catch (NumberFormatException e) {
            throw new State.Refused("1", "参数错误");
        }
        if (p < 1 || n < 1) throw new State.Refused("1", "参数错误");
        List<Article> ofType = articles.stream().filter(a -> a.type_id.equals(typeId)).collect(Collectors.toList());
        List<Object> items = new ArrayList<>();
        for (int i = (p - 1) * n; i < Math.min(p * n, ofType.size()); i++) {
            Article a = ofType.get(i);
            items.add(State.map("news_id", a.news_id, "news_title", a.news_title, "platform_name", a.platform_name,
                "create_time", a.create_time, "read_number", a.read_number, "url", base + "api/v2/news_page?id=" + a.news_id,
                "imgs", a.img == null ? List.of() : List.of(base + a.img)));
        }
        Object data = State.map("MyData", items, "page", p, "total", ofType.size());
        return new Server.Plain("application/json; charset=utf-8", GSON.toJson(State.map("code", 0, "msg", "ok", "data", data)));
    }

    /** An article's page; each view counts one read. */
    synchronized Object page(String id) {
        Article a = articles.stream().filter(x -> x.news_id.equals(id)).findFirst().orElseThrow(() -> new State.Refused("1", "资讯不存在"));
        a.read_number++;
        return new Server.Plain("text/html; charset=utf-8", "<html><body><h3>" + a.news_title.replace("<", "&lt;") + "</h3><p>"
            + a.platform_name + " · " + a.create_time + " · 阅读 " + a.read_number + "</p></body></html>");
    }

    /**
     * An ad event: kept when its sign is MD5 (upper-case hex) of the HMAC-SHA256 (hex, keyed with zj_id) of its other
     * non-empty parameters as "k=v" joined by '&' in key order; refused otherwise.
     */
    synchronized Object report(Map<String, Object> body) {
        Map<String, String> params = new TreeMap<>();
        body.forEach((k, v) -> {
            if (!k.equals("sign") && v != null && !v.toString().isEmpty()) params.put(k, v.toString());
        });
        if (!params.containsKey("zj_id") || !params.containsKey("event")) throw new State.Refused("1", "参数错误");
        String joined = params.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(params.get("zj_id").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String sign = hex(MessageDigest.getInstance("MD5").digest(hex(mac.doFinal(joined.getBytes(StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8)));
            if (!sign.toUpperCase().equals(body.get("sign"))) throw new State.Refused("403", "签名错误");
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        reports.add(params);
        return null;
    }

    /** The events kept so far, in order, each its parameters. */
    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) s.append(String.format("%02x", b));
        return s.toString();
    }
}
