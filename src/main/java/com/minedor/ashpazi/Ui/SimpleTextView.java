/*
 * TextView whose instances all start with one shared text size held in a static field. Each
 * constructor applies it, and setGlobalSize changes it. A new size affects only views built
 * afterwards; existing views keep their size.
 */
package com.minedor.ashpazi.Ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SimpleTextView extends TextView {
    /**
     * Passed to setTextSize(float), which reads it in sp; starts at 12.
     */
    private static float textSize = 12f;
    private static final float DEFAULT_TEXT_SIZE = 12f;

    public SimpleTextView(Context context) {
        super(context);
        setTextSize(textSize);
    }

    public SimpleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(textSize);
    }

    public SimpleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextSize(textSize);
    }

    /**
     * Accepts any value without checks, and it affects later constructions only.
     */
    public static void setGlobalSize(float size) {
        textSize = size;
    }

    public static float getGlobalSize() {
        return textSize;
    }
}
