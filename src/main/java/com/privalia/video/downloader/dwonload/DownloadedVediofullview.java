/*
 * Plays one downloaded video from the VideoDownloader folder, named by the "keyvidname" extra, in
 * a VideoView with media controls. Three share buttons send the same file through a FileProvider
 * content URI: the general button lets the user pick any app, and the other two each restrict the
 * intent to a single app package. A banner and an interstitial ad are loaded on creation. Back
 * returns to MainActivity and shows the interstitial if one is ready.
 */
package com.privalia.video.downloader.dwonload;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.privalia.video.downloader.MainActivity;
import com.privalia.video.downloader.R;

import java.io.File;

public class DownloadedVediofullview extends AppCompatActivity {

    /**
     * A bare file name; each use adds the external storage root and "/VideoDownloader/" in front
     * of it.
     */
    String videoName;
    ImageView shareButton, facebookButton, whatsappButton;
    private MediaController mediaController;
    /**
     * Position in milliseconds to seek to once the video is prepared; when it is 0, the prepared
     * listener also starts playback.
     */
    private int seekPosition = 0;

    // Ads
    private AdView adView;
    private InterstitialAd interstitialAd;

    // //----------------------------------------------------------------------------------------------------------------------------------------
    // load the banner ad
    private void loadBannerAd() {
        //Request for ads
        AdRequest adRequest = new AdRequest.Builder().build();

        //load ads into Banner Ads
        adView.loadAd(adRequest);

    }

    //----------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity; unlike DownloadActivity,
        // MainActivity is started without the CLEAR_TOP flag.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();

        interstitialAd.loadAd(new AdRequest.Builder().build());

        // show the interstitial ad if it is loaded
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
        }
    //----------------------------------------------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded_vediofullview);
        final VideoView videoView = findViewById(R.id.videoView);
        shareButton = findViewById(R.id.sharebtn);
        facebookButton = findViewById(R.id.facebooksharebtn);
        whatsappButton = findViewById(R.id.wtsappsharebtn);
        Intent intent = getIntent();
        // Null when the extra is missing, in which case string concatenation makes the path end in
        // "null".
        videoName = intent.getStringExtra("keyvidname");

        // Init banner ads
        adView = findViewById(R.id.adView);
        loadBannerAd();

        // to set actionbar back button
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Unlike DownloadActivity, getSupportActionBar is not null-checked here, so the theme has
        // to provide an action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //define ads for interstitial ad........
        interstitialAd = new InterstitialAd(this.getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_id_Interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        if (mediaController == null) {
            mediaController = new MediaController(this);
        }

        try {
            // Anchoring places the playback controls over the video view.
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
            // The external root, folder and name.
            videoView.setVideoURI(Uri.parse(Environment.getExternalStorageDirectory() + "/VideoDownloader/" + videoName));
            // Playback can begin only after the video is prepared; the prepared listener below
            // also calls start when seekPosition is 0.
            videoView.start();
        } catch (Exception exc) {
            Log.e("Error", exc.getMessage());
            Toast.makeText(DownloadedVediofullview.this, "" + exc.getMessage(), Toast.LENGTH_SHORT).show();
            exc.printStackTrace();
        }


        videoView.requestFocus();

        // Once prepared, the player seeks to seekPosition and starts again only from 0; each video
        // size change anchors the controls to the view again so they follow its new size.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Seek to the saved position and play the video
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.seekTo(seekPosition);
                if (seekPosition == 0) {
                    videoView.start();
                }
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        mediaController.setAnchorView(videoView);
                    }
                });
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);

                // The authority is the package name plus a fixed suffix, and it must match a
                // FileProvider declared in the manifest whose paths cover this folder, or
                // getUriForFile throws an IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(DownloadedVediofullview.this, getPackageName() + ".my.package.name.provider", new File(Environment.getExternalStorageDirectory() + "/VideoDownloader/" + videoName));


                // Any MIME type, so the chooser offers every app that accepts a send intent.
                share.setType("*/*");

                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(share, "Share image using"));

            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);

                Uri uri = FileProvider.getUriForFile(DownloadedVediofullview.this, getPackageName() + ".my.package.name.provider", new File(Environment.getExternalStorageDirectory() + "/VideoDownloader/" + videoName));


                share.setType("video/*");
                // setPackage limits the intent to that single app, so the chooser has no target
                // when that app is not installed.
                share.setPackage("com.facebook.katana");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(share, "Share image using"));
            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);

                Uri uri = FileProvider.getUriForFile(DownloadedVediofullview.this, getPackageName() + ".my.package.name.provider", new File(Environment.getExternalStorageDirectory() + "/VideoDownloader/" + videoName));


                share.setType("video/*");
                // Same as the button above, but for a different single package.
                share.setPackage("com.whatsapp");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(share, "Share image using"));
            }
        });
    }

    //----------------------------------------------------------------------------------------------------------------------------------------

    //----------------------------------------------------------------------------------------------------------------------------------------

}//-----
