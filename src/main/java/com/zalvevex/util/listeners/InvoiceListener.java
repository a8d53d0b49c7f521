/*
 * Receives the invoice whose pay action was clicked.
 */
package com.zalvevex.util.listeners;

import com.zalvevex.models.GSInvoice;

public interface InvoiceListener {
    void onPayInvoiceClicked(GSInvoice invoice);
}
