/*
 * Holds shared settings: an application key, a redirect URL and one comma-separated scope string
 * built by concatenation.
 */
package com.teltetix.MyInterface;

public interface Constants
{

	public static final String APP_KEY = "";

	public static final String REDIRECT_URL = "http://www.carwash-app.example";

	public static final String SCOPE = 
			"email,direct_messages_read,direct_messages_write,"
					+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
					+ "follow_app_official_microblog,invitation_write";

}
