/*
 * Feeds a ViewPager one full-page ImageView per ImageModel in the list. instantiateItem builds the
 * view, attaches it to the container and returns it as the page key. destroyItem detaches that
 * same view, and isViewFromObject matches a view to its key by identity. The adapter keeps the
 * caller's list reference and reads its size on each getCount call.
 */
package com.minedor.ashpazi.Adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.minedor.ashpazi.Datamodel.ImageModel;
import com.minedor.ashpazi.R;

import java.util.ArrayList;

/**
 * One page per image address, loaded with Picasso.
 */
public class SlidingImageAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<ImageModel> imageModels;

    public SlidingImageAdapter(Context context, ArrayList<ImageModel> imageModels) {
        this.context = context;
        this.imageModels = imageModels;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Picasso loads the address asynchronously, and the same drawable shows while loading and
        // again if the load fails.
        Picasso.with(context).load(imageModels.get(position).getImage_drawable()).placeholder(R.drawable.sofrearaii).error(R.drawable.sofrearaii).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageModels.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
