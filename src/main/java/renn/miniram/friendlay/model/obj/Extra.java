package renn.miniram.friendlay.model.obj;

/**
 * Config switches, each with its default. Colours are six hex digits with no leading '#'.
 */
public class Extra {
	public int locationOn=1;// 定位开关 1 on 0 off
	public String bgColor="000000";// 背景颜色
	public String textColor="FFFFFF";// 文本颜色
	public int cycleTime=30;//广告轮换间隔时间 second
	public int transition=6;//转场动画
	public int improveClick=1;
	
	public String timestamp="";// config 模板时间戳
	public int version=0;// 配置版本
	public String packageName="";// 应用包名
	public int SDKversion=0;// SDK版本
	public int adFirst=0;// 首次添加广告时间 秒
	public int closeAdOn=0;//取消广告开关
	public String rate="";//评分
	public boolean cl=true;
	public int ach=0;// 是否允许请求多个广告 0:不请求 1:请求
	public int transitionResult=0;//计算得到的转场动画
	public int ib= 1;
	public int insc = 30;// 插屏间隔时间，默认为 30 秒
}
