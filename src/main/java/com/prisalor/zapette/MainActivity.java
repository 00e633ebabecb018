/*
 * Builds the remote screen as a three-column grid holding one ButtonZap per entry of KEYS, with
 * that entry as both its code and its label, plus a single options-menu item that opens
 * SettingsActivity.
 */
package com.prisalor.zapette;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridLayout;

import com.prisalor.zapette.Views.ButtonZap;

/**
 * The remote: a ButtonZap per key of the player.
 */
public class MainActivity extends Activity {

    static final String[] KEYS = {"power", "home", "mute", "prgm_inc", "up", "vol_inc", "left", "ok", "right", "prgm_dec", "down", "vol_dec"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GridLayout grid = new GridLayout(this);
        // Three columns put the twelve keys in four rows, so index 7 is ok in the middle of the
        // third row and index 4 is up.
        grid.setColumnCount(3);
        for (String key : KEYS) {
            ButtonZap button = new ButtonZap(this);
            button.code = key;
            button.setText(key);
            grid.addView(button);
        }
        setContentView(grid);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("Settings");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item opens the settings, since onCreateOptionsMenu adds only one item.
        startActivity(new Intent(this, SettingsActivity.class));
        return true;
    }
}
