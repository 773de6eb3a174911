package com.common.route.sensitiveword;

import com.common.common.utils.ResultCallback;

/**
 * Text and image checks for sensitive content; answers come through the callback.
 */
public interface SensitiveWordProvider {
    void init();

    /**
     * Checks text (type 1) or an image (type 2); the callback gets the answer as JSON.
     */
    void checkThirdSensitiveInfo(int type, String checkInfo, String scene, ResultCallback<String> listener);
}
