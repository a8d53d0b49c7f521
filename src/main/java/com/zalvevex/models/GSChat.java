/*
 * Chat list entry for either a person or a stadium, holding display data, a Resource that names
 * the other side by id and type, and a GSConversation to which the message methods delegate. A
 * person chat starts with conversationId NO_CHAT and id set to the user id, while a stadium chat
 * takes the stadium's conversationId and leaves id at 0. appendMessages, updateMessages,
 * hadNewMessages, sortMessages, setMessages and getMessages read the conversation field directly,
 * so getConversation or setConversation must have filled it first.
 */
package com.zalvevex.models;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class GSChat implements GSMessagesList, Serializable {

	private long id;
	private long conversationId = GSChat.NO_CHAT;
	private String name;
	private String photoUrl;
	private String lastMessagePreview;
	private int newMessagesCount = 0;
	private GSConversation conversation;
	private Resource resource;
	private boolean online;

	/**
	 * Marks that no conversation exists yet; getConversationId also maps a stored 0 to this value.
	 */
	public static final int NO_CHAT = -1;

	public GSChat(GSPerson chatUser) {
		this.name = chatUser.getName();
		this.lastMessagePreview = "";
		this.photoUrl = chatUser.getFoto_url();

		resource = new Resource(chatUser);
		this.id = chatUser.getUser_id();
	}

	public GSChat(GSStadium stadium) {
		this.name = stadium.name;
		this.lastMessagePreview = "";
		this.photoUrl = null;

		resource = new Resource(stadium);
		this.conversationId = stadium.conversationId;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	@Override
	public long getConversationId() {
		// Rewrites a stored 0, e.g. from a stadium without a conversation, to NO_CHAT, so this
		// getter can change state.
		if (conversationId == 0) {
			conversationId = GSChat.NO_CHAT;
		}
		return conversationId;
	}

	@SuppressWarnings("WeakerAccess")
	public void setConversationId(long conversationId) {
		// Ignores 0 and NO_CHAT, so this setter can only put in a real id and never clear one;
		// setConversation copies the conversation's id without this filter.
		if (conversationId != 0 && conversationId != GSChat.NO_CHAT) {
			this.conversationId = conversationId;
		}
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLastMessagePreview() {
		return lastMessagePreview;
	}

	public void setLastMessagePreview(String lastMessagePreview) {
		this.lastMessagePreview = lastMessagePreview;
	}

	public int getNewMessagesCount() {
		return newMessagesCount;
	}

	public void setNewMessagesCount(int newMessagesCount) {
		this.newMessagesCount = newMessagesCount;
	}

	public void appendMessages(List<GSMessage> appendMessages) {
		conversation.appendMessages(appendMessages);
	}

	public void updateMessages(List<GSMessage> messages) {
		conversation.updateMessages(messages);
	}

	public boolean hadNewMessages() {
		return conversation.hadNewMessages();
	}

	public boolean sortMessages() {
		return conversation.sortMessages();
	}

	public void setMessages(List<GSMessage> messages) {
		conversation.setMessages(messages);
	}

	@Override
	public List<GSMessage> getMessages() {
		return conversation.getMessages();
	}

	public GSConversation getConversation() {
		// Creates an empty conversation on first access, after which conversationLoaded returns
		// true.
		if (conversation == null) {
			conversation = new GSConversation();
		}
		return conversation;
	}

	@SuppressWarnings("WeakerAccess")
	public boolean conversationLoaded() {
		return conversation != null;
	}

	public void setConversation(GSConversation conversation) {
		// A null argument changes nothing. Otherwise the id and the preview are taken from the
		// conversation, with the preview cut to 30 characters plus ".." by
		// GSConversation.getLastMessage.
		if (conversation != null) {
			this.conversation = conversation;
			this.conversationId = conversation.getConversationId();
			this.lastMessagePreview = conversation.getLastMessage();
		}
	}

	/**
	 * True only when both conversations exist, their last-message previews match and their last
	 * message ids match. Example: the same preview "hi" with ids 7 and 8 gives false. When both
	 * are empty the previews match, getLastMessageId throws, and the method returns false.
	 */
	public boolean equalConversation(GSConversation conversation) {
		boolean equal = false;
		if (this.conversation != null && conversation != null) {
			equal = this.conversation.getLastMessage().equals(conversation.getLastMessage());
			if (equal) {
				try {
					equal = this.conversation.getLastMessageId() == conversation.getLastMessageId();
				} catch (Exception e) {
					return false;
				}
			}
		}
		return equal;
	}

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	/**
	 * Day-level key built from the Date year, month and day getters, compared only through equals.
	 */
	@SuppressWarnings("SameParameterValue")
	public class JustDate {
		public int year;
		public int month;
		public int day;

		public JustDate(Date date) {
			year = date.getYear();
			month = date.getMonth();
			day = date.getDate();
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof JustDate) {
				JustDate jd = (JustDate) obj;
				return (this.year == jd.year) && (this.month == jd.month) && (this.day == jd.day);
			} else {
				return false;
			}
		}
	}

	/**
	 * Identifies the other side of the chat: the user id with the User type text, or the stadium
	 * id with the Building type text.
	 */
	public class Resource implements Serializable {

		private long id;
		private String type;

		Resource(GSPerson user) {
			this.id = user.getUser_id();
			this.type = GSMatch.ItemType.User.text;
		}

		Resource(GSStadium stadium) {
			this.id = stadium.id;
			this.type = GSMatch.ItemType.Building.text;
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getType() {
			return type;
		}

		/**
		 * Checks the text against Club, User, Season and Tour in that order, and any other text
		 * yields Championship.
		 */
		public GSMatch.ItemType getItemType() {

			if (type.equals(GSMatch.ItemType.Club.text)) {
				return GSMatch.ItemType.Club;
			}

			if (type.equals(GSMatch.ItemType.User.text)) {
				return GSMatch.ItemType.User;
			}

			if (type.equals(GSMatch.ItemType.Season.text)) {
				return GSMatch.ItemType.Season;
			}

			if (type.equals(GSMatch.ItemType.Tour.text)) {
				return GSMatch.ItemType.Tour;
			}

			return GSMatch.ItemType.Championship;
		}

		public void setType(String type) {
			this.type = type;
		}
	}
}
