/*
 * Shows an incoming message as a popup over the lock screen. onCreate turns the screen on,
 * releases the keyguard through a stored KeyguardLock and registers a receiver for screen on and
 * off. The OK button sends the message type, match number and chat number on to IntroActivity or
 * FriendLayMain, then cancels notification 0 and finishes. Close, back, a screen-off after more
 * than one pause, and onStop while Common.isForegrdound is false all re-enable the keyguard before
 * finishing. Null checks on the lock fields make each disable or enable, acquire or release, act
 * only once per pairing.
 */
package renn.miniram.friendlay;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import renn.miniram.friendlay.common.Common;
import renn.miniram.friendlay.menu.FriendLayMain;
import renn.miniram.gaf.base.LogUtils;

public class MessagePopupActivity extends Activity implements View.OnClickListener {

    public TextView mMessage;
    public LinearLayout msg_ok;
    public LinearLayout msg_close;

    public KeyguardManager.KeyguardLock mKeyguardLock;
    public KeyguardManager mKeyguardManager;

    public String type;
    public String alert;
    public String url;
    public String match_no;
    public String chat_no;

    public NotificationManager nMgr;

    //화면꺼짐에따라 종료시키기 위함
    public PowerManager.WakeLock WakeLock;
    /**
     * Counts onPause calls. The screen-off receiver finishes the popup only when this exceeds 1:
     * with a count of 1 a screen-off is ignored, with 2 the popup closes.
     */
    public int pausecnt = 0;

    public BroadcastReceiver mReceiver;

    public boolean isBackFromHomeKey = false;

    public int noti_fid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.vv("POP", "onCreate");

        windowAddFlag();

        setContentView(R.layout.dialog_message_popup);

        localResource();

        // The wake lock is acquired and released at once. ACQUIRE_CAUSES_WAKEUP turns the screen
        // on at acquire, and ON_AFTER_RELEASE keeps it on for a short time after the release.
        acquireCpuWakeLock(this);
        // Runs while the wake lock is still held, so the keyguard is lifted on a screen that is
        // already on.
        disableKeyguard();
        releaseCpuLock();

        //화면꺼짐 감지하는 리시버등록
        IntentFilter mIntentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mReceiver = new ScreenReceiver();
        registerReceiver(mReceiver, mIntentFilter);
    }

    public void localResource(){
        type = getIntent().getStringExtra("type");
        alert = getIntent().getStringExtra("alert");
        match_no = getIntent().getStringExtra("match_no");
        chat_no = getIntent().getStringExtra("chat_no");

        mMessage = (TextView) findViewById(R.id.popup_dlg_msg1);
        mMessage.setText(alert);

        msg_ok = (LinearLayout)findViewById(R.id.msg_ok);
        msg_ok.setOnClickListener(this);

        msg_close = (LinearLayout)findViewById(R.id.msg_close);
        msg_close.setOnClickListener(this);

        mKeyguardManager= (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        mKeyguardManager.newKeyguardLock("keyguard");

        nMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int btnId = v.getId();
        switch (btnId){
            case R.id.msg_ok :
                // A non-empty "call_intro" extra sends the user through IntroActivity. Otherwise
                // FriendLayMain is opened. Both receive the same three values under the keys
                // t_type, t_mno and t_cno.
                String call_from_intro = getIntent().getStringExtra("call_intro");

                if(!TextUtils.isEmpty(call_from_intro)){
                    intent = new Intent(this, IntroActivity.class);
                    intent.putExtra("t_type", type);
                    intent.putExtra("t_mno", match_no);
                    intent.putExtra("t_cno", chat_no);
                    LogUtils.vv("GCM", "어플꺼져 있어서 인트로로... 팝업type : " + type);
                }else{
                    //어플 살아있고 절전에서 아닐 때 type 넘겨서 처리 시키자.
                    intent = new Intent(this, FriendLayMain.class);
                    intent.putExtra("t_type", type);
                    intent.putExtra("t_mno", match_no);
                    intent.putExtra("t_cno", chat_no);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing FriendLayMain instance, which
                    // gets the extras through onNewIntent, and removes any activities stacked
                    // above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    LogUtils.vv("GCM", "어플 살아있고 절전에서 type: " + type);
                }

                // The keyguard is restored and the notification cleared before the next screen
                // starts and this one finishes.
                enableKeyguard();
                cancelNoti();

                startActivity(intent);
                finish();
                break;

            case R.id.msg_close :
                enableKeyguard();
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed(){
        enableKeyguard();
        cancelNoti();
        finish();
    }

    public void cancelNoti(){
         // Only the notification posted with id 0 is removed.
         nMgr.cancel(0);
    }


    /**
     * Synchronized and null-checked, so repeated calls re-enable the keyguard only once. Clearing
     * the field lets a later disableKeyguard create a new lock.
     */
    private synchronized void enableKeyguard()
    {
        if (mKeyguardLock != null)
        {
            mKeyguardLock.reenableKeyguard();
            mKeyguardLock = null;
        }
    }
    /**
     * A lock is created only when none is held, so a second call does not disable the keyguard
     * again without a matching enable.
     */
    private synchronized void disableKeyguard()
    {
        if (mKeyguardLock == null)
        {
            mKeyguardLock = mKeyguardManager.newKeyguardLock("keylock");
            mKeyguardLock.disableKeyguard();
        }
    }

    public void acquireCpuWakeLock(Context context) {
        if (WakeLock == null) {

            PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);

            WakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP |PowerManager.ON_AFTER_RELEASE, "hello");
            WakeLock.acquire();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        pausecnt++;
        LogUtils.vv("POP", "onPause inKeyguardRestrictedInputMode())");
    }
    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    public void releaseCpuLock() {
        if (WakeLock != null) {
            WakeLock.release();
            WakeLock = null;
        }
    }

    public void windowAddFlag(){
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |  WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    public class ScreenReceiver extends BroadcastReceiver {
        public boolean screenOff;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen-off only closes the popup when pausecnt is above 1. The flag is recorded
            // either way.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                screenOff = true;
                LogUtils.vv("POP", "screenOff : " +screenOff+", pausecnt : "+pausecnt);
                if(pausecnt > 1){
                    LogUtils.vv("POP", "screenOff : " + screenOff+", pausecnt : "+pausecnt + " ,  종료");
                    enableKeyguard();
                    finish();
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
                screenOff = false;
                LogUtils.vv("POP", "screenOff : " + screenOff);
            }
        }
    }

    @Override
    protected void onStop() {
        //홈키 눌렀을때 인지 아닌지 판단여부.
        isBackFromHomeKey = Common.isForegrdound(this);
        if(!isBackFromHomeKey){
            enableKeyguard();
            finish();
        }
        super.onStop();
    }

}
