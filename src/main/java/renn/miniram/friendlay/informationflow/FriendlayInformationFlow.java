/*
 * Loads a list of ads from a remote server and hands single ads to a listener. The constructor
 * starts background senders and schedules AdListLoader, which fills adList through postRequest and
 * parseInformationFlowList. getAd then picks an entry and either returns it at once or starts
 * AdInfoRequestTask, which fetches the entry's details and parses them with parseInformationFlow.
 * adList, listener, appId and activity are read and written directly by those worker threads, and
 * callbacks from them arrive on those threads. A getAd call made before the list has loaded gets
 * onADError.
 */
package renn.miniram.friendlay.informationflow;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import renn.miniram.friendlay.informationflow.util.DeviceInfo;
import renn.miniram.friendlay.informationflow.util.L;
import renn.miniram.friendlay.informationflow.util.Scheduler;
import renn.miniram.friendlay.informationflow.util.OfflineDataSender;

public class FriendlayInformationFlow {

	/**
	 * Null until setFriendlayInformationFlowListener is called; every callback site checks for
	 * null, so events that happen earlier are dropped.
	 */
	protected FriendlayInformationFlowListener listener = null;
	/**
	 * Used as both the connect and the read timeout of each request, 15 seconds each.
	 */
	private static int timeoutMillis = 15000;
	private final Scheduler executor;
	/**
	 * Null until AdListLoader finishes; that loader replaces it wholesale, and AdInfoRequestTask
	 * updates it one slot at a time.
	 */
	InformationFlowList adList = null;
	String appId;
	Activity activity;
	
	public FriendlayInformationFlow(Activity activity,String appId,int ad_count,
			int w, int h, int ad_type,boolean isgetad ){
		
		this.executor = new Scheduler();
		this.activity = activity;
		this.appId = appId;
	
		// The fields are set before init, so the tasks it starts can see activity and appId.
		init( activity,appId, ad_count,
		 w,h, ad_type,isgetad);
	
	}
	
    /**
     * Builds one ad from a detail reply. The common keys adid, ad_type, clk_url, w and h are
     * required, as is the nested object for the ad's type; any of them missing makes the method
     * return null. The two track arrays are optional.
     */
    final InformationFlow parseInformationFlow(String str){
    	InformationFlow  info = new InformationFlow(activity,appId);
		JSONObject JSON_lines;
		try{
			 JSON_lines =new JSONObject(str);		 
			 info.setAdid(JSON_lines.getString("adid"));
			 info.setIsgetAd(true);
			 int tmp = JSON_lines.getInt("ad_type");
			 info.setAd_type(tmp);
			 info.setClickurl(JSON_lines.getString("clk_url"));
			 info.setWidth(JSON_lines.getInt("w"));
			 info.setHeight(JSON_lines.getInt("h"));
			 
			 // Type 1 reads img, 7 reads gif, 2 reads txt, 6 reads html and 9 reads custom; any
			 // other type keeps only the common fields.
			 if(tmp == 1){
				 // The nested value is read as a string and then parsed again as a JSON object.
				 JSONObject JSON_img = new JSONObject(JSON_lines.getString("img"));
				 info.setSrc(JSON_img.getString("src"));
				 info.setHdsrc(JSON_img.getString("hdsrc"));
			 }else if(tmp == 7){
				 JSONObject JSON_img = new JSONObject(JSON_lines.getString("gif"));
				 info.setSrc(JSON_img.getString("src"));
				 info.setHdsrc(JSON_img.getString("hdsrc"));
			 }else if(tmp==2){
				 JSONObject JSON_txt = new JSONObject(JSON_lines.getString("txt"));
				 info.setText(JSON_txt.getString("text"));
				 info.setIcon(JSON_txt.getString("icon"));
			 }else if(tmp==6){
				 JSONObject JSON_snippet = new JSONObject(JSON_lines.getString("html"));
				 info.setSnippet(JSON_snippet.getString("snippet"));
			 }else if(tmp == 9){
				 JSONObject JSON_custom = new JSONObject(JSON_lines.getString("custom"));
				 info.setContent(JSON_custom.getString("content"));
			 }
			 
			// A missing or malformed imp_track leaves that list null without failing the ad;
			// clk_track below is handled the same way.
			try {
				JSONArray JSON_imp_track = JSON_lines.getJSONArray("imp_track");
				ArrayList al = new ArrayList();
				for(int j=0; j<JSON_imp_track.length(); j++){
					String imp_track = JSON_imp_track.getString(j);
					al.add(imp_track);
				}
				info.setImp_track(al);
			} catch (Exception e) {
				e.printStackTrace();
				info.setImp_track(null);
			}
			
			try {
				JSONArray JSON_clk_track = JSON_lines.getJSONArray("clk_track");
				ArrayList clk = new ArrayList();
				for(int j=0; j<JSON_clk_track.length(); j++){
					String clk_track = JSON_clk_track.getString(j);
					clk.add(clk_track);
				}
				info.setClk_track(clk);
			} catch (Exception e) {
				e.printStackTrace();
				info.setClk_track(null);
			}
			
		}catch(Exception e){
				L.e("Acme SDK","parseInformationFlowJsonString Exception or not have ads "+e.getMessage());
				e.printStackTrace();
				// Any failure in the required fields discards the partly filled object, so callers
				// get either a complete ad or null.
				info = null;
		}
		return info;
	}
    
