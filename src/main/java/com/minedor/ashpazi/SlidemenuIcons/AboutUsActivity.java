/*
 * Shows the display_names string array as a stack of swipeable cards, one name per card. onCreate
 * adds the first two cards, then subscribes to the stack layout's publish subject on the main
 * thread. Each value of 1 from the subject adds one more card and advances the shared index, until
 * every name has a card. The back image finishes the activity, and text is drawn through the
 * Calligraphy context wrapper.
 */
package com.minedor.ashpazi.SlidemenuIcons;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minedor.ashpazi.Datamodel.User;
import com.minedor.ashpazi.R;
import com.minedor.ashpazi.Ui.TinderCardView;
import com.minedor.ashpazi.Ui.TinderStackLayout;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AboutUsActivity extends AppCompatActivity {

    private TinderStackLayout tinderStackLayout;
    /**
     * Index in displayNames of the next card to add; onCreate and the subscriber both advance it.
     */
    private int index = 0;
    private static final int STACK_SIZE = 2;
    TextView txtTitle;
    private String[] displayNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);


        displayNames = getResources().getStringArray(R.array.display_names);

        tinderStackLayout = (TinderStackLayout) findViewById(R.id.tsl);
        int localIndex = index;
        // Binds names 0 and 1; this loop does not check the array length, so display_names needs
        // at least STACK_SIZE entries or getUser throws ArrayIndexOutOfBoundsException.
        while (index < localIndex + STACK_SIZE) {
            TinderCardView tc = new TinderCardView(AboutUsActivity.this);
            tc.bind(getUser(index));
            tinderStackLayout.addCard(tc);
            index++;
        }
        tinderStackLayout.getPublishSubject().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
                Log.e("about", "onCompleted: complete");

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Integer integer) {
                // Values other than 1 are ignored here.
                if (integer == 1) {
                    Log.e("about", "onCompleted: next");
                    // With STACK_SIZE 2 the bound is localIndex + 1, so each event adds one card:
                    // with index 2, name 2 is bound and index becomes 3.
                    int localIndex = index;
                    // Once every name has a card, no more are added.
                    while (index < localIndex + STACK_SIZE - 1 && index < displayNames.length) {
                        TinderCardView tc = new TinderCardView(AboutUsActivity.this);
                        tc.bind(getUser(index));
                        tinderStackLayout.addCard(tc);
                        index++;
                    }

                }
            }
        });


        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("درباره ما");
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });



    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Wraps one name in a User with only the name set so TinderCardView can bind it; i must be a
     * valid index into displayNames.
     */
    private User getUser(int i) {
        User u = new User();
        u.setName(displayNames[i]);
        return u;
    }

}
