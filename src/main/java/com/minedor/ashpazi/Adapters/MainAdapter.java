/*
 * Lists recipe notes with title, name and picture from the adapter_main layout, and opens Article
 * when a row is tapped. Binding sets the texts, loads the image scaled to the view and tags the
 * row view with its position. The click handler reads the tag and gathers that note's id, title,
 * preparation and cooking times, person count, ingredients, recipe text and image. It sends them
 * as string-keyed extras.
 */
package com.minedor.ashpazi.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.minedor.ashpazi.Datamodel.StructNote;
import com.minedor.ashpazi.R;
import com.minedor.ashpazi.TabFragments.TabFragment2.Article;

import java.util.ArrayList;

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MyViewHolder> {
    /**
     * The caller's list is held directly, so getItemCount and both lookups by position see later
     * changes to it once the RecyclerView is notified.
     */
    private ArrayList<StructNote> structNotes;
    private Context context;

    public MainAdapter(Context context, ArrayList<StructNote> structNotes) {
        this.context = context;
        this.structNotes = structNotes;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_main, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int i) {
        holder.txtTitle.setText(structNotes.get(i).getTitle());
        holder.txtNameCategory.setText(structNotes.get(i).getName());

        // fit() makes Picasso resize the image to the ImageView's measured size, waiting for
        // layout if needed; the placeholder and error drawable cover loading and failure.
        Picasso.with(context).load(structNotes.get(i).getImage()).placeholder(context.getResources().getDrawable(R.drawable.sofrearaii)).error(R.drawable.sofrearaii).fit().into(holder.img);

        // Each bind overwrites the tag, so a recycled row bound at position 5 opens
        // structNotes.get(5), not the note it showed before.
        holder.view.setTag(i);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer) view.getTag();
                int id = structNotes.get(position).getId();
                String title = structNotes.get(position).getTitle();
                String preparation_time = structNotes.get(position).getPreparationTime();
                String cooking_time = structNotes.get(position).getCookingTime();
                String person = structNotes.get(position).getPerson();
                String ingredients = structNotes.get(position).getIngredients();
                String recipes = structNotes.get(position).getRecipes();
                String image = structNotes.get(position).getImage();

                Intent intent = new Intent(context, Article.class);
                intent.putExtra("id", id);
                intent.putExtra("title", title);
                intent.putExtra("preparationTime", preparation_time);
                intent.putExtra("cookingTime", cooking_time);
                intent.putExtra("person", person);
                intent.putExtra("ingredients", ingredients);
                intent.putExtra("recipes", recipes);
                intent.putExtra("image", image);
                // Lets startActivity run from a context that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return structNotes.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txtTitle, txtNameCategory;
        public ImageView img;
        public View view;

        public MyViewHolder(View view) {
            super(view);
            this.view = view;

            // The lookups run once per holder, so binding reuses these references for each
            // recycled row.
            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            txtNameCategory = (TextView) view.findViewById(R.id.txtNameCategory);

            img = (ImageView) view.findViewById(R.id.img);
        }

    }
}
