/*
 * Logging contract shared by BaseActivity and BaseDialog. The one-argument forms use the
 * implementer's own tag, and the two-argument forms take a category.
 */
package renn.miniram.gaf.base;

public interface LogInterface {
	
	public void LOG(String msg);
	
	public void LOGE(String msg);

	public void LOGV(String category, String msg);

	public void LOGD(String category, String msg);
	
	public void LOGI(String category, String msg);
	
	public void LOGW(String category, String msg);
	
	public void LOGE(String category, String msg);
	
}
