/*
 * Shows a match list page. onCreateView binds the list and placeholder in initUI, then
 * initRecycleView attaches a MatchesRecycleAdapter built over a new empty matches collection and
 * an empty notifications list. The placeholder is hidden only when that adapter reports at least
 * one item at setup; otherwise the visibility set in the layout stays.
 */
package com.zalvevex.pages;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvevex.R;
import com.zalvevex.models.GSMatch;
import com.zalvevex.models.MatchesCollection;
import com.zalvevex.models.NotificationsCollection;
import com.zalvevex.views.MatchesRecycleAdapter;

import java.util.ArrayList;

public class MySubscriptionsPage extends Fragment {
	private RecyclerView listView;
	private LinearLayout dummyView;
    private TextView dummyText;
	private MatchesRecycleAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = initUI(inflater, container);
		// initUI must run first, because initRecycleView uses listView, which is null until initUI
		// assigns it.
		initRecycleView();
		return root;
	}

	private void initRecycleView() {
		LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(getActivity());
		listView.setLayoutManager(verticalLayoutManager);
		MatchesCollection matches = new MatchesCollection(new ArrayList<GSMatch>(), GSMatch.Type.My);
		NotificationsCollection notifications = new NotificationsCollection(new ArrayList<>());

		adapter = new MatchesRecycleAdapter(getActivity(), matches, notifications);
        listView.setAdapter(adapter);
        // No other code on this page changes visibility, so this check at setup is the only time
        // the placeholder is decided.
        if(adapter.getItemCount() > 0) {
            setDummyHidden(true);
        }
	}

	@NonNull
	private View initUI(LayoutInflater inflater, ViewGroup container) {
		View root = inflater.inflate(R.layout.my_subs_page, container, false);
		listView = (RecyclerView) root.findViewById(R.id.subs_page_list);
        dummyView = (LinearLayout) root.findViewById(R.id.subs_page_dummy);
        dummyText = (TextView) root.findViewById(R.id.subs_page_dummy_text);

        return root;
    }

    /**
     * The two views are always set to opposite states, so exactly one of them is visible after a
     * call.
     */
    private void setDummyHidden(boolean listIsVisible) {
        dummyView.setVisibility(listIsVisible ? View.GONE : View.VISIBLE);
        listView.setVisibility(listIsVisible ? View.VISIBLE : View.GONE);
    }
}
