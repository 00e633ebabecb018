/*
 * Builds the settings screen in code from three preferences: a free-text remote code, a choice
 * between two players and a vibrate checkbox, stored under kCode, kHDX and kVibrate. The screen is
 * reached through the menu of MainActivity.
 */
package com.prisalor.zapette;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

/**
 * Writes the settings that ButtonZap reads from "PREFS".
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any preference is attached, so that their values go to the PREFS
        // file rather than the default shared preferences.
        getPreferenceManager().setSharedPreferencesName("PREFS");
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        EditTextPreference code = new EditTextPreference(this);
        code.setKey("kCode");
        code.setTitle("Remote code");
        screen.addPreference(code);
        ListPreference hdx = new ListPreference(this);
        String[] players = {"hd1", "hd2"};
        hdx.setKey("kHDX");
        hdx.setTitle("Player");
        hdx.setEntries(players);
        // Entries and values are the same strings, so the stored value is the name the user sees.
        hdx.setEntryValues(players);
        // The default applies only while nothing is stored yet; kCode and kVibrate get no default.
        hdx.setDefaultValue("hd1");
        screen.addPreference(hdx);
        CheckBoxPreference vibrate = new CheckBoxPreference(this);
        vibrate.setKey("kVibrate");
        vibrate.setTitle("Vibrate");
        screen.addPreference(vibrate);
        setPreferenceScreen(screen);
    }
}
