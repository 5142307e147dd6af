/*
 * Background looper thread that treats each message's what as a track type, sends that track
 * through the owner and then reports it sent. Messages reach it only through a Handler built on
 * its looper, with this object as the callback, after start.
 */
package com.ixrilix.android.ads.controller;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

class TrackHandlerThread extends HandlerThread implements Handler.Callback {

	final AdBase owner;
	public TrackHandlerThread(AdBase context, String name) {
		super(name);
		this.owner=context;
	}

	@Override
	public boolean handleMessage(Message msg) {
		int track_type = msg.what;
		LogUtil.addLog("AdBaseController sendTrack type=" + track_type);
		owner.sendTrack(track_type);
		owner.onTrackSent(track_type);
		// Returning true marks the message as handled.
		return true;
	}
}
