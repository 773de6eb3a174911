package com.example.game;

import com.common.common.act.MainActAppCompat;

/**
 * The app's main activity, with the reputation prompt on.
 */
public class MainAct extends MainActAppCompat {

    public MainAct() {
        canPrompt = true;
    }
}