    /**
     * Builds the list from an adlist reply that holds ad_count and an ads array. Every entry gets
     * its adid and the reply's ad_count. Full fields are parsed only when isgetad is true;
     * otherwise the entry stays brief with isGetAd false, and getAd fetches it later.
     */
    final InformationFlowList parseInformationFlowList(String str,boolean isgetad){
    	InformationFlowList InfoList = new InformationFlowList();
		JSONObject JSON_lines;
		try{
			 JSON_lines =new JSONObject(str);			 
			 // ad_count is required even when ads is empty, and its value is copied to every entry
			 // without being compared to the array length.
			 int ac = JSON_lines.getInt("ad_count");
			 JSONArray Ads = JSON_lines.getJSONArray("ads");
             for(int i=0; i<Ads.length(); i++){
            	 InformationFlow  info = new InformationFlow(activity,appId);
            	 // Each array element must be an object; the cast throws otherwise. That failure,
            	 // like any missing required key, makes the whole list null rather than skipping
            	 // one ad.
            	 JSONObject item =(JSONObject) Ads.get(i);
            	 info.setAdid(item.getString("adid"));
            	 info.setAd_count(ac);
            	 if(!isgetad){
            		 info.setIsgetAd(false);
            	 }else{
            		 info.setIsgetAd(true);
            		 int tmp = item.getInt("ad_type");
            		 info.setAd_type(tmp);
					 info.setClickurl(item.getString("clk_url"));
					 info.setWidth(item.getInt("w"));
					 info.setHeight(item.getInt("h"));
					 
					 if(tmp == 1){
						 JSONObject JSON_img = new JSONObject(item.getString("img"));
						 info.setSrc(JSON_img.getString("src"));
						 info.setHdsrc(JSON_img.getString("hdsrc"));
					 }else if(tmp == 7){
						 JSONObject JSON_img = new JSONObject(item.getString("gif"));
						 info.setSrc(JSON_img.getString("src"));
						 info.setHdsrc(JSON_img.getString("hdsrc"));
					 }else if(tmp==2){
						 JSONObject JSON_txt = new JSONObject(item.getString("txt"));
						 info.setText(JSON_txt.getString("text"));
						 info.setIcon(JSON_txt.getString("icon"));
					 }else if(tmp==6){
						 JSONObject JSON_snippet = new JSONObject(item.getString("html"));
						 info.setSnippet(JSON_snippet.getString("snippet"));
					 }else if(tmp == 9){
						 JSONObject JSON_custom = new JSONObject(item.getString("custom"));
						 info.setContent(JSON_custom.getString("content"));
					 }

					 try {
							JSONArray JSON_imp_track = item.getJSONArray("imp_track");
							ArrayList al = new ArrayList();
							for(int j=0; j<JSON_imp_track.length(); j++){
								String imp_track = JSON_imp_track.getString(j);
								al.add(imp_track);
							}
							info.setImp_track(al);
						} catch (Exception e) {
							e.printStackTrace();
							info.setImp_track(null);
						}
						
						try {
							JSONArray JSON_clk_track = item.getJSONArray("clk_track");
							ArrayList clk = new ArrayList();
							for(int j=0; j<JSON_clk_track.length(); j++){
								String clk_track = JSON_clk_track.getString(j);
								clk.add(clk_track);
							}
							info.setClk_track(clk);
						} catch (Exception e) {
							e.printStackTrace();
							info.setClk_track(null);
						}
            	 }
            	 InfoList.add(info);
            	 
             }
			
		}catch(Exception e){
				L.e("Acme SDK","parseListJsonString Exception or not have ads "+e.getMessage());
				e.printStackTrace();
				InfoList = null;
		}
		return InfoList;
	}

 
   private void init(Activity  activity ,String appId,
	      int ad_count,int w,int h, int ad_type , boolean isgetad ) {
	   Activity topActivity = activity;
	   try {
			while (topActivity.isChild()) {
				topActivity = topActivity.getParent();
			}
		} catch (Exception e) {
		}
		L.d("Acme SDK", "Welcome to use AcmeInformationFlow SDK \nYour appId is "+appId);
		
		// These two threads start before the list load; nothing here waits for them or sees their
		// outcome.
		new Thread(new OfflineDataSender(this.activity,appId)).start();
		new Thread(new SdkInitTask(this,activity,appId)).start();
		
		//获取全部ad的基本信息
		this.executor
				.schedule(
						new AdListLoader(this,activity, appId, ad_count, w,h,
								ad_type, isgetad), 0L,
						TimeUnit.SECONDS);
		
	
	}
	  
