/*
 * Fetches ads for one app id and turns the first returned material into a Bundle that is delivered
 * to the Handler held in mConHandler. request() takes a debug path when a debug config file
 * exists, and otherwise calls requestServer(). Both paths first get init data: device parameters
 * are posted, parsed into AdInitData and cached statically per app id. They then post request
 * parameters built from that init data, parse an AdEntity, and resolve its material through a
 * local file cache kept in app storage. Server tracks are posted to the init data's track url and
 * third-party track urls come from the ad, with failed sends written as encrypted resend files.
 * start() launches the run thread and the shared location and resend threads.
 */
package renn.miniram.friendlay.ycm.android.ads.controller;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import renn.miniram.friendlay.video.FriendlayWebView;
import renn.miniram.friendlay.ycm.android.ads.base.AdEntity;
import renn.miniram.friendlay.ycm.android.ads.base.AdHandlerThread;
import renn.miniram.friendlay.ycm.android.ads.base.AdInitData;
import renn.miniram.friendlay.ycm.android.ads.base.AdMaterial;
import renn.miniram.friendlay.ycm.android.ads.base.AdParse;
import renn.miniram.friendlay.ycm.android.ads.base.AdResendThread;
import renn.miniram.friendlay.ycm.android.ads.base.AdResponeData;
import renn.miniram.friendlay.ycm.android.ads.base.AdResponseMaterial;
import renn.miniram.friendlay.ycm.android.ads.base.AdTrack;
import renn.miniram.friendlay.ycm.android.ads.base.LbsThread;
import renn.miniram.friendlay.ycm.android.ads.base.RunContent;
import renn.miniram.friendlay.ycm.android.ads.common.AdManager;
import renn.miniram.friendlay.ycm.android.ads.common.Common;
import renn.miniram.friendlay.ycm.android.ads.common.SpeedTester;
import renn.miniram.friendlay.ycm.android.ads.util.Constant;
import renn.miniram.friendlay.ycm.android.ads.util.EncryptUtil;
import renn.miniram.friendlay.ycm.android.ads.util.FileUtil;
import renn.miniram.friendlay.ycm.android.ads.util.HttpUtil;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;
import renn.miniram.friendlay.ycm.android.ads.util.Utils;

/**
 * A controller class in which an ad is run.
 * It is regard as the super class of other ad controllers.
 * It provides a child class(which extends it) ways
 * to download and parse the response data from the server,
 * which to make the child class a runnable entity.
 *
 */
public class AdBaseController {
    /**
     * Ad type codes compared against AdEntity.getType(); both request paths treat a response of
     * type "unkown" as invalid.
     */
    public final static String ad_type_error = "unkown";
    public final static String ad_type_banner = "ban";
    public final static String ad_type_adieo = "ado";
    public final static String ad_type_video = "prvd";
    public final static String ad_type_fs = "fs";
    public final static String ad_type_itst = "itst";
    public final static String ad_type_fcsp = "fcsp";


    /**
     * Material content types, matched case-insensitively against AdMaterial.getcType() to choose
     * how the material is fetched, cached and wrapped.
     */
    public final static String c_type_txt = "txt";
    public final static String c_type_img = "img";
    public final static String c_type_ht5 = "ht5";

    public final static String c_type_ado = "ado";
    public final static String c_type_vdo = "vdo";



    /**
     * Controller kinds; sendTrackByType maps CONTROLLER_BANNER and CONTROLLER_ITST to track codes
     * and ignores the others.
     */
    public final static int CONTROLLER_BROWSER = 100;
    public final static int CONTROLLER_BANNER = 101;
    public final static int CONTROLLER_FS = 102;
    public final static int CONTROLLER_ITST = 103;
    public final static int CONTROLLER_VIDEO = 104;

    /**
     * Static, so one view is shared by every controller instance in the process.
     */
    public static FriendlayWebView browserView;

    /**
     * Bundle keys under which onGetMaterial stores the ad type string and the serialized
     * AdMaterial.
     */
    protected final static String msg_ad_type = "ad_type";
    protected final static String msg_material = "ad_material";

    /**
     * Placeholder in third-party track urls that sendThdTrack replaces with the current time in
     * milliseconds.
     */
    protected final String mThdFlag = ".time_span.";

    /**
     * to synchronize the InitData which stored in map-'mAdInitDataList'.
     */
    protected final Object initDataSyncObject = new Object();
    /**screent orientation**/
    protected int requestScreenOrientation = 0;
    /**display screen width*/
    protected int requestScreenWidth = 0;
    /**display screen height*/
    protected int requestScreenHeight = 0;

    /**A map store the InitData compiled from json converted from init url parameters*/
    protected static HashMap mAdInitDataList = new HashMap();

    /**the look of image Ad*/
    private final  String mImageHtml = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><head><meta charset='UTF-8'/><meta name=\"viewport\" content=\"width=%s,target-densitydpi=device-dpi,minimum-scale=0.1,maximum-scale=10,user-scalable=yes\"/><style type=\"text/css\">html,body{width:100%%;height:100%%}html{display:table}body{display:table-cell;vertical-align:middle;text-align:center}*{margin:0;padding:0}</style></head><body bgcolor='black'><img id='img' width='%s' height='%s' src=\"%s\"/></body></html>";

    /**
     * Template used from SDK level 19 on. It sizes the viewport to device-width, so it takes three
     * arguments (image width, height, src) where mImageHtml takes four. The doubled percent signs
     * come out of String.format as single ones.
     */
    private final  String mImageHtml_new = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><head><meta charset='UTF-8'/><meta name=\"viewport\" content=\"width=device-width,minimum-scale=0.1,maximum-scale=10,user-scalable=yes\"/><style type=\"text/css\">html,body{width:100%%;height:100%%}html{display:table}body{display:table-cell;vertical-align:middle;text-align:center}*{margin:0;padding:0}</style></head><body bgcolor='black'><img id='img' width='%s' height='%s' src=\"%s\"/></body></html>";

