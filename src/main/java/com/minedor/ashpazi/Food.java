/*
 * Shows one recipe from the intent extras. It fills the title, the ingredients and recipes under
 * fixed headings, an info block and the image, and wires a back button. The info block gets times
 * and people, counts, or both, depending on which keys the sender put in the extras.
 */
package com.minedor.ashpazi;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The recipe screen for the extras the list adapters send; Article and VideoPlayer are this
 * screen too.
 */
public class Food extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food);

        // Callers must send extras, because getExtras returns null for an intent without any and
        // the lines below would then throw.
        Bundle bundle = getIntent().getExtras();
        ((TextView) findViewById(R.id.txtTitle)).setText(bundle.getString("title"));
        ((TextView) findViewById(R.id.txtIngredients)).setText("مواد لازم:\n" + bundle.getString("ingredients"));
        ((TextView) findViewById(R.id.txtRecipes)).setText("طرز تهیه:\n" + bundle.getString("recipes"));
        // The lists send the times and the number of people; the main feed sends the counts.
        StringBuilder info = new StringBuilder();
        // preparationTime alone gates this block, so cookingTime and person must be sent with it
        // or they print as null.
        if (bundle.containsKey("preparationTime")) {
            info.append("زمان آماده سازی: ").append(bundle.getString("preparationTime"))
                    .append("\nزمان پخت: ").append(bundle.getString("cookingTime"))
                    .append("\nتعداد نفرات: ").append(bundle.getString("person"));
        }
        // getInt returns 0 for an absent countFavorite, so only countSeen is checked.
        if (bundle.containsKey("countSeen")) {
            info.append("بازدید: ").append(bundle.getInt("countSeen"))
                    .append("\nعلاقه مندی: ").append(bundle.getInt("countFavorite"));
        }
        ((TextView) findViewById(R.id.txtInfo)).setText(info);
        // Picasso loads asynchronously, showing the placeholder while loading and the error
        // drawable if the load fails.
        Picasso.with(this).load(bundle.getString("image")).placeholder(R.drawable.sofrearaii).error(R.drawable.sofrearaii).into((ImageView) findViewById(R.id.img));

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same action as the system back key, which finishes this screen.
                onBackPressed();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy give inflated text views the configured
        // default font.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
