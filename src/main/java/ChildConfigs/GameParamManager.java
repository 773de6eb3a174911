package ChildConfigs;

import android.text.TextUtils;

import com.common.common.net.NetConfig;
import com.common.common.utils.LogUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import AdUtils.EcpmManager;
import UrlUtils.UrlSender;

/**
 * The game's values sent with the ad reports, and the map-style ad reports: posted as a JSON array
 * to the ad report server (NetConfig's "ads" URL + /ads/event), in batches, or at once for
 * real-time ones (shows).
 */
public class GameParamManager {
    private static final String TAG = "COM-GameParamManager";
    public static final String PATH = "/ads/event";
    private static final int BATCH = 10;
    private static final GameParamManager instance = new GameParamManager();
    private final Map<String, Object> gameParams = new HashMap<>();
    private final List<Map<String, Object>> pending = new ArrayList<>();

    public static GameParamManager getInstance() {
        return instance;
    }

    /** A value of the game's state (e.g. its name or level), sent with later reports. */
    public synchronized void putGameParam(String key, Object value) {
        gameParams.put(key, value);
    }

    public synchronized Map<String, Object> getGameParam() {
        // Returns a copy, so callers can add keys without touching the shared map.
        return new HashMap<>(gameParams);
    }

    public Map<String, Object> getGameParam(String adzCode) {
        return getGameParam();
    }

    /** The game's values and the user's value (the sum of the shown ads' prices). */
    public Map<String, Object> getGameValueParam(String adzCode) {
        Map<String, Object> params = getGameParam(adzCode);
        // Added to the copy only. Each call reads the current sum.
        params.put("user_value", EcpmManager.getInstance().getEcpmValue());
        return params;
    }

    public synchronized void reportEventSever(HashMap<String, Object> params) {
        pending.add(params);
        // Reports are held until ten are queued. Fewer wait in memory for the next flush.
        if (pending.size() >= BATCH) {
            flush();
        }
    }

    /**
     * Sends everything queued, earlier batched reports included, in one post.
     */
    public synchronized void reportEventSeverRealTime(HashMap<String, Object> params) {
        pending.add(params);
        flush();
    }

    /**
     * Runs under the caller's lock. The post itself runs on the pool.
     */
    private void flush() {
        String url = NetConfig.getInstance().getUrl(ServerReporter.SERVICE);
        // Serialized before the clear, which empties this same list.
        String body = new Gson().toJson(pending);
        pending.clear();
        // Without a URL the batch is dropped, not kept for later.
        if (TextUtils.isEmpty(url)) {
            LogUtil.d(TAG, "no url." + ServerReporter.SERVICE + ", not sent: " + body);
            return;
        }
        UrlSender.post(url + PATH, body, 5000);
    }
}
