/*
 * Receives the invoice to pay and the card holder whose button asked for it.
 */
package com.zalvevex.views.cards;

import com.zalvevex.models.GSInvoice;

public interface InvoiceCardListener {
    void payInvoice(GSInvoice invoice, InvoiceCard viewHolder);
}
