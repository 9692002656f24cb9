/*
 * Tests the push path with the GCM stubs. Registration fetches the sender id from a local
 * GameServer, and the stub's registration intent is handed to GCMIntentService by hand. Messages
 * are decoded and posted through CLocalNotification, and other callbacks log under "engine4g".
 */
package com.engine.platformsystemaos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	private final Application app = RuntimeEnvironment.getApplication();

	private static void deliver(Intent intent) {
		// Runs onHandleIntent directly, in place of the service queue.
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
	}

	@Test
	public void registrationReachesEngineOnceThenFromStore() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		HttpServer server = GameServer.start(0);
		try {
			// GCM_URL is a mutable static, so it can point at the test server.
			Const.GCM_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/gcm";
			// With no stored id, this fetches "sender7" and starts the stub's registration
			// service.
			CJavaUtil.RegRemoteNotification(7);
			assertEquals("sender7", CJavaUtil.ms_SenderId);
			deliver(shadowOf(app).getNextStartedService());
			String regId = GCMRegistrar.getRegistrationId(app);
			// The stub's ids start with the joined sender ids.
			assertTrue(regId.startsWith("sender7"));
			assertTrue(CJavaUtilTest.engineGot("SendMsg id=0 param=0 msg=OnRegPush|" + regId));

			CJavaUtil.RegRemoteNotification(7);
			// The second call finds the stored id, starts no service, and still reports OnRegPush,
			// so the count reaches 2.
			assertNull(shadowOf(app).getNextStartedService());
			assertEquals(2, CJavaUtilTest.engineCount("SendMsg id=0 param=0 msg=OnRegPush|" + regId));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void messagePostsDecodedNotificationAndDropsIncomplete() {
		NotificationManager mgr = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The extras arrive URL-encoded: "+" becomes a space and "%25" becomes "%".
		deliver(new Intent(RECEIVE).putExtra("id", "12").putExtra("title", "Hi+there").putExtra("msg", "50%25+off"));
		assertEquals(1, shadowOf(mgr).size());
		Notification notification = shadowOf(mgr).getNotification("12", 0);
		assertEquals("Hi there", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("50% off", notification.extras.getString(Notification.EXTRA_TEXT));

		// A message without "msg" posts nothing, so the size stays 1.
		deliver(new Intent(RECEIVE).putExtra("id", "13").putExtra("title", "t"));
		assertEquals(1, shadowOf(mgr).size());
	}

	@Test
	public void otherCallbacksLog() {
		// With no registration id and no error, the stub treats the intent as an unregistration.
		deliver(new Intent(REGISTRATION).putExtra("unregistered", "app"));
		deliver(new Intent(REGISTRATION).putExtra("error", "ACCOUNT_MISSING"));
		deliver(new Intent(RECEIVE).putExtra("message_type", "deleted_messages"));
		assertEquals("Device unregistered", ShadowLog.getLogsForTag("engine4g").get(0).msg);
		assertEquals("Received error: ACCOUNT_MISSING", ShadowLog.getLogsForTag("engine4g").get(1).msg);
		assertEquals("Received deleted messages notification", ShadowLog.getLogsForTag("engine4g").get(2).msg);
	}
}
