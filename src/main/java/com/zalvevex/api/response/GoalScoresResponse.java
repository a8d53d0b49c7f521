package com.zalvevex.api.response;

import com.zalvevex.models.GSGoalScore;

import java.util.List;

/**
 * Goal scorer list plus two display flags. Both flags default to false when never set.
 */
public class GoalScoresResponse extends ApiResponse {
	
	private boolean showExtraCols;
	private boolean hideMatchCol;
	/**
	 * Getter returns the stored list, so callers share it with this response.
	 */
	private List<GSGoalScore> goalscorers;
	
	/**
	 * @return the goalscorers
	 */
	public List<GSGoalScore> getGoalscorers() {
		return goalscorers;
	}
	/**
	 * @param goalscorers the goalscorers to set
	 */
	public void setGoalscorers(List<GSGoalScore> goalscorers) {
		this.goalscorers = goalscorers;
	}
	/**
	 * @return the hideMatchCol
	 */
	public boolean isHideMatchCol() {
		return hideMatchCol;
	}
	/**
	 * @param hideMatchCol the hideMatchCol to set
	 */
	public void setHideMatchCol(boolean hideMatchCol) {
		this.hideMatchCol = hideMatchCol;
	}
	/**
	 * @return the showExtraCols
	 */
	public boolean isShowExtraCols() {
		return showExtraCols;
	}
	/**
	 * @param showExtraCols the showExtraCols to set
	 */
	public void setShowExtraCols(boolean showExtraCols) {
		this.showExtraCols = showExtraCols;
	}
}
