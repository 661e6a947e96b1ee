/*
 * Publishes Facebook app identifiers and permission-name lists as static constant arrays. The
 * permission lists overlap: the read list holds 30 friends_ and user_ fields plus two read
 * permissions, and the publish list holds four write permissions. The all list is read followed by
 * publish, and the base list is read preceded by basic_info. Because each array is written out by
 * hand, a change to one list must be copied into the others that repeat it.
 */
package com.teltario.socialnetwork.facebook;

public class FacebookEngineInfo {
	public static final String PERMISSION_DENY = "PERMISSION_DENY";
	/**
	 * Five entries; the trailing comma after the last one is legal Java and adds no sixth element.
	 */
	public static final String[] APP_IDs = {
		"YOUR_FACEBOOK_APP_ID_1",
		"YOUR_FACEBOOK_APP_ID_2",
		"YOUR_FACEBOOK_APP_ID_3",
		"YOUR_FACEBOOK_APP_ID_4",
		"YOUR_FACEBOOK_APP_ID_5",
		};

	/**
	 * 36 entries: the same names, in the same order, as PERMISSIONS_READ followed by
	 * PERMISSIONS_PUBLISH.
	 */
	public static final String[] PERMISSIONS_ALL = {
		// open graph
		"friends_about_me",
		"friends_activities",
		"friends_birthday",
		"friends_hometown",
		"friends_interests",
		"friends_likes",
		"friends_location",
		"friends_notes",
		"friends_photos",
		"friends_relationships",
		"friends_relationship_details",
		"friends_status",
		"friends_videos",
		"friends_work_history",
		"user_about_me",
		"user_activities",
		"user_birthday",
		"user_events",
		"user_groups",
		"user_hometown",
		"user_interests",
		"user_likes",
		"user_location",
		"user_notes",
		"user_photos",
		"user_relationships",
		"user_relationship_details",
		"user_status",
		"user_videos",
		"user_work_history",
		
		// permission
		"read_friendlists",
		"read_stream",
		"manage_friendlists",
		"publish_stream",
		"publish_actions",
		"manage_notifications",
		
	};
	
	/**
	 * 32 entries: the 14 friends_ fields, the 16 user_ fields, then read_friendlists and
	 * read_stream.
	 */
	public static final String[] PERMISSIONS_READ = {
		// open graph
		"friends_about_me",
		"friends_activities",
		"friends_birthday",
		"friends_hometown",
		"friends_interests",
		"friends_likes",
		"friends_location",
		"friends_notes",
		"friends_photos",
		"friends_relationships",
		"friends_relationship_details",
		"friends_status",
		"friends_videos",
		"friends_work_history",
		"user_about_me",
		"user_activities",
		"user_birthday",
		"user_events",
		"user_groups",
		"user_hometown",
		"user_interests",
		"user_likes",
		"user_location",
		"user_notes",
		"user_photos",
		"user_relationships",
		"user_relationship_details",
		"user_status",
		"user_videos",
		"user_work_history",
		
		// permission
		"read_friendlists",
		"read_stream",
		
	};
	
	/**
	 * The four write-side names, which appear elsewhere only at the end of PERMISSIONS_ALL.
	 */
	public static final String[] PERMISSIONS_PUBLISH = {		
		"manage_friendlists",
		"publish_stream",
		"publish_actions",
		"manage_notifications",		
	};
	
	/**
	 * 33 entries: basic_info first, then the contents of PERMISSIONS_READ in the same order.
	 */
	public static final String[] PERMISSIONS_BASE = {
		"basic_info",
		// open graph
		"friends_about_me",
		"friends_activities",
		"friends_birthday",
		"friends_hometown",
		"friends_interests",
		"friends_likes",
		"friends_location",
		"friends_notes",
		"friends_photos",
		"friends_relationships",
		"friends_relationship_details",
		"friends_status",
		"friends_videos",
		"friends_work_history",
		"user_about_me",
		"user_activities",
		"user_birthday",
		"user_events",
		"user_groups",
		"user_hometown",
		"user_interests",
		"user_likes",
		"user_location",
		"user_notes",
		"user_photos",
		"user_relationships",
		"user_relationship_details",
		"user_status",
		"user_videos",
		"user_work_history",
		
		// permission
		"read_friendlists",
		"read_stream",		
		
	};
}