   /**
    * Posts to the URL after passing it through the util package's toServer, sending the device id
    * and the MAC address as form fields. It returns the body only on HTTP 200. Any other status or
    * any exception is logged and gives null, which callers treat like an empty reply.
    */
   final String postRequest(String url){
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutMillis);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutMillis);
		// A new client is built for every call, so no connection state carries over between
		// requests.
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpPost htppost = new HttpPost(renn.miniram.friendlay.util.FriendlayRequestDomain.toServer(url));
		String rtstr  = null;
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String uuid = DeviceInfo.getDeviceId(activity);
		String macStr = DeviceInfo.getMacAddress2(activity);
		// A MAC that is empty or null is left unaltered; a present one has its colons stripped, so
		// aa:bb:cc becomes aabbcc.
		if(!TextUtils.isEmpty(macStr)){
			macStr = macStr.replaceAll(":", "");
		}
		
		pairs.add(new BasicNameValuePair("UUID",uuid));
		pairs.add(new BasicNameValuePair("MAC", macStr));
		try{
			HttpEntity entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
			htppost.setEntity(entity);
			HttpResponse response = httpClient.execute(htppost);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				rtstr = EntityUtils.toString(response.getEntity());
			}else{
				L.e("Acme SDK", "informationFlow StatusCode :"+response.getStatusLine().getStatusCode());
			}
			
		}catch(Exception e){
			L.e("Acme SDK", "httpRequesGetHtml err:"+e);
		}
		
		return rtstr;
	}
	  /**
	   * Picks a slot uniformly at random; with 5 entries, nextInt(5) gives 0 to 4. An entry that
	   * already has full details goes to the listener at once on the caller's thread and an
	   * impression is reported. A brief entry is fetched by AdInfoRequestTask and delivered later
	   * from that thread.
	   */
	  public void getAd(){
		  if(adList!=null && adList.size() != 0){
			  Random random = new Random();
			  int x=random.nextInt(adList.size());
			  InformationFlow  infoflow = adList.getFlow(x);
			  // No report is started here for a brief entry; AdInfoRequestTask reports it after
			  // its fetch succeeds.
			  if(!infoflow.isIsgetAd()){
				  new Thread(new AdInfoRequestTask(this,infoflow,x)).start();
			  }
			  else{
				  if (listener != null) {
					listener.onADSuccess(infoflow);
				  }
				  String adid= infoflow.getAdid();
				  new Thread(new AdReportTask(this,adid)).start();
			  }
		  }else{
			  L.e("Acme SDK", "acme_Adlist is null or acme_Adlist.size == 0");
			  if(listener!=null){
				  listener.onADError();
			  }
		  }
		  
	  }
	  
	  /**
	   * Works like getAd() but for a slot the caller chooses; the index is not checked, so it must
	   * lie in 0..size-1 or getFlow throws.
	   */
	  public void getAd(int index){
		  if(adList==null || adList.size() == 0){
			  L.e("Acme SDK", "acme_Adlist is null or acme_Adlist.size == 0");
			  if(listener!=null){
				  listener.onADError();
			  }
			  return;
		  }
		  InformationFlow  infoflow = adList.getFlow(index);
		  if(!infoflow.isIsgetAd()){
			  new Thread(new AdInfoRequestTask(this,infoflow,index)).start();
		  }
		  else{
			  if (listener != null) {
				listener.onADSuccess(infoflow);
			  }
			  String adid= infoflow.getAdid();
			  new Thread(new AdTrackReportTask(this,adid)).start();
		  }
	  }
	  
	  /**
	   * Set this before the list finishes loading to receive onSuccess or onError, since the load
	   * starts in the constructor.
	   */
	  public void setFriendlayInformationFlowListener(FriendlayInformationFlowListener listener){
		  this.listener = listener;
	  }

}
