/* Stand-in for the Vungle SDK (stubs/): no ad network is reached; see standin.AdStandIn. */
package com.vungle.warren;

public class AdConfig {
    private boolean muted;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
