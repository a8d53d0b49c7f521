/*
 * Pays one invoice by posting to "/api/invoice/{id}/pay", with the id taken from the GSInvoice
 * given to the constructor. The reply is parsed as a generic ApiResponse.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.ApiResponse;
import com.zalvevex.models.GSInvoice;

public class PayInvoiceMethod extends ApiMethod {
    /**
     * This is the invoice whose id URL() formats into the path; it must be non-null when URL()
     * runs.
     */
    private GSInvoice invoice;

    public PayInvoiceMethod(GSInvoice invoice) {
        this.invoice = invoice;
    }

    @Override
    public String URL() {
        // The invoice id fills %d, so id 7 gives "/api/invoice/7/pay".
        return String.format("/api/invoice/%d/pay", invoice.getId());
    }

    @Override
    public ApiResponse getResponse(String json) {
        return gson.fromJson(json, ApiResponse.class);
    }

    @Override
    public int getErrorMessage(int errorCode) {
        // Codes 1002 to 1004 cover account and payment states (no account, not enough money,
        // already paid); 101 and 103 use the shared messages.
        switch (errorCode) {
            case 101:
                return R.string.you_are_not_authorized;
            case 103:
                return R.string.bad_request_params;
            case 1002:
                return R.string.account_not_found;
            case 1003:
                return R.string.not_enough_money_to_pay;
            case 1004:
                return R.string.bill_paid_already;
        }
        return R.string.unknown_error;
    }
}
