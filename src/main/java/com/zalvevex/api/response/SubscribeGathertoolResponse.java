/*
 * Holds a date_to string and parses it into a Date on request.
 */
package com.zalvevex.api.response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SubscribeGathertoolResponse extends ApiResponse {
	private String date_to;

	public String getDate_to() {
		return date_to;
	}

	public void setDate_to(String date_to) {
		this.date_to = date_to;
	}
	
	/**
	 * Parses date_to as yyyy-MM-dd in the default time zone. Text that fails to parse, such as
	 * "abc", yields the current date and time instead of an error.
	 */
	public Date getDate() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Date toDate;
		try {
			toDate = f.parse(date_to);
		} catch (ParseException e) {
			toDate = new Date();
		}
		
		return toDate;
	}
	
}
