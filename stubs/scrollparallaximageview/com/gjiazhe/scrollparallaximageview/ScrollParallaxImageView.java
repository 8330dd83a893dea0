/*
 * Stand-in for the ScrollParallaxImageView library, which no package registry serves: an
 * ImageView that redraws as it scrolls and lets its ParallaxStyle move the canvas first.
 */
package com.gjiazhe.scrollparallaximageview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class ScrollParallaxImageView extends ImageView implements ViewTreeObserver.OnScrollChangedListener {
    private final int[] location = new int[2];
    private int startX, startY;
    private boolean started;
    private ParallaxStyle parallaxStyle;

    public interface ParallaxStyle {
        void transform(ScrollParallaxImageView view, Canvas canvas, int deltaXSinceSet, int deltaYSinceSet);

        void onAttachedToImageView(ScrollParallaxImageView view);

        void onDetachedFromImageView(ScrollParallaxImageView view);
    }

    public ScrollParallaxImageView(Context context) {
        super(context);
    }

    public ScrollParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParallaxStyles(ParallaxStyle style) {
        if (parallaxStyle != null) {
            parallaxStyle.onDetachedFromImageView(this);
        }
        parallaxStyle = style;
        started = false;
        if (style != null) {
            style.onAttachedToImageView(this);
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onScrollChanged() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (parallaxStyle == null || getDrawable() == null) {
            super.onDraw(canvas);
            return;
        }
        getLocationInWindow(location);
        if (!started) {
            startX = location[0];
            startY = location[1];
            started = true;
        }
        int save = canvas.save();
        parallaxStyle.transform(this, canvas, location[0] - startX, location[1] - startY);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
