/*
 * Supplies a one-tab pager holding the personal chats page, titled from the PERSONAL string
 * resource. The listeners given to the constructor are handed to that page before it is added.
 * Callers then drive it through tabDidAppear and chatsLoaded, which both act on the same page
 * instance.
 */
package com.zalvevex;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.zalvevex.models.GSChat;
import com.zalvevex.pages.PersonalChatsPage;
import com.zalvevex.util.listeners.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ChatsPagesAdapter extends FragmentStatePagerAdapter {


    private final List<TabPage> pages;

    private final PersonalChatsPage personalChatsPage = new PersonalChatsPage();

    public ChatsPagesAdapter(FragmentActivity activity, OnRefreshListener l, View.OnClickListener loginOnclickListener) {

        super(activity.getSupportFragmentManager());

        personalChatsPage.setListener(l);
        personalChatsPage.setOnLoginClickListener(loginOnclickListener);

        pages = new ArrayList<>();
        pages.add(new TabPage(personalChatsPage,  activity.getString(R.string.PERSONAL)));
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position).fragment;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).title;
    }

    /**
     * The position is not consulted: with a single page, any tab appearing refreshes the personal
     * chats page.
     */
    public void tabDidAppear(int position){
        personalChatsPage.onRefresh();
    }

    public void chatsLoaded(List<GSChat> chats){
        personalChatsPage.chatsLoaded(chats);
    }
}
