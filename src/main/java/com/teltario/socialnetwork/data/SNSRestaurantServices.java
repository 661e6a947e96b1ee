/*
 * Public flags for services a restaurant offers, such as delivery, takeout and reservations. All
 * are false by default and are linked to a page by its id.
 */
package com.teltario.socialnetwork.data;

public class SNSRestaurantServices {
    public boolean delivery;
    public boolean groups;
    public boolean kids;
    public boolean outdoor;
    public boolean reserve;
    public boolean takeout;
    public boolean waiter;
    public boolean catering;
    public boolean walkins;

    private String mPageId;
    public void setPageId(String pid) {
    	this.mPageId = pid;
    }
    
    public String getPageId() {
    	return this.mPageId;
    }
}
