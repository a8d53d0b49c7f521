/*
 * Shows an invoice as a card with a two-step pay button. setData stores the invoice, activity and
 * listener, fills the logo, date, text and title, then draws the button. The first tap switches
 * the button from the amount to the pay label. A second tap calls payInvoice on the listener and
 * switches back. setData must run before any tap, because the click handler and updateButton read
 * the fields it sets.
 */
package com.zalvevex.views.cards;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvevex.R;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSInvoice;
import com.zalvevex.util.ImageSize;

public class InvoiceCard extends MainViewHolder {
    public ImageView image;
    public TextView title;
    public TextView datetime;
    public ImageView rurSign;
    public TextView text;
    public TextView buttonText;
    public LinearLayout button;
    private GSInvoice invoice;
    private InvoiceCardListener listener;
    /**
     * False shows the amount and true shows the pay label; setData does not reset it, so a
     * recycled holder keeps its last state.
     */
    private boolean payButtonShown = false;
    private Activity context;
    View.OnClickListener payButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The listener is called only on the second tap, after the pay label has been shown.
            if (payButtonShown) {
                listener.payInvoice(invoice, InvoiceCard.this);
                payButtonShown = false;
            } else {
                payButtonShown = true;
            }
            updateButton();
        }
    };

    public InvoiceCard(View itemView) {
        super(itemView);
        initUI(itemView);
    }

    private void initUI(View itemView) {
        image = (ImageView) itemView.findViewById(R.id.invoice_card_image);
        rurSign = (ImageView) itemView.findViewById(R.id.invoice_card_button_rur_sign);
        title = (TextView) itemView.findViewById(R.id.invoice_card_title);
        datetime = (TextView) itemView.findViewById(R.id.invoice_card_datetime);
        text = (TextView) itemView.findViewById(R.id.invoice_card_text);
        buttonText = (TextView) itemView.findViewById(R.id.invoice_card_button_text);
        button = (LinearLayout) itemView.findViewById(R.id.invoice_card_button);
        button.setOnClickListener(payButtonListener);
    }

    private void updateButton() {
        if (!payButtonShown) {
            button.setBackgroundResource(R.drawable.green_bordered_button);
            // The integer division drops the remainder: a sum of 12550 shows as "125 ", followed
            // by the rurSign image.
            buttonText.setText(invoice.getSum() / 100 + " ");
            buttonText.setTextColor(context.getResources().getColor(R.color.gs_action_color));
            rurSign.setVisibility(View.VISIBLE);
        } else {
            rurSign.setVisibility(View.GONE);
            button.setBackgroundResource(R.drawable.green_button);
            buttonText.setText(R.string.PAY);
            buttonText.setTextColor(context.getResources().getColor(R.color.white));

        }
    }

    public void setData(GSInvoice invoice, Activity context, InvoiceCardListener listener) {
        this.invoice = invoice;
        this.context = context;
        this.listener = listener;

        GSHelper.loadImage(context, invoice.getObject_logo(), image, R.drawable.club, ImageSize.SMALL);
        datetime.setText(GSHelper.dateToHumanStr(context, invoice.getDateTime()));
        text.setText(invoice.getText());
        title.setText(invoice.getObject());


        updateButton();
    }
}
