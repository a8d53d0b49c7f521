/*
 * Describes the invoices request, parsed into InvoicesResponse; only code 101 has its own message,
 * and all other codes map to unknown_error.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.InvoicesResponse;

public class GetInvoicesMethod extends ApiMethod {

    @Override
    public String URL() {
        return "/api/invoices";
    }

    @Override
    public InvoicesResponse getResponse(String response) {
        return ApiMethod.gson.fromJson(response, InvoicesResponse.class);
    }

    @Override
    public int getErrorMessage(int error_code) {
        switch (error_code) {
            case 101:
                return R.string.you_are_not_authorized;
        }

        return R.string.unknown_error;
    }
}
