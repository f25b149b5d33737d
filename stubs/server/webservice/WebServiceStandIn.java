/*
 * Stand-in for the app's web service (webservices/index.php, media.php and newsfeed.php on one host),
 * which can't be had here. A small HTTP server on the JDK's com.sun.net.httpserver that keeps its
 * state in memory and answers each action the app posts, written from the app's own callers: the
 * parameters they send and the fields they read. Form posts and multipart posts are both read;
 * uploaded files are kept and served back under the URLs the answers hand out.
 *
 * The app reaches it through the JVM's http.proxyHost and http.proxyPort settings, which start()
 * points at the server, so every http:// request goes to it whatever host the URL names.
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class WebServiceStandIn {

    /** One account and what its owner set on it. */
    public static class User {
        public String id, username, email, password, phone, country, gender, dob, gcmId;
        public String image = "N/A", mainImage = "N/A", panda = "N/A";
        public String city = "", address = "", education = "", work = "";
        public String dontAllow = "N";
        public String verifyCode;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    /** Uploaded files by path under /uploads/. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    /** Every request's parameters, in order, for tests to read. */
    public final List<Map<String, String>> requests = new ArrayList<>();
    private final Random random = new Random();
    private HttpServer server;
    private int nextId = 1;

    /** Starts on a free local port and points the JVM's HTTP proxy setting at it. */
    public static WebServiceStandIn start() throws IOException {
        WebServiceStandIn service = new WebServiceStandIn();
        service.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        service.server.createContext("/", service::exchange);
        service.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(service.server.getAddress().getPort()));
        return service;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized User addUser(String username, String email, String password) {
        User user = new User();
        user.id = String.valueOf(nextId++);
        user.username = username;
        user.email = email;
        user.password = password;
        users.put(user.id, user);
        return user;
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

    private static JSONObject result(boolean success, String message) throws JSONException {
        return new JSONObject().put("success", success ? "1" : "0").put("message", message);
    }

    private JSONObject answer(String file, Map<String, String> p, Map<String, byte[]> files, String host)
            throws JSONException {
        String action = String.valueOf(p.get("action"));
        User me = users.get(p.get("userid"));
        switch (action) {
            case "login_process": {
                User user = userByEmail(p.get("var_email"));
                if (user == null || !user.password.equals(p.get("var_password"))) {
                    return result(false, "Invalid email or password.");
                }
                user.gcmId = p.get("var_gcmid");
                return result(true, "Login successful.").put("userdata", userData(user));
            }
            case "register_process": {
                if (userByEmail(p.get("var_email")) != null) {
                    return result(false, "Email already registered.");
                }
                User user = addUser(p.get("var_username"), p.get("var_email"), p.get("var_password"));
                user.phone = p.get("var_phone");
                user.country = p.get("var_country");
                user.gender = p.get("chr_gender");
                user.dob = p.get("dt_dob");
                user.gcmId = p.get("var_gcmid");
                return result(true, "Registered successfully.").put("userdata", userData(user));
            }
            case "forgot_password":
                return userByEmail(p.get("var_email")) == null
                        ? result(false, "No account with this email address.")
                        : result(true, "Mail sent to your email address.");
            case "verify_email": {
                User user = userByEmail(p.get("emailid"));
                if (user == null) {
                    return result(false, "No account with this email address.");
                }
                user.verifyCode = String.valueOf(100000 + random.nextInt(900000));
                return result(true, "Code sent.").put("code", user.verifyCode);
            }
        }
        if (me == null) {
            return result(false, "Unknown user.");
        }
        switch (action) {
            case "set_panda_name":
                me.panda = p.get("var_pandaname");
                return result(true, "Panda name set.");
            case "change_password":
                if (!me.password.equals(p.get("old_password"))) {
                    return result(false, "Current password is wrong.");
                }
                me.password = p.get("new_password");
                return result(true, "Password changed successfully.");
            case "update_profile":
                me.address = p.get("var_address");
                me.city = p.get("var_city");
                me.education = p.get("var_education");
                me.work = p.get("var_work");
                return result(true, "Profile updated.");
            case "dont_allow":
                me.dontAllow = p.get("value");
                return result(true, "Saved.");
            case "get_dont_allow":
                return result(true, "").put("allow_value", me.dontAllow);
            case "profile_data": {
                User friend = users.get(p.get("friendid"));
                if (friend == null) {
                    return result(false, "Unknown user.");
                }
                return result(true, "").put("userdata", profileData(friend));
            }
            default:
                return result(false, "Unknown action " + action + " on " + file + ".");
        }
    }

    private static JSONObject userData(User user) throws JSONException {
        return new JSONObject()
                .put("int_glcode", user.id)
                .put("var_username", user.username)
                .put("var_phone", String.valueOf(user.phone))
                .put("var_email", user.email)
                .put("var_image", user.image)
                .put("origional_image", user.mainImage)
                .put("var_panda", user.panda)
                .put("thought_main_id", "N/A")
                .put("photo_main_id", "N/A")
                .put("video_main_id", "N/A");
    }

    private JSONObject profileData(User user) throws JSONException {
        return new JSONObject()
                .put("var_username", user.username)
                .put("var_image", user.image)
                .put("main_image", user.mainImage)
                .put("allow", user.dontAllow.equalsIgnoreCase("Y") ? "N" : "Y")
                .put("var_city", user.city)
                .put("var_address", user.address)
                .put("var_work", user.work)
                .put("var_education", user.education)
                .put("post_count", "0")
                .put("tappers_count", "0")
                .put("friend_label", "Add Tappers");
    }
}
