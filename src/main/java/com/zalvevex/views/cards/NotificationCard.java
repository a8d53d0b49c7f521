/*
 * Shows a notification as a card with up to three buttons and routes taps to two listeners.
 * setData stores the notification, activity and listeners, sets up the buttons by the request flag
 * and fills the body text. showAllData then sets the date line and, depending on the notification
 * type, the title, image and club logos. Requests offer three answers sent through
 * answerNotification, while other notifications get a single hide button. setData must run before
 * any tap, because both click handlers read the stored fields without null checks.
 */
package com.zalvevex.views.cards;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvevex.R;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSMatch;
import com.zalvevex.models.GSNotification;
import com.zalvevex.util.ImageSize;
import com.zalvevex.util.listeners.MatchChosenListener;

public class NotificationCard extends MainViewHolder implements View.OnClickListener {
    public ImageView image;
    public TextView title;
    public TextView datetime;
    public TextView text;
    public TextView button1;
    public TextView button2;
    public TextView button3;
    public FrameLayout clubsHolder;
    public ImageView logo1;
    public ImageView logo2;
    private View colorLine;
    private GSNotification notification;
    private NotificationCardListener listener;
    private MatchChosenListener matchChosenListener;
    private View waitingView;
    /**
     * Activity used as the context for image loading in showMatchInfo.
     */
    private Activity context;

