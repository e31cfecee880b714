package com.sk.weichat.helper;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sk.weichat.ui.base.AppSession;
import com.sk.weichat.util.AsyncHelper;

import java.util.HashMap;

/**
 * Shows avatars (from the API server, by user id) and video thumbnails (a frame of the video).
 */
public class AvatarLoader {
    private static final AvatarLoader INSTANCE = new AvatarLoader();

    public static AvatarLoader getInstance() {
        return INSTANCE;
    }

    public void displayAvatar(String nickName, String userId, ImageView imageView, boolean isThumb) {
        String url = AppSession.getConfig(imageView.getContext()).avatarUrl + (isThumb ? "t/" : "o/") + userId;
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    public void displayVideoThumb(String filePath, ImageView imageView) {
        displayFrame(filePath, imageView);
    }

    public void displayOnlineVideoThumb(String url, ImageView imageView) {
        displayFrame(url, imageView);
    }

    /** Reads the first frame off the main thread; a video that can't be read leaves the view as it is. */
    private void displayFrame(String source, ImageView imageView) {
        AsyncHelper.doAsync(imageView, callback -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                if (source.startsWith("http")) {
                    retriever.setDataSource(source, new HashMap<>());
                } else {
                    retriever.setDataSource(source);
                }
                Bitmap frame = retriever.getFrameAtTime();
                if (frame != null) {
                    callback.postDelayed(view -> view.setImageBitmap(frame), 0);
                }
            } finally {
                retriever.release();
            }
        });
    }
}
