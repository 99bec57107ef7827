/*
 * Full-screen ad that picks one random entry from the static SplashActivity.mediaItems list and
 * shows its image, title and description. The close button just finishes; the install button opens
 * the entry's link and then finishes. The list must already be filled and non-empty when this
 * screen starts.
 */
package com.nordeno.relaxingmusicpro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calm.relaxing.meditationmusicpro.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.Random;

public class AdsActivity extends Activity {

    Button installButton;
    RoundedImageView adImage;
    ImageButton closeButton;
    TextView titleView, descriptionView;
    /**
     * Fixed once in onCreate so both click handlers act on the entry that is displayed.
     */
    int adIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);

        adImage = (RoundedImageView) findViewById(R.id.imageView_ads);
        closeButton = (ImageButton) findViewById(R.id.imageButton_close);
        titleView = (TextView) findViewById(R.id.TextView_ads1);
        descriptionView = (TextView) findViewById(R.id.TextView_ads2);
        installButton = (Button) findViewById(R.id.button_install);

        // An empty list makes nextInt(0) throw IllegalArgumentException; a list of 3 gives an
        // index from 0 to 2.
        adIndex = new Random().nextInt(SplashActivity.mediaItems.size());
        if (SplashActivity.mediaItems.get(adIndex).getImageUrl() != null) {
            // Fetched only when a URL exists, resized to 300x300, with the launcher icon shown if
            // loading fails.
            Picasso.get().load(SplashActivity.mediaItems.get(adIndex).getImageUrl()).resize(300, 300).error(R.mipmap.ic_launcher).into(adImage);
        }
        titleView.setText(SplashActivity.mediaItems.get(adIndex).getTitle());
        descriptionView.setText(SplashActivity.mediaItems.get(adIndex).getDescription());

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_VIEW lets the system pick an app for the link; a null link fails in
                // Uri.parse.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SplashActivity.mediaItems.get(adIndex).getLink())));
                finish();
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
