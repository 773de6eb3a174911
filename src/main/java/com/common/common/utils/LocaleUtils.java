package com.common.common.utils;

import android.content.Context;
import android.content.res.Resources;

public class LocaleUtils {

    /**
     * The language code of the system's first locale, e.g. "en".
     */
    public static String getOsLanguageISO(Context context) {
        // The system's locale, not the app's own; getLocales needs Android 7.
        return Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
    }
}
