/*
 * Shows chat lists in a tabbed ViewPager and keeps them fed from the server. Chats are fetched on
 * view creation, on every start and on the adapter's refresh request. Each result, or an empty
 * list on failure, goes to ChatsPagesAdapter.chatsLoaded, and a successful list is also registered
 * with GSAppContext under "chats_list". Tab taps move the pager and tell the adapter which tab
 * appeared. The login listener is read only when the adapter is built, so setOnLoginClickListener
 * has to run before the view is created.
 */
package com.zalvevex.pages;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvevex.ChatsPagesAdapter;
import com.zalvevex.R;
import com.zalvevex.app.GSAppContext;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.models.GSChat;
import com.zalvevex.util.listeners.OnRefreshListener;
import com.zalvevex.views.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class ChatsPage extends Fragment {

	@BindView(R.id.chats_page_pager)
	ViewPager viewPager;
	@BindView(R.id.chats_page_tabs)
	TabLayout tabLayout;
	private ChatsPagesAdapter adapter;
	private View.OnClickListener onLoginClickListener;

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.chats_page, container, false);
		ButterKnife.bind(this, view);
		initUI();
		loadChatsFromServer();
		return view;
	}


	@Override
	public void onStart() {
		super.onStart();
		// This also runs on the first start, right after onCreateView's own request, so a freshly
		// shown page issues two loads.
		loadChatsFromServer();
	}

	private void loadChatsFromServer() {
		new GSDataLoader(getActivity()).getChats(new GSCallback<ArrayList<GSChat>>() {
			@Override
			public void onSuccess() {
				GSAppContext.registerInstance(callbackedObject, "chats_list");
				adapter.chatsLoaded(callbackedObject);
			}

			@Override
			public void onError(String error, int code) {
				// A failed load still reaches the adapter, as an empty list.
				adapter.chatsLoaded(new ArrayList<GSChat>());
			}
		});
	}

	OnRefreshListener refreshListener = new OnRefreshListener() {
		@Override
		public void onRefresh() {
			loadChatsFromServer();
		}
	};

	private void initUI() {
		// Up to four pages on each side of the current one are kept alive while swiping.
		viewPager.setOffscreenPageLimit(4);
		setupViewPager(viewPager);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setOnTabSelectedListener(new OnTabSelectListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				viewPager.setCurrentItem(tab.getPosition());
				tabSelected(tab.getPosition());
			}
		});
	}

	private void tabSelected(int position) {
		adapter.tabDidAppear(position);
	}

	private void setupViewPager(ViewPager viewPager) {
		// onLoginClickListener is read once here, so a listener set later never reaches this
		// adapter.
		adapter = new ChatsPagesAdapter(getActivity(), refreshListener, onLoginClickListener);
		viewPager.setAdapter(adapter);
	}

	public void thisPageDidAppear() {
		// viewPager stays null until the view is bound.
		if (viewPager != null) {
			tabSelected(viewPager.getCurrentItem());
		}
	}

	public void chatsUpdated(List<GSChat> chats) {
		// Updates pushed before the view exists are dropped.
		if (adapter != null) {
			adapter.chatsLoaded(chats);
		}
	}

	public void setOnLoginClickListener(View.OnClickListener onLoginClicked) {
		onLoginClickListener = onLoginClicked;
	}
}
