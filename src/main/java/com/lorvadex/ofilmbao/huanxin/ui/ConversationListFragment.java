/*
 * Shows every conversation held by the chat SDK's client as a list sorted by last-message time,
 * newest first, and opens ChatActivity for the tapped row. refresh() copies the SDK's conversation
 * map into the conversations field, sorts it, and tells ConversationAdp to redraw; the adapter
 * reads that same field for its count, items and rows. refresh() runs on every onResume and
 * whenever the receiver registered in onCreate fires, and onDestroy unregisters that receiver.
 */
package com.lorvadex.ofilmbao.huanxin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.utils.DateUtil;
import com.lorvadex.ofilmbao.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 会话列表: the signed-in user's conversations, newest first. Reloaded on resume and after the
 * chat sign-in changes ("com.ofilmi.ofilmbao.updatahx").
 */
public class ConversationListFragment extends BaseFragment {
    private ListView conversationLv;
    /**
     * refresh() replaces this list rather than changing it in place. The adapter always reads the
     * current reference, so notifyDataSetChanged is what makes a new list visible. The list starts
     * empty, so the ListView shows its empty view until the first refresh.
     */
    private List<EMConversation> conversations = new ArrayList<EMConversation>();
    /**
     * Created together with the fragment, so it already exists when findView attaches it to the
     * ListView.
     */
    private ConversationAdp adapter = new ConversationAdp();

    /**
     * Any broadcast that matches the filter triggers a full reload; the intent's contents are
     * ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    protected void setContentView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_conversation_list, container, false);
    }

    @Override
    protected void findView() {
        conversationLv = (ListView) findViewByID(R.id.lv_conversation);
        // When the adapter reports zero rows, the ListView hides itself and shows this text view
        // instead.
        conversationLv.setEmptyView(findViewByID(R.id.tv_conversation_empty));
        conversationLv.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        conversationLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position goes straight into the current conversations list through getItem,
                // and the row's conversation id is passed to ChatActivity as the "userId" extra.
                startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("userId", adapter.getItem(position).conversationId()));
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the host activity, so the receiver stays active from onCreate to
        // onDestroy, including while the fragment is in the background. onDestroy must unregister
        // it from that same activity.
        getActivity().registerReceiver(receiver, new IntentFilter("com.ofilmi.ofilmbao.updatahx"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up messages that arrived while another screen was in
        // front.
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    private void refresh() {
        // Copies the values of the SDK's conversation map into a new ArrayList, so the sort below
        // never touches the SDK's own collection.
        conversations = new ArrayList<EMConversation>(EMClient.getInstance().chatManager().getAllConversations().values());
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                // The arguments are swapped (b before a) to sort in descending order: a
                // conversation whose last message time is 2000 comes before one at 1000.
                // Long.compare avoids the overflow that subtracting two long timestamps and
                // casting the result to int could cause.
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        // Must come after the sort so the ListView redraws from the ordered list.
        adapter.notifyDataSetChanged();
    }

    /**
     * Row adapter backed directly by the outer conversations field, with no copy of its own.
     */
    class ConversationAdp extends BaseAdapter {

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public EMConversation getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they shift whenever a refresh changes the order.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when the ListView has none to recycle. All three text views
            // are overwritten below, so a recycled row keeps no stale text.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation, parent, false);
            }
            EMConversation conversation = getItem(position);
            EMMessage last = conversation.getLastMessage();
            // EaseUserUtils fills the name view, keyed by the conversation id. The next two lines
            // show the last message's text and its time, formatted by DateUtil with the pattern
            // "MM-dd HH:mm".
            EaseUserUtils.setUserNick(conversation.conversationId(), (TextView) convertView.findViewById(R.id.tv_conversation_name));
            ((TextView) convertView.findViewById(R.id.tv_conversation_message)).setText(last.getText());
            ((TextView) convertView.findViewById(R.id.tv_conversation_time)).setText(DateUtil.getTime(new Date(last.getMsgTime()), "MM-dd HH:mm"));
            return convertView;
        }
    }
}
