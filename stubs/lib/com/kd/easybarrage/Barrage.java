package com.kd.easybarrage;

import android.view.View;

/**
 * Stand-in for EasyBarrage's Barrage (com.kd.easybarrage, not served by any registry): one
 * barrage entry, its text and the view BarrageView moves across the screen.
 */
public class Barrage {

    final String content;
    final View view;

    public Barrage(String content, View view) {
        this.content = content;
        this.view = view;
    }
}
