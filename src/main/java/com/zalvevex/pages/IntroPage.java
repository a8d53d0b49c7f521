package com.zalvevex.pages;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvevex.IntroPagesAdapter;
import com.zalvevex.R;

/**
 * One intro slide, showing a title and description from IntroPageData.
 */
public class IntroPage extends Fragment {

    private IntroPagesAdapter.IntroPageData pageData;

    public IntroPage() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.intro_single_page, container, false);
        TextView titleView = (TextView)rootView.findViewById(R.id.intro_title);
        TextView descriptionView = (TextView)rootView.findViewById(R.id.intro_description);
        // setPageData() must be called before the fragment is added. Its texts are read from the
        // arguments, which the fragment keeps when the system restores it.
        titleView.setText(getArguments().getInt("title"));
        descriptionView.setText(getArguments().getInt("description"));
        return rootView;
    }

    public void setPageData(IntroPagesAdapter.IntroPageData data) {
        pageData = data;
        Bundle arguments = new Bundle();
        arguments.putInt("title", data.title);
        arguments.putInt("description", data.description);
        setArguments(arguments);
    }
}
