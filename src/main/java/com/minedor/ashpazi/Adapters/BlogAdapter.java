/*
 * Shows a list of recipe notes in a RecyclerView with two row layouts, picked per note by its
 * video flag. getItemViewType maps each note to type 1 or 0, onCreateViewHolder builds the
 * matching holder, and onBindViewHolder fills the title, times, person count and picture and
 * attaches a click handler. A click reads the row's position from the view tag, copies that note's
 * fields into the adapter's fields and then into Intent extras. It opens Food for plain rows, or
 * VideoPlayer for video rows, which also get the video path.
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
import com.minedor.ashpazi.Food;
import com.minedor.ashpazi.R;
import com.minedor.ashpazi.TabFragments.TabFragment1.VideoPlayer;

import java.util.ArrayList;

public class BlogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept as the caller's list, not copied; getItemCount and every lookup by position read it
     * directly, so changes to the list only show after the RecyclerView is notified.
     */
    private ArrayList<StructNote> structNotes;
    Context context;

    /**
     * Overwritten on each bind with the flag of the note just bound, so it holds the last bound
     * row's flag rather than that of any chosen row.
     */
    public int videoFlag;

    /**
     * These fields are filled by the click handlers just before the Intent is built, so after a
     * click they hold the last clicked note's values.
     */
    int id;
    int isFav;
    String title, ingredients, recipes, preparationTime,
            cookingTime, person, image;
    String videoPath;

    public BlogAdapter(Context context, ArrayList<StructNote> structNotes) {
        this.context = context;
        this.structNotes = structNotes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts are inflated on each call, and the switch below wraps only one of them in a
        // holder.
        View view0 = LayoutInflater.from(context).inflate(R.layout.blog_adapter, parent, false);
        View view1 = LayoutInflater.from(context).inflate(R.layout.blog_adapter1, parent, false);

        RecyclerView.ViewHolder viewHolder;
        // The type comes from getItemViewType: 1 for a video note, 0 for any other.
        switch (viewType) {
            case 0:
                viewHolder = new ViewHolder0(view0);
                break;
            case 1:
                viewHolder = new ViewHolder1(view1);
                break;
            // getItemViewType returns only 0 or 1, but any other type still falls back to the
            // plain layout.
            default:
                viewHolder = new ViewHolder0(view0);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast in each case holds because the holder was built in onCreateViewHolder for this
        // same view type; with no default case, a type other than 0 or 1 would leave the row
        // unbound.
        switch (holder.getItemViewType()) {
            case 0:
                ViewHolder0 viewHolder0 = (ViewHolder0) holder;
                viewHolder0.txtTitle.setText(structNotes.get(position).getTitle());
                viewHolder0.txtPreparationTime.setText(structNotes.get(position).getPreparationTime());
                viewHolder0.txtCookingTime.setText(structNotes.get(position).getCookingTime());
                viewHolder0.txtPerson.setText(structNotes.get(position).getPerson());
                // Picasso shows the bundled drawable while the image loads and again if loading
                // fails.
                Picasso.with(context).load(structNotes.get(position).getImage()).placeholder(context.getResources().getDrawable(R.drawable.sofrearaii)).error(R.drawable.sofrearaii).into(viewHolder0.image);

                videoFlag = structNotes.get(position).getVideoFlag();

                // The position is stored on the view and read back at click time because a
                // recycled row gets a new tag on each bind; a row last bound at position 3 carries
                // tag 3, so the click opens structNotes.get(3).
                viewHolder0.view.setTag(position);
                viewHolder0.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = (int) view.getTag();
                        id = structNotes.get(pos).getId();
                        isFav = structNotes.get(pos).getIsFav();
                        title = structNotes.get(pos).getTitle();
                        ingredients = structNotes.get(pos).getIngredients();
                        recipes = structNotes.get(pos).getRecipes();
                        preparationTime = structNotes.get(pos).getPreparationTime();
                        cookingTime = structNotes.get(pos).getCookingTime();
                        person = structNotes.get(pos).getPerson();
                        image = structNotes.get(pos).getImage();
                        Intent intent = new Intent(context, Food.class);
                        intent.putExtra("title", title);
                        intent.putExtra("ingredients", ingredients);
                        intent.putExtra("recipes", recipes);
                        intent.putExtra("preparationTime", preparationTime);
                        intent.putExtra("cookingTime", cookingTime);
                        intent.putExtra("person", person);
                        intent.putExtra("image", image);
                        intent.putExtra("id", id);
                        intent.putExtra("isFav", isFav);
                        // startActivity from a context that is not an Activity needs this flag, so
                        // it lets the adapter open screens from any context it was given.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
                break;
            case 1:
                ViewHolder1 viewHolder1 = (ViewHolder1) holder;
                viewHolder1.txtTitle.setText(structNotes.get(position).getTitle());
                viewHolder1.txtPreparationTime.setText(structNotes.get(position).getPreparationTime());
                viewHolder1.txtCookingTime.setText(structNotes.get(position).getCookingTime());
                viewHolder1.txtPerson.setText(structNotes.get(position).getPerson());
                Picasso.with(context).load(structNotes.get(position).getImage()).placeholder(context.getResources().getDrawable(R.drawable.sofrearaii)).error(R.drawable.sofrearaii).into(viewHolder1.image);

                videoFlag = structNotes.get(position).getVideoFlag();

                viewHolder1.view.setTag(position);
                viewHolder1.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = (int) view.getTag();
                        id = structNotes.get(pos).getId();
                        isFav = structNotes.get(pos).getIsFav();
                        title = structNotes.get(pos).getTitle();
                        ingredients = structNotes.get(pos).getIngredients();
                        recipes = structNotes.get(pos).getRecipes();
                        preparationTime = structNotes.get(pos).getPreparationTime();
                        cookingTime = structNotes.get(pos).getCookingTime();
                        person = structNotes.get(pos).getPerson();
                        image = structNotes.get(pos).getImage();
                        // Only video rows read the path, and it goes out under the key video
                        // alongside the same extras that plain rows send.
                        videoPath = structNotes.get(pos).getVideoPath();
                        Intent intent = new Intent(context, VideoPlayer.class);
                        intent.putExtra("title", title);
                        intent.putExtra("ingredients", ingredients);
                        intent.putExtra("recipes", recipes);
                        intent.putExtra("preparationTime", preparationTime);
                        intent.putExtra("cookingTime", cookingTime);
                        intent.putExtra("person", person);
                        intent.putExtra("image", image);
                        intent.putExtra("id", id);
                        intent.putExtra("isFav", isFav);
                        intent.putExtra("video" , videoPath);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so onBindViewHolder is never called.
        return structNotes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any flag other than 1 gets the plain row.
        return structNotes.get(position).getVideoFlag() == 1 ? 1 : 0;
    }

    /**
     * Holder for plain rows; it looks up the four text views and the image once, so binding needs
     * no further findViewById calls.
     */
    class ViewHolder0 extends RecyclerView.ViewHolder {
        public TextView txtTitle, txtPreparationTime, txtCookingTime, txtPerson;
        public ImageView image;
        public View view;

        public ViewHolder0(View itemView) {
            super(itemView);
            view = itemView;

            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            txtPreparationTime = (TextView) view.findViewById(R.id.txtPreparationTime);
            txtCookingTime = (TextView) view.findViewById(R.id.txtCookingTime);
            txtPerson = (TextView) view.findViewById(R.id.txtPerson);

            image = (ImageView) view.findViewById(R.id.image);
        }

    }

    /**
     * Holder for video rows, built from blog_adapter1; it needs that layout to use the same view
     * ids as the plain layout, since the lookups are identical.
     */
    class ViewHolder1 extends RecyclerView.ViewHolder {

        public TextView txtTitle, txtPreparationTime, txtCookingTime, txtPerson;
        public ImageView image;
        public View view;

        public ViewHolder1(View itemView) {
            super(itemView);
            view = itemView;

            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            txtPreparationTime = (TextView) view.findViewById(R.id.txtPreparationTime);
            txtCookingTime = (TextView) view.findViewById(R.id.txtCookingTime);
            txtPerson = (TextView) view.findViewById(R.id.txtPerson);

            image = (ImageView) view.findViewById(R.id.image);
        }
    }
}
