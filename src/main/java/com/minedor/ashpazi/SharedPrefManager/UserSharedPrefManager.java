/*
 * Saves the signed-in user's fields in the private preferences file user_shared_pref and rebuilds
 * a User from them. saveUser writes every field in one apply call and ignores a null user. getUser
 * returns a fresh User each time, so changes to that object reach storage only when it is passed
 * back to saveUser. ApiService reads the token through getUser and saves a refreshed token with
 * saveUser.
 */
package com.minedor.ashpazi.SharedPrefManager;

import android.content.Context;
import android.content.SharedPreferences;

import com.minedor.ashpazi.Datamodel.User;

public class UserSharedPrefManager {

    private SharedPreferences sharedPreferences;

    private static final String USER_SHARED_PREF_NAME = "user_shared_pref";
    private static final String KEY_NAME = "name";
    private static final String KEY_TELL = "tell";
    /**
     * The stored key names differ from the constant names: the unique id is kept under "ID" and
     * the operator flag under "irancell"; changing these strings leaves values already saved under
     * the old keys unread.
     */
    private static final String KEY_UNIC_ID = "ID";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_IMEI = "IMEI";
    private static final String KEY_ISPERMIOM = "ispermiom";
    private static final String KEY_FCM_REFRESH_TOKEN = "fcmRefreshToken";
    private static final String KEY_OPREATOR = "irancell";
    private static final String KEY_PURCHASE = "purchase";

    public UserSharedPrefManager(Context context) {
        sharedPreferences = context.getSharedPreferences(USER_SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    public void saveUser(User user) {
        if (user != null) {
            // apply writes to disk in the background but updates the in-memory values at once, so
            // a getUser right after this call already sees the new fields.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(KEY_NAME, user.getName());
            editor.putString(KEY_TELL, user.getTell());

            editor.putString(KEY_UNIC_ID, user.getUnicId());
            editor.putString(KEY_TOKEN, user.getToken());
            editor.putString(KEY_IMEI, user.getIMEI());
            editor.putBoolean(KEY_ISPERMIOM, user.getIspermiom());
            editor.putString(KEY_FCM_REFRESH_TOKEN, user.getFcmRefreshToken());
            editor.putBoolean(KEY_OPREATOR, user.isIrancell());
            editor.putString(KEY_PURCHASE, user.getPurchase());
            editor.apply();
        }
    }

    /**
     * @return stored user
     */

    public User getUser() {
        // Missing string fields come back as empty strings, not null, and missing flags come back
        // as false.
        User userUi = new User();
        userUi.setName(sharedPreferences.getString(KEY_NAME, ""));
        userUi.setTell(sharedPreferences.getString(KEY_TELL, ""));
        userUi.setUnicId(sharedPreferences.getString(KEY_UNIC_ID, ""));
        userUi.setToken(sharedPreferences.getString(KEY_TOKEN, ""));
        userUi.setIMEI(sharedPreferences.getString(KEY_IMEI, ""));
        userUi.setIspermiom(sharedPreferences.getBoolean(KEY_ISPERMIOM, false));
        userUi.setFcmRefreshToken(sharedPreferences.getString(KEY_FCM_REFRESH_TOKEN, ""));
        userUi.setIrancell(sharedPreferences.getBoolean(KEY_OPREATOR, false));
        userUi.setPurchase(sharedPreferences.getString(KEY_PURCHASE, ""));
        return userUi;
    }
}
