/*
 * Lists the invoices of one mode, loaded through a supplied InvoicesDataSource, with
 * pull-to-refresh and payment of one invoice or all of them. setInvoiceMode has to run before the
 * view is created, because onCreateView loads at once and, without a mode, shows an empty list.
 * The adapter reports pay taps back to this page, which pays through GSDataLoader, reloads the
 * list and forwards the invoice to the outer listener. payAll pays the stored list one request at
 * a time, with each callback starting the next, and ends with a summary dialog based on the count
 * left unpaid and the last error.
 */
package com.zalvevex.pages;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalvevex.R;
import com.zalvevex.app.GSAppContext;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSInvoice;
import com.zalvevex.util.listeners.InvoiceListener;
import com.zalvevex.util.listeners.InvoicesDataSource;
import com.zalvevex.views.ConfirmDialogCallback;
import com.zalvevex.views.InvoicesRecycleAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InvoicesPage extends Fragment implements SwipeRefreshLayout.OnRefreshListener, InvoiceListener {


    /**
     * Holds the latest loaded list; invoicesLoaded replaces it even before the adapter exists, and
     * payAll iterates it.
     */
    private List<GSInvoice> invoices = new ArrayList<>();

    private SwipeRefreshLayout listRefresher;
    private RecyclerView listView;
    private View waitingView;
    private InvoicesRecycleAdapter adapter;
    private LinearLayout dummyView;
    private GSInvoice.Mode invoiceMode;
    private InvoiceListener listener;
    /**
     * Shared by payAll and payNextInvoice: the iterator marks the next invoice to pay, and
     * leftInvoices counts those not yet paid. With 3 invoices where the second fails, the count
     * goes 3, 2, 2, 1, and the summary reports 1 unpaid.
     */
    private Iterator<GSInvoice> invoicesIterator;
    private int leftInvoices;
    /**
     * Holds the last failure in a payAll run; its text goes into the summary, and code 1003
     * selects the low-balance dialog instead.
     */
    private String lastError;
    private int lastErrorCode;
    private InvoicesDataSource dataSource;

    public InvoicesPage() {
        leftInvoices = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = initUI(inflater, container);
        initRecycleView();
        loadInvoices();
        return rootView;
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);
        adapter = new InvoicesRecycleAdapter(getActivity(), new ArrayList<>());
        adapter.setInvoiceListener(this);
        listView.setAdapter(adapter);
        listRefresher.setOnRefreshListener(this);
        listRefresher.setColorSchemeResources(R.color.gs_action_color, R.color.gs_orange_color);
    }

    @NonNull
    private View initUI(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.invoices_page, container, false);
        listRefresher = (SwipeRefreshLayout)rootView.findViewById(R.id.invoices_page_refresher);
        listView = (RecyclerView)rootView.findViewById(R.id.invoices_page_list);
        waitingView = rootView.findViewById(R.id.invoices_waiting_view);
        dummyView = (LinearLayout)rootView.findViewById(R.id.invoices_page_dummy);
        return rootView;
    }

    /**
     * hidden true shows the list and hides the placeholder, and false does the reverse; the
     * waiting view is hidden in both cases.
     */
    private void setDummyHidden(boolean hidden) {
        dummyView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        listView.setVisibility(hidden ? View.VISIBLE : View.GONE);
        waitingView.setVisibility(View.GONE);
    }

    /**
     * Before the view exists, only the list is stored. After that, an empty list shows the
     * placeholder and any rows show the list.
     */
    public void invoicesLoaded(List<GSInvoice> invoices) {
        this.invoices = invoices;
        if( adapter != null ) {
            adapter.setInvoices(invoices);
            adapter.notifyDataSetChanged();
            setDummyHidden(adapter.getItemCount() > 0);
        }
    }

    private void loadInvoices() {
        // Without a mode, no request is made and the page shows the placeholder.
        if( invoiceMode != null ) {
            dataSource.loadInvoices(invoiceMode, getActivity(), new GSCallback<List<GSInvoice>>() {
                @Override
                public void onSuccess() {
                    // Both outcomes stop the refresh spinner and close any progress dialog left
                    // open by a payment.
                    listRefresher.setRefreshing(false);
                    GSHelper.hideProgressDialog();
                    invoicesLoaded((List<GSInvoice>) callbackedObject);
                }

                @Override
                public void onError(String errorString, int errorCode) {
                    listRefresher.setRefreshing(false);
                    GSHelper.hideProgressDialog();
                    GSHelper.showShortSnack(getActivity(), errorString, true);
                    // A failed load also clears the list, so the placeholder appears along with
                    // the snack bar.
                    invoicesLoaded(new ArrayList<>());
                }
            });
        } else {
            invoicesLoaded(new ArrayList<>());
        }
    }



    @Override
    public void onRefresh() {
        loadInvoices();
    }

    public void setInvoiceMode(GSInvoice.Mode mode, InvoiceListener listener, InvoicesDataSource dataSource) {
        this.invoiceMode = mode;
        this.listener = listener;
        this.dataSource = dataSource;
    }

    @Override
    public void onPayInvoiceClicked(final GSInvoice invoice) {
        GSHelper.showProgressDialog(getActivity(), getActivity().getString(R.string.proccessing));
        // On success the progress dialog stays open, and the reload started below closes it when
        // the reload finishes.
        new GSDataLoader(getActivity()).payInvoice(invoice, new GSCallback() {
            @Override
            public void onSuccess() {
                loadInvoices();
                // Forwarded as soon as the reload is started, not after it returns.
                listener.onPayInvoiceClicked(invoice);
            }

            @Override
            public void onError(String errorString, int errorCode) {
                GSHelper.hideProgressDialog();
                // 1003: the user's balance is too low
                if( errorCode == 1003)
                    showLowBalanceDialog();
                else
                    GSHelper.showInfoDialog(getActivity(), errorString);

            }
        });
    }

    private void showLowBalanceDialog() {
        GSHelper.showOkDialog(getActivity(), getString(R.string.not_enough_money_to_pay), getString(R.string.deposit_money), new ConfirmDialogCallback() {
            @Override
            public void onResult(boolean result) {
                if( result == true ) {
                    goToAddingFunds();
                }
            }
        });
    }

    private void goToAddingFunds() {
        // The %s is filled with the stored user_token setting, and the result opens in whatever
        // app handles a view intent.
        String url = String.format("https://www.sportsapp.example/widget?new_template=1&mod=ggateway&name=payment&token=%s", GSAppContext.getSetting("user_token"));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    public void payAll() {
        // An empty list only shows an info dialog, and no payments start.
        if (invoices.size() > 0) {
            invoicesIterator = invoices.iterator();
            leftInvoices = invoices.size();
            // The dialog title shows the remaining count and is updated after each success.
            GSHelper.showProgressDialog(getActivity(), String.format(getString(R.string.accounts_remained_d), leftInvoices));
            payNextInvoice();
        }
        else
            GSHelper.showInfoDialog(getActivity(), getString(R.string.no_accounts));
    }

    private void payNextInvoice() {
        if( invoicesIterator.hasNext() ) {

            final GSInvoice invoice = invoicesIterator.next();
            new GSDataLoader(getActivity()).payInvoice(invoice, new GSCallback() {
                @Override
                public void onSuccess() {
                    // Only a success lowers the count, so leftInvoices ends as the number of
                    // payments that failed.
                    leftInvoices--;
                    GSHelper.titleProgressDialog(String.format(getString(R.string.accounts_remained_d), leftInvoices));
                    listener.onPayInvoiceClicked(invoice);
                    payNextInvoice();
                }

                @Override
                public void onError(String errorString, int error) {
                    lastError = errorString;
                    lastErrorCode = error;
                    // A failure does not stop the run: the next invoice is tried, and only the
                    // latest error is kept.
                    payNextInvoice();
                }
            });
        } else {
            GSHelper.hideProgressDialog();
            // Zero left means every payment succeeded. Otherwise code 1003 on the last error shows
            // the low-balance dialog, and any other case reports the unpaid count with the error
            // text, or an empty string when no error was recorded.
            if( leftInvoices == 0 )
                GSHelper.showInfoDialog(getActivity(), getString(R.string.all_accounts_paid_successfully));
            else if (lastError != null && lastErrorCode == 1003) {
                showLowBalanceDialog();
            } else {
                GSHelper.showInfoDialog(getActivity(), String.format(getString(R.string.not_paid_accounts_count_d_s), leftInvoices, lastError == null ? "" : lastError));
            }
        }

    }
}
