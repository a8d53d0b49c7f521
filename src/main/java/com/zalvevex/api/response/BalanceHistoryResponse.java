/*
 * Answer holding the list of balance history entries, each a GSTransaction, beside the error
 * envelope.
 */
package com.zalvevex.api.response;

import com.zalvevex.models.GSTransaction;

import java.util.List;

public class BalanceHistoryResponse extends ApiResponse {

    private List<GSTransaction> balance_history;

    public List<GSTransaction> getBalance_history() {
        return balance_history;
    }
}
