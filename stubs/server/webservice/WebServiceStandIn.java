/*
 * Stand-in for the app's web service (webservices/index.php, media.php and newsfeed.php on one host),
 * which can't be had here. A small HTTP server on the JDK's com.sun.net.httpserver that keeps its
 * state in memory and answers each action the app posts, written from the app's own callers: the
 * parameters they send and the fields they read. Form posts and multipart posts are both read;
 * uploaded files are kept and served back under the URLs the answers hand out.
 *
 * The app reaches it through the JVM's http.proxyHost and http.proxyPort settings, which start()
 * points at the server, so every http:// request goes to it whatever host the URL names. https://
 * requests (the app's web-service URLs) go through https.proxyHost and https.proxyPort to a small
 * CONNECT tunnel that joins them to the same handler behind TLS, with a certificate for HOST that
 * keytool makes once per run and that the JVM's default https connections trust.
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class WebServiceStandIn {

    /** One account and what its owner set on it. */
    public static class User {
        public String id, username, email, password, phone, country, gender, dob, gcmId;
        public String image = "N/A", mainImage = "N/A", panda = "N/A";
        public String city = "", address = "", education = "", work = "";
        public String dontAllow = "N";
        public String verifyCode;
        public final List<String> pictures = new ArrayList<>(); // URLs of the profile pictures the user has had, oldest first
    }

    /** A post on the home feed: "T" thought, "P" photos, "V" video. */
    public static class Post {
        public String id, userId, type, title = "", video = "N/A", videoImage = "N/A", date;
        public final List<String> images = new ArrayList<>();
        public final List<String> tagged = new ArrayList<>();
        /** Tap type by the id of the user who tapped. */
        public final Map<String, String> taps = new LinkedHashMap<>();
        public final List<Comment> comments = new ArrayList<>();
        public final List<String> bookmarkedBy = new ArrayList<>();
        public final Map<String, String> reports = new LinkedHashMap<>(); // report type ("I", "T", "P", "S") by the id of the user who reported
    }

    public static class Comment {
        public String id, userId, text, date;
    }

    /** A friend request from one user to another; state "pending", "accepted" or "blocked". */
    public static class Friendship {
        public String from, to, state = "pending", blockedBy;
    }

    public static class Notification {
        public String id, toUserId, fromUserId, type, feedId = "0";
        public String value = "", date = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        public boolean read;
    }

    /** The actions of one part of the app: answers an action it knows, null for one it does not. */
    public interface Actions {
        JSONObject answer(String action, Map<String, String> p, Map<String, byte[]> files, String host)
                throws JSONException;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final List<Post> posts = new ArrayList<>();
    public final List<Friendship> friendships = new ArrayList<>();
    public final List<Notification> notifications = new ArrayList<>();
    private final List<Actions> actions = new ArrayList<>();
    /** Uploaded files by path under /uploads/. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    /** Every request's parameters, in order, for tests to read. */
    public final List<Map<String, String>> requests = new ArrayList<>();
    /** The actions that came in over plain http:// instead of TLS. */
    public final List<String> plainActions = new ArrayList<>();
    private HttpServer server;
    private HttpsServer secureServer;
    private ServerSocket tunnel;
    private int nextId = 1;
    /** The host of the app's web-service URLs, which the certificate names. */
    public static final String HOST = "api-server.example";
    private static SSLContext tls;

    /** Starts on free local ports and points the JVM's HTTP and HTTPS proxy settings at them. */
    public static WebServiceStandIn start() throws Exception {
        WebServiceStandIn service = new WebServiceStandIn();
        service.actions.add(new AccountActions(service));
        service.actions.add(new FeedActions(service));
        service.actions.add(new PostActions(service));
        service.actions.add(new PeopleActions(service));
        service.actions.add(new BroadcastActions(service));
        service.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        service.server.createContext("/", service::exchange);
        service.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(service.server.getAddress().getPort()));
        service.secureServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        service.secureServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
        service.secureServer.createContext("/", service::exchange);
        service.secureServer.start();
        service.tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(service::acceptTunnels);
        accept.setDaemon(true);
        accept.start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(service.tunnel.getLocalPort()));
        return service;
    }

    public void stop() {
        server.stop(0);
        secureServer.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
    }

    /** A key and self-signed certificate for HOST (made by keytool), trusted by the JVM's https connections. */
    private static synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            File store = File.createTempFile("standin", ".p12");
            store.delete();
            store.deleteOnExit();
            char[] password = "standin".toCharArray();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365",
                    "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", "standin", "-keypass", "standin")
                    .redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(keys);
            tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return tls;
    }

    /** Answers each CONNECT the https proxy setting sends here and joins it to the TLS server. */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                Thread each = new Thread(() -> join(client, secureServer.getAddress().getPort()));
                each.setDaemon(true);
                each.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private static void join(Socket client, int port) {
        try (Socket c = client; Socket local = new Socket("127.0.0.1", port)) {
            InputStream in = c.getInputStream();
            int last = 0;
            while (last != 0x0D0A0D0A) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                last = (last << 8) | b;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> {
                try {
                    in.transferTo(local.getOutputStream());
                    local.shutdownOutput();
                } catch (IOException ignored) {
                }
            });
            up.setDaemon(true);
            up.start();
            local.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException ignored) {
        }
    }

    public synchronized User addUser(String username, String email, String password) {
        User user = new User();
        user.id = nextId();
        user.username = username;
        user.email = email;
        user.password = password;
        users.put(user.id, user);
        return user;
    }

    public synchronized String nextId() {
        return String.valueOf(nextId++);
    }

    public synchronized Friendship friendship(String a, String b) {
        for (Friendship friendship : friendships) {
            if ((friendship.from.equals(a) && friendship.to.equals(b)) || (friendship.from.equals(b) && friendship.to.equals(a))) {
                return friendship;
            }
        }
        return null;
    }

    public synchronized List<User> friendsOf(String userId) {
        List<User> friends = new ArrayList<>();
        for (Friendship friendship : friendships) {
            if (friendship.state.equals("accepted") && (friendship.from.equals(userId) || friendship.to.equals(userId))) {
                friends.add(users.get(friendship.from.equals(userId) ? friendship.to : friendship.from));
            }
        }
        return friends;
    }

    public synchronized Post post(String id) {
        for (Post post : posts) {
            if (post.id.equals(id)) {
                return post;
            }
        }
        return null;
    }

    /** A post as the feed lists read it, seen by viewerId. */
    public synchronized JSONObject feedJson(Post post, String viewerId) throws JSONException {
        User author = users.get(post.userId);
        JSONArray tagged = new JSONArray();
        for (String id : post.tagged) {
            tagged.put(new JSONObject().put("friendid", id).put("username", users.get(id).username));
        }
        boolean commented = false;
        for (Comment comment : post.comments) {
            commented |= comment.userId.equals(viewerId);
        }
        return new JSONObject()
                .put("id", post.id)
                .put("userid", post.userId)
                .put("username", author.username)
                .put("userimage", author.image)
                .put("title", post.title)
                .put("image", post.images.isEmpty() ? "N/A" : post.images.get(0))
                .put("video_file", post.video)
                .put("video_image", post.videoImage)
                .put("source_type", post.type)
                .put("comment_count", String.valueOf(post.comments.size()))
                .put("taps", String.valueOf(post.taps.size()))
                .put("date", post.date)
                .put("is_booked", post.bookmarkedBy.contains(viewerId) ? "Y" : "N")
                .put("is_commented", commented ? "Y" : "N")
                .put("tagged_friends", tagged)
                .put("tap_type", post.taps.containsKey(viewerId) ? post.taps.get(viewerId) : "");
    }

    /** Records a notification for toUserId unless it is fromUserId's own doing. */
    public synchronized void notify(String toUserId, String fromUserId, String type, String feedId) {
        if (!toUserId.equals(fromUserId)) {
            Notification notification = new Notification();
            notification.id = nextId();
            notification.toUserId = toUserId;
            notification.fromUserId = fromUserId;
            notification.type = type;
            notification.feedId = feedId;
            notifications.add(notification);
        }
    }

    public synchronized User userByEmail(String email) {
        for (User user : users.values()) {
            if (user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private void exchange(HttpExchange exchange) throws IOException {
        byte[] answer;
        String type = "application/json";
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.contains("/uploads/")) {
                answer = uploads.get(path.substring(path.indexOf("/uploads/")));
                if (answer == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                type = "application/octet-stream";
            } else {
                Map<String, String> params = new LinkedHashMap<>();
                Map<String, byte[]> files = new LinkedHashMap<>();
                readBody(exchange, params, files);
                String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
                JSONObject result;
                synchronized (this) {
                    requests.add(params);
                    if (!(exchange instanceof HttpsExchange)) {
                        plainActions.add(params.get("action"));
                    }
                    result = answer(path.substring(path.lastIndexOf('/') + 1), params, files, host);
                }
                answer = result.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = "{\"success\":\"0\",\"message\":\"Server error.\"}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static void readBody(HttpExchange exchange, Map<String, String> params, Map<String, byte[]> files)
            throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            readForm(query, params);
        }
        if (contentType.startsWith("multipart/form-data")) {
            readMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), params, files);
        } else {
            readForm(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    private static void readForm(String form, Map<String, String> params) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void readMultipart(byte[] body, String boundary, Map<String, String> params,
                                      Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                files.put(name + "\n" + fileName, bytes);
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String headerValue(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Keeps an uploaded file and answers the URL it is served back under. */
    String keep(String host, String fileName, byte[] bytes) {
        String path = "/uploads/" + (uploads.size() + 1) + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(path, bytes);
        return host + path;
    }

    /** Adds userId's comment with the next id to a post or broadcast item; null when the text is empty. */
    <C extends Comment> C addComment(List<C> comments, C comment, String userId, String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        comment.id = nextId();
        comment.userId = userId;
        comment.text = text;
        comment.date = now();
        comments.add(comment);
        return comment;
    }

    /** The date a post, broadcast item or comment is stamped with, as the feed and video lists parse it. */
    static String now() {
        return new SimpleDateFormat("MMM dd-yyyy,HH:mm", Locale.US).format(new Date());
    }

    /** Deletes a comment of a post or broadcast item; only its author may. */
    static JSONObject deleteComment(List<? extends Comment> comments, String commentId, String userId) throws JSONException {
        for (Comment comment : comments) {
            if (comment.id.equals(commentId)) {
                if (!comment.userId.equals(userId)) {
                    return result(false, "Only its author may delete a comment.");
                }
                comments.remove(comment);
                return result(true, "Comment deleted.");
            }
        }
        return result(false, "Comment not found.");
    }

    public static JSONObject result(boolean success, String message) throws JSONException {
        return new JSONObject().put("success", success ? "1" : "0").put("message", message);
    }

    private JSONObject answer(String file, Map<String, String> p, Map<String, byte[]> files, String host)
            throws JSONException {
        String action = String.valueOf(p.get("action"));
        for (Actions part : actions) {
            JSONObject answer = part.answer(action, p, files, host);
            if (answer != null) {
                return answer;
            }
        }
        return result(false, "Unknown action " + action + " on " + file + ".");
    }
}
