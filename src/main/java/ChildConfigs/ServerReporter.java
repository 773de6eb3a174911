package ChildConfigs;

import android.text.TextUtils;

import com.common.common.ConfigHelper;
import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtil;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import AdConfigManager.ChildConfigManager;
import UrlUtils.UrlSender;

/**
 * Query-string ad reports ("...&upType=N") to the ad report server, whose URL is the local setting
 * ads_report_url.
 */
public class ServerReporter {
    private static final String TAG = "COM-ServerReporter";
    public static final String URL_KEY = "ads_report_url";
    private static final ServerReporter instance = new ServerReporter();

    public static ServerReporter getInstance() {
        return instance;
    }

    /** k1=v1&k2=v2, keys sorted, values URL-encoded, null as empty. */
    public String getParam(Map<String, Object> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) {
            Object value = e.getValue() == null ? "" : e.getValue();
            query.append(query.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8));
        }
        return query.toString();
    }

    public void reportSever(String query) {
        String url = ConfigHelper.getString(URL_KEY, "");
        if (TextUtils.isEmpty(url)) {
            LogUtil.d(TAG, "no " + URL_KEY + ", not sent: " + query);
            return;
        }
        String app = "pkg=" + UserAppHelper.curApp().getPackageName() + "&appId="
                + (ChildConfigManager.getInstance().appId == null ? "" : ChildConfigManager.getInstance().appId);
        UrlSender.send(url + (url.contains("?") ? "&" : "?") + app + "&" + query, 5000);
    }

    /** "&..." of the game's and user's values, or "". */
    public String getGameValueParam(String adzCode) {
        return fragment(GameParamManager.getInstance().getGameValueParam(adzCode));
    }

    /** "&..." of the game's values, or "". */
    public String getGameParam() {
        return fragment(GameParamManager.getInstance().getGameParam());
    }

    private String fragment(Map<String, Object> params) {
        return params.isEmpty() ? "" : "&" + getParam(params);
    }
}
