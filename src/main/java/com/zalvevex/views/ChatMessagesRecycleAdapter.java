/*
 * Shows a chat conversation as a list of rows for a ListView-style adapter. getItemViewType picks
 * one of four row kinds for each message: header, own message, or incoming message in a long or
 * compact form. getItemViewType also returns a placeholder kind when there are no messages.
 * getView inflates the matching layout through onCreateViewHolder and binds the message through a
 * holder. The conversation is shared state set by setConversation, which also triggers the
 * refresh; every count and type decision reads it afresh.
 */
package com.zalvevex.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvevex.R;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSMessage;
import com.zalvevex.models.GSMessagesList;
import com.zalvevex.util.ImageSize;
import com.zalvevex.views.cards.MainViewHolder;

import ma.mylibrary.materialdatetimepicker.Utils;

public class ChatMessagesRecycleAdapter extends ArrayAdapter {

  private GSMessagesList conversation;
  private final Paint textPaint;
  private final int screenWidth;

  public static final int OTHERS = 0;
  public static final int OTHERS_SHORT = 3;
  public static final int SELF = 1;
  public static final int HEADER = 2;
  public static final int EMPTY_CHAT = -1;

  public ChatMessagesRecycleAdapter(Context context) {
    super(context, 0);

    Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    // The width limit is the display width minus 120 dp converted to pixels, for example 1080 px
    // minus 360 px giving 720 px; incoming bodies narrower than this count as one-line messages.
    screenWidth = size.x - Utils.dpToPx(120, context.getResources());

    textPaint = new Paint();
    // The paint is only used to measure text, so its size should match the 14 dp text of the
    // message layouts for the one-line test to hold.
    textPaint.setTextSize(Utils.dpToPx(14, context.getResources()));
  }

  @Override
  public int getItemViewType(int position) {
    // An empty or unset conversation still yields one placeholder row, so position is never used
    // to index an empty list.
    if (emptyConversation()) return ChatMessagesRecycleAdapter.EMPTY_CHAT;
    GSMessage message = conversation.getMessages().get(position);
    if (message.isHeader()) return ChatMessagesRecycleAdapter.HEADER;

    if (message.isIncome()) {
      // short incoming messages that fit in one line use a compact layout
      float len = textPaint.measureText(message.getBody());
      // Example: with a 720 px limit, a body measuring 500 px returns OTHERS_SHORT and one
      // measuring 900 px returns OTHERS.
      if (len < screenWidth)
        return ChatMessagesRecycleAdapter.OTHERS_SHORT;
      else
        return ChatMessagesRecycleAdapter.OTHERS;
    } else
      return ChatMessagesRecycleAdapter.SELF;
  }

  @Override
  public int getCount() {
    // Returning 1 rather than 0 makes room for the empty-chat placeholder row.
    if (emptyConversation()) return 1;
    return conversation.getMessages().size();
  }

  private boolean emptyConversation() {
    return conversation == null || conversation.getMessages().size() == 0;
  }
  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    // The holder is chosen from the same view type getItemViewType reports, so header and
    // placeholder positions get a HeaderHolder and the rest a MessageHolder.
    MessageHolder holder = onCreateViewHolder(parent, getItemViewType(position));
    // The placeholder row has no message behind it, so binding is skipped when the conversation is
    // empty.
    if (!emptyConversation()) {
      holder.setData(conversation.getMessages().get(position));
    }
    return holder.itemView;
  }

  public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view;
    if (viewType == OTHERS) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_row, parent, false);
      return new MessageHolder(view);
    } else if (viewType == OTHERS_SHORT) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_row_short, parent, false);
      return new MessageHolder(view);
    } else if (viewType == SELF) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_row_self, parent, false);
      return new MessageHolder(view);
    } else if (viewType == HEADER) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_header, parent, false);
      return new HeaderHolder(view);
    } else {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_chat, parent, false);
      return new HeaderHolder(view);
    }
  }

  public class MessageHolder extends MainViewHolder {
    public TextView name;
    public TextView text;
    public TextView time;
    public ImageView img;

    public MessageHolder(View itemView) {
      super(itemView);
      name = (TextView) itemView.findViewById(R.id.message_row_name);
      text = (TextView) itemView.findViewById(R.id.message_row_text);
      time = (TextView) itemView.findViewById(R.id.message_row_time);
      img = (ImageView) itemView.findViewById(R.id.message_row_img);
    }

    public void setData(final GSMessage message) {
      text.setText(message.getBody());
      time.setText(GSHelper.convertTimeToCurrentTZ(message.getOnlyTime()));
      GSHelper.loadImage(getContext(), message.getSender().getPhotoUrl(), img, R.drawable.player, ImageSize.SMALL);

      // The sender name is only written for incoming messages; own-message rows keep whatever the
      // layout holds.
      if (message.isIncome())
        name.setText(message.getSender().getName());
    }
  }

  public class HeaderHolder extends MessageHolder {
    public HeaderHolder(View itemView) {
      super(itemView);
      // Header layouts use their own text id, so the field inherited from MessageHolder is
      // replaced with it.
      text = (TextView) itemView.findViewById(R.id.message_header_text);
    }

    @Override
    public void setData(final GSMessage message) {
      // The body is only shown for header messages, and a header dated today shows the localized
      // "today" string instead of its body.
      if (message.isHeader()) {
        if (GSHelper.isToday(message.getDate()))
          text.setText(R.string.today);
        else
          text.setText(message.getBody());
      }
    }
  }

  public class EmptyHolder extends MessageHolder {
    public EmptyHolder(View itemView) {
      super(itemView);
    }

    @Override
    public void setData(final GSMessage message) {}
  }

  public void setConversation(GSMessagesList conversation) {
    this.conversation = conversation;
    notifyDataSetChanged();
  }

  public long getConversationId() {
    // Needs a loaded conversation; call conversationLoaded first, since the field is null until
    // setConversation is called.
    return conversation.getConversationId();
  }

  public boolean conversationLoaded() {
    return conversation != null;
  }
}
