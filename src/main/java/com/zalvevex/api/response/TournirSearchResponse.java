package com.zalvevex.api.response;

import com.zalvevex.models.GSChampionship;

import java.util.List;

/**
 * A group label with its matching championships; results is null unless setResults is called.
 */
public class TournirSearchResponse extends ApiResponse {
	
	private String group;
	private List<GSChampionship> results;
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
	public List<GSChampionship> getResults() {
		return results;
	}
	/**
	 * @param results the results to set
	 */
	public void setResults(List<GSChampionship> results) {
		this.results = results;
	}
}
