/*
 * Loads invoices for a given mode in an activity's context, delivering the resulting list through
 * the supplied GSCallback.
 */
package com.zalvevex.util.listeners;

import android.app.Activity;

import com.zalvevex.app.GSCallback;
import com.zalvevex.models.GSInvoice;

import java.util.List;

public interface InvoicesDataSource {
    void loadInvoices(GSInvoice.Mode mode, Activity context, GSCallback<List<GSInvoice>> callback);
}
