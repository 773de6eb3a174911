// Stand-in for the remote statistics and sensitive-word servers (not reachable here): a JDK
// HttpServer on 127.0.0.1 at a free port. It undoes each request's encoding, checks the sign,
// keeps the rows it receives and answers as the app's clients expect.
//   POST /EventStatServ/report.do (statVer 3.2), /EventStatSeqRTServ/report.do (statVer 3.1): form
//     statVer, ENCODE_DATA (Base64 of the JSON), sign (MD5 hex of the JSON); the rows of "data"
//     are kept once per uuid; answers "0", or "1" for a bad version, sign or body. With the system
//     property standin.report.error set, it refuses every report with that answer and keeps nothing.
//   POST /event/v1/report: a JSON batch of new events; each event is kept; answers "0".
//   POST /sensitive/v1/text/check, /sensitive/v1/image/check: form apiVer 2.2 and ENCODE_DATA
//     (Base64 of {dbtId, scene?, text|img}); answers {code, msg, data: {levelFlag, requestId}},
//     AES/CBC encrypted with the client's key; levelFlag is true when the text or image name holds
//     a word of WORDS.
//   POST /bid/s2s (the server-side ad bid): a JSON array of bid requests; answers, in order, a
//     bid for each request with a token: {payLoad (markup from the token), price (system property
//     standin.bid.price, default 1.5), nurl (the win notice under /ads/win, with that price), lurl
//     (the loss notice under /ads/loss, whose ${AUCTION_PRICE} the app fills in)}.
//   /ads/... (the ad reports, and the win and loss notices a test points there): a GET's query
//     parameters are kept as one row, a POST's JSON array as one row each; answers 200, empty.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {
    public static final String EVENTS = "/EventStatServ/report.do";
    public static final String ORDERED_EVENTS = "/EventStatSeqRTServ/report.do";
    public static final String NEW_EVENTS = "/event/v1/report";
    public static final List<String> WORDS = Arrays.asList("badword", "scam");
    // The sensitive-word client's key and iv (its placeholders).
    private static final String AES_KEY = "YOUR_AES_KEY";
    private static final String AES_IV = "0000000000000000";

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, List<JsonObject>> rows = new HashMap<>();
    private final Set<String> uuids = new HashSet<>();

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        handle(EVENTS, ex -> report(ex, "3.2"));
        handle(ORDERED_EVENTS, ex -> report(ex, "3.1"));
        handle(NEW_EVENTS, this::newEvents);
        handle("/sensitive/v1/", this::sensitive);
        handle("/ads/", this::ads);
        handle("/bid/", this::bid);
        server.start();
    }

    public static StandInServer start() throws IOException {
        return new StandInServer();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The rows received at the path, in order.
     */
    public synchronized List<JsonObject> rows(String path) {
        return new ArrayList<>(rows.getOrDefault(path, new ArrayList<>()));
    }

    public synchronized int rowCount() {
        int n = 0;
        for (List<JsonObject> list : rows.values()) {
            n += list.size();
        }
        return n;
    }

    private synchronized void keep(String path, JsonObject row) {
        rows.computeIfAbsent(path, k -> new ArrayList<>()).add(row);
    }

    private String report(HttpExchange ex, String version) {
        String error = System.getProperty("standin.report.error");
        if (error != null) {
            return error;
        }
        try {
            Map<String, String> form = form(ex);
            String json = new String(Base64.getDecoder().decode(form.get("ENCODE_DATA")), StandardCharsets.UTF_8);
            if (!version.equals(form.get("statVer")) || !md5(json).equals(form.get("sign"))) {
                return "1";
            }
            JsonObject request = gson.fromJson(json, JsonObject.class);
            for (JsonElement row : request.getAsJsonArray("data")) {
                synchronized (this) {
                    if (uuids.add(row.getAsJsonObject().get("uuid").getAsString())) {
                        keep(ex.getRequestURI().getPath(), row.getAsJsonObject());
                    }
                }
            }
            return "0";
        } catch (Exception e) {
            return "1";
        }
    }

    private String newEvents(HttpExchange ex) throws IOException {
        JsonObject batch = gson.fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement event : batch.getAsJsonArray("events")) {
            keep(NEW_EVENTS, event.getAsJsonObject());
        }
        return "0";
    }

    private String sensitive(HttpExchange ex) throws Exception {
        Map<String, String> form = form(ex);
        JsonObject request = gson.fromJson(new String(Base64.getDecoder().decode(form.get("ENCODE_DATA")), StandardCharsets.UTF_8), JsonObject.class);
        String key = ex.getRequestURI().getPath().endsWith("/text/check") ? "text" : "img";
        JsonObject answer = new JsonObject();
        if (!"2.2".equals(form.get("apiVer")) || !request.has(key)) {
            answer.addProperty("code", "400");
            answer.addProperty("msg", "bad request");
        } else {
            String checked = request.get(key).getAsString().toLowerCase();
            JsonObject data = new JsonObject();
            data.addProperty("levelFlag", WORDS.stream().anyMatch(checked::contains));
            data.addProperty("requestId", UUID.randomUUID().toString());
            answer.addProperty("code", "200");
            answer.addProperty("msg", "success");
            answer.add("data", data);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(AES_KEY.getBytes(StandardCharsets.UTF_8), 16), "AES"),
                new IvParameterSpec(Arrays.copyOf(AES_IV.getBytes(StandardCharsets.UTF_8), 16)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(answer.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private String ads(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("GET".equals(ex.getRequestMethod())) {
            JsonObject row = new JsonObject();
            query(ex.getRequestURI().getRawQuery()).forEach(row::addProperty);
            keep(path, row);
        } else {
            for (JsonElement row : gson.fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonArray.class)) {
                keep(path, row.getAsJsonObject());
            }
        }
        return "";
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        return query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : (text == null ? "" : text).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private interface Answer {
        String get(HttpExchange ex) throws Exception;
    }

    /**
     * Serves the path; a request it cannot read gets status 400.
     */
    private void handle(String path, Answer answer) {
        server.createContext(path, ex -> {
            int status = 200;
            String body;
            try {
                body = answer.get(ex);
            } catch (Exception e) {
                status = 400;
                body = "";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private String bid(HttpExchange ex) throws IOException {
        JsonArray answer = new JsonArray();
        double price = Double.parseDouble(System.getProperty("standin.bid.price", "1.5"));
        for (JsonElement request : gson.fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonArray.class)) {
            JsonObject asked = request.getAsJsonObject();
            keep("/bid/s2s", asked);
            JsonObject result = new JsonObject();
            if (asked.has("token")) {
                result.addProperty("payLoad", "markup-" + asked.get("token").getAsString());
                result.addProperty("price", price);
                result.addProperty("nurl", baseUrl() + "/ads/win?price=" + price);
                result.addProperty("lurl", baseUrl() + "/ads/loss?price=${AUCTION_PRICE}");
            }
            answer.add(result);
        }
        return answer.toString();
    }
}
