/*
 * Shows the user's invoices in tabbed pages, with the current balance above them and a button that
 * opens a payment page in the browser. The menu offers balance history and paying everything on
 * the current tab. The pages adapter reports pay clicks back through InvoiceListener. Each click,
 * like each resume, reloads the balance and then redraws it from the value held under
 * "user_balance".
 */
package com.zalvevex.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalvevex.InvoicesPagesAdapter;
import com.zalvevex.R;
import com.zalvevex.api.response.BalanceResponse;
import com.zalvevex.app.GSAppContext;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.models.GSInvoice;
import com.zalvevex.util.listeners.InvoiceListener;
import com.zalvevex.views.OnTabSelectListener;

/**
 * List of user invoices, divided into tabs.
 */

public class InvoicesActivity extends GSActionBarActivity implements InvoiceListener {

    private ViewPager viewPager;
    private TextView balanceText;
    private View addButton;

    private InvoicesPagesAdapter pagesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both steps come before super.onCreate: the window feature must be requested before
        // content is set, and the base onCreate reads coloredActionBar to decide whether to paint
        // the bar.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        coloredActionBar = false;

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invoices);

        showBackIcon();

        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reuses the pay-click handler, which only reloads the balance, so coming back to this
        // screen shows a fresh figure.
        onPayInvoiceClicked(null);
    }

    private void initUI() {
        viewPager = (ViewPager) findViewById(R.id.invoices_pager);
        // Keeps two pages on each side of the visible one alive, one more than the default.
        viewPager.setOffscreenPageLimit(2);
        setupViewPager(viewPager);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.invoices_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // This listener takes the place of the one that setupWithViewPager installed, so it moves
        // the pager itself.
        tabLayout.setOnTabSelectedListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });

        balanceText = (TextView) findViewById(R.id.invoices_balance);
        addButton = findViewById(R.id.invoices_add_button);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToAddingFunds();
            }
        });

        showCurrentBalance();
    }

    private void goToAddingFunds() {
        // The user token from settings goes into the query string, and the page opens in an
        // external browser rather than in this app.
        String url = String.format("https://www.sportsclub.example/widget?new_template=1&mod=ggateway&name=payment&token=%s", GSAppContext.getSetting("user_token"));
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    private void showCurrentBalance() {
        int balance = ((BalanceResponse) GSAppContext.getInstance("user_balance")).getBalance();
        // Integer division drops the remainder: a stored 12345 is shown as 123.
        balanceText.setText(String.valueOf(balance / 100));
    }

    private void setupViewPager(ViewPager viewPager) {

        pagesAdapter = new InvoicesPagesAdapter(this);
        pagesAdapter.setListener(this);
        viewPager.setAdapter(pagesAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.invoices_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_history: {
                startActivity(new Intent(this, BalanceHistoryActivity.class));
                return true;
            }
            case R.id.action_pay_all: {
                // Passes the visible tab's index so the adapter knows which page's invoices to
                // pay.
                pagesAdapter.payAll(viewPager.getCurrentItem());
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPayInvoiceClicked(GSInvoice invoice) {
        GSDataLoader dataLoader = new GSDataLoader(this);
        dataLoader.loadUserBalance(new GSCallback() {
            @Override
            public void onSuccess() {
                showCurrentBalance();
            }
        }, true);
    }
}
