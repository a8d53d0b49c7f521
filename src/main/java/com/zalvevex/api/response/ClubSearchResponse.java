package com.zalvevex.api.response;

import com.zalvevex.models.GSClub;

import java.util.List;

/**
 * A group label with its matching clubs; results is null unless setResults is called.
 */
public class ClubSearchResponse extends ApiResponse {
	
	private String group;
	private List<GSClub> results;
	/**
	 * @return the group
	 */
	public String getGroup() {
		return group;
	}
	/**
	 * @param group the group to set
	 */
	public void setGroup(String group) {
		this.group = group;
	}
	/**
	 * @return the results
	 */
	public List<GSClub> getResults() {
		return results;
	}
	/**
	 * @param results the results to set
	 */
	public void setResults(List<GSClub> results) {
		this.results = results;
	}
}
