package com.minedor.ashpazi.Ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import rx.subjects.PublishSubject;

/**
 * A stack of cards: the card added first stays on top, and each card swiped away makes the subject
 * emit 1.
 */
public class TinderStackLayout extends FrameLayout {
    /**
     * Created once per stack, so a subscriber taken before any card is added still hears every
     * swipe.
     */
    private PublishSubject<Integer> publishSubject = PublishSubject.create();

    public TinderStackLayout(Context context) {
        super(context);
    }

    public TinderStackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCard(TinderCardView card) {
        // Index 0 puts the new card lowest in drawing order, so the card already on top stays
        // there.
        addView(card, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public PublishSubject<Integer> getPublishSubject() {
        return publishSubject;
    }
}
