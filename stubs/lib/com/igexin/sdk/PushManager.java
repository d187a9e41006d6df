/*
 * Stand-in written for this project for the push service SDK's PushManager, which no package
 * registry serves. It keeps only the members the app calls. initialize(Context) makes a client id
 * (a random UUID, kept for the life of the process) and hands it to the app's push receiver the
 * way the SDK does: a broadcast with the action "com.igexin.sdk.action." + the package name, sent
 * to the app's own package, whose extras hold int "action" = 10002 and String "clientid".
 * It connects to no push server, so no pass-through (10001) messages ever arrive, and
 * sendFeedbackMessage records nothing remote.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class PushManager {

	public static final String ACTION_PREFIX = "com.igexin.sdk.action.";

	private static final PushManager instance = new PushManager();

	private static final String clientId = UUID.randomUUID().toString().replace("-", "");

	private PushManager() {
	}

	public static PushManager getInstance() {
		return instance;
	}

	/**
	 * Every call sends the client id again, as the SDK does each time it (re)connects.
	 */
	public void initialize(Context context) {
		Bundle bundle = new Bundle();
		bundle.putInt("action", 10002);
		bundle.putString("clientid", clientId);

		Intent intent = new Intent(ACTION_PREFIX + context.getPackageName());
		intent.setPackage(context.getPackageName());
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	/**
	 * There is no server to receive the receipt, so it is always accepted.
	 */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return true;
	}
}
