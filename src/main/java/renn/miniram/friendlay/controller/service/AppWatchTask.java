/*
 * Polls once a second, on whatever thread runs it, for the package that owns the foreground task.
 * When that package equals targetPackage, it passes url to
 * FriendlayNetWorkHelper.getStatusCodeByGetType, logs the result and gives up its slot in the
 * CountService. The watchCount field on CountService is shared by all watchers, and a 30-minute
 * timeout stops the service outright.
 */
package renn.miniram.friendlay.controller.service;

import android.app.ActivityManager;

import java.util.List;

import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;
import renn.miniram.friendlay.util.L;

final class AppWatchTask implements Runnable {

    private long startTime;
    private boolean running;
    private CountService countService;
    private String targetPackage;
    private String url;

    public AppWatchTask(CountService countService,String url, String targetPackage,long startTime){
        this.countService = countService;
        this.running = true;
        this.startTime = startTime;
        this.targetPackage = targetPackage;
        this.url = url;
    }

    @Override
    public final void run() {
        while(running){
            // getRunningTasks(1) returns at most the single most recent task, so index 0 is the
            // one in front.
            List<ActivityManager.RunningTaskInfo> runningtasks = countService.activityManager.getRunningTasks(1);
            String strTopActivty = (runningtasks.get(0)).topActivity.getPackageName();
            if(strTopActivty.equals(targetPackage)){
                running = false;

                L.i("AdsMOGO SDK","rurlSpection ResponseCode is "+new FriendlayNetWorkHelper().getStatusCodeByGetType(url)+"    "+targetPackage);

                if(!running){
                    // Only the watcher that brings the shared count to 0 stops the service.
                    countService.watchCount--;
                    if(countService.watchCount == 0){
                        countService.stopSelf();
                    }
                }
                break;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            // give up watching after 30 minutes
            if((System.currentTimeMillis() - startTime) > 30*60*1000){
                // Stops the service without touching watchCount, even while other watchers run;
                // the limit 30*60*1000 is 1,800,000 ms counted from startTime.
                running = false;
                countService.stopSelf();
                break;
            }
        }
    }

}