    /**
     * A tap on the card opens the linked match when there is one, tracking the view. Non-request
     * notifications are then hidden quietly, while requests stay until answered.
     */
    View.OnClickListener cardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (notification.getContent() != null && notification.getContent().getObject() != null) {
                GSHelper.trackEvent("Action", "View", "Notification", 0);
                matchChosenListener.matchChosen(notification.getContent().getObject());
            }
            if (!notification.isRequest())
                listener.hideNotification(notification, NotificationCard.this, true);
        }
    };

    public NotificationCard(View itemView) {
        super(itemView);
        initUI(itemView);
    }

    private void initUI(View itemView) {
        colorLine = itemView.findViewById(R.id.notif_card_color_line);
        waitingView = itemView.findViewById(R.id.notif_card_waiting_view);
        image = (ImageView) itemView.findViewById(R.id.notif_card_image);
        // logo1 is bound to the logo_two view and logo2 to logo_one; showMatchInfo loads the home
        // club into logo1 and the away club into logo2.
        logo1 = (ImageView) itemView.findViewById(R.id.notif_card_logo_two);
        logo2 = (ImageView) itemView.findViewById(R.id.notif_card_logo_one);
        clubsHolder = (FrameLayout) itemView.findViewById(R.id.notif_card_logos_holder);
        title = (TextView) itemView.findViewById(R.id.notif_card_title);
        datetime = (TextView) itemView.findViewById(R.id.notif_card_datetime);
        text = (TextView) itemView.findViewById(R.id.notif_card_text);
        button1 = (TextView) itemView.findViewById(R.id.notif_card_button1);
        button2 = (TextView) itemView.findViewById(R.id.notif_card_button2);
        button3 = (TextView) itemView.findViewById(R.id.notif_card_button3);

        // The card-wide listener is a separate object from this holder, so button taps reach
        // onClick below while taps elsewhere on the card reach cardClickListener.
        itemView.setOnClickListener(cardClickListener);
    }

    public void setData(GSNotification notification, Activity context, NotificationCardListener listener, MatchChosenListener matchChosenListener) {
        this.notification = notification;
        this.context = context;
        this.listener = listener;
        this.matchChosenListener = matchChosenListener;

        // The image is first loaded from the fixed "/" path with the game placeholder; for the
        // match types, showMatchInfo later replaces it.
        GSHelper.loadImage(context, "/", image, R.drawable.game, ImageSize.SMALL);


        // All buttons are set on every bind, so a recycled holder that showed a request hides
        // buttons two and three for a plain notification. Button one's text switches between going
        // and hide.
        if (notification.isRequest()) {
            button1.setOnClickListener(this);
            button2.setOnClickListener(this);
            button3.setOnClickListener(this);
            button2.setVisibility(View.VISIBLE);
            button3.setVisibility(View.VISIBLE);
            button1.setText(R.string.going);
        } else {
            button1.setText(R.string.hide);
            button1.setOnClickListener(this);
            button2.setVisibility(View.GONE);
            button3.setVisibility(View.GONE);
        }


        // For a request with content, the body is rebuilt from the match. A training gets two
        // lines: the home club, then the date, weekday, time and building. Any other match gets
        // three lines: home club, away club, then the same date line.
        if (notification.isRequest() && notification.getContent() != null) {
            GSMatch match = notification.getContent().getObject();
            String matchTitle = notification.getContent().getText();
            try {
                if (match.getMobile_subtype() == GSMatch.Subtype.Training || match.isTraining())
                    matchTitle = String.format("%s\n%s, %s", match.getHome_club().getTitle(), GSHelper.dateToDayAndMonth(match.getDate()) + GSHelper.getWeekDay(match.getDate()) + GSHelper.matchTimeToStr(match, ", "), match.getBuildingName());
                else
                    matchTitle = String.format("%s\n%s\n%s, %s", match.getHome_club().getTitle(), match.getAway_club().getTitle(), GSHelper.dateToDayAndMonth(match.getDate()) + GSHelper.getWeekDay(match.getDate()) + GSHelper.matchTimeToStr(match, ", "), match.getBuildingName());
            } catch (Exception ignored) {
            }
            text.setText(matchTitle);
        } else {
            // Without content the text is set to null, which leaves the view empty.
            text.setText(notification.getContent() == null ? null : notification.getContent().getText());
        }
        // The waiting view is hidden on every bind, so a recycled card never starts in the waiting
        // state.
        waitingView.setVisibility(View.GONE);
        showAllData();
    }

    private void showAllData() {
        // The date line is the human-readable date and the time joined by ", ".
        datetime.setText(String.format("%s, %s", GSHelper.dateToHumanStr(datetime.getContext(), notification.getDate()), GSHelper.timeToStr(notification.getDate())));

        // Types not listed here leave the title, image and logos as they were before this call.
        switch (notification.getType()) {
            case MatchInvite:
                showMatchInfo();
                break;
            case MatchInviteAccepted:
                showMatchInfo();
                break;
            case MatchInviteRejected:
                showMatchInfo();
                break;
            // The three gather-tool types set only the title; the image keeps the "/" load from
            // setData and the logos keep their earlier visibility.
            case GatherTool1:
                title.setText(R.string.product_gathertool);

                break;
            case GatherTool2:
                title.setText(R.string.product_gathertool);

                break;
            case GatherTool3:

                title.setText(R.string.product_gathertool);
                break;
        }


    }

    private void showMatchInfo() {
        // The match is null when there is no content; the defaults below then remain, with both
        // logos hidden, the generic title and the game image.
        GSMatch match = notification.getContent() == null ? null : notification.getContent().getObject();
        logo1.setVisibility(View.GONE);
        logo2.setVisibility(View.GONE);
        title.setText(R.string.notification);
        image.setImageResource(R.drawable.game);
        // Games show the season title and logo with the home logo in logo1 and the away logo in
        // logo2; trainings show only logo2, holding the home club logo.
        if (match != null)
            if (match.getMobile_subtype() != GSMatch.Subtype.Training && !match.isTraining()) {
                title.setText(match.getSeason().getTitle());
                logo1.setVisibility(View.VISIBLE);
                logo2.setVisibility(View.VISIBLE);
                GSHelper.loadImage(context, match.getSeason().getLogo(), image, R.drawable.game, ImageSize.SMALL);
                GSHelper.loadImage(context, match.getHome_club().getLogo(), logo1, R.drawable.club, ImageSize.SMALL);
                GSHelper.loadImage(context, match.getAway_club().getLogo(), logo2, R.drawable.club, ImageSize.SMALL);
            } else {
                title.setText(R.string.training);
                logo2.setVisibility(View.VISIBLE);
                GSHelper.loadImage(context, match.getHome_club().getLogo(), logo2, R.drawable.club, ImageSize.SMALL);
            }
    }

    @Override
    public void onClick(View v) {

        // For requests the clicked view picks the answer, and clicks from any other view are
        // ignored. Otherwise the notification is hidden with a progress dialog, unlike a tap on the
        // card.
        if (notification.isRequest()) {
            // Separate ifs are safe here because a clicked view equals at most one of the three
            // buttons.
            if (v == button1)
                listener.answerNotification(notification, GSNotification.Answer.Agree, this);
            if (v == button2)
                listener.answerNotification(notification, GSNotification.Answer.Disagree, this);
            if (v == button3)
                listener.answerNotification(notification, GSNotification.Answer.DontKnow, this);
        } else
            listener.hideNotification(notification, this, false);
    }
}
