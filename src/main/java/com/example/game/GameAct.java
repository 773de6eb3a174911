package com.example.game;

import app.activity.StateCallbackActivity;

/**
 * The app's game page; its state hooks keep the framework's defaults.
 */
public class GameAct extends StateCallbackActivity {
}
