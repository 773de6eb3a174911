package ReportManager;

import com.common.common.UserAppHelper;
import com.common.common.net.NetworkUtils;

/**
 * Whether ad requests stop for want of a network.
 */
public class NetworkState {
    private static final NetworkState instance = new NetworkState();

    public static NetworkState getInstance() {
        return instance;
    }

    public boolean isStopRequestWithNoNet() {
        // True when NetworkUtils reports no connection for the app context.
        return !NetworkUtils.isConnected(UserAppHelper.curApp());
    }
}
