/*
 * Single request to load older transactions, with no arguments and no return value.
 */
package com.zalvevex.util.listeners;

public interface TransactionsDataSource {
    void loadOlderTransactions();
}
