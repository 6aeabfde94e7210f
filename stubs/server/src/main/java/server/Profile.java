// Stand-in for the app's backend server (not the real one): a user's nickname, avatar, inviter and share link.
package server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/** Changes a user's profile in State (under its lock) and keeps the uploaded pictures it serves under file/. */
final class Profile {
    /** 1 to 12 letters, digits, underscores or CJK characters, not ending with an underscore (the app's rule). */
    static final Pattern NICK = Pattern.compile("^[\\d\\w\\u4e00-\\u9fa5]{1,12}(?<!_)$");
    static final String SHARE_PAGE = "http://h5.example/sqh5/new_share/dist/index.html#/register?code=";

    private final State state;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    Profile(State state) {
        this.state = state;
    }

    Object modifyNick(State.User u, String nick) {
        if (!NICK.matcher(nick).matches()) throw refuse("昵称格式不正确");
        synchronized (state) {
            u.username = nick;
        }
        return nick;
    }

    /** Keeps the picture and makes it the user's portrait; answers its address on this server (base). */
    Object uploadAvatar(State.User u, byte[] image, String type, String base) {
        if (image == null || image.length == 0) throw refuse("请选择图片");
        String name = "avatar/" + u.id + "-" + UUID.randomUUID() + (type.equals("png") ? ".png" : ".jpg");
        files.put(name, image);
        synchronized (state) {
            u.portrait = base + "file/" + name;
        }
        return u.portrait;
    }

    Object bindInviter(State.User u, String code) {
        synchronized (state) {
            State.User inviter = state.userByInviteCode(code);
            if (inviter == null) throw refuse("邀请码不存在");
            if (inviter == u) throw refuse("不能绑定自己的邀请码");
            if (u.inviterId != null) throw refuse("已绑定邀请人");
            u.inviterId = inviter.id;
        }
        return null;
    }

    /** The invite page that registers a new user under code. */
    Object shareLink(String code) {
        if (state.userByInviteCode(code) == null) throw refuse("邀请码不存在");
        return SHARE_PAGE + URLEncoder.encode(code, StandardCharsets.UTF_8);
    }

    /** An uploaded picture, else one that ships with the server (resources/files/). */
    byte[] file(String name) {
        if (files.containsKey(name)) return files.get(name);
        try (java.io.InputStream in = Profile.class.getResourceAsStream("/files/" + name)) {
            return in == null ? null : in.readAllBytes();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    private static State.Refused refuse(String msg) {
        return new State.Refused("1", msg);
    }
}
