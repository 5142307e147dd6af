package renn.miniram.friendlay.ycm.android.ads.listener;

/**
 * Lets the host handle links that use another platform's scheme.
 */
public interface OnPaltformListener {
	
	/**
	 * 타플렛폼 스키마 링크를 처리할때 발생
	 */
	public boolean OnPaltformSelected(int paltformkey);
}
