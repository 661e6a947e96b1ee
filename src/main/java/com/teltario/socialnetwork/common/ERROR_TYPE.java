/*
 * Broad error categories whose toString gives a readable label.
 */
package com.teltario.socialnetwork.common;

public enum ERROR_TYPE {

	UNKONW("Unknow"),
	AUTHORIZATION("Authorization");

	private String mTypeName = "Unknow"; 

	private ERROR_TYPE(String typeName) {
		this.mTypeName = typeName;
	}

	public String toString() {
		return this.mTypeName;
	}
}
