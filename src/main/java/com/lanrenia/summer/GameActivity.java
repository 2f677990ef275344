package com.lanrenia.summer;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/** Base activity of the game. Keeps the running instance for the SDK bridges. */
public class GameActivity extends Cocos2dxActivity {

    private static GameActivity sGameActivity = null;

    public static GameActivity getGameActivity() {
        return sGameActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sGameActivity = this;
        super.onCreate(savedInstanceState);
    }
}
