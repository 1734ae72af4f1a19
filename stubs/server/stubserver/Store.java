// Stands in for the app's PHP backend: its database (users, friendships, rooms, posts with their
// replies and likes, chat messages, uploaded files) and what each of its scripts answers from it.
// Held in memory; only the rooms come from a seed file, since the app cannot create rooms.
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Store {

    /** Where uploaded files are served from; GET <this><name> answers the file's bytes. */
    static final String UPLOADS_URL = "http://chat-server.example/fastmessenger/AndroidFileUpload/uploads/";

    static final class User {
        String idUser, name, facebookid, gcmid, datecreation;
    }

    static final class Room {
        String room_id, room_name, room_cover;
    }

    /** A geo post (room "0"), a room post, or a reply (root != 0) to either. */
    static final class Post {
        int id, root;
        String roomId, content, date, imageurl = "", userId;
        Double lat, lon;
        final Set<String> likes = new LinkedHashSet<>();
    }

    static final class Message {
        int id;
        String from, to, text, type, attachment, time;
    }

    private final List<User> users = new ArrayList<>();
    private final Map<String, Set<String>> friends = new HashMap<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final List<Post> posts = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int lastFile;

    /** Reads the rooms: a JSON array of {room_id, room_name, room_cover}. */
    Store(Path roomsFile) throws IOException, JSONException {
        JSONArray seed = new JSONArray(new String(Files.readAllBytes(roomsFile), StandardCharsets.UTF_8));
        for (int i = 0; i < seed.length(); i++) {
            JSONObject m = seed.getJSONObject(i);
            Room r = new Room();
            r.room_id = m.getString("room_id");
            r.room_name = m.getString("room_name");
            r.room_cover = m.getString("room_cover");
            rooms.put(r.room_id, r);
        }
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    // ---- lookups and JSON shapes ----

    private User user(String idUser) {
        for (User u : users)
            if (u.idUser.equals(idUser)) return u;
        return null;
    }

    private Post post(String id) {
        for (Post p : posts)
            if (String.valueOf(p.id).equals(id)) return p;
        return null;
    }

    private Set<String> friendsOf(String idUser) {
        Set<String> set = friends.get(idUser);
        if (set == null) {
            set = new LinkedHashSet<>();
            friends.put(idUser, set);
        }
        return set;
    }

    /** The user shape of every user list: UserModel's fields the server knows. */
    private static Map<String, Object> userJson(User u) {
        return Json.obj("idUser", u.idUser, "name", u.name, "facebookid", u.facebookid,
                "gcmid", u.gcmid, "datecreation", u.datecreation);
    }

    private int replies(Post root) {
        int n = 0;
        for (Post p : posts)
            if (p.root == root.id) n++;
        return n;
    }

    /** The post shape the posts parsers read; a reply has post_id_root != 0. */
    private Map<String, Object> postJson(Post p) {
        User u = user(p.userId);
        Map<String, Object> m = Json.obj("post_id", p.id, "post_id_root", p.root, "post_content", p.content,
                "post_date", p.date, "post_imageurl", p.imageurl, "post_idUser", p.userId,
                "facebookid", u.facebookid, "name", u.name, "gcmid", u.gcmid,
                "likes", p.likes.size(), "comments", replies(p));
        if (p.lat != null && p.lon != null) {
            m.put("Lon", p.lon.toString());
            m.put("Lat", p.lat.toString());
        }
        return m;
    }

    /** The given root posts newest first, then every reply to them oldest first. */
    private List<Object> postsAndReplies(List<Post> roots) {
        List<Object> out = new ArrayList<>();
        Set<Integer> ids = new LinkedHashSet<>();
        for (int i = roots.size() - 1; i >= 0; i--) {
            out.add(postJson(roots.get(i)));
            ids.add(roots.get(i).id);
        }
        for (Post p : posts)
            if (ids.contains(p.root)) out.add(postJson(p));
        return out;
    }

    private static Double number(String s) {
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Post addPost(String roomId, int root, String content, String idUser) {
        Post p = new Post();
        p.id = posts.size() + 1;
        p.root = root;
        p.roomId = roomId;
        p.content = content;
        p.userId = idUser;
        p.date = now();
        posts.add(p);
        return p;
    }

    private String addFile(Request.Upload upload) {
        String base = upload.filename.substring(Math.max(upload.filename.lastIndexOf('/'), upload.filename.lastIndexOf('\\')) + 1)
                .replaceAll("[^A-Za-z0-9._-]", "_");
        String name = (++lastFile) + "_" + (base.isEmpty() || base.startsWith(".") ? "file" + base : base);
        files.put(name, upload.bytes);
        return name;
    }

    // ---- users and friends ----

    /** getUserId_v1.php facebookid, name, gcmid: the user of that Facebook id, created when new. */
    synchronized String getUserId(Request r) {
        String facebookid = r.get("facebookid");
        User found = null;
        for (User u : users)
            if (u.facebookid.equals(facebookid)) found = u;
        if (found == null) {
            found = new User();
            found.idUser = String.valueOf(users.size() + 1);
            found.facebookid = facebookid;
            found.name = r.get("name");
            found.gcmid = r.get("gcmid");
            found.datecreation = now();
            users.add(found);
        } else {
            if (!r.get("name").isEmpty()) found.name = r.get("name");
            if (!r.get("gcmid").isEmpty()) found.gcmid = r.get("gcmid");
        }
        return Json.write(Json.obj("idUser", found.idUser));
    }

    /** getFriend_v2.php idUser: {"friends":[that user]}, empty when unknown. */
    synchronized String getFriend(Request r) {
        List<Object> list = new ArrayList<>();
        User u = user(r.get("idUser"));
        if (u != null) list.add(userJson(u));
        return Json.write(Json.obj("friends", list));
    }

    /** getFriendsList_v2.php idUser: {"friends":[each friend]}. */
    synchronized String getFriendsList(Request r) {
        List<Object> list = new ArrayList<>();
        for (String id : friendsOf(r.get("idUser")))
            list.add(userJson(user(id)));
        return Json.write(Json.obj("friends", list));
    }

    /** searchFriends.php name: users whose name holds the text, "false" when none. */
    synchronized String searchFriends(Request r) {
        String name = r.get("name").toLowerCase();
        List<Object> list = new ArrayList<>();
        for (User u : users)
            if (!name.isEmpty() && u.name.toLowerCase().contains(name)) list.add(userJson(u));
        return list.isEmpty() ? "false" : Json.write(Json.obj("friends", list));
    }

    /** getOnlinePeople.php idUser, limit: ten users from offset limit, not self nor friends. */
    synchronized String getOnlinePeople(Request r) {
        String me = r.get("idUser");
        Set<String> mine = friendsOf(me);
        List<User> others = new ArrayList<>();
        for (User u : users)
            if (!u.idUser.equals(me) && !mine.contains(u.idUser)) others.add(u);
        Double limit = number(r.get("limit"));
        int from = limit == null ? 0 : Math.max(0, limit.intValue());
        List<Object> list = new ArrayList<>();
        for (int i = from; i < others.size() && i < from + 10; i++)
            list.add(userJson(others.get(i)));
        return list.isEmpty() ? "false" : Json.write(Json.obj("onlinepeople", list));
    }

    /** setFriend_v3.php friend_one, friend_two: both known, not the same, not friends yet. */
    synchronized String setFriend(Request r) {
        String one = r.get("friend_one"), two = r.get("friend_two");
        if (user(one) == null || user(two) == null || one.equals(two) || friendsOf(one).contains(two))
            return "false";
        friendsOf(one).add(two);
        friendsOf(two).add(one);
        return "true";
    }

    /** remFriend_v2.php friend_one, friend_two: "false" when they were not friends. */
    synchronized String remFriend(Request r) {
        String one = r.get("friend_one"), two = r.get("friend_two");
        if (!friendsOf(one).remove(two)) return "false";
        friendsOf(two).remove(one);
        return "true";
    }

    // ---- chat ----

    /**
     * setChatMessage_v2.php facebookid (the sender; a text message sends an empty idUser, a nudge
     * fills it in), gcm (the friend's registration id, which names the receiver), text, type, attachment.
     */
    synchronized String setChatMessage(Request r) {
        User from = user(r.get("idUser"));
        User to = null;
        for (User u : users) {
            if (from == null && !r.get("facebookid").isEmpty() && u.facebookid.equals(r.get("facebookid"))) from = u;
            if (!r.get("gcm").isEmpty() && u.gcmid.equals(r.get("gcm"))) to = u;
        }
        if (from == null || to == null || !r.get("type").matches("[123]"))
            return "false";
        Message m = new Message();
        m.id = messages.size() + 1;
        m.from = from.idUser;
        m.to = to.idUser;
        m.text = r.get("text");
        m.type = r.get("type");
        m.attachment = r.get("attachment");
        m.time = now();
        messages.add(m);
        return Json.write(Json.obj("idmessage", String.valueOf(m.id), "time", m.time));
    }

    // ---- rooms ----

    /** searchRooms.php room_name: {"room"+room_name:[rooms whose name holds it]}, "[]" when none. */
    synchronized String searchRooms(Request r) {
        String name = r.get("room_name");
        List<Object> list = new ArrayList<>();
        for (Room room : rooms.values())
            if (!name.isEmpty() && room.room_name.toLowerCase().contains(name.toLowerCase()))
                list.add(Json.obj("room_id", room.room_id, "room_name", room.room_name, "room_cover", room.room_cover));
        return list.isEmpty() ? "[]" : Json.write(Json.obj("room" + name, list));
    }

    /** getRoomPosts_v3.php roomid: {"postsroomv3"+roomid:[posts newest first, their replies]}. */
    synchronized String getRoomPosts(Request r) {
        String roomId = r.get("roomid");
        List<Post> roots = new ArrayList<>();
        for (Post p : posts)
            if (p.root == 0 && p.roomId.equals(roomId)) roots.add(p);
        return Json.write(Json.obj("postsroomv3" + roomId, postsAndReplies(roots)));
    }

    /** setRoomMessage_v2.php post_content, post_idUser, post_room_id. */
    synchronized String setRoomMessage(Request r) {
        if (user(r.get("post_idUser")) == null || !rooms.containsKey(r.get("post_room_id"))) return "false";
        addPost(r.get("post_room_id"), 0, r.get("post_content"), r.get("post_idUser"));
        return "true";
    }

    // ---- posts: geo posts, replies, likes, walls ----

    /** geoPost/setGeoMessage_v2.php post_content, post_idUser, Lon, Lat, and a file "image". */
    synchronized String setGeoMessage(Request r) {
        if (user(r.get("post_idUser")) == null) return "false";
        Post p = addPost("0", 0, r.get("post_content"), r.get("post_idUser"));
        p.lon = number(r.get("Lon"));
        p.lat = number(r.get("Lat"));
        Map<String, Object> answer = Json.obj("id", p.id);
        Request.Upload image = r.files.get("image");
        if (image != null) {
            p.imageurl = UPLOADS_URL + addFile(image);
            answer.put("imgurl", p.imageurl);
        }
        return Json.write(answer);
    }

    /** getGeoPosts_v3.php latmin, latmax, lonmin, lonmax: the geo posts inside the box. */
    synchronized String getGeoPosts(Request r) {
        Double latmin = number(r.get("latmin")), latmax = number(r.get("latmax"));
        Double lonmin = number(r.get("lonmin")), lonmax = number(r.get("lonmax"));
        if (latmin == null || latmax == null || lonmin == null || lonmax == null) return "false";
        List<Object> list = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            Post p = posts.get(i);
            if (p.root != 0 || !p.roomId.equals("0") || p.lat == null || p.lon == null) continue;
            // a box across the 180th meridian has lonmin > lonmax
            boolean lonInside = lonmin <= lonmax ? p.lon >= lonmin && p.lon <= lonmax : p.lon >= lonmin || p.lon <= lonmax;
            if (lonInside && p.lat >= latmin && p.lat <= latmax) list.add(postJson(p));
        }
        return Json.write(Json.obj("getgeolon", list));
    }

    /** getPostReplies_v3.php post_id_root, idUser: the post's own entry (liked by idUser?), then its replies. */
    synchronized String getPostReplies(Request r) {
        Post root = post(r.get("post_id_root"));
        if (root == null) return "[]";
        String me = r.get("idUser");
        List<Object> list = new ArrayList<>();
        list.add(Json.obj("post_id", root.id, "idUser", root.likes.contains(me) ? me : null));
        for (Post p : posts)
            if (p.root == root.id) list.add(postJson(p));
        return Json.write(Json.obj("replies" + root.id, list));
    }

    /** setRoomReplyMessage_v3.php reply_content, reply_idUser, room_id, post_id (lon, lat). */
    synchronized String setRoomReplyMessage(Request r) {
        Post root = post(r.get("post_id"));
        if (root == null || user(r.get("reply_idUser")) == null) return "false";
        if (root.root != 0) root = post(String.valueOf(root.root));
        Post p = addPost(root.roomId, root.id, r.get("reply_content"), r.get("reply_idUser"));
        p.lon = number(r.get("lon"));
        p.lat = number(r.get("lat"));
        return "true";
    }

    /** setLikePost_v1.php idUser, like ("true"/"false"), post_id. */
    synchronized String setLikePost(Request r) {
        Post p = post(r.get("post_id"));
        if (p == null || user(r.get("idUser")) == null) return "false";
        if (r.get("like").equals("true")) p.likes.add(r.get("idUser"));
        else p.likes.remove(r.get("idUser"));
        return "true";
    }

    /** getUserPosts_v3.php idUser: {"profile"+idUser:[the user's posts, their replies]}. */
    synchronized String getUserPosts(Request r) {
        String id = r.get("idUser");
        List<Post> roots = new ArrayList<>();
        for (Post p : posts)
            if (p.root == 0 && p.userId.equals(id)) roots.add(p);
        return Json.write(Json.obj("profile" + id, postsAndReplies(roots)));
    }

    /** getWallPosts_v3.php idUser: {"wall":[every post, their replies]}. */
    synchronized String getWallPosts(Request r) {
        List<Post> roots = new ArrayList<>();
        for (Post p : posts)
            if (p.root == 0) roots.add(p);
        return Json.write(Json.obj("wall", postsAndReplies(roots)));
    }

    // ---- files ----

    /** AndroidFileUpload/fileUpload.php, multipart file "image": the stored file's name. */
    synchronized String fileUpload(Request r) {
        Request.Upload image = r.files.get("image");
        return image == null ? "false" : addFile(image);
    }

    /** AndroidFileUpload/uploads/<name>: the file's bytes, null when there is none. */
    synchronized byte[] upload(String name) {
        return files.get(name);
    }

    /** AndroidFileUpload/fileDelete.php filename. */
    synchronized String fileDelete(Request r) {
        return files.remove(r.get("filename")) != null ? "true" : "false";
    }
}
