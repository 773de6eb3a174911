package AdUtils;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The last request error of each ad platform, sent with the ad reports.
 */
public class ErrorManager {
    private static final ErrorManager instance = new ErrorManager();
    private final Map<Integer, String> errors = new LinkedHashMap<>();

    public static ErrorManager getInstance() {
        return instance;
    }

    public synchronized void addError(int platId, String msg) {
        // A newer error of a platform replaces the older one but keeps that platform's first place
        // in the order.
        errors.put(platId, msg);
    }

    /** {"platId":"message",...} */
    public synchronized String getErrorMsgJson() {
        return new Gson().toJson(errors);
    }
}
