package com.common.route.statistic.bugly;

import android.content.Context;

/**
 * A crash-reporting service BuglyStatistic fans its calls out to.
 */
public interface BuglyProvider {
    void initBugly(Context context);

    boolean isHappenException();

    void setExceptionExtrasFromGameStatic(String key, String value);

    /**
     * Reports a throwable the app caught itself.
     */
    void postCatchedException(Throwable throwable);

    void reportException(int category, String name, String message, String stack, boolean quit);
}
