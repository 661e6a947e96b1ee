/*
 * Wraps one GmlLatLng position, which is given at construction and can be replaced later by the
 * setter.
 */
package com.teltario.socialnetwork.googleplus.type.gml;

public class GmlPoint {
	private GmlLatLng mGmlPos;

	public GmlPoint(GmlLatLng gmlPos) {
		mGmlPos = gmlPos;
	}

	public GmlLatLng getGmlPos() {
		return mGmlPos;
	}

	public void setGmlPos(GmlLatLng gmlPos) {
		this.mGmlPos = gmlPos;
	}
	
}
