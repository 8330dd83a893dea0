/*
 * Saves and loads the font name and font size in the private preferences file setting_shared_pref.
 * saveSetting writes both values in one asynchronous apply and ignores a null setting. getSetting
 * builds a new Setting on each call and falls back to an empty font and size 14 when nothing is
 * stored.
 */
package com.minedor.ashpazi.SharedPrefManager;

import android.content.Context;
import android.content.SharedPreferences;

import com.minedor.ashpazi.Datamodel.Setting;

public class SettingSharedPrefManager {
    private SharedPreferences sharedPreferences;

    private static final String SETTING_SHARED_PREF_NAME = "setting_shared_pref";
    private static final String KEY_FONT = "font";
    /**
     * "size" holds an int; storing another type under this key would make getInt throw
     * ClassCastException.
     */
    private static final String KEY_FONT_SIZE = "size";

    public SettingSharedPrefManager(Context context) {
        sharedPreferences = context.getSharedPreferences(SETTING_SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    public void saveSetting(Setting setting) {
        if (setting != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(KEY_FONT, setting.getFont());
            editor.putInt(KEY_FONT_SIZE, setting.getSize());
            editor.apply();
        }
    }

    /**
     * @return stored setting
     */

    public Setting getSetting() {
        Setting settingUi = new Setting();
        settingUi.setFont(sharedPreferences.getString(KEY_FONT, ""));
        settingUi.setSize(sharedPreferences.getInt(KEY_FONT_SIZE, 14));
        return settingUi;
    }
}
