/* Stand-in for the Vungle SDK (stubs/): no ad network is reached; see standin.AdStandIn. */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface InitCallback {
    void onSuccess();

    void onError(VungleException e);
}
