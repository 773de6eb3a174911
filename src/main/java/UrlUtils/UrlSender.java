package UrlUtils;

import com.common.common.utils.LogUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import ThreadUtils.ThreadPool;

/**
 * Fire-and-forget HTTP calls (win and loss notices, reports), made on the thread pool.
 */
public class UrlSender {
    private static final String TAG = "COM-UrlSender";

    /** GET url; the answer is not read. */
    public static void send(String url, int timeoutMs) {
        post(url, null, timeoutMs);
    }

    /** POST body as JSON, or GET when body is null. */
    public static void post(final String url, final String body, final int timeoutMs) {
        ThreadPool.runOnThreadPool(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(timeoutMs);
                conn.setReadTimeout(timeoutMs);
                if (body != null) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                LogUtil.d(TAG, conn.getResponseCode() + " " + url);
            } catch (Exception e) {
                LogUtil.d(TAG, "failed " + url + ": " + e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }
}
