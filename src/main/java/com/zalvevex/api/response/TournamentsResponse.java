package com.zalvevex.api.response;

import com.zalvevex.models.GSTournament;

import java.util.ArrayList;

/**
 * Wraps the tournament list; getList returns the stored list, not a copy.
 */
public class TournamentsResponse extends ApiResponse {
	
	private ArrayList<GSTournament> list;

	/**
	 * @return the list
	 */
	public ArrayList<GSTournament> getList() {
		return list;
	}

	/**
	 * @param list the list to set
	 */
	public void setList(ArrayList<GSTournament> list) {
		this.list = list;
	}
}
