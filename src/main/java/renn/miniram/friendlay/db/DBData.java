/*
 * Plain holder of eight public String fields, all null until a caller sets them; it has no
 * methods.
 */
package renn.miniram.friendlay.db;

public class DBData {
	public String fb_id;
    public String facebook_token;
    public String other_friends;
    public String session_key;
    public String save_time;
    public String show_guide1;
    public String show_guide2;
    public String api_server_url;
}