    /**
     * Receives msg_onReceived with the material Bundle, or an empty msg_onFailedReceived. Every
     * send checks for null, so results are dropped silently while it is unset.
     */
    protected Handler mConHandler;
    protected Context mContext;
    /**
     * Started by start() and set to null by reset(), so a stopped controller no longer holds it.
     */
    protected AdHandlerThread mRunThread;
    protected RunContent mRunContent;
	/**
	 * Guards start() against a second launch and lets stop() act only on a running controller.
	 */
	protected boolean isRun = false;
    /**
     * These parse-state flags are not changed in this class; isResizeParse is read by stop(),
     * which refuses to stop while it is true.
     */
    protected boolean isLandingPageParse=false;
    protected boolean isExpandParse=false;
    protected boolean isPalyVideoParse=false;
    protected boolean isResizeParse=false;
    protected boolean isHiddenParse = false;
	/**
	 * Init response for aId. It is shared through mAdInitDataList and fetched again when a server
	 * response marks it for reset.
	 */
	protected AdInitData mInitData=null;


	/**
	 * Latest parsed ad response; both request paths set it to null on failure, so the track
	 * senders skip it.
	 */
	protected AdEntity mData=null;
    /**
     * Query strings built on demand. mInitParamFormat is built once and reused until reset(),
     * while mRequestParamFormat is rebuilt on every request.
     */
    protected String mInitParamFormat=null;
	protected String mRequestParamFormat=null;
	/**事件回调时的广告宽度*/
	protected int aWidth;
	/**事件回调时的广告高度*/
	protected int aHeight;
    /**
     * Set by setAdReferenceSize; when true, setRequestParam keeps the caller's aWidth and aHeight
     * instead of the screen size.
     */
    protected boolean isUserWh = false;
    protected String mPackageName = "";
	/**
	 * "1" when the diagonal computed in the constructor is at least 6 inches; sent as the pad
	 * parameter.
	 */
	protected String ispad = "0";
    /**
     * Maps a material url to the absolute path of its cached copy. It is loaded from and saved to
     * a file in app storage as lines of url|||path.
     */
    protected HashMap mLocalMaterialList = new HashMap();
    /**
     * Message what codes sent to mConHandler for success and failure.
     */
    protected final int msg_onReceived = 1;
    protected final int msg_onFailedReceived = 2;
    /**
     * Fallback refresh interval, used when the response's rt is zero or negative.
     */
    protected final int mDefauleDelay = 30;
    protected int refreshTime = mDefauleDelay;
    /**
     * Inserted unencoded into the track parameters; empty unless a subclass sets them.
     */
    protected String pst = "";
    protected String dts = "";
    protected String aId;
    protected long beginShowTime = 0;
    protected boolean isSupportThdServer = false;
    /**
     * Set after a successful requestServer as trackUrl|||params|||aId, the same layout
     * saveErrorTrack writes.
     */
    protected String mDownloadTrack = null;
    /**
     * Track codes from SendTrack are handled on this thread's looper, with trackThread itself as
     * the Handler callback.
     */
    private TrackHandlerThread trackThread;
    private Handler trackHandler;

    /**
     * Static and never set in this class; while it is false, every new controller runs
     * SpeedTester.doSpeedTest.
     */
    public static boolean isSpeedTest = false;

