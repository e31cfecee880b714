/*
 * Shows a video message as a thumbnail with play, progress and cancel-upload controls. bindMessage
 * picks a local or online thumbnail depending on whether filePath exists. For sent messages it
 * switches between upload progress and the play icon. A tap opens ChatVideoPreviewActivity on the
 * local file, or downloads the video through Downloader, which calls back into this holder as both
 * listener and progress listener. On completion the path is saved to the message and MessageDao,
 * and the preview opens. After a failed download, invalidText blocks taps until the next bind
 * hides it.
 */
package com.sk.weichat.view.chatHolder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.downloader.DownloadListener;
import com.sk.weichat.downloader.DownloadProgressListener;
import com.sk.weichat.downloader.Downloader;
import com.sk.weichat.downloader.FailReason;
import com.sk.weichat.db.dao.MessageDao;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.helper.UploadHelper;
import com.sk.weichat.util.FileUtil;
import com.sk.weichat.util.NetworkUtil;
import com.sk.weichat.video.ChatVideoPreviewActivity;
import com.sk.weichat.view.SelectionFrame;
import com.sk.weichat.view.XuanProgressPar;

public class ChatVideoHolder extends ChatBaseHolder implements DownloadListener, DownloadProgressListener {
    ImageView videoThumb;
    ImageView playIcon;
    /**
     * Present only in some layouts, so every use is null-checked.
     */
    ImageView cancelUploadIcon;
    XuanProgressPar progressBar;
    TextView invalidText;

    @Override
    public void initViews(View rootView) {
        videoThumb = rootView.findViewById(R.id.chat_jcvideo);
        playIcon = rootView.findViewById(R.id.iv_start);
        progressBar = rootView.findViewById(R.id.img_progress);
        invalidText = rootView.findViewById(R.id.tv_invalid);
        cancelUploadIcon = rootView.findViewById(R.id.chat_upload_cancel_iv);


        warpView = rootView.findViewById(R.id.chat_warp_view);
    }

    @Override
    public void bindMessage(ChatMessage chatMessage) {
        // Hidden on each bind, which clears a failed download's invalid marker that onItemClick
        // checks.
        invalidText.setVisibility(View.GONE);
        String localPath = chatMessage.getFilePath();
        // Without a local file the thumbnail is loaded from content, which onItemClick also uses
        // as the download URL. Only the local branch resets the play icon image.
        if (!FileUtil.isExist(localPath)) {// 文件不存在
            AvatarLoader.getInstance().displayOnlineVideoThumb(chatMessage.getContent(), videoThumb);
        } else {
            AvatarLoader.getInstance().displayVideoThumb(localPath, videoThumb);
            playIcon.setImageResource(R.drawable.jc_click_play_selector);
        }

        if (isSender) {
            // Uploading means not yet marked uploaded, below 100 percent and in message state 0.
            // For example, 40 percent in state 0 shows the progress bar and the cancel icon and
            // hides the play icon.
            boolean isUploading = !chatMessage.isUpload() && chatMessage.getUploadSchedule() < 100 && chatMessage.getMessageState() == 0;
            setViewVisible(progressBar, isUploading);
            setViewVisible(playIcon, !isUploading);
            if (isUploading && cancelUploadIcon != null) {
                cancelUploadIcon.setVisibility(View.VISIBLE);
            } else if (!isUploading && cancelUploadIcon != null) {
                cancelUploadIcon.setVisibility(View.GONE);
            }
        }
        // Upload progress is applied on both sides, and downloadBar is hidden on every bind.
        progressBar.updateProgress(chatMessage.getUploadSchedule());
        downloadBar.setVisibility(View.GONE);

        if (cancelUploadIcon != null) {
            cancelUploadIcon.setOnClickListener(this::onCancelUploadClick);
        }
    }

