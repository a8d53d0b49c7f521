/*
 * Base activity that replaces the support action bar's title with a custom inflated layout holding
 * a left image button, a right text button, a title text and a logo. Subclasses get helpers to
 * switch between title and logo and to show, hide or re-icon the buttons. Clicks on the two
 * buttons go to overridable hooks, and the left one defaults to back navigation. The view fields
 * are only set inside onCreate, so subclasses change the color flags before calling super.onCreate
 * and use the helpers only after it.
 */
package com.zalvevex.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvevex.R;
import com.zalvevex.app.GSAppContext;

public class GSActionBarActivity extends AppCompatActivity {

    protected ActionBar actionBar;
    protected View actionBarView;

    protected ImageView leftActionButton;
    protected LinearLayout rightActionButton;
    protected TextView rightActionButtonText;
    private TextView actionBarTitle;
    private ImageView actionBarLogo;

    protected String actionBarColor = "#22b352";
    protected String stackedActionBarColor = "#FFFFFF";
    /**
     * Read once in onCreate, so a subclass must set it to false before super.onCreate to keep the
     * theme's own backgrounds.
     */
    protected boolean coloredActionBar = true;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GSAppContext.setSettingContext(getApplicationContext());

        actionBar = getSupportActionBar();

        if (coloredActionBar) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(actionBarColor)));
            actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor(stackedActionBarColor)));
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        actionBarView = inflater.inflate(R.layout.action_bar, null);
        actionBar.setCustomView(actionBarView);
        actionBar.setDisplayShowCustomEnabled(true);
        // With the built-in title hidden, only the custom view shows, and showTitle and showLogo
        // drive its title and logo.
        actionBar.setDisplayShowTitleEnabled(false);

        leftActionButton = (ImageView) actionBarView.findViewById(R.id.action_bar_left_button);
        leftActionButton.setOnClickListener(leftActionButtonClickListener);
        rightActionButton = (LinearLayout) actionBarView.findViewById(R.id.action_bar_right_button);
        rightActionButton.setOnClickListener(rightActionButtonClickListener);
        rightActionButtonText = (TextView) actionBarView.findViewById(R.id.action_bar_right_button_text);

        actionBarTitle = (TextView) actionBarView.findViewById(R.id.action_bar_title_text);
        actionBarLogo = (ImageView) actionBarView.findViewById(R.id.action_bar_title_logo);
    }

    /**
     * Title and logo are exclusive: each of these two methods shows one and sets the other to
     * GONE.
     */
    protected void showTitle(String title) {
        actionBarLogo.setVisibility(View.GONE);
        actionBarTitle.setVisibility(View.VISIBLE);
        actionBarTitle.setText(title);
    }

    protected void showLogo() {
        actionBarLogo.setVisibility(View.VISIBLE);
        actionBarTitle.setVisibility(View.GONE);
    }


    protected void setLeftButtonVisible(boolean visible) {
        leftActionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setRightButtonVisible(boolean visible) {
        rightActionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void showBackIcon() {
        leftActionButton.setImageResource(R.drawable.ic_white_back);
    }

    protected void setLeftButtonIcon(int iconId) {
        leftActionButton.setImageResource(iconId);
    }


    /**
     * Field initializers run at construction, before onCreate, so both listeners already exist
     * when onCreate attaches them.
     */
    private View.OnClickListener leftActionButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onLeftButtonClicked(leftActionButton);
        }
    };

    private View.OnClickListener rightActionButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onRightButtonClicked();
        }
    };

    /**
     * Receives the button so an override can change its icon or state; the default closes the
     * screen through onBackPressed, which subclasses may also override.
     */
    protected void onLeftButtonClicked(ImageView leftActionButton) {
        onBackPressed();
    }

    // Subclasses override this to react to the right action bar button
    protected void onRightButtonClicked() {

    }
}
