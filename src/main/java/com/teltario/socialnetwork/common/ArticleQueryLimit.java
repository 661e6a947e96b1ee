/*
 * Holds the bounds for one article query: a time window from since to until, a local timestamp, a
 * maximum count and a search keyword. The constructors set different subsets of these fields and
 * leave the rest at their defaults.
 */
package com.teltario.socialnetwork.common;

public class ArticleQueryLimit {

	/**
	 * Long.MIN_VALUE and Long.MAX_VALUE leave the window open at both ends until a constructor
	 * narrows it.
	 */
	public long since = Long.MIN_VALUE;
	public long until = Long.MAX_VALUE;
	public long localTimeStamp = 0;
	public int quantity = 500; // The limit of article
	public String searchkey = ""; // The keyword for searching on SNS

	public ArticleQueryLimit() {
	}

	public ArticleQueryLimit(int q) {
		this.quantity = q;
	}

	public ArticleQueryLimit(int q, String key) {
		this.quantity = q;
		this.searchkey = key;
	}

	public ArticleQueryLimit(long _since, long _until) {
		this.since = _since;
		this.until = _until;
	}

	public ArticleQueryLimit(long _since, long _until, int q) {
		this.since = _since;
		this.until = _until;
		this.quantity = q;
	}

	/**
	 * Overload resolution picks this constructor only for a long third argument: new
	 * ArticleQueryLimit(a, b, 20) sets quantity to 20, while (a, b, 20L) sets localTimeStamp to
	 * 20.
	 */
	public ArticleQueryLimit(long _since, long _until, long timestamp) {
		this.since = _since;
		this.until = _until;
		this.localTimeStamp = timestamp;
	}

	public ArticleQueryLimit(long _since, long _until, long timestamp, int q) {
		this.since = _since;
		this.until = _until;
		this.localTimeStamp = timestamp;
		this.quantity = q;
	}

	public ArticleQueryLimit(String key) {
		this.searchkey = key;
	}
}
