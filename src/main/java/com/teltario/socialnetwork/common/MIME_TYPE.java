/*
 * Converts short MIME-style keys into the type strings used when sending media. For example,
 * "image/jpg" gives "image/jpeg" and "video/mov" gives "video/quicktime". The lookup table is
 * filled once in a static block when the class is first loaded and shared by all callers.
 */
package com.teltario.socialnetwork.common;

import java.util.HashMap;

public class MIME_TYPE {

	public final static String KEY_IMAGE_JPG = "image/jpg";
	public final static String KEY_VIDEO_MPEG4 = "video/mpeg4";

	/**
	 * Keys are case-sensitive, so "video/MP4V-ES" matches only with that exact capitalization.
	 */
	static HashMap<String, String> mimeType = new HashMap<String, String>();
	
	static {
		mimeType.put("image/bmp", "image/bmp");
		mimeType.put("image/jpg", "image/jpeg");
		mimeType.put("image/png", "image/png");
		mimeType.put("image/gif", "image/gif");
		mimeType.put("image/tif", "image/tif");
		mimeType.put("image/mpo", "image/mpo");
		mimeType.put("video/avi", "video/avi");
		mimeType.put("video/wmv", "video/x-ms-wmv");
		mimeType.put("video/mov", "video/quicktime");
		mimeType.put("video/MP4V-ES","video/MP4V-ES");
		// "video/mpeg4" and "video/mp4" both give "video/mp4".
		mimeType.put("video/mpeg4", "video/mp4");
		mimeType.put("video/mpeg", "video/mpeg");
		mimeType.put("video/mp4", "video/mp4");
		mimeType.put("video/3gp", "video/3gpp");
		mimeType.put("video/m2ts", "video/m2ts");
		mimeType.put("video/ogg", "video/ogg");
		mimeType.put("video/x-ms-asf", "video/x-ms-asf");
		mimeType.put("video/m2t", "video/m2t");
		mimeType.put("video/mmv", "video/mmv");

	}

	/**
	 * Returns null for any key not in the table, including differently cased keys, so callers must
	 * handle a missing type.
	 */
	public static String getMimeType(String key) {
		return mimeType.get(key);
	}

}
