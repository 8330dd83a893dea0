/*
 * Lists decoration notes as a title in a shared typeface plus a picture, with one layout for every
 * row. onBindViewHolder fills each row and tags its view with the position. A click reads the tag
 * back, takes that note's id and opens Decoration with only the id as an extra.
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
import com.minedor.ashpazi.MainActivity;
import com.minedor.ashpazi.R;
import com.minedor.ashpazi.SlidemenuIcons.Decoration.Decoration;

import java.util.ArrayList;

public class DecorationAdapter extends RecyclerView.Adapter<DecorationAdapter.MyViewHolder> {
    Context context;
    /**
     * The caller's list is kept as is; rows read it by position on each bind and each click.
     */
    ArrayList<StructNote> structNotes;
    int id;

    public DecorationAdapter(Context context, ArrayList<StructNote> structNotes) {
        this.context = context;
        this.structNotes = structNotes;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.adapter_decoration,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.txtTitle.setText(structNotes.get(position).getTitle());
        // The typeface comes from a static field on MainActivity and is shared by every row rather
        // than loaded here.
        holder.txtTitle.setTypeface(MainActivity.AWESOME10);

        Picasso.with(context).load(structNotes.get(position).getImage()).placeholder(context.getResources().getDrawable(R.drawable.sofrearaii)).error(R.drawable.sofrearaii).into(holder.img);

        // Reading the tag back at click time gives the row's current position after recycling,
        // since each bind stores a fresh one.
        holder.view.setTag(position);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position =(Integer)view.getTag();
                id = structNotes.get(position).getId();
                Intent intent = new Intent(context, Decoration.class);
                intent.putExtra("id",id);
                // The flag allows starting the screen from a context that is not an Activity.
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
        public TextView txtTitle;
        public ImageView img;
        public View view;

        public MyViewHolder(View view) {
            super(view);
            this.view = view;

            txtTitle=(TextView)view.findViewById(R.id.txtTitle);
            img=(ImageView)view.findViewById(R.id.img);
        }
    }
}
