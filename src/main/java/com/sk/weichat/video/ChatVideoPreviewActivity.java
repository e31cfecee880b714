/*
 * Fills the screen with a VideoView, points it at the path from the video_file_path extra and
 * starts playback at once; no playback controls are attached.
 */
package com.sk.weichat.video;

import android.os.Bundle;
import android.widget.VideoView;

import com.sk.weichat.ui.base.BaseActivity;

/** Plays a chat video's local file (extra video_file_path). */
public class ChatVideoPreviewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setVideoPath(getIntent().getStringExtra("video_file_path"));
        videoView.start();
    }
}
