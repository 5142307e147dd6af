/*
 * Stand-in for the Getui push SDK (com.igexin.sdk), an outside push service that is not rebuilt.
 * initialize(Context) registers the app under a client id, which reaches the app as a broadcast
 * (ACTION, extra "clientid"); push(clientId, payload) is the service's delivery, which a server or a
 * test calls: the payload reaches the app registered under that id as a broadcast (extra "payload").
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {
	/** the broadcast that carries the client id or a message to the app's receiver */
	public static final String ACTION = "com.igexin.sdk.action.MESSAGE";
	private static final PushManager INSTANCE = new PushManager();
	private final String clientId = UUID.randomUUID().toString().replace("-", "");
	private Context context;

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		this.context = context.getApplicationContext();
		send(new Intent(ACTION).putExtra("clientid", clientId));
	}

	/** Delivers the message to the app registered under clientId; false when none is. */
	public boolean push(String clientId, String payload) {
		if (context == null || !this.clientId.equals(clientId)) return false;
		send(new Intent(ACTION).putExtra("payload", payload));
		return true;
	}

	private void send(Intent intent) {
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
