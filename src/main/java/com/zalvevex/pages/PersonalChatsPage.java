/*
 * Shows the user's chats in a pull-to-refresh list, opening either the chat or, for a chat
 * attached to a club, that club's screen. ButterKnife fills the four view fields from the inflated
 * layout through PersonalChatsPage_ViewBinding. This page loads no chats itself: a pull is
 * forwarded to the OnRefreshListener supplied by the owner, and new data enters only through
 * chatsLoaded. The login listener is read once, when the adapter is built, so both setters belong
 * before the views are created or the first pull.
 */
package com.zalvevex.pages;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvevex.R;
import com.zalvevex.activities.ChatActivity;
import com.zalvevex.activities.ClubActivity;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSChat;
import com.zalvevex.models.GSClub;
import com.zalvevex.models.GSMatch;
import com.zalvevex.util.listeners.ObjectChosenListener;
import com.zalvevex.util.listeners.OnRefreshListener;
import com.zalvevex.views.ChatsRecycleAdapter;
import com.zalvevex.views.cards.ChatRowHolder;

import java.util.List;

public class PersonalChatsPage extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Filled by ButterKnife.bind in initUI; null before onCreateView and after the binding is
     * cleared.
     */
    @BindView(R.id.chats_list_page_refresher)
    SwipeRefreshLayout listRefresher;
    @BindView(R.id.chats_list_page_list)
    RecyclerView listView;
    @BindView(R.id.chats_list_page_dummy)
    View dummyView;
    @BindView(R.id.chats_list_waiting)
    View waitingView;

    private ChatsRecycleAdapter adapter;
    /**
     * Set by the owner through setListener; onRefresh calls it with no null check, so it has to be
     * set before the first pull.
     */
    private OnRefreshListener listener;
    private View.OnClickListener onLoginClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = initUI(inflater, container);

        initRecycleView();

        return view;
    }

    @NonNull
    private View initUI(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.chats_list_page, container, false);
        // Binding has to happen before initRecycleView, which uses listView and listRefresher
        // straight away.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initRecycleView() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(manager);

        adapter = new ChatsRecycleAdapter(getActivity());
        adapter.setOnLoginClickListener(onLoginClickListener);
        adapter.setChatChosenListener(new ObjectChosenListener<GSChat, ChatRowHolder>() {
            @Override
            public void onObjectChosen(GSChat object, ChatRowHolder holder) {
                // Only a chat whose resource is a club takes the club path; a chat with no
                // resource or any other item type opens the chat directly.
                if(object.getResource() != null && object.getResource().getItemType() == GSMatch.ItemType.Club) {
                    loadClubAndOpenActivity(object, holder);
                }else {
                    ChatActivity.openChatWith(object, holder, getActivity());
                }
            }
        });
        listView.setAdapter(adapter);

        // refresh

        listRefresher.setOnRefreshListener(this);
        listRefresher.setColorSchemeResources(R.color.gs_action_color, R.color.gs_orange_color);
    }

    /**
     * Shows a progress dialog while the club loads, and hides it in both branches; if loading
     * fails, the user still lands in the chat itself.
     */
    private void loadClubAndOpenActivity(final GSChat object, final ChatRowHolder holder) {
        GSHelper.showProgressDialog(getActivity(), getString(R.string.loading));
        new GSDataLoader(getActivity()).loadClubInfo(object.getResource().getId(), new GSCallback<GSClub>() {
            @Override
            public void onSuccess() {
                GSHelper.hideProgressDialog();
                ClubActivity.openClubActivityWith(callbackedObject, getActivity(), true);
            }

            @Override
            public void onError(String errorString, int errorCode) {
                GSHelper.hideProgressDialog();
                ChatActivity.openChatWith(object, holder, getActivity());
            }
        });
    }

    /**
     * Also hides the waiting view, so the first call from chatsLoaded ends the waiting state
     * whether or not any chats arrived.
     */
    private void setDummyHidden(boolean hidden) {
        waitingView.setVisibility(View.GONE);
        dummyView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        listView.setVisibility(hidden ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {
        listener.onRefresh();
    }

    /**
     * Entry point for chat data: replaces the adapter contents, stops the pull spinner, and shows
     * the placeholder when the adapter reports zero rows.
     */
    public void chatsLoaded(List<GSChat> chats) {
        adapter.setChats(chats);
        adapter.notifyDataSetChanged();
        listRefresher.setRefreshing(false);
        setDummyHidden(adapter.getItemCount() > 0);
    }

    public void setListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setOnLoginClickListener(View.OnClickListener onLoginClickListener) {
        this.onLoginClickListener = onLoginClickListener;
    }
}
