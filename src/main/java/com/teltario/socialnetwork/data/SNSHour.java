/*
 * Holds a page's weekly opening hours as strings in public fields, kept exactly as set. Each day
 * has two open/close slots, numbered 1 and 2, so a day can have a break. All slots start as null,
 * and a null slot means the value was not set. The private page id ties the hours to a page.
 */
package com.teltario.socialnetwork.data;

public class SNSHour {

	public String mon_1_open;
	public String mon_1_close;
	public String mon_2_open;
	public String mon_2_close;
	public String tue_1_open;
	public String tue_1_close;
	public String tue_2_open;
	public String tue_2_close;
	public String wed_1_open;
	public String wed_1_close;
	public String wed_2_open;
	public String wed_2_close;
	public String thu_1_open;
	public String thu_1_close;
	public String thu_2_open;
	public String thu_2_close;
	public String fri_1_open;
	public String fri_1_close;
	public String fri_2_open;
	public String fri_2_close;
	public String sat_1_open;
	public String sat_1_close;
	public String sat_2_open;
	public String sat_2_close;
	public String sun_1_open;
	public String sun_1_close;
	public String sun_2_open;
	public String sun_2_close;
	
	private String mPageId;

	public void setPageId(String pid) {
		this.mPageId = pid;
	}
	
	public String getPageId() {
		return this.mPageId;
	}
	
}
