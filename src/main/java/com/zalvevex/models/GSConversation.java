/*
 * Message list for one conversation that places day header messages among real messages and tracks
 * whether anything new arrived since the last check. appendMessages and updateMessages add
 * messages and then call sortMessages, which rebuilds the list with headers, while hadNewMessages
 * returns that flag and clears it. conversationId starts at -1, the same value as GSChat.NO_CHAT.
 */
package com.zalvevex.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class GSConversation implements GSMessagesList, Serializable {

	private boolean hadNewMessages = false;
	private List<GSMessage> messages = new ArrayList<>();
	private int locked = 0;
	private String respondentName = "";
	private long conversationId = -1;

	@Override
	public List<GSMessage> getMessages() {
		return messages;
	}

	public void setMessages(List<GSMessage> messages) {
		this.messages = messages;
	}

	public int getLocked() {
		return locked;
	}

	public void setLocked(int locked) {
		this.locked = locked;
	}

	public String getRespondentName() {
		return respondentName;
	}

	public void setRespondentName(String respondentName) {
		this.respondentName = respondentName;
	}

	@Override
	public long getConversationId() {
		return conversationId;
	}

	public void setConversationId(long conversationId) {
		this.conversationId = conversationId;
	}

	/**
	 * Returns the id of the last list element and throws when the list is empty, which
	 * GSChat.equalConversation catches.
	 */
	public long getLastMessageId() throws Exception {
		if (messages.size() > 0) {
			return messages.get(messages.size() - 1).getMessageId();
		} else {
			throw new Exception("No messages exception");
		}
	}

	public String getLastMessage() {
		if (messages.size() > 0) {
			String message = messages.get(messages.size() - 1).getBody();
			// Bodies longer than 30 characters are cut to 30 plus "..", so a 45-character body
			// gives a 32-character preview.
			if (message.length() > 30) {
				return message.substring(0, 30) + "..";
			} else {
				return message;
			}
		} else {
			return "";
		}
	}

	public void appendMessages(List<GSMessage> appendMessages) {
		// Unlike updateMessages, this does not skip ids already present; the flag is only set if
		// sortMessages changes the list size.
		messages.addAll(appendMessages);
		hadNewMessages = hadNewMessages || sortMessages();
	}

	public void updateMessages(List<GSMessage> newMessages) {
		// Collects the ids already held, header messages included, then adds only messages with
		// unseen ids and flags each one as new.
		HashSet<Long> ids = new HashSet<>();

		for (GSMessage message : messages) {
			ids.add(message.getMessageId());
		}

		for (GSMessage message : newMessages) {
			if (!ids.contains(message.getMessageId())) {
				hadNewMessages = true;
				messages.add(message);
			}
		}

		hadNewMessages = hadNewMessages || sortMessages();
	}

	public boolean hadNewMessages() {
		// Read and reset: a second call with nothing new in between returns false.
		boolean hadNews = hadNewMessages;
		hadNewMessages = false;
		return hadNews;
	}

	/**
	 * Drops existing headers and inserts a header before the first message and wherever the
	 * calendar day changes, keeping the existing order. Example: messages from day A, day A and
	 * day B become header, A, A, header, B. The first header takes messages.get(0)'s date even
	 * when that element is itself a header.
	 */
	public boolean sortMessages() {
		List<GSMessage> result = new ArrayList<>();
		JustDate current = null;

		if (messages.size() > 0) {

			current = new JustDate(messages.get(0).getDate());
			result.add(new GSMessage(messages.get(0).getDate()));

			for (GSMessage message : messages) {
				if (!message.isHeader()) {
					if (!current.equals(new JustDate(message.getDate()))) {
						result.add(new GSMessage(message.getDate()));
						current = new JustDate(message.getDate());
					}
					result.add(message);
				}
			}
		}

		// A size change is the only signal here, so re-sorting a list whose headers are already in
		// place returns false.
		boolean hadNews = (messages.size() != result.size());
		messages.clear();
		messages.addAll(result);
		return hadNews;
	}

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
}
