package ChildConfigs;

import android.text.TextUtils;

import com.common.common.UserAppHelper;
import com.common.common.net.NetConfig;
import com.common.common.utils.LogUtil;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import AdConfigManager.ChildConfigManager;
import UrlUtils.UrlSender;

/**
 * Query-string ad reports ("...&upType=N"), sent with GET to the ad report server: NetConfig's
 * "ads" URL + /ads/report.
 */
public class ServerReporter {
    private static final String TAG = "COM-ServerReporter";
    public static final String SERVICE = "ads";
    public static final String PATH = "/ads/report";
    private static final ServerReporter instance = new ServerReporter();

    public static ServerReporter getInstance() {
        return instance;
    }

    /** k1=v1&k2=v2, keys sorted, values URL-encoded, null as empty. */
    public String getParam(Map<String, Object> params) {
        StringBuilder query = new StringBuilder();
        // TreeMap sorts the keys, so the same params always give the same query.
        for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) {
            Object value = e.getValue() == null ? "" : e.getValue();
            // Example: {b=null, a="x y"} gives "a=x+y&b=".
            query.append(query.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8));
        }
        return query.toString();
    }

    public void reportSever(String query) {
        String url = NetConfig.getInstance().getUrl(SERVICE);
        if (TextUtils.isEmpty(url)) {
            LogUtil.d(TAG, "no url." + SERVICE + ", not sent: " + query);
            return;
        }
        // Package and appId lead every report. A missing appId is sent empty.
        String app = "pkg=" + UserAppHelper.curApp().getPackageName() + "&appId="
                + (ChildConfigManager.getInstance().appId == null ? "" : ChildConfigManager.getInstance().appId);
        // Callers append some values as they are (e.g. priceError=price 0): a space would end the URL.
        UrlSender.send(url + PATH + "?" + app + "&" + query.replace(" ", "%20"), 5000);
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
        // An empty map gives "", so callers can append the result without a stray &.
        return params.isEmpty() ? "" : "&" + getParam(params);
    }
}
