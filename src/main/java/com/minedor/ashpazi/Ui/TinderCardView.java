/*
 * Shows a user's name centred on a card background and follows a sideways finger drag. When the
 * finger lifts, the card either animates back to its resting place or animates off-screen and then
 * removes itself from its parent stack, which emits through its subject. The drag is measured in
 * raw screen X from the touch-down point. The card must sit directly inside a TinderStackLayout by
 * the time a fling ends.
 */
package com.minedor.ashpazi.Ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.minedor.ashpazi.Datamodel.User;
import com.minedor.ashpazi.R;

/**
 * A card that shows a name; dragged sideways past a third of its width it flies off, leaves its
 * TinderStackLayout and tells the stack, otherwise it springs back.
 */
public class TinderCardView extends TextView {
    /**
     * Raw screen X of the last ACTION_DOWN. Each move sets the translation to the distance from
     * this point, so a new drag starts from zero offset rather than adding to any leftover offset.
     */
    private float downX;

    public TinderCardView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(24);
        setTextColor(ContextCompat.getColor(context, R.color.colorText));
        setBackgroundResource(R.drawable.card);
    }

    public void bind(User user) {
        setText(user.getName());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(event.getRawX() - downX);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // For a 300 px wide card, a release at 101 px or -101 px flies off, while a
                // release at 100 px springs back.
                if (Math.abs(getTranslationX()) > getWidth() / 3f) {
                    // The card travels twice its width in the drag's direction, for example to
                    // -600 px for a 300 px card dragged left, so it is fully off-screen before it
                    // is removed.
                    animate().translationX(Math.signum(getTranslationX()) * getWidth() * 2).setDuration(200).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // Removal waits for the fly-off animation to end. The cast fails if
                            // the card was placed in any other layout.
                            TinderStackLayout stack = (TinderStackLayout) getParent();
                            stack.removeView(TinderCardView.this);
                            stack.getPublishSubject().onNext(1);
                        }
                    });
                } else {
                    animate().translationX(0).setDuration(200);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
