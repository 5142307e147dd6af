/*
 * Holds one hint list row; every field, including result_code and sort, is a string that defaults
 * to null.
 */
package renn.miniram.friendlay.api.data;

public class HintListData {
	public String result_code;
	public String fb_id_other;
	public String haschat;
	public String anony_match_no;
	public String mem_name;
	public String message;
	public String photo_url;
	public String seq_no;
	public String create_date;
	public String sort;
}
