package UrlUtils;

import com.common.common.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import ThreadUtils.ThreadPool;

/**
 * HTTP calls: fire-and-forget ones (win and loss notices, reports) made on the thread pool, and
 * one that returns the answer.
 */
public class UrlSender {
    private static final String TAG = "COM-UrlSender";

    /** GET url; the answer is not read. */
    public static void send(String url, int timeoutMs) {
        post(url, null, timeoutMs);
    }

    /** POST body as JSON, or GET when body is null. */
    public static void post(final String url, final String body, final int timeoutMs) {
        // Runs on the pool, so the caller never blocks. Failures are only logged, never retried.
        ThreadPool.runOnThreadPool(() -> {
            try {
                request(url, body, timeoutMs);
                LogUtil.d(TAG, "sent " + url);
            } catch (Exception e) {
                LogUtil.d(TAG, "failed " + url + ": " + e);
            }
        });
    }

    /** The same, on the calling thread; returns the answer. */
    public static String request(String url, String body, int timeoutMs) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The timeout applies to the connect and to each read separately, so the whole call
            // can take longer.
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            // Setting doOutput turns the request into a POST.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Reading the answer is what sends a GET. A status of 400 or more throws here.
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            // Disconnects on success and on failure alike.
            conn.disconnect();
        }
    }
}
