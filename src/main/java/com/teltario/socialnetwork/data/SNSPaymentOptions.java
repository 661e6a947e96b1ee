/*
 * Flags for accepted payment kinds, all false until set, tied to a page through a page id string.
 */
package com.teltario.socialnetwork.data;

public class SNSPaymentOptions {
    public boolean visa;
    public boolean mastercard;
    public boolean amex;
    public boolean discover;
    public boolean cash_only;

    private String mPageId;
    public void setPageId(String pid) {
    	this.mPageId = pid;
    }
    
    public String getPageId() {
    	return this.mPageId;
    }    
    
}
