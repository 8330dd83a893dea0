/*
 * Lists diet notes as a parallax title and a picture in one row layout. Each bind fills the row
 * and tags its view with the position. A click reads the tag, takes that note's id and image
 * address and opens Diet with both as extras.
 */
package com.minedor.ashpazi.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fmsirvent.ParallaxEverywhere.PEWTextView;
import com.squareup.picasso.Picasso;
import com.minedor.ashpazi.Datamodel.StructNote;
import com.minedor.ashpazi.R;
import com.minedor.ashpazi.TabFragments.TabFragment4.Diet;

import java.util.ArrayList;

public class DietAdapter extends RecyclerView.Adapter<DietAdapter.MyViewHolder> {
    Context context;
    ArrayList<StructNote> structNotes;
    int id;
    /**
     * Set by the click handler just before the Intent is built, so these fields hold the last
     * clicked note's id and image.
     */
    String image;

    public DietAdapter(Context context, ArrayList<StructNote> structNotes) {
        this.context = context;
        this.structNotes = structNotes;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.adapter_diet,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.txtTitle.setText(structNotes.get(position).getTitle());

        // Only a placeholder is set here, shown while the image loads.
        Picasso.with(context).load(structNotes.get(position).getImage()).placeholder(context.getResources().getDrawable(R.drawable.sofrearaii)).into(holder.imageView);

        holder.view.setTag(position);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag, not the bound position, picks the note, so a recycled row opens the
                // note it currently shows.
                int position =(Integer)view.getTag();
                id = structNotes.get(position).getId();
                image = structNotes.get(position).getImage();
                Intent intent = new Intent(context, Diet.class);
                intent.putExtra("id",id);
                intent.putExtra("image", image);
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
        public PEWTextView txtTitle;
        public ImageView imageView;
        public View view;

        public MyViewHolder(View view) {
            super(view);
            this.view = view;

            // The cast needs the layout's txtTitle to be a PEWTextView; any other view class
            // throws ClassCastException here.
            txtTitle=(PEWTextView)view.findViewById(R.id.txtTitle);
            imageView =(ImageView)view.findViewById(R.id.img);
        }
    }
}
