/*
 * Reuses Food's recipe screen and layout, then reveals the VideoView and starts playing the
 * address from the video extra as soon as the screen is created.
 */
package com.minedor.ashpazi.TabFragments.TabFragment1;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.minedor.ashpazi.Food;
import com.minedor.ashpazi.R;

/**
 * The recipe screen of Food that also plays the "video" address.
 */
public class VideoPlayer extends Food {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setVisibility(View.VISIBLE);
        // Uri.parse throws on a null string, so senders must include the video extra.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("video")));
        videoView.start();
    }
}
