/*
 * Carries three GSClubGatherToolInfo values in the fields hy, m and t, each with a plain getter
 * and setter; any field never set stays null.
 */
package com.zalvevex.api.response;

import com.zalvevex.models.GSClubGatherToolInfo;

public class GathertoolResponse extends ApiResponse {
	private GSClubGatherToolInfo hy;
    private GSClubGatherToolInfo m;
    private GSClubGatherToolInfo t;

	public GSClubGatherToolInfo getHy() {
		return hy;
	}

	public void setHy(GSClubGatherToolInfo hy) {
		this.hy = hy;
	}

	public GSClubGatherToolInfo getM() {
		return m;
	}

	public void setM(GSClubGatherToolInfo m) {
		this.m = m;
	}

	public GSClubGatherToolInfo getT() {
		return t;
	}

	public void setT(GSClubGatherToolInfo t) {
		this.t = t;
	}

	
}
