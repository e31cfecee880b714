/*
 * Renders a text bubble that may quote an earlier message. bindMessage sets the main text with
 * read-once masking, much as the plain text holder does. It then rebuilds the quoted message from
 * objectId, decrypts its content when flagged, and shows it as the sender name followed by a
 * summary. Clicks on the quote go to chatClickHandler.onReplyClick, and clicks and long clicks on
 * the text go to its item handlers.
 */
package com.sk.weichat.view.chatHolder;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.AppLogger;
import com.sk.weichat.R;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.util.CryptoUtil2;
import com.sk.weichat.util.HashUtil;
import com.sk.weichat.util.LogUtil;
import com.sk.weichat.util.MessageTextUtil;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.TextFormatUtil;
import com.sk.weichat.util.link.HttpTextView;

public class ChatTextReplayHolder extends ChatBaseHolder {
    public HttpTextView contentText;
    public HttpTextView replyText;
    /**
     * Looked up only for received bubbles, so it stays null for senders and setFireTimeVisible
     * checks it.
     */
    public TextView fireTimeView;

    @Override
    public void initViews(View rootView) {
        contentText = rootView.findViewById(R.id.chat_text);
        replyText = rootView.findViewById(R.id.chat_text_replay);
        warpView = rootView.findViewById(R.id.chat_warp_view);
        if (!isSender) {
            fireTimeView = rootView.findViewById(R.id.tv_fire_time);
        }
    }

    @Override
    public void bindMessage(ChatMessage chatMessage) {
        // The stored font_size preference plus 14, two less than the plain text holder, so a
        // stored 2 gives 16.
        int textSize = PreferenceUtil.getInt(context, "font_size") + 14;
        contentText.setTextSize(textSize);
        // The colour is reset to black on each bind because the read-once tip below turns it red.
        contentText.setTextColor(context.getResources().getColor(R.color.black));
        CharSequence text = MessageTextUtil.formatContent(chatMessage.getContent());
        CharSequence span = TextFormatUtil.transformText(text, true);
        // 查看后销毁
        if (chatMessage.getIsReadDel() && !isSender) {
            // Only one-to-one messages not yet marked isSendRead show the red tap-to-read tip.
            // Group read-once messages show their text directly.
            if (!chatMessage.isGroup() && !chatMessage.isSendRead()) {
                contentText.setText(com.sk.weichat.R.string.tip_click_to_read);
                contentText.setTextColor(context.getResources().getColor(com.sk.weichat.R.color.redpacket_bg));
            } else {
                contentText.setText(span);
            }
        } else {
            contentText.setText(span);
        }

        // An empty objectId hides the quote row. Otherwise objectId holds the quoted message,
        // which ChatMessage's string constructor turns back into an object.
        if (!TextUtils.isEmpty(chatMessage.getObjectId())) {
            replyText.setVisibility(View.VISIBLE);
            ChatMessage reply = new ChatMessage(chatMessage.getObjectId());
            // 解密
            if (reply.getIsEncrypt() == 1) {
                try {
                    // The key is the hash of a fixed salt followed by the quoted message's
                    // timeSend and packetId, so each quoted message gets its own key. If
                    // decryption throws, the message is logged and the quote keeps its content
                    // unchanged.
                    String jiamikey = HashUtil.hash("MESSAGE_KEY_SALT_PLACEHOLDER" + reply.getTimeSend() + reply.getPacketId());
                    String replaceContent = CryptoUtil2.decrypt(reply.getContent(), jiamikey);
                    reply.setContent(replaceContent);
                } catch (Exception e) {
                    LogUtil.log(reply.toJsonString());
                    AppLogger.error("解密失败<" + reply.getPacketId() + ">", e);
                }
            }

            // The quote reads as name, colon, summary. For example, sender Ann with summary hello
            // gives "Ann: hello".
            SpannableStringBuilder replyTextFromat = new SpannableStringBuilder()
                    .append(reply.getFromUserName())
                    .append(": ")
                    .append(TextFormatUtil.transformSimpleText(reply.getSimpleContent(context), false));
            replyText.setText(replyTextFromat);
        } else {
            replyText.setVisibility(View.GONE);
        }
        // The quote listener is set on every bind, even when the quote row is hidden.
        replyText.setOnClickListener(this::onReplyClick);
        contentText.setUrlText(contentText.getText());
        contentText.setOnClickListener(this::onTextClick);
        contentText.setOnLongClickListener(this::onTextLongClick);
    }

    private void onReplyClick(View v) {
        chatClickHandler.onReplyClick(v, this, chatMessage);
    }

    private void onTextClick(View v) {
        chatClickHandler.onItemClick(warpView, this, chatMessage);
    }

    /**
     * Returning true consumes the long press, so no click follows it.
     */
    private boolean onTextLongClick(View v) {
        chatClickHandler.onItemLongClick(v, this, chatMessage);
        return true;
    }

    public void setFireTimeVisible(boolean visible) {
        if (fireTimeView != null) {
            fireTimeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getLayoutId(boolean isSend) {
        return isSend ? R.layout.chat_from_item_text_replay : R.layout.chat_to_item_text_replay;
    }

    @Override
    public boolean showsBubble() {
        return true;
    }

    @Override
    public boolean isCopyable() {
        return true;
    }

    @Override
    protected void onItemClick(View itemView) {
    }
}
