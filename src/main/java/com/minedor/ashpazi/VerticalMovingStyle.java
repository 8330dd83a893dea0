package com.minedor.ashpazi;

import android.graphics.Canvas;

import com.gjiazhe.scrollparallaximageview.ScrollParallaxImageView;

/**
 * Moves the image vertically as its row scrolls: the image is drawn a little larger than its view
 * and shifted by where the view stands in the window, from top to bottom.
 */
public class VerticalMovingStyle implements ScrollParallaxImageView.ParallaxStyle {
    private static final float SCALE = 1.2f;
    private final int[] location = new int[2];

    @Override
    public void transform(ScrollParallaxImageView view, Canvas canvas, int deltaXSinceSet, int deltaYSinceSet) {
        int windowHeight = view.getRootView().getHeight();
        // Before layout the root's height is 0, and dividing by it would give an infinite or NaN
        // shift.
        if (windowHeight == 0) {
            return;
        }
        view.getLocationInWindow(location);
        // -0.5 with the view's centre at the window's top, 0.5 at its bottom.
        float position = (location[1] + view.getHeight() / 2f) / windowHeight - 0.5f;
        // Clamped so a view partly outside the window is shifted no further than at the window's
        // edge.
        position = Math.max(-0.5f, Math.min(0.5f, position));
        // A 200px view grows to 240px, 20px past each edge. At the window's bottom it moves 0.5 *
        // 0.2 * 200 = 20px, so no edge of the image shows.
        canvas.translate(0, position * (SCALE - 1) * view.getHeight());
        canvas.scale(SCALE, SCALE, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    @Override
    public void onAttachedToImageView(ScrollParallaxImageView view) {

    }

    @Override
    public void onDetachedFromImageView(ScrollParallaxImageView view) {

    }
}
