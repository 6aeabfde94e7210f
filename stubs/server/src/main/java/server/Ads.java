// Stand-in for the ad SDK's ad server (not the real one): the SSP endpoint and the ads' material and app files.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Answers an SSP request (the SDK stand-in's plain JSON encoding of it) with the ads of the app's positions,
 * each pointing at its material under ads/file/, and serves those files with byte ranges. The apps, positions
 * (a position may answer late: delayMs, or send its answer's headers and then nothing until it closes: stallMs; one
 * without material has no slot in the answer) and files come from seed.json's "ads". Exchanges run on their own threads.
 */
public final class Ads {
    static final class Position {
        long posId, appId, template, delayMs, stallMs;
        String image, video;
    }

    static final class FileSpec {
        String name, color;
        int size, width, height;
    }

    private static final class Seed {
        Section ads;
    }

    private static final class Section {
        List<Long> apps;
        List<Position> positions;
        List<FileSpec> files;
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private final Section seed;
    private final Map<String, byte[]> files = new HashMap<>();
    private final ExecutorService pool = Executors.newCachedThreadPool();

    Ads() {
        try (Reader in = new InputStreamReader(Ads.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class).ads;
            for (FileSpec f : seed.files) files.put(f.name, f.color != null ? image(f) : bytes(f));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
    }

    /** A file's bytes as served, or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    void ssp(HttpExchange x) {
        pool.execute(() -> {
            try {
                JsonObject req = JsonParser.parseString(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                String base = "http://" + x.getRequestHeaders().getFirst("Host") + "/";
                long appId = req.getAsJsonObject("s").get("r").getAsLong();
                JsonObject answer = new JsonObject();
                answer.addProperty("t", req.get("r").getAsString());
                long delay = 0, stall = 0;
                if (!seed.apps.contains(appId)) {
                    answer.addProperty("r", 4001);
                    answer.addProperty("s", "应用不存在");
                } else {
                    JsonArray slots = new JsonArray();
                    for (JsonElement slot : req.getAsJsonArray("u")) {
                        Position p = position(appId, slot.getAsJsonObject().get("r").getAsLong());
                        if (p != null && p.image == null && p.video == null) continue;
                        JsonObject result = new JsonObject();
                        JsonArray ads = new JsonArray();
                        if (p != null) {
                            delay = Math.max(delay, p.delayMs);
                            stall = Math.max(stall, p.stallMs);
                            ads.add(ad(p, base));
                        }
                        result.addProperty("s", p == null ? 1 : 0);
                        result.add("u", ads);
                        slots.add(result);
                    }
                    answer.addProperty("r", 0);
                    answer.add("u", slots);
                }
                if (delay > 0) TimeUnit.MILLISECONDS.sleep(delay);
                byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
                if (stall > 0) {
                    x.sendResponseHeaders(200, out.length);
                    TimeUnit.MILLISECONDS.sleep(stall);
                    x.close();
                    return;
                }
                send(x, 200, out, 0, out.length - 1);
            } catch (Exception e) {
                e.printStackTrace();
                send(x, 400, new byte[0], 0, -1);
            }
        });
    }

    /** A file, or the byte range the Range header asks for (206). */
    void file(HttpExchange x) {
        pool.execute(() -> {
            byte[] f = files.get(x.getRequestURI().getPath().substring("/ads/file/".length()));
            if (f == null) {
                send(x, 404, new byte[0], 0, -1);
                return;
            }
            String range = x.getRequestHeaders().getFirst("Range");
            Matcher m = range == null ? null : RANGE.matcher(range);
            if (m == null || !m.matches()) {
                send(x, 200, f, 0, f.length - 1);
                return;
            }
            long from = Long.parseLong(m.group(1));
            long to = m.group(2).isEmpty() ? f.length - 1 : Math.min(Long.parseLong(m.group(2)), f.length - 1);
            if (from > to) {
                x.getResponseHeaders().set("Content-Range", "bytes */" + f.length);
                send(x, 416, new byte[0], 0, -1);
                return;
            }
            x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + f.length);
            send(x, 206, f, (int) from, (int) to);
        });
    }

    private Position position(long appId, long posId) {
        for (Position p : seed.positions) if (p.posId == posId && p.appId == appId) return p;
        return null;
    }

    /** An ad: its template and the creative JSON naming its material ("image" or "video" with a "url"). */
    private JsonObject ad(Position p, String base) {
        JsonObject material = new JsonObject();
        String name = p.image != null ? p.image : p.video;
        material.addProperty("url", base + "ads/file/" + name);
        material.addProperty("size", files.get(name).length);
        JsonObject creative = new JsonObject();
        creative.add(p.image != null ? "image" : "video", material);
        JsonObject r = new JsonObject();
        r.addProperty("r", p.template);
        r.addProperty("s", creative.toString());
        JsonObject ad = new JsonObject();
        ad.add("r", r);
        return ad;
    }

    /** Bytes from..to of body (none when to < from), or the status alone. */
    private static void send(HttpExchange x, int status, byte[] body, int from, int to) {
        try {
            x.sendResponseHeaders(status, to < from ? -1 : to - from + 1);
            if (to >= from) x.getResponseBody().write(body, from, to - from + 1);
        } catch (IOException e) {
            // the client closed the connection early (a detecting download reads only its first slice)
        } finally {
            x.close();
        }
    }

    /** A placeholder file: size bytes that depend on its name only. */
    private static byte[] bytes(FileSpec f) {
        byte[] b = new byte[f.size];
        new Random(f.name.hashCode()).nextBytes(b);
        return b;
    }

    /** A placeholder picture: one solid colour. */
    private static byte[] image(FileSpec f) throws IOException {
        BufferedImage img = new BufferedImage(f.width, f.height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(Color.decode(f.color));
        g.fillRect(0, 0, f.width, f.height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
