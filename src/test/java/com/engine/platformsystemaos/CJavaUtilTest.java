package com.engine.platformsystemaos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class CJavaUtilTest {
	private MainActivity activity;

	@Before
	public void start() {
		// setup() runs onCreate, which republishes GetThis and mHandler and calls CJavaUtil.Init,
		// so static state points at this activity.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Matches the whole message exactly. ShadowLog keeps entries for the whole test, so the count
	 * grows with each send; the other test classes use these helpers too.
	 */
	static long engineCount(String msg) {
		return ShadowLog.getLogsForTag("engine").stream().filter(item -> item.msg.equals(msg)).count();
	}

	static boolean engineGot(String msg) {
		return engineCount(msg) > 0;
	}

	@Test
	public void startPublishesActivityHandlerAssetsAndEngine() {
		assertSame(activity, MainActivity.GetThis());
		assertSame(Looper.getMainLooper(), MainActivity.mHandler.getLooper());
		assertSame(activity.getAssets(), CJavaUtil.GetAssetManager());
		EngineBridge.SendMsg(3, 4, "hello");
		assertTrue(engineGot("SendMsg id=3 param=4 msg=hello"));
	}

	/**
	 * A new activity is set up after the qualifier change, so CJavaUtil.Init gets a context that
	 * carries the new locale.
	 */
	private String languageFor(String qualifiers) {
		RuntimeEnvironment.setQualifiers(qualifiers);
		Robolectric.buildActivity(MainActivity.class).setup();
		return CJavaUtil.GetLanguage();
	}

	@Test
	public void languageMapsListedChineseAndUnlisted() {
		assertEquals("KO", languageFor("ko-rKR"));
		assertEquals("ZH-TW", languageFor("zh-rTW"));
		// Only the Taiwan region gives ZH-TW. Hong Kong falls to ZH-CN, and an unlisted language
		// such as Polish falls to EN.
		assertEquals("ZH-CN", languageFor("zh-rHK"));
		assertEquals("EN", languageFor("pl-rPL"));
	}

	@Test
	public void countryCodeIsSimCountryOrEmpty() {
		TelephonyManager tel = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tel).setSimCountryIso("kr");
		assertEquals("kr", CJavaUtil.GetCountryCode());
		shadowOf(tel).setSimCountryIso(null);
		// A null SIM country comes back as "", not null.
		assertEquals("", CJavaUtil.GetCountryCode());
	}

	@Test
	public void uuidComesFromAndroidIdAndIsCached() throws Exception {
		// GetUUID caches its result in this static field, so the field is cleared to stop an
		// earlier test's value leaking in.
		CJavaUtil.m_strUUID = null;
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		assertEquals("0123456789abcdef", CJavaUtil.GetAndroidID());
		// The expected value is the name-based UUID of the UTF-8 bytes of the Android ID.
		String uuid = UUID.nameUUIDFromBytes("0123456789abcdef".getBytes("utf8")).toString();
		assertEquals(uuid, CJavaUtil.GetUUID());
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "fedcba9876543210");
		// The Android ID has changed, yet the cached UUID is still returned.
		assertEquals(uuid, CJavaUtil.GetUUID());
	}

	@Test
	public void uuidFallsBackToWifiMacAndRestoresWifi() throws Exception {
		CJavaUtil.m_strUUID = null;
		// With this Android ID, GetUUID uses the Wi-Fi MAC address instead, as the assertion below
		// shows.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("02:11:22:33:44:55");
		shadowOf(wifi).setConnectionInfo(info);
		assertEquals(UUID.nameUUIDFromBytes("02:11:22:33:44:55".getBytes("utf8")).toString(), CJavaUtil.GetUUID());
		// Wi-Fi started disabled, and GetUUID must leave it that way.
		assertFalse(wifi.isWifiEnabled());
	}

	@Test
	public void platformNameIsBrandModelRelease() {
		ShadowBuild.setBrand("brand");
		ShadowBuild.setModel("model");
		ShadowBuild.setVersionRelease("13");
		assertEquals("brand/model/13", CJavaUtil.GetPlatformName());
	}

	@Test
	public void appVerIsManifestVersionName() {
		assertEquals("1.0.0", CJavaUtil.GetAppVer());
	}

	@Test
	public void wifiConnectedFollowsWifiNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(CJavaUtil.IsWifiConnected());
		// With no Wi-Fi network info at all, the result is false.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		assertFalse(CJavaUtil.IsWifiConnected());
	}

	@Test
	public void shutdownAndExitFinishTheActivity() {
		CJavaUtil.Shutdown();
		assertTrue(activity.isFinishing());
		// A second activity republishes GetThis, so Exit finishes it rather than the already
		// finished first one.
		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		CJavaUtil.Exit();
		assertTrue(second.isFinishing());
	}

	@Test
	public void openUrlStartsViewAndIgnoresEmpty() {
		// An empty URL starts nothing.
		CJavaUtil.OpenURL("");
		assertNull(shadowOf(activity).getNextStartedActivity());
		CJavaUtil.OpenURL("http://example.com/a");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://example.com/a"), intent.getData());
	}

	@Test
	public void sendEmailChooserCarriesAddressSubjectText() {
		CJavaUtil.SendEmail("a@b.com", "Subject", "Body");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the mail intent under EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("a@b.com", mail.getData().getSchemeSpecificPart());
		assertEquals("Subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void httpGetAndDownloadOverHttpAndFailures() throws Exception {
		// Port 0 takes any free port; the URL is built from the port the server reports.
		HttpServer server = GameServer.start(0);
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/gcm?gameid=42";
			assertEquals("sender42", CJavaUtil.HttpUrl(url, false));
			File file = File.createTempFile("download", ".bin");
			assertTrue(CJavaUtil.UrlDownload(url, file.getPath()));
			assertEquals("sender42", new String(Files.readAllBytes(file.toPath()), "utf8"));
			// Without gameid the server answers 400 and the download reports failure.
			assertFalse(CJavaUtil.UrlDownload("http://127.0.0.1:" + server.getAddress().getPort() + "/gcm", file.getPath()));
		} finally {
			server.stop(0);
		}
		// A malformed URL yields "" and false instead of an exception.
		assertEquals("", CJavaUtil.HttpUrl("not a url", false));
		assertFalse(CJavaUtil.UrlDownload("not a url", "unused"));
	}

	@Test
	public void vibrateUsesGivenDuration() {
		CJavaUtil.Vibrate(450);
		assertEquals(450, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void appCodeFollowsMarketTypeWithFallback() {
		CJavaUtil.SetPictoSDKParam("7", 3, CJavaUtil.EMT_TSTORE, 0, 1);
		assertEquals("YOUR_TSTORE_APP_ID", CJavaUtil.GetAppCode());
		assertTrue(CJavaUtil.m_bSDKDebug);
		// Market type 99 is not recognised, so the code falls back to "1".
		CJavaUtil.SetPictoSDKParam("7", 3, 99, 0, 0);
		assertEquals("1", CJavaUtil.GetAppCode());
	}
}
