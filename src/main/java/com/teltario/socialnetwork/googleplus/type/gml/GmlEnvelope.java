/*
 * Holds a box given by two GmlLatLng corners, a lower and an upper. They are set together by the
 * second constructor or one at a time by the setters, and no check ties one corner to the other.
 */
package com.teltario.socialnetwork.googleplus.type.gml;

public class GmlEnvelope {
	private GmlLatLng mGmlLowerCorner;
	private GmlLatLng mGmlUpperCorner;
	
	/**
	 * Leaves both corners null until the setters run.
	 */
	public GmlEnvelope() {
		
	}

	public GmlEnvelope(GmlLatLng gmllowercorner,
			GmlLatLng gmlupepercorner) {
		mGmlLowerCorner = gmllowercorner;
		mGmlUpperCorner = gmlupepercorner;
	}

	public GmlLatLng getGmlLowerCorner() {
		return mGmlLowerCorner;
	}

	public void setGmlLowerCorner(GmlLatLng gmlLowerCorner) {
		this.mGmlLowerCorner = gmlLowerCorner;
	}

	public GmlLatLng getGmlUpperCorner() {
		return mGmlUpperCorner;
	}

	public void setGmlUpperCorner(GmlLatLng gmlUpperCorner) {
		this.mGmlUpperCorner = gmlUpperCorner;
	}

}
