/*
 * Checked exception carrying an ERROR_CODE, a message and an integer local code, each kept in a
 * package-private field with its own getter and setter.
 */
package com.teltario.socialnetwork.exception;

import com.teltario.socialnetwork.common.ERROR_CODE;

public class SNSException extends Exception  {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Leaves the code and message null and the local code 0.
	 */
	public SNSException(){
		
	}
	
	public SNSException(ERROR_CODE code, String message){
		this.mCode = code;
		this.mMessage = message;
	}
	
	public int getLocalCode() {
		return mLocalCode;
	}

	public void setLocalCode(int mLocalCode) {
		this.mLocalCode = mLocalCode;
	}

	public ERROR_CODE getCode() {
		return mCode;
	}

	public void setCode(ERROR_CODE mCode) {
		this.mCode = mCode;
	}

	/**
	 * Overrides Throwable's accessor to return mMessage, because neither constructor hands the
	 * message to the superclass.
	 */
	public String getMessage() {
		return mMessage;
	}
	

	public void setMessage(String mMessage) {
		this.mMessage = mMessage;
	}

	ERROR_CODE mCode;
	String mMessage;
	int mLocalCode;
}
