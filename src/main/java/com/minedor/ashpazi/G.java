package com.minedor.ashpazi;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Server addresses and the font helper shared by every screen. Both addresses default to the
 * local server stand-in; the start command and the tests point them at the port in use.
 */
public class G {
    public static String url = "http://127.0.0.1:8080";
    public static String mainUrl = "http://127.0.0.1:8080";

    /**
     * Gives each TextView in the group whose tag is awesome, awesome2 ... awesome10 the matching
     * typeface of MainActivity.
     */
    public static void setFont(ViewGroup group) {
        // Index j matches the tag "awesome" for 0 and "awesome" + (j + 1) otherwise, so j = 1
        // gives "awesome2" and j = 9 gives "awesome10". MainActivity.onCreate must have loaded the
        // fonts first, or the entries are null.
        Typeface[] typefaces = {MainActivity.AWESOME, MainActivity.AWESOME2, MainActivity.AWESOME3,
                MainActivity.AWESOME4, MainActivity.AWESOME5, MainActivity.AWESOME6, MainActivity.AWESOME7,
                MainActivity.AWESOME8, MainActivity.AWESOME9, MainActivity.AWESOME10};
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                // Nested groups are searched too; only leaf TextViews with a tag are styled.
                setFont((ViewGroup) child);
            } else if (child instanceof TextView && child.getTag() != null) {
                for (int j = 0; j < typefaces.length; j++) {
                    if (child.getTag().equals(j == 0 ? "awesome" : "awesome" + (j + 1))) {
                        ((TextView) child).setTypeface(typefaces[j]);
                    }
                }
            }
        }
    }
}
