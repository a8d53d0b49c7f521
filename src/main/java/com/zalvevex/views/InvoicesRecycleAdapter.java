/*
 * Turns a list of invoices into one flat RecyclerView list in which a month header row comes
 * before each run of invoices from the same month. group builds the mixed rows list of header
 * values and GSInvoice objects. getItemViewType tells the two apart by runtime type,
 * onCreateViewHolder inflates the matching layout and onBindViewHolder fills it. Pay clicks from
 * invoice cards come back through payInvoice and go on to the optional InvoiceListener.
 */
package com.zalvevex.views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvevex.R;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSInvoice;
import com.zalvevex.util.listeners.InvoiceListener;
import com.zalvevex.views.cards.InvoiceCard;
import com.zalvevex.views.cards.InvoiceCardListener;
import com.zalvevex.views.cards.MainViewHolder;
import com.zalvevex.views.cards.MatchHeaderHolder;

import java.util.ArrayList;
import java.util.List;

public class InvoicesRecycleAdapter extends RecyclerView.Adapter<MainViewHolder> implements InvoiceCardListener
{

	/**
	 * Display-ordered mixed list: Integer entries are month headers, GSInvoice entries are invoice
	 * rows.
	 */
	private List<Object> rows;
	private final Activity context;
	private InvoiceListener listener;

	private final int HEADER = 1;
	private final int INVOICE = 2;

	public InvoicesRecycleAdapter( Activity context, List<GSInvoice> invoices )
	{
		super();

		this.context = context;
		rows = group(invoices);
	}

	public void setInvoices( List<GSInvoice> invoices )
	{
		// Rebuilds the rows without calling notifyDataSetChanged, so the caller must notify the
		// RecyclerView afterwards.
		rows = group(invoices);
	}

	public void setInvoiceListener( InvoiceListener listener )
	{
		this.listener = listener;
	}

	@Override
	public int getItemViewType( int position )
	{
		// A row counts as a header only when it is an Integer, which is what group stores from
		// GSHelper.getMonthName.
		if ( rows.get(position) instanceof Integer )
			return HEADER;
		else
			return INVOICE;
	}

	@Override
	public MainViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
	{
		MainViewHolder viewHolder = null;

		if ( viewType == INVOICE )
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.invoice_card, parent, false);
			viewHolder = new InvoiceCard(view);
		}
		else
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.matches_header, parent, false);
			viewHolder = new MatchHeaderHolder(view);
		}

		return viewHolder;
	}

	@Override
	public void onBindViewHolder( MainViewHolder viewHolder, int i )
	{
		if ( getItemViewType(i) == HEADER )
		{
			MatchHeaderHolder headerHolder = (MatchHeaderHolder)viewHolder;
			// The header value is unboxed and passed to setText as a string resource id.
			headerHolder.text.setText((int)rows.get(i));
		}
		else
		{
			InvoiceCard invoiceCard = (InvoiceCard) viewHolder;
			// Passing this as the card listener routes pay clicks back to payInvoice.
			invoiceCard.setData((GSInvoice) rows.get(i), context, this);
		}
	}

	@Override
	public int getItemCount()
	{
		return rows.size();
	}

	private List<Object> group( List<GSInvoice> invoices )
	{
		List<Object> rows = new ArrayList();

		// An empty invoice list gives an empty rows list with no header.
		if ( invoices.size() > 0 )
		{
			// Only month values are compared, and only against the previous invoice, so grouping
			// follows input order: Jan, Jan, Feb, Jan gives header, 2 invoices, header, 1 invoice,
			// header, 1 invoice.
			int month = invoices.get(0).getDateTime().getMonth();
			// The first header is added before the loop, and the first loop pass matches this
			// month, so it is not added twice.
			rows.add(GSHelper.getMonthName(invoices.get(0).getDateTime()));

			for (GSInvoice invoice : invoices)
			{
				if ( month != invoice.getDateTime().getMonth() )
				{
					rows.add(GSHelper.getMonthName(invoice.getDateTime()));
					month = invoice.getDateTime().getMonth();
				}

				rows.add(invoice);
			}
		}

		return rows;
	}

	@Override
	public void payInvoice(GSInvoice invoice, InvoiceCard invoiceCard)
	{
		// With no listener set, pay clicks are ignored.
		if ( listener != null )
			listener.onPayInvoiceClicked(invoice);
	}
}
