package com.pelnevex.marsauto.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.pelnevex.marsauto.R;
import com.pelnevex.marsauto.utilities.Utilities;

/**
 * Plays a downloaded video: decrypts it into the Temp folder and plays that copy. A file that can't
 * be decrypted answers RESULT_OK, so the list marks it as not downloaded.
 */
public class VideoSample extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_sample);
        String videoPath = getIntent().getStringExtra("video_path");
        try {
            Utilities.decrypt(videoPath);
            VideoView videoView = findViewById(R.id.videoView);
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoPath(Utilities.getTempFile(videoPath).getPath());
            videoView.start();
        } catch (Exception e) {
            e.printStackTrace();
            Utilities.showToast(this, getResources().getString(R.string.file_missing));
            setResult(RESULT_OK);
            finish();
        }
    }
}
