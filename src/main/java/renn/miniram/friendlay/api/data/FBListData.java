/*
 * Holds one listed member with a request date and an isCheck flag that starts false.
 */
package renn.miniram.friendlay.api.data;

public class FBListData {
	public String fb_id_other;
	public String mem_name;
	public String main_img_url;
	public String req_date;
	public boolean isCheck;
}
