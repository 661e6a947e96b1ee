/*
 * Keeps both values as the given strings without parsing, so invalid or empty text is accepted.
 */
package com.teltario.socialnetwork.googleplus.type.gml;

/**
 * One GML position, kept as the latitude and longitude text of the feed.
 */
public class GmlLatLng {
	private String mLatitude;
	private String mLongitude;

	public GmlLatLng(String latitude, String longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}
}