    /**
     * Asks for confirmation first. On confirm, the upload is cancelled by packet id only if the
     * message is still not marked uploaded at that moment.
     */
    private void onCancelUploadClick(View v) {
        SelectionFrame selectionFrame = new SelectionFrame(context);
        selectionFrame.setContent(getStringRes(R.string.cancel_upload),
                getStringRes(R.string.sure_cancel_upload),
                new SelectionFrame.ClickListener() {
                    @Override
                    public void onConfirm() {
                        if (!chatMessage.isUpload()) {
                            UploadHelper.cancelUpload(chatMessage.getPacketId());
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        selectionFrame.show();
    }

    @Override
    protected void onItemClick(View v) {
        if (invalidText.getVisibility() == View.VISIBLE) {
            // 视频失效了
            return;
        }
        String localPath = chatMessage.getFilePath();// 已下载到本地
        if (!FileUtil.isExist(localPath)) { // 文件未缓存到本地
            String url = chatMessage.getContent();
            // On mobile data the download waits for the user to confirm a dialog, while on other
            // networks it starts at once. In both cases this holder receives the callbacks.
            if (NetworkUtil.isMobileNetwork(context)) {
                SelectionFrame selectionFrame = new SelectionFrame(context);
                selectionFrame.setContent(null, getStringRes(R.string.tips_not_wifi),
                        new SelectionFrame.ClickListener() {
                            @Override
                            public void onConfirm() {
                                Downloader.getInstance().download(url, downloadBar,
                                        ChatVideoHolder.this, ChatVideoHolder.this);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                selectionFrame.show();
            } else {
                Downloader.getInstance().download(url, downloadBar, this, this);
            }
        } else {
            openVideoPreview(localPath);
        }
    }

    /**
     * The packet id is passed under DEL_PACKEDID only for read-once messages. overlayView is
     * hidden before the activity starts.
     */
    private void openVideoPreview(String videoLocalPath) {
        Intent intent = new Intent(context, ChatVideoPreviewActivity.class);
        intent.putExtra("video_file_path", videoLocalPath);
        if (chatMessage.getIsReadDel()) {
            intent.putExtra("DEL_PACKEDID", chatMessage.getPacketId());
        }

        overlayView.setVisibility(View.GONE);
        context.startActivity(intent);
    }

    @Override
    public void onLoadingStarted(String uri, View view) {
        // When a download starts, the progress bar replaces the play icon.
        setViewVisible(progressBar, true);
        setViewVisible(playIcon, false);
    }

    @Override
    public void onLoadingFailed(String uri, FailReason failReason, View view) {
        setViewVisible(progressBar, false);
        playIcon.setImageResource(R.drawable.jc_click_error_selector);

        invalidText.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingComplete(String uri, String filePath, View view) {
        // Records the path on the message and in MessageDao, so a later bind finds the local file.
        // It then shows the local thumbnail and opens the preview immediately.
        chatMessage.setFilePath(filePath);
        setViewVisible(progressBar, false);
        setViewVisible(playIcon, true);
        playIcon.setImageResource(R.drawable.jc_click_play_selector);
        MessageDao
                .getInstance()
                .updateDownloadState(myUserId, toUserId, chatMessage.get_id(), true, filePath);
        AvatarLoader.getInstance().displayVideoThumb(filePath, videoThumb);

        openVideoPreview(filePath);
    }

    @Override
    public void onLoadingCancelled(String uri, View view) {
        // On cancellation the play icon comes back without the invalid marker, so a later tap can
        // retry.
        setViewVisible(progressBar, false);
        setViewVisible(playIcon, true);

    }

    @Override
    public void onLoadingProgress(String uri, View view, int current, int total) {
        // Scales the progress to a percentage, so 3 of 12 gives 25.
        progressBar.updateProgress((int) (current / (float) total * 100));
    }

    @Override
    public int getLayoutId(boolean isSend) {
        return (isSend) ? R.layout.chat_from_item_video : R.layout.chat_to_item_video;
    }

    @Override
    public boolean showsBubble() {
        return true;
    }

    @Override
    public boolean isLongPressable() {
        return true;
    }
}
