package com.zalvevex.api.response;

import com.zalvevex.models.GSInvoice;

import java.util.List;

public class InvoicesResponse extends ApiResponse {
	
	/**
	 * Stored separately from invoices and never derived from its size, so the two can differ.
	 */
	private int invoices_count;
	/**
	 * @return the invoices_count
	 */
	public int getInvoices_count() {
		return invoices_count;
	}

	/**
	 * @param invoices_count the invoices_count to set
	 */
	public void setInvoices_count(int invoices_count) {
		this.invoices_count = invoices_count;
	}

	private List<GSInvoice> invoices;

	/**
	 * @return the invoices
	 */
	public List<GSInvoice> getInvoices() {
		return invoices;
	}

	/**
	 * @param invoices the invoices to set
	 */
	public void setInvoices(List<GSInvoice> invoices) {
		this.invoices = invoices;
	}

}
