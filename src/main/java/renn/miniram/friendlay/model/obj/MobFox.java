/*
 * Bean for one ad holding four strings: its type, click handling type, click URL and a custom HTML
 * body. Each starts null and has its own getter and setter.
 */
package renn.miniram.friendlay.model.obj;

public class MobFox {
	private String type;// 广告类型
	private String clickType;// 点击处理类型
	private String clickUrl;// 点击后访问的URL
	private String htmlString;// 自定义html格式广告
    
	public MobFox(){}

	public String getClicktype() {
		return clickType;
	}

	public String getClickurl() {
		return clickUrl;
	}

	public String getHtmlString() {
		return htmlString;
	}

	public String getType() {
		return type;
	}

	public void setClicktype(String clickType) {
		this.clickType = clickType;
	}

	public void setClickurl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public void setHtmlString(String htmlString) {
		this.htmlString = htmlString;
	}

	public void setType(String type) {
		this.type = type;
	} 
    
}
