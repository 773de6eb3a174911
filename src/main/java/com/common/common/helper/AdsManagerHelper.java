package com.common.common.helper;

import com.common.common.utils.LogUtil;

import ChildConfigs.GameParamManager;
import ads.manager.AdsManagerAdv;

/**
 * The game's entry to the ad manager: entering the game starts the ad requests; the game and mode
 * level the game entered go with the ad reports (GameParamManager).
 */
public class AdsManagerHelper {
    private static final String TAG = "COM-AdsManagerHelper";
    private static final AdsManagerHelper instance = new AdsManagerHelper();

    public static AdsManagerHelper getInstance() {
        return instance;
    }

    public void onEnterGame(String gameName) {
        LogUtil.d(TAG, "onEnterGame " + gameName);
        // Stored before the ad load starts, so the requests it triggers can carry the game name.
        GameParamManager.getInstance().putGameParam("gameName", gameName);
        AdsManagerAdv.getInstance().loadAdsFirstinit();
    }

    /**
     * The event is only logged; only the level is kept.
     */
    public void modeLevel(String event, String level) {
        LogUtil.d(TAG, "modeLevel " + event + " " + level);
        GameParamManager.getInstance().putGameParam("modeLevel", level);
    }
}
