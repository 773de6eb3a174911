package AdUtils;

import com.common.common.utils.NumberUtils;
import com.common.common.utils.SharedPreferencesUtil;

/**
 * The user's value: the sum of the prices of the ads shown to them, of every slot type, kept
 * across starts.
 */
public class EcpmManager {
    private static final EcpmManager instance = new EcpmManager();
    private static final String KEY = "user_ecpm_value";

    public static EcpmManager getInstance() {
        return instance;
    }

    /**
     * Adds price to the stored sum; zero, negative and NaN prices are skipped. Synchronized so the
     * read and the write of the sum act as one step.
     */
    public synchronized void saveEcpmValue(int adzType, double price) {
        if (price > 0) {
            SharedPreferencesUtil.getInstance().setString(KEY, String.valueOf(getEcpmValue() + price));
        }
    }

    public synchronized double getEcpmValue() {
        // An unset key reads as "0", so the sum starts at zero.
        return NumberUtils.toDouble(SharedPreferencesUtil.getInstance().getString(KEY, "0"));
    }
}
