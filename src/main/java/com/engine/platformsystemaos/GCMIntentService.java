/*
 * Handles push service callbacks. New registration ids are forwarded to the engine as "OnRegPush|"
 * messages, matching CJavaUtil.RegRemoteNotification, and incoming messages become local
 * notifications. The constructor hands CJavaUtil.ms_SenderId to the base class, so that field must
 * already be set when the service is created.
 */
package com.engine.platformsystemaos;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class GCMIntentService extends GCMBaseIntentService { 

	private static final String TAG = "engine4g";

	public GCMIntentService() {
		super(CJavaUtil.ms_SenderId);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
		EngineBridge.SendMsg( 0, 0, "OnRegPush|"+ registrationId );
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		// Do nothing
	}

	/**
	 * Method called on Receiving a new message.
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message");

		try{
			Log.i(TAG, "Received message 1");

			String id = intent.getStringExtra("id");
			String title = intent.getStringExtra("title");
			String msg = intent.getStringExtra("msg");

			// A message that lacks any of id, title or msg is dropped without a notification.
			if (id == null || title == null || msg == null){
				return;
			}

			// Each extra is URL-decoded as UTF-8. For example, "Hello%20World" and "Hello+World"
			// both become "Hello World".
			String decoded_id = URLDecoder.decode(id, "utf-8");
			String decoded_title = URLDecoder.decode(title, "utf-8");
			String decoded_msg = URLDecoder.decode(msg, "utf-8");

			CLocalNotification.GenNotification(context, decoded_id, decoded_title, decoded_msg); 

		}
		catch (UnsupportedEncodingException uee) {
			Log.e(TAG, uee.getMessage());
		}
		catch (NullPointerException npe) {
			Log.e(TAG, "null pointer exception");
		}

	}

	/**
	 * Method called on receiving a deleted message
	 */
	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
	}

	/**
	 * Method called on Error
	 */
	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// log message
		Log.i(TAG, "Received recoverable error: " + errorId);
		// The base class result decides whether the recoverable error is retried.
		return super.onRecoverableError(context, errorId);
	}
  
}
