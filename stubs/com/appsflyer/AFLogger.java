// Stand-in for the AppsFlyer SDK (not served on Maven Central): the members this project calls.
package com.appsflyer;

public class AFLogger {
    public enum LogLevel {
        VERBOSE
    }
}
