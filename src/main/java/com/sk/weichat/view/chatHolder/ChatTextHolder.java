/*
 * Renders a plain text chat bubble and, for incoming messages, a panel of twelve fixed questions.
 * initViews looks up the views once per holder. The robot panel, the fire timer and the question
 * listeners exist only when isSender is false, so those fields stay null on the sending side.
 * bindMessage runs on each bind. It chooses between the normal text and the robot panel from the
 * sender id and filePath, then applies the font size, read-once masking and a type 44 icon.
 * Tapping a question builds a new outgoing message and posts it on the EventBus. Click, long-click
 * and touch listeners on the text route to chatClickHandler.
 */
package com.sk.weichat.view.chatHolder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.event.MessageEventRobot;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.MessageDao;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.TextFormatUtil;
import com.sk.weichat.util.MessageTextUtil;
import com.sk.weichat.util.TimeUtil;
import com.sk.weichat.util.link.HttpTextView;

import de.greenrobot.event.EventBus;

import java.util.UUID;

public class ChatTextHolder extends ChatBaseHolder {
    public HttpTextView contentText;

    /**
     * Found only in the receiving layout. It stays null for senders, which is why
     * setFireTimeVisible checks it.
     */
    public TextView fireTimeView;
    /**
     * Wraps the robot panel, which bindMessage shows in place of contentText for qualifying
     * messages.
     */
    private LinearLayout robotWarpLayout;
    private LinearLayout robotFirstLayout;
    private TextView robotTypeView;
    private TextView typeContentView;
    /**
     * Twelve question buttons. initViews wires each one to send its own fixed text.
     */
    private TextView question1View;
    private TextView question2View;
    private TextView question3View;
    private TextView question4View;
    private TextView question5View;
    private TextView question6View;
    private TextView question7View;
    private TextView question8View;
    private TextView question9View;
    private TextView question10View;
    private TextView question11View;
    private TextView question12View;

