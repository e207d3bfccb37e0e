/*
 * Shows and sends the text messages of one chat conversation. The peer's user name comes from the
 * intent. refresh runs on every resume and after each send: it sets the title to the peer's nick,
 * reloads the whole conversation into messages and scrolls to the end. MessageAdp reads that field
 * directly, so swapping the list and notifying is enough to redraw. Blank input is ignored, and a
 * failed send shows the exception message as a toast and keeps the typed text.
 */
package com.lorvadex.ofilmbao.huanxin.ui;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.utils.DateUtil;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天：与 extra "userId" 的会话. The title shows the other user's name and opens their profile.
 */
public class ChatActivity extends BaseActivity {
    /**
     * Used both as the conversation key and as the profile lookup key; it stays null if the extra
     * is missing.
     */
    private String toChatUsername;
    private TextView titleTv;
    private ListView messageLv;
    private EditText messageEt;
    private Button sendBtn;
    /**
     * refresh replaces this list rather than filling it, and the adapter always reads the current
     * reference.
     */
    private List<EMMessage> messages = new ArrayList<EMMessage>();
    /**
     * An inner-class instance, so it sees messages through the outer activity.
     */
    private MessageAdp messageAdp = new MessageAdp();

    @Override
    public void getIntentExtra(Intent intent) {
        toChatUsername = intent.getStringExtra("userId");
    }

    @Override
    public void preCreate() {
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.chat_activity);
    }

    @Override
    public void findView() {
        titleTv = (TextView) findViewById(R.id.tv_navigation_title);
        messageLv = (ListView) findViewById(R.id.lv_chat_message);
        messageEt = (EditText) findViewById(R.id.et_chat_message);
        sendBtn = (Button) findViewById(R.id.btn_chat_send);
    }

    @Override
    public void setListener() {
        titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same name under the key "username".
                startActivity(new Intent(ChatActivity.this, UserProfileActivity.class).putExtra("username", toChatUsername));
            }
        });
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
    }

    @Override
    public void underCreate() {
        // Only the adapter is attached here; the data arrives in onResume.
        messageLv.setAdapter(messageAdp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up messages that arrived while another screen, such as
        // the profile, was on top.
        refresh();
    }

    private void refresh() {
        // The nick is resolved through the chat UI's profile provider, so it reflects whatever
        // profile has been saved for this name.
        EaseUserUtils.setUserNick(toChatUsername, titleTv);
        // Takes the conversation's whole message list each time instead of appending new messages.
        messages = EMClient.getInstance().chatManager().getConversation(toChatUsername).getAllMessages();
        messageAdp.notifyDataSetChanged();
        // Jumps to the last row so that the newest message is visible.
        messageLv.setSelection(messages.size() - 1);
    }

    private void sendMessage() {
        String text = messageEt.getText().toString();
        // Whitespace-only input is dropped, but a non-blank message is sent untrimmed, with
        // leading and trailing spaces included.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        try {
            EMClient.getInstance().chatManager().sendTextMessage(toChatUsername, text);
            // Cleared only after the send call returns. If the call throws, the text stays for
            // another try and the catch shows the exception message.
            messageEt.setText(null);
            refresh();
        } catch (Exception e) {
            ToastUtils.getInstance().showToast(e.getMessage());
        }
    }

    /**
     * One row per message: own messages on the right, the other user's on the left.
     */
    class MessageAdp extends BaseAdapter {

        /**
         * Counts the current messages list, so the row count follows each refresh.
         */
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and reused, but their child views are looked up on every bind
            // because no holder is kept.
            if (convertView == null) {
                convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.item_chat_message, parent, false);
            }
            EMMessage message = getItem(position);
            // Comparing the sender with the chat client's signed-in user decides which side the
            // row belongs to.
            boolean mine = TextUtils.equals(message.getFrom(), EMClient.getInstance().getCurrentUser());
            // The row root is cast to LinearLayout below, so item_chat_message must keep one as
            // its root. Its gravity puts own messages on the right and the peer's on the left.
            TextView textTv = (TextView) convertView.findViewById(R.id.tv_chat_text);
            ((LinearLayout) convertView).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
            ((TextView) convertView.findViewById(R.id.tv_chat_time)).setText(DateUtil.getTime(new Date(message.getMsgTime()), "MM-dd HH:mm"));
            textTv.setText(message.getText());
            // Both branches set a background, so a recycled row never keeps the other side's
            // colour.
            textTv.setBackgroundColor(mine ? 0xFFB9E5A0 : Color.WHITE);
            return convertView;
        }
    }
}
