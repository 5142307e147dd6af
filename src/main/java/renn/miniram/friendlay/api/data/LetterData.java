/*
 * Holds one chat message: the server's message fields plus extra flags and strings such as
 * topDateCheck, isReaded and letter_key.
 */
package renn.miniram.friendlay.api.data;

public class LetterData {
	public String fb_id;
	public String main_img_url;
	public String mem_name;
	public String chat_body;
	public String chat_no;
	public String create_date;
	public String mine;
	public String is_read;
	public String client_key;
	public String isAnimImg;
	public String isSended;
	public String timestamp;

	public String match_no;
	public String l_hour;
	public String warn_str;
	public String f_date;
	public boolean topDateCheck;
	public boolean isSmallProgress;
	public boolean isReaded;
	public String letter_key;

	/**
	 * The constructor gives chat_no and client_key empty strings and sets the string flags
	 * isAnimImg and isSended to 0 and 1, so those four are never null on a new object.
	 */
	public LetterData() {
		this.chat_no = "";
		this.client_key = "";
		this.isAnimImg = "0";
		this.isSended = "1";
	}
}
