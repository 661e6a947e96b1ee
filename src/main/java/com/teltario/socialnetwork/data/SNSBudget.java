/*
 * Holds budget and reach figures as plain strings in public fields, tagged with a page id.
 */
package com.teltario.socialnetwork.data;

public class SNSBudget {

	public String currency;
	public String value;
	public String reach;
	public String fans_reach;
	public String sponsored_stories_reach;
	public ReachInterval mReachInterval;

	private String mPageId;

	public void setPageId(String pid) {
		this.mPageId = pid;
	}
	
	public String getPageId() {
		return this.mPageId;
	}
	
	/**
	 * ReachInterval is an inner class, so an instance can only be made from an enclosing budget,
	 * as in budget.new ReachInterval().
	 */
	public class ReachInterval {

		public String upper;
		public String lower;

	}

}
