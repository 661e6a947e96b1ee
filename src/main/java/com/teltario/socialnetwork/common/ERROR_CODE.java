/*
 * Error values that each pair an ERROR_TYPE category with a readable name, and toString returns
 * that name.
 */
package com.teltario.socialnetwork.common;

public enum ERROR_CODE {

	UNKNOW_ERROR(ERROR_TYPE.UNKONW, "unknow error"),

	TOKEN_EXPIRED(ERROR_TYPE.AUTHORIZATION, "token expired"),

	PASSWORD_CHANGED(ERROR_TYPE.AUTHORIZATION, "password changed"),

	UNAUTHORIZATION(ERROR_TYPE.AUTHORIZATION, "unauthorization");

	private ERROR_TYPE mErrorType = ERROR_TYPE.UNKONW;
	private String mErrorName = "unknow error";
	
	private ERROR_CODE(ERROR_TYPE errorType, String errorName) {
		this.mErrorType = errorType;
		this.mErrorName = errorName;
	}
	
	public ERROR_TYPE getErrorType() {
		return this.mErrorType;
	}
	
	
	/**
	 * String concatenation or logging shows "token expired" rather than TOKEN_EXPIRED; use name()
	 * for the constant's identifier.
	 */
	public String toString() {
		return mErrorName;
	}
}
