/*
 * Shows two pages in a ViewPager, the MessageFragment list at index 0 and the conversation list at
 * index 1, with two buttons above them acting as tabs. A button tap moves the pager and restyles
 * the buttons directly, while a swipe restyles them through the page-change listener, so both
 * paths end in setMsgIcon or setConversationIcon. findView builds the pages and looks up the
 * buttons, and setListener needs those fields, so it must come after.
 */
package com.lorvadex.ofilmbao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.adpater.MenuAdp;
import com.lorvadex.ofilmbao.base.BaseFragment;
import com.lorvadex.ofilmbao.huanxin.ui.ConversationListFragment;

import java.util.ArrayList;
import java.util.List;

public class NewMsgFragment extends BaseFragment {
    private ViewPager viewPager ;
    private MenuAdp adapter;
    /**
     * The insertion order fixes the page indexes that the click and swipe switches depend on:
     * message first, conversation second.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    public ConversationListFragment conversationListFragment;
    private MessageFragment messageFragment;
    private Button btn_message,btn_conversation;
    /**
     * 两个按钮：对话，消息的监听器
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Each button id maps to one page index, and the matching styling is applied right
            // away instead of waiting for the scroll listener.
            switch (v.getId()) {
                case R.id.news_msg_01:
                    viewPager.setCurrentItem(0);
                    setMsgIcon();
                    break;
                case R.id.news_msg_02:
                    viewPager.setCurrentItem(1);
                    setConversationIcon();
                    break;
            }
        }
    };
    @Override
    protected void setContentView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_new_msg, container,
                false);
    }
    @Override
    protected void findView() {
        hideBackButton();
        viewPager = (ViewPager)rootView.findViewById(R.id.viewpager_new_msg);
        // Both pages are created once here and kept in fragmentList for the adapter.
        conversationListFragment = new ConversationListFragment();
        messageFragment = new MessageFragment();
        fragmentList.add(messageFragment);
        fragmentList.add(conversationListFragment);
        // getChildFragmentManager is used because the pages are nested in this fragment, so their
        // lifecycle follows this fragment's lifecycle.
        adapter = new MenuAdp(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);

        btn_message = (Button)rootView.findViewById(R.id.news_msg_01);
        btn_conversation = (Button)rootView.findViewById(R.id.news_msg_02);
    }
    @Override
    protected void setListener() {
        btn_message.setOnClickListener(clickListener);
        btn_conversation.setOnClickListener(clickListener);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // On SCROLL_STATE_SETTLING getCurrentItem already names
                // the target page, so a swipe restyles the buttons the same way a tap does.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    switch (viewPager.getCurrentItem()) {
                        case 0:
                            setMsgIcon();
                            break;
                        case 1:
                            setConversationIcon();
                            break;
                    }
                }
            }
        });
    }
    /**
     * Highlights the first button and dims the second. setConversationIcon is its mirror, and the two
     * must change together.
     */
    private void setMsgIcon() {
        btn_message.setBackgroundResource(R.drawable.leftban);
        btn_message.setTextColor(getResources().getColor(R.color.blue));
        btn_conversation.setBackgroundResource(R.drawable.rightban_u);
        btn_conversation.setTextColor(getResources().getColor(R.color.txt_white));
    }

    private void setConversationIcon() {
        btn_message.setBackgroundResource(R.drawable.leftban_u);
        btn_message.setTextColor(getResources().getColor(R.color.txt_white));
        btn_conversation.setBackgroundResource(R.drawable.rightban);
        btn_conversation.setTextColor(getResources().getColor(R.color.blue));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
