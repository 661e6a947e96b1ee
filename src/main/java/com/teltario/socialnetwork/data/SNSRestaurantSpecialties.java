/*
 * Public meal and drink flags, false by default, plus the id of the page they belong to.
 */
package com.teltario.socialnetwork.data;

public class SNSRestaurantSpecialties {
    public boolean breakfast;
    public boolean coffee;
    public boolean drinks;
    public boolean dinner;
    public boolean lunch;

    private String mPageId;
    public void setPageId(String pid) {
    	this.mPageId = pid;
    }
    
    public String getPageId() {
    	return this.mPageId;
    }
}
