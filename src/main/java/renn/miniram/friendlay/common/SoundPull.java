/*
 * Plays short sounds by name. Callers register event names mapped to raw resource ids, and
 * onSoundEvent plays the matching one through a single MediaPlayer that is replaced on each play.
 */
package renn.miniram.friendlay.common;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.HashMap;

public class SoundPull {
	
	
	private final Context mContext;
	private final HashMap<String,Integer> mSoundMap;	
	private MediaPlayer mCurrentMediaPlayer;
	
	public SoundPull(Context context ) {
		mContext = context;
		mSoundMap = new HashMap<String, Integer>();
	}
	
	public final void onSoundEvent( String sound ) {
		// Unregistered names are ignored. A repeated addSoundEvent name simply overwrites its id.
		Integer soundResIdObj = mSoundMap.get(sound);	    
		if( soundResIdObj != null )
			playSound(soundResIdObj);
	}
	
	public void addSoundEvent( String sound, int resId ) {
		mSoundMap.put(sound, resId);
	}
	
	public void clearSounds() {
		mSoundMap.clear();		
	}
	
	public MediaPlayer getCurrentMediaPlayer() {		
		return mCurrentMediaPlayer;
	}
	
	/***
	 * id 로 사운드 소스를 찾아 플레이 해준다.
	 * @param resId
	 */  
	private void playSound( int resId ) {
		// Stops and releases the previous player first, so only one sound plays at a time. If
		// MediaPlayer.create returns null, nothing starts, and any exception is swallowed.
		if( mContext != null ) {
			if( mCurrentMediaPlayer != null ) {
				mCurrentMediaPlayer.stop();
				mCurrentMediaPlayer.release();
			}
			try {
				mCurrentMediaPlayer = MediaPlayer.create(mContext, resId);
				if( mCurrentMediaPlayer != null )
					mCurrentMediaPlayer.start();
			}
			catch(Exception e) {}
		}
	}
	
	private void playSound() {
		if( mCurrentMediaPlayer != null )
			mCurrentMediaPlayer.start();
	}
	
	public boolean isPlay() {
		return mCurrentMediaPlayer != null && mCurrentMediaPlayer.isPlaying();
	}
}
