package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.UserAppHelper;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import ThreadUtils.ThreadPool;

/**
 * The Vungle SDK's manager, and the bid token of each placement: a placement bids only with a
 * token in hand; a play uses it up, and the next bid waits for a fresh one, asked for at once.
 */
public class VungleManager extends BaseSdkManager {
    private static final VungleManager instance = new VungleManager();
    /**
     * A concurrent set, because pool threads add while callers read and remove.
     */
    private final Set<String> tokenReady = ConcurrentHashMap.newKeySet();

    public static VungleManager getInstance() {
        return instance;
    }

    @Override
    protected void startInit(Context context, String appId) {
        // The application context is passed, so the SDK is not handed an activity.
        Vungle.init(appId, context.getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                onInitResult(true, null);
            }

            @Override
            public void onError(VungleException e) {
                onInitResult(false, e.getLocalizedMessage());
            }
        });
    }

    public boolean isTokenReady(String placementId) {
        // A miss starts a background fetch and answers false; a later call may find the token.
        if (tokenReady.contains(placementId)) {
            return true;
        }
        fetchToken(placementId);
        return false;
    }

    /**
     * A play uses up the token, and the placement stays not ready until a new fetch succeeds.
     */
    public void removeToken(String placementId) {
        tokenReady.remove(placementId);
        fetchToken(placementId);
    }

    private void fetchToken(final String placementId) {
        ThreadPool.runOnThreadPool(() -> {
            // A null or empty token leaves the placement not ready. Several fetches for one
            // placement may run at once; adding twice is harmless.
            if (!TextUtils.isEmpty(Vungle.getAvailableBidTokens(UserAppHelper.curApp(), placementId, 0))) {
                tokenReady.add(placementId);
            }
        });
    }
}
