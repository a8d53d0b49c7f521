/*
 * Holds a list of GSChat entries in contacts, with a plain getter and setter that store and return
 * the list as given.
 */
package com.zalvevex.api.response;

import com.zalvevex.models.GSChat;

import java.util.ArrayList;

public class ChatsResponse extends ApiResponse {

	private ArrayList<GSChat> contacts;

	/**
	 * @return The contacts
	 */
	public ArrayList<GSChat> getContacts() {
		return contacts;
	}

	/**
	 * @param contacts The contacts
	 */
	public void setContacts(ArrayList<GSChat> contacts) {
		this.contacts = contacts;
	}

}