    public AdBaseController(Context ctx,String appid) {
        mContext = ctx;
        aId = appid;
	    mRunThread = new AdHandlerThread();
        // The track thread is started before its looper is read, so trackHandler can be bound to
        // that looper.
        trackThread = new TrackHandlerThread(this,"trackHanler");
        trackThread.start();
        trackHandler = new Handler(trackThread.getLooper(), trackThread);
        // Creates a WebView only to read the device user agent, which later goes into the init
        // parameters as ua.
        AdManager.setPhoneUA(new WebView(ctx).getSettings().getUserAgentString());
        try {
            // If the lookup fails, the name keeps its empty default; it is sent as aaid.
            mPackageName = mContext.getPackageManager().getPackageInfo(mContext.
                    getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The diagonal in inches is the pixel diagonal divided by 160 times density. For example,
        // 1080x1920 at density 3 gives about 2202.9/480 ≈ 4.6, so ispad is "0"; 1600x2560 at
        // density 2 gives about 3018.9/320 ≈ 9.4, so "1".
        DisplayMetrics dm= mContext.getResources().getDisplayMetrics();
        double x = Math.pow(dm.widthPixels, 2);
        double y = Math.pow(dm.heightPixels, 2);
        double screenInches = Math.sqrt(x + y) / (160 * dm.density);
		if (screenInches >= 6.0) {
            ispad = "1";
        } else {
            ispad = "0";
        }
        if (!isSpeedTest) {
            SpeedTester.doSpeedTest(ctx);
        }
    }
    
    /**
     * Deletes every file in the material directory whose path is not a value in
     * mLocalMaterialList. Files whose entries loadLocalImgList just pruned are removed here.
     */
    private void deleteUnavailImgsFile() {
    	File m = new File(Common.KMraidDir);
    	if(m.exists()) {
    		File[] ms = m.listFiles();
    		for(File m1 : ms) {
    			if(!mLocalMaterialList.containsValue(m1.getAbsolutePath())) {
    				m1.delete();
    			}
    		}
    	}
    }
	
	private String downLoadAndSaveMaterial(AdMaterial ma)
	{
		String adMaterialSrc = null;
		try {
			LogUtil.addLog("downLoadAndSaveMaterial ");
			boolean isExsitSDCard = Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED);
            // Without mounted external storage nothing is cached, and the material is fetched
            // through the no-storage path instead.
            if (!isExsitSDCard) {
                return getMaterialNotExsitSDCard(ma);
            }
			String cType = ma.getcType();
			String url = ma.getcUrl();
			AdResponseMaterial mdm = HttpUtil.requestGet(url,aId);
            if (mdm == null) {
                return null;
            }
			// The response's target url is copied onto the material before anything is written.
			ma.setcTargetUrl(mdm.getTargetUrl());
			File mDir = new File(Common.KMraidDir);
			if (!mDir.exists()) {
				mDir.mkdirs();
            }
			BufferedInputStream input = new BufferedInputStream(mdm.getIs());
			byte[] btContent = Utils.convertStreamToByte(input);
			// If mkdirs failed, the directory is still absent; the fallback then fetches the
			// material a second time.
			if (!mDir.exists()) {
                return getMaterialNotExsitSDCard(ma);
            }
			// The name is the current yyyyMMddHHmmss timestamp, then the content type, then .tmp,
			// as in <timestamp>img.tmp. loadLocalImgList later passes this name to
			// Utils.isCachedFileTimeout.
			File fileName = new File(mDir, Utils.concatString(
					Utils.getNowTime("yyyyMMddHHmmss"),
					cType,".tmp"));
			if (fileName.exists()) {
				fileName.delete();
			}
			try {
				// The raw html is stored on the material first so Utils.addBaseUrl can read it;
				// the file receives the adjusted html, not the raw bytes.
				if(cType.equalsIgnoreCase(c_type_ht5)) {
					String baseData = new String(btContent);
					// the raw data is returned if the base url cannot be added
					adMaterialSrc = baseData;
					if(baseData.length() > 0) {
						ma.setcHtmlData(baseData);
					}
					adMaterialSrc = Utils.addBaseUrl(mContext,ma);
					if(adMaterialSrc != null) {
						FileUtil.writeToDisk(adMaterialSrc, fileName);
	    			}
				} else if(cType.equalsIgnoreCase(c_type_img)) {
					try {
						FileUtil.writeToDisk(btContent, fileName);
						adMaterialSrc = "file://" + fileName.getAbsolutePath();
					} catch (Exception e) {
						if (fileName.exists()) {
							fileName.delete();
						}
						e.printStackTrace();
						// fall back to the remote url
						adMaterialSrc = url;
					}
				} else if(cType.equalsIgnoreCase(c_type_vdo)) {
					try {
						FileUtil.writeToDisk(btContent, fileName);
						adMaterialSrc = fileName.getAbsolutePath();
					} catch (Exception e) {
						if (fileName.exists()) {
							fileName.delete();
						}
						e.printStackTrace();
						// fall back to the remote url
						adMaterialSrc = url;
					}
                }
			} catch (Exception e) {
				// Removes the partial file and rethrows, so the outer catch skips recording this
				// url in the cache list.
				LogUtil.addErrorLog("downLoadAndSaveImg error:" + e.getMessage());
				if (fileName.exists()) {
					fileName.delete();
				}
				throw e;
			}
			// Recorded and saved at once, so the next loadLocalImgList finds the cached copy.
			mLocalMaterialList.put(url,fileName.getAbsolutePath());
			saveLocalImgList();
		} catch (Exception e) {
			LogUtil.addErrorLog(Utils.concatString("Failed to download Banner Img file, err = ", e.toString()));
		}
    	return adMaterialSrc;
    }
	
	/**
	 * Replaces mraid.js in the app files directory, and only afterwards records the init data's
	 * mraid version in Common. A failed download keeps the old version, and the next init tries
	 * again.
	 */
	private void downloadMraidJs(String url) {
		try {
			InputStream inputStream = HttpUtil.requestDownload(url);
			File fd = new File(mContext.getFilesDir(), "mraid.js");
			if (fd.exists()) {
				fd.delete();
			}
			FileUtil.writeToDisk(inputStream, fd);
			Common.mraid_version = mInitData.getmRraidV();
		} catch(Exception e) {
			LogUtil.addErrorLog("下载mraid.js文件失败，error = " + e.toString());
            e.printStackTrace();
		}
	}
	
	/**
     * 返回初始化连接地址需要的参数
     */
    private String getInitSNSParams(String appkey) {
        // Produces ts=<unix time>&muid=<mac>&appkey=<appkey>, with the values appended unencoded.
        StringBuilder p = new StringBuilder();
        p.append("ts");
        p.append("=");
        p.append(Constant.GetUnixTime());
        p.append("&");
        p.append("muid");
        p.append("=");
        p.append(Utils.getMacAddress(mContext));
        p.append("&");
        p.append("appkey");
        p.append("=");
        p.append(appkey);
        return p.toString();
    }
	
	/**
	 * Mirrors the download path but writes nothing. Images and video return their remote url and
	 * ht5 returns the base-url-adjusted html; the result is null if the request returns nothing or
	 * throws.
	 */
	private String getMaterialNotExsitSDCard(AdMaterial ma) {
		String adMaterialSrc = null;
		try {
			LogUtil.addLog("SDCard is not exist!");
			String cType = ma.getcType();
			String url = ma.getcUrl();
			AdResponseMaterial mdm = HttpUtil.requestGet(url,aId);
			if (mdm != null) {
				ma.setcTargetUrl(mdm.getTargetUrl());
				byte[] btContent = Utils.convertStreamToByte(mdm.getIs());
				if(cType.equalsIgnoreCase(c_type_ht5)) {
					String baseData = new String(btContent);
					if(baseData.length() > 0) {
						ma.setcHtmlData(baseData);
					}
					adMaterialSrc = Utils.addBaseUrl(mContext,ma);
				}
				else if(cType.equalsIgnoreCase(c_type_img)) {
					adMaterialSrc = url;
				} else if(cType.equalsIgnoreCase(c_type_vdo)) {
					adMaterialSrc = url;
                }
	    	}
		} catch(Exception e) {
			LogUtil.addErrorLog("getMaterialNotExsitSDCard is error = " + e.getMessage());
        }
		return adMaterialSrc;
	}
	
    /**
     * Debug variant of the init step. It posts to the given init url with the given id and does
     * not store the result in mAdInitDataList; any failure leaves mInitData null.
     */
    private void initRequestFormConfig(String initId,String initUrl) {
    	try {
	    	try {
	    		// Built only once; later calls reuse the stored string until reset() clears it.
	    		if(mInitParamFormat == null) {
					String mac = URLEncoder.encode(Utils.getMacAddress(mContext), "utf-8");
					String imei = URLEncoder.encode(Utils.getIMEI(mContext), "utf-8");
					String androidId = URLEncoder.encode(Utils.getAndroidId(mContext),"utf-8");
			        // ut names the identifier to rely on: mac by default, imei if the mac is
			        // empty, and anid whenever the imei is empty, which overrides the mac check.
			        String ut = "mac";
			        if(TextUtils.isEmpty(mac)) {
			        	ut = "imei";
			        }
			        if(TextUtils.isEmpty(imei)) {
			        	ut = "anid";
			        }
	                // Spaces become %20 before encoding, so URLEncoder also escapes the percent
	                // sign; a brand of "Foo Bar" is sent as Foo%2520Bar.
	                String phoneBrand = URLEncoder.encode(Build.BRAND.replaceAll(" ", "%20"), "utf-8");
	                String phoneModel = URLEncoder.encode(Build.MODEL.replaceAll(" ", "%20"), "utf-8");
	                mInitParamFormat =String.format("v=%s&mpid=100&aid=%s&ut=%s&mac=%s&imei=%s&anid=%s&ot=1&mnc=%s&bn=%s&mn=%s&os=%s&net=%s&rs=%s&ua=%s&aaid=%s&at=1&pad=%s", "3.1.2",
							aId, ut, mac, imei, androidId,
	                        URLEncoder.encode(Utils.getMnc(mContext), "utf-8"),
	                        phoneBrand, phoneModel, URLEncoder.encode(
	                                "Android " + Build.VERSION.RELEASE, "utf-8"), URLEncoder
	                                .encode(Utils.getActiveNetworkType(mContext),
	                                        "utf-8"), URLEncoder.encode(Utils.getResolution(
	                        mContext, true), "utf-8"), URLEncoder.encode(AdManager
	                        .getPhoneUA(), "utf-8"), URLEncoder.encode(mPackageName, "utf-8"), 
	                        URLEncoder.encode(ispad, "utf-8"));
	    		}
	    	} catch (UnsupportedEncodingException e) {
	    		mInitParamFormat = null;
	            e.printStackTrace();
	        }
	    	if (mInitParamFormat != null) {
    			mInitData = AdParse.parseInitDataFromServer(HttpUtil.requestPost(mContext, initUrl, mInitParamFormat,initId));
    			// mraid.js is fetched when the server reports a non-empty version that differs
    			// from Common.mraid_version, and also when the file is missing from app storage.
    			String mraidV = mInitData.getmRraidV();
    			if(mraidV != null && mraidV.length() > 0 && !mraidV.equalsIgnoreCase(Common.mraid_version)) {
    				downloadMraidJs(mInitData.getmRraidUrl());
    			}
    			if(!mContext.getFileStreamPath("mraid.js").exists())
					downloadMraidJs(mInitData.getmRraidUrl());
	    	} else {
	    		mInitData = null;
	        }
    	} catch(Exception e) {
    		mInitData = null;
        }
    }
    
    /**
     * Builds the init parameters, posts them to the init url, and caches the parsed init data
     * under aId for other controllers. A null parse result throws at getmRraidV and reaches the
     * catch, which leaves mInitData null.
     */
    private void initRequestServer() {
    	try {
    		setInitUrlParam();
    		if(mInitParamFormat != null) {
    			String initUrl = "";
    			// AdManager.isTest selects a test init host; otherwise the base url comes from the
    			// friendlay.server system property.
    			if(AdManager.isTest) {
    				initUrl = "http://192.168.21.232:9200/minit.htm";
    			} else {
    				initUrl = System.getProperty("friendlay.server", "http://adserver.example") + "/minit.htm";
    			}
    			mInitData = AdParse.parseInitDataFromServer(HttpUtil.requestPost(mContext, initUrl, mInitParamFormat, aId));
    			String mraidV = mInitData.getmRraidV();
    			if(mraidV != null && mraidV.length() > 0 && !mraidV.equalsIgnoreCase(Common.mraid_version)) {
    				downloadMraidJs(mInitData.getmRraidUrl());
    			}
    			if(!mContext.getFileStreamPath("mraid.js").exists())
					downloadMraidJs(mInitData.getmRraidUrl());
    			// Cached under the shared lock, so requestServer in another controller with the
    			// same aId can reuse it without a new init request.
    			synchronized (initDataSyncObject) {
					mAdInitDataList.put(aId, mInitData);
                }
    		} else {
    			// Thrown only to reach the catch below, which clears mInitData.
    			throw new Exception("设置初始化参数出错");
    		}
    	} catch(Exception e) {
    		mInitData = null;
    	}
    }
	
    /**
     * Reads the whole cache list file and keeps only lines whose file still exists and is not
     * timed out by its name. Lines are url|||path, and split drops the empty string after the
     * final newline.
     */
    private void loadLocalImgList() {
    	FileInputStream fs = null;
    	InputStreamReader fr = null;
    	try {
        	File file = mContext.getFileStreamPath("MogoycmMraids.fc");
            if(file.exists()) {
            	char[] stringBuffer = new char[(int)file.length()];
                fs = mContext.openFileInput("MogoycmMraids.fc");
                fr = new InputStreamReader(fs);
                fr.read(stringBuffer);
            	String mLists = new String(stringBuffer);
            	// Cleared only once the file has been opened, so a missing list file leaves the
            	// in-memory list as it was.
            	mLocalMaterialList.clear();
            	String[] l = mLists.split("\n");
            	for(String s: l) {
            		int index = s.indexOf("|||");
            		String key = s.substring(0,index);
            		String value = s.substring(index + 3);
            		File f = new File(value);
            		if(f.exists() && !Utils.isCachedFileTimeout(f.getName())) {
            			mLocalMaterialList.put(key, value);
            		}
            	}
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	try {
        		if(fr != null)
        			fr.close();
        		if(fs != null)
        			fs.close();
            	// Runs in finally, so unlisted files are deleted even when reading failed.
            	deleteUnavailImgsFile();
            } catch (IOException e) {
            	e.printStackTrace();
            }
        }
    }
    
    /**
     * Resolves only the first material of mData into a Bundle holding msg_ad_type and
     * msg_material, reusing cached files and downloading otherwise. It returns null when there is
     * no material or the url or type is empty. It also returns null when the type is not img, ht5
     * or vdo, when the resolved source is empty, or when an exception occurs.
     */
    private Bundle onGetMaterial() {
    	Bundle mBundle = null;
        LogUtil.addLog("begin onGetImgMaterial");
		try {
			if (mData.getMaterialList() != null && mData.getMaterialList().size() > 0) {
                // The saved cache list is reloaded before each lookup, so files cached by earlier
                // requests are found.
                loadLocalImgList();
				ArrayList l = mData.getMaterialList();
				AdMaterial mm = l.size() > 0 ? (AdMaterial) l.get(0) : null;

                String adUrl = "";
                String adType = "";
				String adMaterialSrc = "";
				if (mm != null) {
					adUrl = mm.getcUrl();
					if (adUrl != null && adUrl.length() > 0) {
						adType = mm.getcType();
						if (adType != null && adType.length() > 0) {
							if(adType.equalsIgnoreCase(c_type_img)) {
    							if(!mLocalMaterialList.containsKey(adUrl)) {
    								adMaterialSrc = downLoadAndSaveMaterial(mm);
    							} else {
    								String value = (String) mLocalMaterialList.get(adUrl);
    		    					File f = new File(value);
    		    					if(!f.exists()) {
    		    						mLocalMaterialList.remove(adUrl);
    		    						adMaterialSrc = downLoadAndSaveMaterial(mm);
    		        				} else {
    		        					adMaterialSrc = "file://" + value;
    		        				}
    							}
	    						if (adMaterialSrc == null || adMaterialSrc.length() <= 0) {
	    							return null;
	                            }
	    						mBundle = new Bundle();
								mBundle.putString(msg_ad_type, mData.getType());
								String urlContext;
								int level = 0;
								// Build.VERSION.SDK is a string; if it fails to parse, level stays
								// 0 and the older template is used.
								try {
									level = Integer.valueOf(Build.VERSION.SDK);
								} catch(NumberFormatException e) {
									e.printStackTrace();
								}
								if(level < 19) {
									urlContext = String.format(mImageHtml, mm.getcWidth(), mm.getcWidth(), mm.getcHeight(), adMaterialSrc);
								} else {
									urlContext = String.format(mImageHtml_new, mm.getcWidth(), mm.getcHeight(), adMaterialSrc);
	            				}
								// The generated page is stored as the material's html, so the
								// receiver gets an html page for image ads too.
								mm.setcHtmlData(urlContext);
								mBundle.putSerializable(msg_material, mm);
							} else if(adType.equalsIgnoreCase(c_type_ht5)) {
								String adData = null;
								if(!mLocalMaterialList.containsKey(adUrl)) {
									adData = downLoadAndSaveMaterial(mm);
								} else {
									String value = (String) mLocalMaterialList.get(adUrl);
		        					File f = new File(value);
		        					if(f.exists()) {
		        						// Cached ht5 is read back as text; freshly downloaded ht5
		        						// comes back as the html string itself.
		        						InputStream is = new FileInputStream(f);
		        						adData = Utils.convertStreamToString(is);
		        					} else {
		        						mLocalMaterialList.remove(adUrl);
		        						adData = downLoadAndSaveMaterial(mm);
		        					}
								}
								if(adData != null && adData.length() > 0) {
									mBundle = new Bundle();
									mBundle.putString(msg_ad_type, mData.getType());
	    							mm.setcHtmlData(adData);
	    							// Any mention of mraid.js in the html marks the material as
	    							// MRAID.
	    							if(adData.contains("mraid.js")) {
	    								mm.setIsMraid(true);
	    							}
		    						mBundle.putSerializable(msg_material, mm);
								}
	        				} else if(adType.equalsIgnoreCase(c_type_vdo)) {
	        					String fileName = null;
    							if(!mLocalMaterialList.containsKey(adUrl)) {
    								fileName = downLoadAndSaveMaterial(mm);
    							} else {
    								fileName = (String) mLocalMaterialList.get(adUrl);
		        					File f = new File(fileName);
		        					if(!f.exists()) {
		        						mLocalMaterialList.remove(adUrl);
	    								fileName = downLoadAndSaveMaterial(mm);
		        					}
    							}
	    						if(fileName != null && fileName.length() > 0) {
		        					mBundle = new Bundle();
									mBundle.putString(msg_ad_type, mData.getType());
	    							mm.setcPath(fileName);
		    						mBundle.putSerializable(msg_material, mm);
		    					}
	        				}
						}
					}
				}
			}
		} catch (Exception e) {
            LogUtil.addErrorLog(Utils.concatString("Failed to get ad material, err = ", e.toString()));
        } finally {
            LogUtil.addLog("end onGetImgMaterial");
		}
		return mBundle;
	}
	
    /**
     * Follows the same flow as requestServer, driven by a debug config file of key:value lines
     * (testiniturl, testurl, testid, testtype), and switches on log mode. Missing keys fall back
     * to aId, the default init url and the init data's request url. Init data is fetched directly
     * rather than through mAdInitDataList, and mDownloadTrack is not set.
     */
    private void requestFromDebug() {
    	File cfgFile = new File(Common.KDebugCFGFilename);
    	String testurl = null;
    	String testiniturl = null;
    	String id = null;
    	String testtype = null;
    	if(cfgFile.exists()) {
    		AdManager.setLogMode(true);
			try {
				FileInputStream in = new FileInputStream(cfgFile);
				InputStreamReader fr = new InputStreamReader(in);
				char[] stringBuffer = new char[(int) cfgFile.length()];
				fr.read(stringBuffer);
				String[] ls = (new String(stringBuffer)).replace("\r", "").split("\n");
				for(String l: ls) {
					int pos = l.indexOf(':');
					if((pos >= 0) && (pos < l.length())) {
						String key = l.substring(0,pos);
						String value = l.substring(pos + 1);
						if(key.equals("testiniturl")) {
							testiniturl = value.trim();
						} else if(key.equals("testurl")) {
							testurl = value.trim();
						} else if(key.equals("testid")) {
							id = value.trim();
						} else if(key.equals("testtype")) {
							testtype = value.trim();
                        }
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
		if(id == null || id.length() == 0) {
			id = aId;
		}
		if(testiniturl == null || testiniturl.length() == 0) {
			if(AdManager.isTest) {
				testiniturl = "http://192.168.21.232:9200/minit.htm";
			} else {
				testiniturl = System.getProperty("friendlay.server", "http://adserver.example") + "/minit.htm";
			}
		}
		try {
			// Init data is fetched once and then kept for later debug requests.
			if(mInitData == null) {
	    		initRequestFormConfig(id,testiniturl);
	    	}
			if(testurl == null || testurl.length() == 0) {
				if(mInitData != null) {
					testurl = mInitData.getRequestUrl();
				}
			}
			Resources resources = mContext.getResources();
			// 获取屏幕宽和高
			DisplayMetrics metrics = resources.getDisplayMetrics();
			requestScreenOrientation = resources.getConfiguration().orientation;
			requestScreenWidth = metrics.widthPixels;
			requestScreenHeight = metrics.heightPixels;
		
			if(mInitData != null) {
    			setRequestParam();
                if (mRequestParamFormat != null) {
        			mData = AdParse.parseDataFromServer(HttpUtil.requestPost(mContext, testurl, mRequestParamFormat,id));
        			if(mData != null) {
        				// The type is validated only when material is present; an empty list goes
        				// on to onGetMaterial, which returns null and so reports failure.
        				if((mData.getMaterialList() != null) && (mData.getMaterialList().size() > 0)) {
        					if((mData.getType() != null && mData.getType().length() > 0) && (!mData.getType().equalsIgnoreCase(ad_type_error)))
        					{
        						// When testtype is given, a response of any other type is reported
        						// as a failure and material handling is skipped.
        						if(testtype != null && !mData.getType().equalsIgnoreCase(testtype)) {
        							LogUtil.addErrorLog("测试adType不正确");
    	        					if(mConHandler != null) {
    	        						mConHandler.sendEmptyMessage(msg_onFailedReceived);
    	        					}
    	        					return;
        						}
        					} else {
        						throw new Exception("Type of advertising is null or error!");
        					}
        				}
						try {
							if (mData.getRt() != null) {
								// An rt of "0" becomes 30; a non-numeric rt throws, is logged, and
								// leaves refreshTime unchanged.
								refreshTime = Integer.valueOf(mData.getRt());
								if (refreshTime <= 0) {
									refreshTime = mDefauleDelay;
                                }
							}
						} catch (Exception e) {
							LogUtil.addErrorLog("refreshTime is error");
                        }
        				// A null needReset value throws here, and the outer catch reports the
        				// request as failed.
        				if(mData.getNeedReset().equalsIgnoreCase("1")) {
        					mInitData.setNeedReset(true);
        				} else {
        					mInitData.setNeedReset(false);
                        }
        				Bundle mBundle = onGetMaterial();
        				if (mBundle != null) {
        					if(mConHandler != null)
        					{
        						Message msg = mConHandler.obtainMessage();
        						msg.what = msg_onReceived;
        						msg.setData(mBundle);
        						mConHandler.sendMessage(msg);
						    }
        				} else {
        					if(mConHandler != null) {
        						mConHandler.sendEmptyMessage(msg_onFailedReceived);
    	        			}
    		    		}
    				} else {
    					if(mConHandler != null) {
    						mConHandler.sendEmptyMessage(msg_onFailedReceived);
    	    			}
    		    	}
				} else {
					throw new Exception("设置请求广告参数出错");
				}
			} else {
                throw new Exception("No ads meet the needs of targeting condition");
            }
			
		} catch (Exception e) {
            LogUtil.addErrorLog(e.toString());
			mData = null;
			if(mConHandler != null)
				mConHandler.sendEmptyMessage(msg_onFailedReceived);
		}
    	
    }
    
    /**
     * Returns null on any exception, so sendThdTrack can save the url for resending.
     */
    private AdResponeData requestGetThdTrack(String trackUrl) {
		AdResponeData ard = null;
		try {
			ard = HttpUtil.requestSend(trackUrl,aId);
			LogUtil.addLog("第三方印象消息=" + trackUrl);
		} catch (Exception e) {
			ard = null;
            LogUtil.addErrorLog("requestGetThdTrack error = " + e.getMessage());
        }
	    return ard;
    }
    
    /**
     * The argument is the parameter body posted to the init data's track url. The result is null
     * when there is no init data or the send throws.
     */
    private AdResponeData requestPostServerTrack(String trackUrl) {
    	AdResponeData ard = null;
		try {
			if (mInitData != null) {
                ard = HttpUtil.requestTrackPost(mContext, mInitData.getTrackUrl(), trackUrl, aId);
            }
		} catch (Exception e) {
			ard = null;
            LogUtil.addErrorLog("requestPostServerTrack error = " + e.getMessage());
        }
    	return ard;
    }
    
    /**
     * Main request flow: ensure init data, post request parameters, parse the response, resolve
     * the material, then send msg_onReceived with the Bundle or msg_onFailedReceived. Any
     * exception sets mData to null and reports failure.
     */
    private void requestServer() {
    	try {
    		if(mInitData == null)
    		{
    			// Another controller with the same aId may already have fetched init data, so the
    			// static cache is checked before an init request is posted.
    			synchronized (initDataSyncObject) {
        	    	mInitData = (AdInitData) mAdInitDataList.get(aId);
                }
				if (mInitData == null) {
                    initRequestServer();
                }

    		} else if(mInitData.isNeedReset()) {
    			synchronized (initDataSyncObject) {
					mAdInitDataList.remove(aId);
                }
				initRequestServer();
			}
			if(mInitData != null) {
    			setRequestParam();
                if (mRequestParamFormat != null) {
        			mData = AdParse.parseDataFromServer(HttpUtil.requestPost(mContext, mInitData.getRequestUrl(), mRequestParamFormat,aId));
        			if(mData != null) {
        				// The response is tagged with the app id and pad flag before it is handed
        				// on.
        				mData.setAid(aId);
        				mData.setIspad(ispad);
        				try {
        					if(mData.getRt() != null) {
        						refreshTime = Integer.valueOf(mData.getRt());
        						if(refreshTime <= 0)
        							refreshTime = mDefauleDelay; 
        					}
        				} catch(Exception e) {
        					LogUtil.addErrorLog("refreshTime is error");
        				}
        				// A "1" here makes the next requestServer discard the cached init data and
        				// fetch it again.
        				if(mData.getNeedReset().equalsIgnoreCase("1")) {
        					mInitData.setNeedReset(true);
        				} else {
        					mInitData.setNeedReset(false);
                        }
        				// The type is checked after the reset flag is recorded, so even an invalid
        				// response updates that flag.
        				if((mData.getType() == null || mData.getType().length() <= 0) || (mData.getType().equalsIgnoreCase(ad_type_error))) {
    						throw new Exception("Type of advertising is null or error!");
                        }
        				Bundle mBundle = onGetMaterial();
        				if (mBundle != null) {
        					try {
                                // et is fixed at "12" here; the result keeps the track url, the
                                // parameters and aId joined by |||.
                                String downloadTrackParam = String.format(
                                        "v=%s&et=%s&mpid=100&guid=%s&net=%s&mnc=%s&lct=%s&pst=%s&dts=%s&aaid=%s&at=1&pad=%s", "3.1.2", "12",
                                        mData.getGuid(), URLEncoder.encode(Utils
                                                .getActiveNetworkType(mContext), "utf-8"),
                                        URLEncoder.encode(Utils.getMnc(mContext), "utf-8"),
                                        Common.Latitude + "," + Common.Longitude, pst, dts, URLEncoder.encode(mPackageName, "utf-8"), URLEncoder.encode(ispad, "utf-8"));
                                mDownloadTrack = mInitData.getTrackUrl() + "|||" + downloadTrackParam
                                        + "|||" + aId;
        		
                            } catch (UnsupportedEncodingException e) {
                                LogUtil.addErrorLog("downloadTrackParam is error");
                            }
        					if(mConHandler != null) {
        						Message msg = mConHandler.obtainMessage();
        						msg.what = msg_onReceived;
        						msg.setData(mBundle);
        						mConHandler.sendMessage(msg);
                            }
        				} else {
        					if(mConHandler != null) {
        						mConHandler.sendEmptyMessage(msg_onFailedReceived);
	        				}
    		    		}
    				} else {
    					if (mConHandler != null) {
                            mConHandler.sendEmptyMessage(msg_onFailedReceived);
                        }
    		    	}
				} else {
					throw new Exception("设置请求广告参数出错");
				}
			} else {
                throw new Exception("No ads meet the needs of targeting condition");
            }
			
		} catch (Exception e) {
            LogUtil.addErrorLog(e.toString());
			mData = null;
			if(mConHandler != null)
				mConHandler.sendEmptyMessage(msg_onFailedReceived);
		}
    }
    
    /**
     * Drops run state and cached parameters so the next request rebuilds them; the static init
     * cache is not touched.
     */
    private void reset() {
    	mRunContent = null;
    	mRunThread = null;
    	mInitData = null;
	    mInitParamFormat = null;
	    mRequestParamFormat = null;
	    mData = null;
	}
    
    /**
     * Writes one encrypted record, url|||param|||aId, per failed send to a private file named
     * ad_resend_<yyyyMMddHHmmss>.txt. The literal "null" stands in when there is no param, as for
     * third-party tracks. Urls without a host are only logged, and a second failure within the
     * same second writes the same name and replaces the earlier file.
     */
    private void saveErrorTrack(String url,String param) {
    	if(url != null) {
    		try {
				// new URL throws for malformed input, and the catch swallows it, so such urls are
				// never stored.
				URL realUrl = new URL(url);
				String host  = realUrl.getHost();
	    		if(host != null && host.length() > 0) {
	    			if(param == null) {
	    				LogUtil.addLog("第三方消息发送失败加入缓存");
	    			} else {
	    				LogUtil.addLog("印象消息发送失败加入缓存");
	        		}
					long time = (new Date()).getTime();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					String startTime = sdf.format(time);
					String fileName = "ad_resend_" + startTime + ".txt";
					FileOutputStream o = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
					String writeDate = null;
					if(param == null) {
						writeDate = url + "|||"
								+ "null" + "|||" + aId;
					} else {
						writeDate = url + "|||"
								+ param + "|||" + aId;
	    			}
					o.write(EncryptUtil.encrypt(writeDate.getBytes()));
					o.flush();
					o.close();
	    		} else {
					LogUtil.addLog("消息发送失败,因url不标准不加入缓存");
	    		}
	    	} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    /**
     * Rewrites the whole list file from mLocalMaterialList, in the url|||path line format that
     * loadLocalImgList parses.
     */
    private void saveLocalImgList() {
    	FileOutputStream fs = null;
    	OutputStreamWriter ow = null;
		try {
			fs = mContext.openFileOutput("MogoycmMraids.fc", Context.MODE_PRIVATE);
			ow = new OutputStreamWriter(fs);
			Set set = mLocalMaterialList.keySet();
		    for (Iterator iterator = set.iterator(); iterator.hasNext();) {
		    	String key = (String)iterator.next();
		    	String value = (String) mLocalMaterialList.get(key);
		    	ow.write(key);
		    	ow.write("|||");
		    	ow.write(value);
		    	ow.write("\n");
		    }
		    ow.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(ow != null)
					ow.close();
				if(fs != null)
					fs.close();
	        } catch (IOException e) {
	        }
		}
	
    }
    
    /**
     * Posts an event of the given type for the current ad to the init track url. A reply whose
     * needReset is "1" marks the init data for reset, and a missing reply is saved for resending.
     * Does nothing while mData is null.
     */
    final void sendServerTrack(int type) {
		if(mData != null) {
			try {
                String downloadTrackParam = String.format("v=%s&et=%s&mpid=100&guid=%s&net=%s&mnc=%s&lct=%s&pst=%s&dts=%s&aaid=%s&at=1&pad=%s",
                        "3.1.2", String.valueOf(type), mData.getGuid(),
                        URLEncoder.encode(Utils.getActiveNetworkType(mContext), "utf-8"), URLEncoder
                                .encode(Utils.getMnc(mContext), "utf-8"),
                        Common.Latitude + "," + Common.Longitude, pst, dts,
                        URLEncoder.encode(mPackageName, "utf-8"), URLEncoder.encode(ispad, "utf-8"));
				AdResponeData ard = requestPostServerTrack(downloadTrackParam);
				if (ard != null && ard.getNeedReset() != null) {
                    if (ard.getNeedReset().equalsIgnoreCase("1") && mInitData != null) {
                        mInitData.setNeedReset(true);
                    }
                }
                if (ard == null && mInitData != null) {
                    if ((mInitData.getTrackUrl() != null) && (downloadTrackParam != null)
                            && (downloadTrackParam.length() > 0)) {
                        saveErrorTrack(mInitData.getTrackUrl(), downloadTrackParam);
                    }
                }
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
    }

    /**
     * Maps the controller kind to a track code and passes it to SendTrack; kinds other than banner
     * and itst send nothing.
     */
    private void sendTrackByType(int type) {
    	int trackType;
    	switch (type) {
    		case CONTROLLER_BANNER:
    			trackType = 43;
    			break;
    		case CONTROLLER_ITST:
    			trackType = 74;
    			break;
    		default:
    			trackType = -1;
    			break;
    	}
    	if(trackType != -1) {
    		SendTrack(trackType);
    		LogUtil.addLog("Share Track =" + trackType);
    	}
    }
    
    /**
     * Builds the init query once and keeps it until reset(); an encoding failure leaves it null,
     * which makes initRequestServer throw and clear mInitData.
     */
    private void setInitUrlParam() {
		try {
    		if(mInitParamFormat == null) {
    			String mac = URLEncoder.encode(Utils.getMacAddress(mContext), "utf-8");
    			String imei = URLEncoder.encode(Utils.getIMEI(mContext), "utf-8");
    			String androidId = URLEncoder.encode(Utils.getAndroidId(mContext),"utf-8");
    			String ut = "mac";
    	        if(TextUtils.isEmpty(mac)) {
    	        	ut = "imei";
                }
    	        if(TextUtils.isEmpty(imei)) {
    	        	ut = "anid";
                }
                String phoneBrand = URLEncoder.encode(Build.BRAND.replaceAll(" ", "%20"), "utf-8");
                String phoneModel = URLEncoder.encode(Build.MODEL.replaceAll(" ", "%20"), "utf-8");
                mInitParamFormat = String.format("v=%s&mpid=100&aid=%s&ut=%s&mac=%s&imei=%s&anid=%s&ot=1&mnc=%s&bn=%s&mn=%s&os=%s&net=%s&rs=%s&ua=%s&aaid=%s&at=1&pad=%s", "3.1.2", 
						aId, ut, mac, imei, androidId,
                        URLEncoder.encode(Utils.getMnc(mContext), "utf-8"), phoneBrand, phoneModel,
                        URLEncoder.encode("Android " + Build.VERSION.RELEASE, "utf-8"), URLEncoder
                                .encode(Utils.getActiveNetworkType(mContext), "utf-8"),
                        URLEncoder.encode(Utils.getResolution(mContext, true), "utf-8"),
                        URLEncoder.encode(AdManager.getPhoneUA(), "utf-8"),
                        URLEncoder.encode(mPackageName, "utf-8"), URLEncoder.encode(ispad, "utf-8"));
    		}
    	} catch (UnsupportedEncodingException e) {
    		mInitParamFormat = null;
            e.printStackTrace();
        }
	}
    
    /**
     * Assembly the string for request post.
     */
    private void setRequestParam() {
    	// Requires mInitData, since pk comes from it; both callers check this first. aw and ah are
    	// the caller's size when setAdReferenceSize was used, otherwise the screen pixels.
    	try {
    		if(!isUserWh) {
    		    DisplayMetrics display = mContext.getResources().getDisplayMetrics();
                aWidth = display.widthPixels;
                aHeight = display.heightPixels;
            }
            Resources resources = mContext.getResources();
			DisplayMetrics metrics = resources.getDisplayMetrics();
			requestScreenOrientation = resources.getConfiguration().orientation;
			requestScreenWidth = metrics.widthPixels;
			requestScreenHeight = metrics.heightPixels;
            mRequestParamFormat = String.format("v=%s&mpid=100&pk=%s&net=%s&mnc=%s&lct=%s&aw=%s&ah=%s&aaid=%s&at=1&pad=%s",
                    "3.1.2", mInitData.getPk(), URLEncoder.encode(Utils
                            .getActiveNetworkType(mContext), "utf-8"), URLEncoder.encode(
                    Utils.getMnc(mContext), "utf-8"),
                    Common.Latitude + "," + Common.Longitude, String.valueOf(aWidth),
                    String.valueOf(aHeight),
                    URLEncoder.encode(mPackageName, "utf-8"), URLEncoder.encode(ispad, "utf-8"));
    	} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    		mRequestParamFormat = null;
        }
    }
    
    /**
     * Type 0 is ignored; any other code is posted to trackHandler as the message what.
     */
    protected void SendTrack(int type) {
        LogUtil.addLog("SendTrack type==" + type);
		if (type != 0)
      		trackHandler.sendEmptyMessage(type);
	}
    
    /**
     * 
     * @param url the landing page url
     */
    protected synchronized void addbaseBookmark(String url) {
    	// Each call starts a new BookmarkThread for the url; the lock only serializes the
    	// starting.
    	new BookmarkThread(this,url).start();
    }
   
   protected void request() {
	   // The mere existence of the debug config file switches to the debug path.
	   File cfgFile = new File(Common.KDebugCFGFilename);
	   if(cfgFile.exists()) {
		   requestFromDebug();
	   } else {
		   requestServer();
	   }
   }
   
   /**
    * Looks up the track list for the given type by its string key and requests each url after
    * putting the current millisecond time in place of mThdFlag. Urls that get no response are
    * saved for resending without parameters.
    */
   protected void sendThdTrack(int type) {
	   if(mData != null) {
		   HashMap mM = mData.getTrackList();
		   if(mM != null) {
			   AdTrack aT = (AdTrack) mM.get(String.valueOf(type));
			   if(aT != null) {
				   ArrayList mList = aT.getTrackUrlList();
				   if((mList != null) && (mList.size() > 0)) {
					   for(int index = 0; index < mList.size(); index++) {
						   String t = (String) mList.get(index);
						   t = t.replace(mThdFlag, String.valueOf(System.currentTimeMillis()));
						   AdResponeData ard = requestGetThdTrack(t);
						   if((ard == null) && (t != null)) {
							   saveErrorTrack(t,null);
						   }
					   }
				   }
			   }
		   }
	   }
   }
   
    
    
    /**
   	* Set the size of banner ad.
   	*/
    public void setAdReferenceSize(int width,int hight) {
    	// Non-positive sizes are ignored and leave any earlier size in place.
    	if(width > 0 && hight > 0) {
    		aWidth = width;
            aHeight = hight;
            isUserWh = true;
        }
	}

    /**
     * Only runs while stopped: it starts mRunThread and the process-wide location and resend
     * threads. Common holds those threads, so each starts only when absent or not running;
     * location also needs AdManager.isEnableLbs() and the fine-location permission.
     */
    public void start() {
    	if(!isRun) {
    		LogUtil.addLog("Sdk Version is 3.1.2");
    		isRun = true;
    		mRunThread.start();
    		if(AdManager.isEnableLbs() && Utils.checkedPermission(mContext,"android.permission.ACCESS_FINE_LOCATION")) {
    			if(Common.mLbsThread == null || !Common.mIsLBSThreadRun) {
    				Common.mLbsThread = new LbsThread(mContext,isSupportThdServer);
    				Common.mLbsThread.start();
    			}
    		}
    		if(Common.mReSendThread == null || !Common.mIsReSendThreadRun) {
    			Common.mReSendThread = new AdResendThread(mContext);
    			Common.mReSendThread.start();
    		}
    	} else {
            LogUtil.addLog("Adview cannot start,it is already run");
    	}
    }

    public void stop() {
    	// Ignored while isResizeParse is set; otherwise reset() clears the run state, including
    	// mRunThread.
    	if(isRun && !isResizeParse) {
            LogUtil.addLog("baseController stop");
    		reset();
    		isRun = false;
    	} else {
            LogUtil.addLog("Adview cannot stop,it is already stop");
    	}
    }
}
