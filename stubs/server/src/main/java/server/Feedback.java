// Stand-in for the app's backend server (not the real one): problem types, feedback pictures, the users' feedback and
// the replies to it.
package server;

import com.google.gson.Gson;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Feedback is kept per user, newest last; a picture may go with a user's feedback once that user uploaded it. */
final class Feedback {
    private static final int MAX_CONTENT = 500, MAX_IMAGES = 4;

    private static final class Type {
        String value, label, image;
    }

    /** state 0 not processed yet, 1 processed (replied). */
    private static final class Record {
        String id, problemType, problemContent, problemImages, reply, createTime, updateTime;
        long userId;
        int state;
    }

    private static final class Seed {
        List<Type> feedbackTypes;
        List<Record> feedback;
    }

    private final List<Type> types;
    private final List<Record> records = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Long> owners = new HashMap<>();

    Feedback() {
        try (Reader in = new InputStreamReader(Feedback.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            Seed seed = new Gson().fromJson(in, Seed.class);
            types = seed.feedbackTypes;
            for (Record r : seed.feedback) {
                r.id = String.valueOf(records.size() + 1);
                records.add(r);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized Object types() {
        return types;
    }

    /** Keeps the picture; answers its address on this server (base). */
    synchronized Object uploadImage(State.User u, byte[] image, String type, String base) {
        if (image == null || image.length == 0) throw refuse("请选择图片");
        String name = "feedback/" + u.id + "-" + UUID.randomUUID() + (type.equals("png") ? ".png" : ".jpg");
        files.put(name, image);
        owners.put(base + "file/" + name, u.id);
        return base + "file/" + name;
    }

    synchronized Object submit(State.User u, String type, String content, String images) {
        if (types.stream().noneMatch(t -> t.value.equals(type))) throw refuse("请选择问题类型");
        if (content.trim().isEmpty()) throw refuse("请输入问题描述");
        if (content.length() > MAX_CONTENT) throw refuse("问题描述最多" + MAX_CONTENT + "字");
        List<String> list = images.isEmpty() ? List.of() : Arrays.asList(images.split(","));
        if (list.size() > MAX_IMAGES) throw refuse("最多上传" + MAX_IMAGES + "张图片");
        for (String image : list) if (!Long.valueOf(u.id).equals(owners.get(image))) throw refuse("图片不存在");
        Record r = new Record();
        r.id = String.valueOf(records.size() + 1);
        r.userId = u.id;
        r.problemType = type;
        r.problemContent = content;
        r.problemImages = list.isEmpty() ? null : images;
        r.createTime = LocalDateTime.now().format(Wallet.TIME);
        records.add(r);
        return r.id;
    }

    /** The user's feedback, newest first. */
    synchronized Object list(State.User u) {
        List<Object> list = new ArrayList<>();
        for (Record r : records) if (r.userId == u.id) list.add(0, answer(r));
        return State.map("data", list);
    }

    synchronized Object detail(State.User u, String id) {
        for (Record r : records) if (r.id.equals(id) && r.userId == u.id) return answer(r);
        throw refuse("反馈不存在");
    }

    synchronized byte[] file(String name) {
        return files.get(name);
    }

    private Map<String, Object> answer(Record r) {
        String name = types.stream().filter(t -> t.value.equals(r.problemType)).map(t -> t.label).findFirst().orElse("");
        return State.map("id", r.id, "problemName", name, "state", r.state, "createTime", r.createTime, "problemContent", r.problemContent,
                "problemImages", r.problemImages, "reply", r.reply, "updateTime", r.updateTime);
    }

    private static State.Refused refuse(String msg) {
        return new State.Refused("1", msg);
    }
}
