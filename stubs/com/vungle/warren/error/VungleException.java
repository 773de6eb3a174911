/* Stand-in for the Vungle SDK (stubs/): no ad network is reached; see standin.AdStandIn. */
package com.vungle.warren.error;

public class VungleException extends Exception {

    public VungleException(String message) {
        super(message);
    }
}
