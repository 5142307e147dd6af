/*
 * Holds one list entry of another member's profile, with location, name, a photo array, a main
 * image URL, birth year and link strings.
 */
package renn.miniram.friendlay.api.data;

public class CanListData {
	public String fb_id_other;
	public String location;
	public String mem_name;
	public String[] photo_list;
	public String main_img_url;
	public String birthday_year;
	public String fb_link;
	public String fb_str;
	public String list_mem_name;

	public CanListData() {
		// list_mem_name is the only field with a non-null default.
		this.list_mem_name = "";
	}
}
