/*
 * Shared string keys for naming request parameters and result fields, kept in one place so every
 * caller spells them the same way. Each value equals its constant's name, except limitation, which
 * maps to "limit".
 */
package com.teltario.socialnetwork.common;

public class CommonParameter {

	public final static String message = "message";
	public final static String latitude = "latitude";
	public final static String longitude = "longitude";
	public final static String place = "place";
	public final static String album = "album";
	public final static String photo_tag = "photo_tag";
	public final static String local_image_path = "local_image_path";
	public final static String page = "page";
	public final static String media = "media";
	public final static String post = "post";
	public final static String comment = "comment";
	public final static String offset = "offset";
	public final static String keyword = "keyword";
	/**
	 * The value "limit" differs from the constant name, so look values up through the constant
	 * rather than typing the name.
	 */
	public final static String limitation = "limit";
	public final static String tagged_album_name = "tagged_album_name";
	public final static String checkinpage = "checkinpage";
	public final static String notification = "notification";
	public final static String user = "user";
	public final static String is_ture = "is_ture";
	public final static String id = "id";
	public final static String id2 = "id2";
	public final static String type = "type";
	public final static String total_count = "total_count";
}
