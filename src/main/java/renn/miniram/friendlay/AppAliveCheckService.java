/*
 * Reads comma-separated fields from the incoming intent's data URI and reopens the app screen with
 * them attached as extras "t_type", "t_mno" and "t_cno". The target depends on Common.isAppLive
 * and on getRecentTaskInfo finding this package among recent tasks. If both hold, FriendLayMain is
 * started directly; otherwise IntroActivity is started as a launcher-style MAIN intent so startup
 * runs first. getRecentTaskInfo writes its answer back into Common.isAppLive, which is state
 * shared with the rest of the app. IntentService runs onHandleIntent on its worker thread, one
 * intent at a time.
 */
package renn.miniram.friendlay;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;

import java.util.Iterator;
import java.util.List;

import renn.miniram.friendlay.common.Common;
import renn.miniram.friendlay.menu.FriendLayMain;
import renn.miniram.gaf.base.LogUtils;

public class AppAliveCheckService extends IntentService{
	/**
	 * Replaced on every handled intent; it holds the PendingIntent most recently sent.
	 */
	public PendingIntent pendingIntent;
	public PendingIntent gcmpendingIntent;
	public String sender_name, sender_gender;
  	public static final String TAG = "GCM";
	
	/**
	 * IntentService takes a name for its worker thread; TAG is passed.
	 */
	public AppAliveCheckService() {
		super(TAG);
		
	}

	@Override
	  public void onCreate() {
	    super.onCreate();
	  }

	@Override
	  public void onDestroy() {
	    super.onDestroy();
	  }

	@Override
	protected void onHandleIntent(Intent intent) {
		LogUtils.vv(TAG, "onHandleIntent");
        
        // Splits the data URI text on commas, so "a,b,12,34" gives type "a", alert "b", match_no
        // "12", chat_no "34". Items past the fourth are ignored. If there are fewer than four, the
        // missing fields keep the value they last held in this instance, starting from "".
        String[] intent_str = intent.getData().toString().split("[,]");
        LogUtils.vv(TAG, "intent_str : " + intent_str + ", size : " + intent_str.length);
        for(int i = 0; i < intent_str.length; i ++){
        	if(i == 0){
        		type = intent_str[0].toString();
        	}else if(i == 1){
        		alert = intent_str[1].toString();
        	}else if(i == 2){
        		match_no = intent_str[2].toString();
        	}else if(i == 3){
        		chat_no = intent_str[3].toString();
        	}
        }
        
        LogUtils.vv(TAG, "onHandleIntent type : " + type +", alert : "+alert + ", match_no : " + match_no +", chat_no : "+chat_no);
        
		//앱이 살아있을때! 
        if(Common.isAppLive && getRecentTaskInfo()){		
			Intent mintent;
		    	      
		    
                   
			mintent = new Intent(this, FriendLayMain.class);
			
		     
		    LogUtils.vv(TAG, "t_type : "+type);
		      
		    mintent.putExtra("t_type", type);
		    
		    mintent.putExtra("t_mno", match_no);
		        	 				         	
		    mintent.putExtra("t_cno", chat_no);
		    
		    // With SINGLE_TOP and CLEAR_TOP, an existing FriendLayMain is brought forward and the
		    // activities above it are cleared, instead of a new copy being stacked.
		    mintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP); 		                 	
		                 	
		    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		    // extras with these, so values from an earlier intent are not delivered.
		    pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, mintent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		    LogUtils.vv(TAG, "노티 GCM타입 : "+type);   
		    try {	    	
				// send() starts the activity at once. A CanceledException is only printed.
				pendingIntent.send();
					    	 		    
			} catch (PendingIntent.CanceledException e) {
								
				e.printStackTrace();
			}        
        //앱 종료됬을때는 인트로로..
       }else{   	       	
       	LogUtils.vv(TAG, "어플 종료에서 노티로 연결");       
       	
        Intent mintent;   
       	     
       	// IntroActivity copies these three extras into Config in setInitDatas, so they survive its
       	// login steps.
       	mintent = new Intent(this, IntroActivity.class);	
       	        
	    mintent.putExtra("t_type", type);
	        
	    mintent.putExtra("t_mno", match_no);
	        					         	
	    mintent.putExtra("t_cno", chat_no);		        		       
	         		        
	    // ACTION_MAIN with CATEGORY_LAUNCHER makes this start look like a launch from the home
	    // screen.
	    mintent.setAction(Intent.ACTION_MAIN);
	               
		mintent.addCategory(Intent.CATEGORY_LAUNCHER);        	
	                 	
		mintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP); 
	                 	
		pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, mintent, PendingIntent.FLAG_UPDATE_CURRENT);
		    try {	    		
				pendingIntent.send();
						    	 		    
			} catch (PendingIntent.CanceledException e) {
									
				e.printStackTrace();
			}				
  		}                                      
                                 
    }
    
    /*
	 * 최근 작업 목록에 이 앱이 있는지 확인
	 */
	public boolean getRecentTaskInfo() {
		final ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		
		// Asks for up to 100 recent tasks, passing the flags value shown, and matches each task's
		// base intent package against this app's package name.
		final List<ActivityManager.RecentTaskInfo> recentTasksInfoList = activityManager.getRecentTasks(100, 268435456);
		if(recentTasksInfoList != null){
			for(Iterator<ActivityManager.RecentTaskInfo> iterator=recentTasksInfoList.iterator(); iterator.hasNext();){
				ActivityManager.RecentTaskInfo ar = iterator.next();
				Intent i = ar.baseIntent;
				
				if(i.getComponent().getPackageName().equals("renn.miniram.friendlay")){
					// Records the positive result in the shared flag that onHandleIntent checked.
					Common.isAppLive = true;					
					return true;
					
				}
			}		
		}
		
		// Reached when no task matches or the list is null.
		Common.isAppLive = false;
		return false;               
	}
	
	/**
	 * Parsed intent fields. They are instance fields, so they persist between intents handled by
	 * the same service instance.
	 */
	public String type = "";
    public String alert = "";
    public String match_no = "";
    public String chat_no = "";
}
