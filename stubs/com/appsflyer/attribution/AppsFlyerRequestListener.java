// Stand-in for the AppsFlyer SDK (not served on Maven Central): the members this project calls.
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String message);
}
