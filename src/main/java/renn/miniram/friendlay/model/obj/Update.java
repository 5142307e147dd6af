package renn.miniram.friendlay.model.obj;

/**
 * Update info. ut defaults to 24. The other fields default to 0 or "".
 */
public class Update {
	public int versionCode = 0;  			// 版本号
	public String packageName = "";			// 应用包名
	public String appName = "";				// 应用名称
	public String version = "";				// 应用的版本名
	public String date = "";				// 发布的日期
	public String description = "";	// 版本更新描述
	public String download_url = "";// 应用的下载地址
	public int ut = 24;
}
