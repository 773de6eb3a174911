/*
 * A callback that receives a consent flow's scene, a result code and a message.
 */
package com.common.route.privacy;

public interface NewGDPRDelegate {
    void onComplete(int scene, int result, String msg);
}
