/*
 * Holds one message list entry with title and body text plus an isCheck flag.
 */
package renn.miniram.friendlay.api.data;

public class MessageListData {
	public String fb_id_other;
	public String message_no;
	public String mem_name;
	public String title;
	public String body;
	public String main_img_url;
	public String create_date;
	public boolean isCheck;
	public String fb_link;
}
