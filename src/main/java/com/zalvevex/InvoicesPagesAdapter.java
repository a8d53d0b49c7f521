/*
 * Shows invoices in two tabs, the user's own and a common tab, both InvoicesPage instances that
 * use this adapter as their data source. Each loadInvoices result is cached by mode, and the
 * common tab receives the date-sorted union of both lists, so it holds back until the user's own
 * invoices are known. The constructor passes the listener field before anything is assigned to it;
 * setListener hands the pages the real listener.
 */
package com.zalvevex;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSInvoice;
import com.zalvevex.pages.InvoicesPage;
import com.zalvevex.util.GSWaitable;
import com.zalvevex.util.listeners.InvoiceListener;
import com.zalvevex.util.listeners.InvoicesDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InvoicesPagesAdapter extends FragmentStatePagerAdapter implements InvoicesDataSource {


    private final List<TabPage> pages;
    private final InvoicesPage myInvoicesPage = new InvoicesPage();
    private final InvoicesPage allInvoicesPage;
    private InvoiceListener listener;
    /**
     * Last loaded lists: userInvoices for mode My, otherInvoices for mode Admined. Each stays null
     * until its first load succeeds.
     */
    private List<GSInvoice> userInvoices, otherInvoices;


    public InvoicesPagesAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager());


        myInvoicesPage.setInvoiceMode(GSInvoice.Mode.My, listener, this);

        allInvoicesPage = new InvoicesPage();
        allInvoicesPage.setInvoiceMode(GSInvoice.Mode.Admined, listener, this);

        pages = new ArrayList<>();
        pages.add(new TabPage(myInvoicesPage, activity.getString(R.string.MY_ACCOUNTS)));
        pages.add(new TabPage(allInvoicesPage, activity.getString(R.string.COMMON)));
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
     * Re-applies each page's mode so that both pages hold the new listener, passing this adapter
     * as data source again.
     */
    public void setListener(InvoiceListener l) {
        this.listener = l;
        myInvoicesPage.setInvoiceMode(GSInvoice.Mode.My, listener, this);
        allInvoicesPage.setInvoiceMode(GSInvoice.Mode.Admined, listener, this);
    }

    /**
     * Position 0 is the my tab; any other position pays on the common tab.
     */
    public void payAll(int position){

        if(position == 0){
            myInvoicesPage.payAll();
        }
        else{
            allInvoicesPage.payAll();
        }
    }

    @Override
    public void loadInvoices(final GSInvoice.Mode mode, final Activity activity, final GSCallback<List<GSInvoice>> callback) {

        GSDataLoader l = new GSDataLoader(activity);

        l.loadInvoices(mode, new GSCallback<List<GSInvoice>>() {
            @Override
            public void onSuccess() {

                // When My is reloaded after a common load has finished, the common page gets a
                // fresh merge of the cached common list and the new user list.
                if(mode == GSInvoice.Mode.My){
                    if(otherInvoices != null){
                        allInvoicesPage.invoicesLoaded(join(otherInvoices, callbackedObject));
                    }

                    userInvoices = callbackedObject;
                }

                // Mode My falls to the else branch below, so its callback gets only the user's
                // invoices, while Admined answers with the merge of both lists.
                if(mode == GSInvoice.Mode.Admined){
                    // wait until the user's own invoices have arrived before merging
                    GSHelper.wait(activity, 300, new GSWaitable() {
                        @Override
                        public boolean finishCondition() {
                            return userInvoices != null;
                        }

                        @Override
                        public void onDone() {
                            // otherInvoices is set only here, once userInvoices is non-null, so
                            // join never receives a null list on this path.
                            otherInvoices = callbackedObject;
                            callback.setCallbackedObject(join(otherInvoices, userInvoices));
                            callback.onSuccess();
                        }
                    });
                }
                else{
                    callback.setCallbackedObject(callbackedObject);
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(String errorMessage, int errorCode) {
                callback.onError(errorMessage, errorCode);
            }
        });
    }

    /**
     * Returns a new list of first followed by second, sorted by date-time ascending.
     * Collections.sort is stable, so invoices with equal times keep first-list items ahead of
     * second-list ones. Dates 3 and 1 in first and 2 in second give 1, 2, 3.
     */
    private List<GSInvoice> join(List<GSInvoice> first, List<GSInvoice> second){

        List<GSInvoice> invoices = new ArrayList<>();

        invoices.addAll(first);
        invoices.addAll(second);

        Collections.sort(invoices, new Comparator<GSInvoice>() {
            @Override
            public int compare(GSInvoice lhs, GSInvoice rhs) {
                return lhs.getDateTime().compareTo(rhs.getDateTime());
            }
        });

        return invoices;
    }
}
