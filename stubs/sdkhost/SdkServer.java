// Stand-in for the SDK's server, http://api.sdkhost.example:8100: a small HTTP server on loopback that
// does that server's work from what is posted. Its data is data.json beside it, its pictures the PNGs
// there. start() points the JVM's proxy settings (http.proxyHost, http.proxyPort) at it, so the SDK's
// own URLs reach it and the fake host is never looked up.
package sdkhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer implements HttpHandler {
    private static final String DIR = "stubs/sdkhost/";

    public final JSONObject data;
    /** What addIosLog recorded: the posted form of each ad report. */
    public final List<Map<String, String>> adLogs = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** How many times each path was asked for. */
    public final Map<String, Integer> hits = Collections.synchronizedMap(new HashMap<String, Integer>());
    private final Map<String, JSONObject> usersByDevice = new HashMap<>();
    private final Map<String, JSONObject> usersByToken = new HashMap<>();
    private final Set<String> usedCodes = new HashSet<>();
    private int adCount = 0;
    private HttpServer server;

    public SdkServer() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(DIR + "data.json")), StandardCharsets.UTF_8));
    }

    public static SdkServer start() throws IOException, JSONException {
        SdkServer sdkServer = new SdkServer();
        sdkServer.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        sdkServer.server.createContext("/", sdkServer);
        sdkServer.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(sdkServer.server.getAddress().getPort()));
        return sdkServer;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        hits.merge(path, 1, Integer::sum);
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            if (path.startsWith("/pic/")) {
                body = Files.readAllBytes(Paths.get(DIR + path.substring(5)));
                type = "image/png";
            } else if (path.equals("/h5")) {
                body = h5(form(exchange.getRequestURI().getRawQuery()).get("screen")).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
                body = answer(path.substring(path.lastIndexOf('/') + 1), form, host).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JSONObject answer(String call, Map<String, String> form, String host) throws JSONException {
        JSONObject user = usersByToken.get(form.get("token"));
        JSONArray games = data.getJSONArray("games");
        String screen = "1".equals(form.get("screen")) ? "1" : "2";
        switch (call) {
            case "IosAdnew":
                return ok(data.getJSONObject("adConfig")).put("adversion", form.get("adversion"));
            case "getGmginfo":
            case "gmgadissue":
                return ok(item(games.getJSONObject(adCount++ % games.length()), screen, host));
            case "addIosLog":
                adLogs.add(form);
                return ok(adLogs.size());
            case "gmgADIssue3": {
                JSONArray mores = new JSONArray();
                for (int i = 1; i < games.length(); i++) {
                    mores.put(item(games.getJSONObject(i), screen, host));
                }
                return ok(item(games.getJSONObject(0), screen, host)).put("mores", mores).put("isH5", data.getInt("exitH5"));
            }
            case "fastLogin": {
                String device = form.get("deviceid");
                if (device == null || device.isEmpty()) {
                    return error(1, "no device id");
                }
                JSONObject found = usersByDevice.get(device);
                if (found == null) {
                    int uid = 10001 + usersByDevice.size();
                    found = new JSONObject().put("uid", uid).put("nickname", "Guest" + uid);
                    usersByDevice.put(device, found);
                }
                String token = UUID.randomUUID().toString();
                usersByToken.put(token, found.put("token", token));
                return ok(found);
            }
            case "getCDKey": {
                String code = String.valueOf(form.get("cdkey"));
                JSONObject reward = data.getJSONObject("cdkeys").optJSONObject(code);
                if (user == null) {
                    return error(2, "invalid token");
                } else if (reward == null) {
                    return error(3, "unknown code");
                } else if (!usedCodes.add(user.getInt("uid") + "/" + code)) {
                    return error(4, "code already used");
                }
                return ok(reward).put("cdkey", code);
            }
            case "getPacksList":
                return ok(data.getJSONObject("packs").optJSONArray(String.valueOf(form.get("appid"))));
            case "getLogInit":
                return ok(data.getJSONObject("logInit")).put("channel", form.get("channel"));
            case "getAllParam":
                return user == null ? error(2, "invalid token") : ok(data.getJSONObject("params"));
            case "getMailList":
                return user == null ? error(2, "invalid token") : ok(data.getJSONArray("mails"));
            default:
                throw new JSONException("no such call: " + call);
        }
    }

    private static JSONObject item(JSONObject game, String screen, String host) throws JSONException {
        return new JSONObject().put("imgUrl", host + "/pic/" + game.getString("pkg") + "_" + screen + ".png")
                .put("linkUrl", game.getString("pkg") + "&referrer=gp_sdk");
    }

    private String h5(String screen) throws JSONException {
        StringBuilder html = new StringBuilder("<html><body><h1>Fun Games</h1>");
        JSONArray games = data.getJSONArray("games");
        for (int i = 0; i < games.length(); i++) {
            String pkg = games.getJSONObject(i).getString("pkg");
            html.append("<p><a href=\"market://details?id=").append(pkg).append("\"><img src=\"/pic/").append(pkg)
                    .append("_").append("1".equals(screen) ? "1" : "2").append(".png\"> ")
                    .append(games.getJSONObject(i).getString("name")).append("</a></p>");
        }
        return html.append("</body></html>").toString();
    }

    private static JSONObject ok(Object value) throws JSONException {
        return new JSONObject().put("code", 0).put("data", value == null ? new JSONArray() : value);
    }

    private static JSONObject error(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> form = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
