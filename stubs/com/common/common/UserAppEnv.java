// Stand-in for native code that is not in this tree: the app's JNI library (jniCall). Its
// transforms are unknown, so this one hands the data back unchanged.
package com.common.common;

public class UserAppEnv {
    private static final UserAppEnv instance = new UserAppEnv();

    public static UserAppEnv getAppEnv() {
        return instance;
    }

    public String jniCall(String op, String data) {
        return data;
    }
}