    @Override
    public void initViews(View rootView) {
        contentText = rootView.findViewById(R.id.chat_text);
        warpView = rootView.findViewById(R.id.chat_warp_view);
        // The robot panel, the fire timer and the question buttons are looked up only for received
        // bubbles, so their fields stay null when isSender is true.
        if (!isSender) {
            fireTimeView = rootView.findViewById(R.id.tv_fire_time);
            robotWarpLayout = rootView.findViewById(R.id.robot_warp_view);
            robotTypeView = rootView.findViewById(R.id.robot_type);
            typeContentView = rootView.findViewById(R.id.type_content);
            robotFirstLayout = rootView.findViewById(R.id.robot_first);
            question1View = rootView.findViewById(R.id.question1);
            question2View = rootView.findViewById(R.id.question2);
            question3View = rootView.findViewById(R.id.question3);
            question4View = rootView.findViewById(R.id.question4);
            question5View = rootView.findViewById(R.id.question5);
            question6View = rootView.findViewById(R.id.question6);
            question7View = rootView.findViewById(R.id.question7);
            question8View = rootView.findViewById(R.id.question8);
            question9View = rootView.findViewById(R.id.question9);
            question10View = rootView.findViewById(R.id.question10);
            question11View = rootView.findViewById(R.id.question11);
            question12View = rootView.findViewById(R.id.question12);
            // Each button sends its own literal string as the message content. The twelve
            // listeners differ only in that string.
            question1View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendRobotQuestion("提现到账");
                }
            });
            question2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendRobotQuestion("银行卡绑定");
                }
            });
            question3View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendRobotQuestion("转账异常");
                }
            });
            question4View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendRobotQuestion("如何充值");
                }
            });
            question5View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendRobotQuestion("如何提现");
                }
            });
            question6View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendRobotQuestion("下载链接");
                }
            });
            question7View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendRobotQuestion("零钱（红包）明细");
                }
            });
            question8View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendRobotQuestion("添加好友");
                }
            });
            question9View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendRobotQuestion("如何建群");
                }
            });
            question10View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendRobotQuestion("如何发红包");
                }
            });
            question11View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendRobotQuestion("发朋友圈");
                }
            });
            question12View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendRobotQuestion("关于卡顿");
                }
            });
        }
    }

    /**
     * Builds a complete one-to-one text message from the current user to user id 10000 and posts
     * it as a MessageEventRobot. It does not send anything itself, so delivery is left to whatever
     * subscribes to that event.
     */
    private void sendRobotQuestion(String question) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setType(ChatMessage.TYPE_TEXT);
        chatMessage.setFromUserId(myUserId);
        chatMessage.setFromUserName(myUserName);
        chatMessage.setContent(question);
        chatMessage.setToUserId(String.valueOf(10000));
        chatMessage.setToUserName("星语客服");
        chatMessage.setDeleteTime(-1);
        // The resend count is looked up in MessageDao by message type, which here is TYPE_TEXT.
        chatMessage.setReSendCount(MessageDao.getResendCount(chatMessage.getType()));
        // The packet id is a random UUID with its dashes removed, giving 32 hex characters. For
        // example, 550e8400-e29b-41d4-a716-446655440000 becomes 550e8400e29b41d4a716446655440000.
        chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        chatMessage.setTimeSend(TimeUtil.currentTime());
        // 单聊
        chatMessage.setGroup(false);

        // 自己的消息
        chatMessage.setMySend(true);

        EventBus.getDefault().post(new MessageEventRobot(chatMessage));

    }

    @Override
    public void bindMessage(ChatMessage message) {
        // The font size is the stored font_size preference plus 16, so a stored 2 gives 18. The
        // reply holder adds 14 instead.
        int textSize = PreferenceUtil.getInt(context, "font_size") + 16;
        if (!isSender) {
            // Back to the layout's black, which the read-once tip below turns red.
            contentText.setTextColor(context.getResources().getColor(R.color.black));
            // A message from user id 10000 with a non-empty filePath shows the robot panel instead
            // of the text, with filePath used as a marker. Both branches set the visibility
            // explicitly, so a later bind on this holder does not inherit the previous one's
            // state.
            if (message.getFromUserId().equals(String.valueOf(10000)) && !TextUtils.isEmpty(message.getFilePath())) {
                contentText.setVisibility(View.GONE);
                robotWarpLayout.setVisibility(View.VISIBLE);
                // The first marker shows the intro prompt together with the question list. The
                // second marker hides the list, shows the content as the heading and shows
                // objectId as the body. Any other filePath leaves the panel's inner views as the
                // last bind set them.
                if (message.getFilePath().equals("机器人回复")) {
                    robotFirstLayout.setVisibility(View.VISIBLE);
                    robotTypeView.setText("如果您在使用过程中遇到了问题，请用一句话或一个词语描述您的问题，例如：添加好友");
                    typeContentView.setVisibility(View.GONE);
                } else if (message.getFilePath().equals("机器人回复2")) {
                    robotFirstLayout.setVisibility(View.GONE);
                    typeContentView.setVisibility(View.VISIBLE);
                    robotTypeView.setText(message.getContent());
                    typeContentView.setText(message.getObjectId());
                }
            } else {
                contentText.setVisibility(View.VISIBLE);
                robotWarpLayout.setVisibility(View.GONE);
            }
        }
        contentText.setTextSize(textSize);
        CharSequence text = MessageTextUtil.formatContent(message.getContent());
        CharSequence span = TextFormatUtil.transformText(text, true);
        // Read-once messages from others in one-to-one chats show a tap-to-read tip in red until
        // isSendRead is set. Group read-once messages and already-read ones show the real text.
        // The compound icon is cleared first, so an earlier type 44 bind leaves no icon behind.
        if (message.getIsReadDel() && !isSender) {
            // 查看后销毁
            contentText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            if (!message.isGroup() && !message.isSendRead()) {
                contentText.setText(R.string.tip_click_to_read);
                contentText.setTextColor(context.getResources().getColor(R.color.redpacket_bg));
            } else {
                contentText.setText(span);
            }
        } else if (message.getType() == 44) {
            contentText.setText(span);
            Drawable drawable = context.getResources().getDrawable(R.mipmap.shoct_icon);
            if (TextUtils.equals(myUserId, message.getFromUserId())) {
                drawable.setTint(context.getResources().getColor(R.color.white));
            } else {
                drawable.setTint(context.getResources().getColor(R.color.black));
            }
            contentText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            contentText.setText(span);
            contentText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // setUrlText receives whatever text ended up in the view, including the tip string, so
        // link handling runs on what is displayed.
        contentText.setUrlText(contentText.getText());
        // The listeners are reattached on every bind. They read the holder's chatMessage field,
        // not the message parameter passed to bindMessage.
        contentText.setOnClickListener(this::onTextClick);
        contentText.setOnLongClickListener(this::onTextLongClick);
        contentText.setOnTouchListener(this::onTextTouch);
    }

    private void onTextClick(View v) {
        chatClickHandler.onItemClick(warpView, this, chatMessage);
    }

    /**
     * A copy of the latest ACTION_DOWN event, passed along with the long click so the handler gets
     * the press position.
     */
    private MotionEvent lastTouchEvent;

    /**
     * Returning true consumes the long press, so no click fires after it.
     */
    private boolean onTextLongClick(View v) {
        chatClickHandler.onTextLongClick(v, lastTouchEvent, this, chatMessage);
        return true;
    }

    private boolean onTextTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A copy: the framework recycles the event after dispatch, before the long press.
            lastTouchEvent = MotionEvent.obtain(event);
        }
        // Returning false lets the touch continue to the view's own click and long-click handling.
        return false;
    }

    public void setFireTimeVisible(boolean visible) {
        if (fireTimeView != null) {
            fireTimeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getLayoutId(boolean isSend) {
        return (isSend) ? R.layout.chat_from_item_text : R.layout.chat_to_item_text;
    }

    @Override
    public boolean showsBubble() {
        return true;
    }

    @Override
    public boolean isCopyable() {
        return true;
    }

    /**
     * Left empty. Taps on the text go to chatClickHandler through onTextClick instead.
     */
    @Override
    protected void onItemClick(View itemView) {
    }

}
