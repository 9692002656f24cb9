/*
 * Static bridge that lets engine code reach Android services: device identity, locale, network
 * state, HTTP fetches and downloads, URL, email and image-share intents, vibration and push
 * registration. Init must run before any method that reads m_Activity or m_AssetMgr, because those
 * static fields stay null until it does. SetPictoSDKParam stores the market type that GetAppCode
 * switches on. GetUUID caches its first successful result in m_strUUID. RegRemoteNotification
 * fetches the push sender id with HttpUrl and stores it in ms_SenderId, where GCMIntentService's
 * constructor reads it.
 */
package com.engine.platformsystemaos;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

@SuppressLint("DefaultLocale")
public class CJavaUtil {
	//SDK
	public static boolean	m_bSDKDebug;
	/**
	 * Set only through SetPictoSDKParam, as are the app version, app type and debug flag below.
	 */
	public static String	m_strGameId;
	public static  int		m_nAppVer;
	public static  int		m_nAppType;
	/**
	 * Holds one of the EMT_ values and selects the branch taken in GetAppCode.
	 */
	public static  int		m_nMarketType;
	public static final int EMT_DEVELOP			= 0;
	public static final int EMT_TSTORE			= 1;
	public static final int EMT_OLLEH			= 2;
	public static final int EMT_OZ				= 3;
	public static final int EMT_GOOGLE_LOCAL	= 4;
	public static final int EMT_GOOGLE_GLOBAL	= 5;
	public static final int EMT_NAVER			= 6;
	public static final int EMT_IOS				= 7;

	private static String 	ms_strSDKVer;
	private static String	ms_strInAppVer;

	// Push
	public static String ms_SenderId;

	private static 	AssetManager 	m_AssetMgr;
	/**
	 * Shared by the methods that need a Context; assigned only by Init.
	 */
	private static 	MainActivity 	m_Activity;

	/**
	 * Null until GetUUID succeeds once; after that GetUUID returns this cached value.
	 */
	public static String	m_strUUID;
	public static String	m_strAppCode;
	public static final boolean FLAG_GET_CHARGE_DESC = true;
	public static final String	GOOGLE_BASE64_PUBLIC_KEY = "YOUR_GOOGLE_BASE64_PUBLIC_KEY";
	public static final byte[] GOOGLE_SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	
	/**
	 * A second call replaces both stored references, so later calls use the newer activity.
	 */
	public static void Init( MainActivity Activity )
	{
		m_Activity = Activity;
		m_AssetMgr = Activity.getAssets();
	}

	public static boolean CheckForOtherMusic()
	{
		return false;
	}

	public static AssetManager GetAssetManager()
	{
		return m_AssetMgr;
	}
	/**
	 * Maps the locale language to an upper-case code from a fixed set, and any unlisted language
	 * falls back to "EN". For example, "sv" gives "EN". Chinese is split by country: zh_TW gives
	 * "ZH-TW" and every other Chinese country gives "ZH-CN".
	 */
	public static String GetLanguage() {
		String strLang = m_Activity.getResources().getConfiguration().locale.getLanguage();
		String strRet = "EN";
		
		if(strLang.equalsIgnoreCase("EN"))	strRet = "EN";
		else if(strLang.equalsIgnoreCase("KO"))	strRet = "KO";
		else if(strLang.equalsIgnoreCase("JA"))	strRet = "JA";
		else if(strLang.equalsIgnoreCase("FR"))	strRet = "FR";
		else if(strLang.equalsIgnoreCase("DE"))	strRet = "DE";
		else if(strLang.equalsIgnoreCase("ES"))	strRet = "ES";
		else if(strLang.equalsIgnoreCase("IT"))	strRet = "IT";
		else if(strLang.equalsIgnoreCase("NL"))	strRet = "NL";
		else if(strLang.equalsIgnoreCase("RU"))	strRet = "RU";
		else if(strLang.equalsIgnoreCase("TR"))	strRet = "TR";
		else if(strLang.equalsIgnoreCase("PT"))	strRet = "PT";
		else if(strLang.equalsIgnoreCase("NB"))	strRet = "NB";
		else if(strLang.equalsIgnoreCase("ZH")) 
		{
			if(m_Activity.getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("TW"))
				strRet = "ZH-TW";
			else
				strRet = "ZH-CN";
		}
		return strRet;  
	}
	/**
	 * A missing SIM country is turned into "", so callers get a string rather than null.
	 */
	public static String GetCountryCode()
	{
		TelephonyManager telMgr = (TelephonyManager)m_Activity.getSystemService(Context.TELEPHONY_SERVICE);
		String strMCC = telMgr.getSimCountryIso();
		strMCC = (strMCC == null) ? "" : strMCC;
		return strMCC;
	}
	/**
	 * Builds a name-based (version 3) UUID from ANDROID_ID. When that ID is null, equals the
	 * listed value or is shorter than 15 characters, the Wi-Fi MAC address is used instead. An
	 * encoding failure returns "" and leaves m_strUUID null, so the next call tries again.
	 */
	public static String GetUUID() 
	{
		UUID uuid;
		if(m_strUUID == null)
		{
			String strAndroidId = Settings.Secure.getString(m_Activity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			 
			// Known-bad or missing ANDROID_ID values are replaced by the Wi-Fi MAC address
			if(strAndroidId == null || strAndroidId.equals("9774d56d682e549c") || strAndroidId.length() < 15)
			{
				WifiManager mgr = (WifiManager) m_Activity.getSystemService( Context.WIFI_SERVICE );
				if( mgr != null )
				{
					boolean bEnable = mgr.isWifiEnabled();  // 기존 WIFI 턴 상태 기억.. 
					if( bEnable == false )
					{
						// Wi-Fi is switched on only for the MAC lookup, and the block below
						// switches it back off.
						mgr.setWifiEnabled(true);
					}
					WifiInfo	info = mgr.getConnectionInfo();
					strAndroidId = info.getMacAddress();
					if( bEnable == false )
					{
						mgr.setWifiEnabled(false);		// 기존 턴 off 상태 복구.. 
					}
				}
			}

			try 
			{
				// The catch covers a null identifier as well as an unsupported charset. In both
				// cases the method returns "" without caching.
				uuid = UUID.nameUUIDFromBytes(strAndroidId.getBytes("utf8"));
			} 
			catch(Exception e) 
			{
				e.printStackTrace();
				return "";
			}
			m_strUUID = uuid.toString();
		}

		return m_strUUID;
	}
	/**
	 * Joins brand, model and release with slashes. A device reporting "acme", "X1" and "9" gives
	 * "acme/X1/9".
	 */
	public static String GetPlatformName()
	{
		StringBuilder Builder = new StringBuilder( String.valueOf(Build.BRAND) );
		Builder.append("/");
		Builder.append(Build.MODEL);
		Builder.append("/");
		Builder.append(Build.VERSION.RELEASE);
		return Builder.toString();
	}
	/**
	 * Returns the raw ID without the validation or caching that GetUUID applies.
	 */
	public static String GetAndroidID() 
	{
		return Settings.Secure.getString(m_Activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	/**
	 * Same effect as Exit; both call ManualDestroy.
	 */
	public static void Shutdown()
	{
		m_Activity.ManualDestroy();
	}
	/**
	 * An empty URL is ignored; a null URL throws on length().
	 */
	public static void OpenURL( String strURL )
	{
		if( strURL.length() > 0 )
		{
			m_Activity.startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse(strURL) ) );
		}
	}
	/**
	 * The address goes into the mailto URI and the subject and body go in as extras. The chooser
	 * shows the apps that handle that URI.
	 */
	public static void SendEmail( String strAddress, String strTitle, String strMsg ) 
	{  
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts("mailto", strAddress, null));
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, strTitle);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, strMsg);
		m_Activity.startActivity(Intent.createChooser(emailIntent, "Send email..."));  
	}
	/**
	 * Reads versionName from the package manifest and returns "" if the package lookup fails.
	 */
	public static String GetAppVer()
	{
		String versionName; 
		try
		{
			PackageInfo pi = m_Activity.getPackageManager().getPackageInfo( m_Activity.getPackageName(), 0);
			versionName = pi.versionName;
		} 
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			versionName = "";
		}
		return versionName;

	}	
	/**
	 * Returns false when the device reports no Wi-Fi network info.
	 */
	public static boolean IsWifiConnected()
	{
		boolean		bConnected = false;
		ConnectivityManager Manager = (ConnectivityManager) m_Activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo Wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if( Wifi != null )
		{
			bConnected = Wifi.isConnected();
		}
		return bConnected;
	}
	/**
	 * Streams the response into strPath in 1 KB chunks. It returns true only after the loop ends
	 * without an exception; a malformed URL or an I/O error returns false.
	 */
	public static boolean UrlDownload( String strUrl, String strPath )
	{
		boolean	bResult = false;
		try
		{
			// Only spaces are percent-encoded. For example, "a b.png" becomes "a%20b.png" and
			// every other character passes through unchanged.
			String			strDownload = strUrl.replaceAll(" ", "%20");
			URL 			Url = new URL(strDownload);

			HttpURLConnection urlConnection = (HttpURLConnection) Url.openConnection();
			File file = new File( strPath );
			// Try-with-resources closes both streams before the finally block disconnects.
			try (InputStream inputStream = urlConnection.getInputStream(); FileOutputStream fileOutput= new FileOutputStream(file))
			{
				byte[] buffer = new byte[1024];
				int bufferLength = 0;
				while ((bufferLength = inputStream .read(buffer)) > 0 )
				{
					fileOutput.write(buffer, 0, bufferLength);
				}
			}
			finally
			{
				urlConnection.disconnect();
			}
			bResult = true;
		}
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return bResult;
	}	
	/**
	 * Returns the whole GET response body as text, decoded with the platform default charset.
	 * Failures return "", the same value as an empty body, which RegRemoteNotification treats as
	 * no sender id.
	 */
	public static String HttpUrl( String strUrl, boolean bDoOutPut )
	{
		StringBuffer strOutput = new StringBuffer();
		try
		{
			URL Url = new URL( strUrl );
			HttpURLConnection urlConnection = (HttpURLConnection) Url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoOutput(bDoOutPut);
			urlConnection.connect();
			try (InputStreamReader inputStream = new InputStreamReader(urlConnection.getInputStream()))
			{
				char[] buffer = new char[1024];
				int bufferLength = 0;
				while ((bufferLength = inputStream .read(buffer)) > 0 )
				{
					strOutput.append(buffer, 0, bufferLength);
				}
			}
			finally
			{
				urlConnection.disconnect();
			}
		}
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
			return "";
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return "";
		}
		return strOutput.toString();
	}
	
	/**
	 * Private and never reassigned in this class, so both accessors below return -1.
	 */
	private static int m_nUserSeq = -1;
	/**
	 * Only writes two log lines and returns the current sequence number.
	 */
	public static int RequestPictoAuth()
	{
		Log.i("PlatformAOS", "Try to request picto auth");	
		Log.i("PlatformAOS", "end to request picto auth");		
		
		return m_nUserSeq;
	}
	public static int GetPictoSeqNo()
	{
		return m_nUserSeq;
	}
	public static void Exit()
	{
		m_Activity.ManualDestroy();	
	}
  	
	// PUSH MESSAGE
	public static void RegRemoteNotification( int nGameId )
	{
		// The game id is sent as a query parameter. For example, nGameId 12 requests Const.GCM_URL
		// + "?gameid=12". The result is stored in ms_SenderId before registration because
		// GCMIntentService passes it to its base class.
		String strUrl = Const.GCM_URL;
		ms_SenderId = HttpUrl( strUrl + "?gameid=" + nGameId, false);
		String strRegId = GCMRegistrar.getRegistrationId(MainActivity.GetThis());
		// An empty registration id means the device has not registered yet.
		if (strRegId.equals("")) 
		{
		  // Not registered yet, register with GCM; a failed sender-id request ("") leaves nothing to register with.
		  if (!ms_SenderId.equals(""))
		    GCMRegistrar.register(MainActivity.GetThis(), ms_SenderId);
		} 
		else 
		{
		  // An existing id is reported with the same "OnRegPush|" message that
		  // GCMIntentService.onRegistered sends, so the engine handles both paths alike.
		  EngineBridge.SendMsg( 0, 0, "OnRegPush|"+strRegId );
		}
	}
	/**
	 * nMilliSecs is the vibration duration in milliseconds.
	 */
	public static void Vibrate( int nMilliSecs )
	{
		Vibrator vibe = (Vibrator) m_Activity.getSystemService(Context.VIBRATOR_SERVICE);
		vibe.vibrate(nMilliSecs);
		
	}
	
	/**
	 * Picks the app code for the current market type. Unknown types are logged and fall back to
	 * "1", the same code used by the develop and global Google markets.
	 */
	public static String GetAppCode()
	{
		String strAppCode;
		switch( m_nMarketType )
		{
		case EMT_DEVELOP:
			strAppCode = "1";
			break;
		case EMT_TSTORE:
			strAppCode = "YOUR_TSTORE_APP_ID";
			break;
		case EMT_OLLEH:		
			strAppCode = "YOUR_OLLEH_APP_ID";
			break;
		case EMT_OZ:		
			strAppCode = "YOUR_OZ_APP_ID";
			break;
		case EMT_GOOGLE_LOCAL:
			strAppCode = "YOUR_GOOGLE_BASE64_PUBLIC_KEY";
			break;
		case EMT_GOOGLE_GLOBAL:		
			strAppCode = "1";
			break;
		case EMT_NAVER:
			strAppCode = "YOUR_NAVER_APP_ID";
			break;
		default:
			Log.i("PlatformAOS", "Error Invalid Market Type!!!!!!");
			strAppCode = "1";
			break;
		}		
		return strAppCode;
	}

	/**
	 * bSDKDebug arrives as an int: any nonzero value becomes true and 0 becomes false.
	 */
	public static void SetPictoSDKParam( String strGameId, int nAppVer, int nMarketType, int nAppType, int bSDKDebug )
	{
		m_nMarketType	= nMarketType;
		m_strGameId		= strGameId;
		m_nAppVer		= nAppVer;
		m_nAppType		= nAppType;
		m_bSDKDebug 	= (bSDKDebug != 0);
	}
	public static  String GetPictoSDKVer()
	{
		return ms_strSDKVer;
	}
	/**
	 * The stored value is returned unchanged by GetInAppSDKVer.
	 */
	public static void SetInAppSDKVer( String strInAppVer)
	{
		ms_strInAppVer = strInAppVer;
	}
	public static  String GetInAppSDKVer()
	{
		return ms_strInAppVer;
	}
	
	/**
	 * When Permission.Check returns true, the share runs only if Permission.Request reports
	 * success, and OnFailed drops it. When Check returns false, the share runs immediately.
	 */
	public static void ShareImage(final String filename, final String subject, final String text) {
		
		// WRITE_EXTERNAL_STORAGE 체크해야함
		boolean bRequestPermission = Permission.Check(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		
		if (bRequestPermission) {
			String[] requestPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
			Permission.CallbackResult callbackResult = new Permission.CallbackResult() {
				
				@Override
				public void OnSuccessed() {
					ShareImageImpl(filename, subject, text);
				}
				
				@Override
				public void OnFailed() {	
					
				}
			};
			Permission.Request(requestPermissions, callbackResult);
			
		} else {
			ShareImageImpl(filename, subject, text);
		}

	}
	
	/**
	 * Copies the source into external storage as screenshot.png and shares that copy through a
	 * chooser. The chooser opens whether or not the copy succeeded.
	 */
	public static void ShareImageImpl(final String filename, final String subject, final String text) {
		
		CopyFile(filename, "screenshot.png"); // 맨앞에 /sdcard 이 들어가는지 확인 해야함!
		Intent share = new Intent(Intent.ACTION_SEND);
		
		share.setType("image/*");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "screenshot.png")));		
		share.putExtra(Intent.EXTRA_SUBJECT, subject);
		share.putExtra(Intent.EXTRA_TEXT,text);
		MainActivity.GetThis().startActivity(Intent.createChooser(share, "Share image to.."));
	}

	/**
	 * sourceLocation is used as given, while destLocation is resolved against the external storage
	 * root and overwritten. Returns true only when storage is writable, the source exists and the
	 * copy finishes; any exception gives false. The destination is created before the source is
	 * checked, so a missing source can leave an empty file behind.
	 */
	public static boolean CopyFile(String sourceLocation, String destLocation) {
		boolean bResult = false;
		try {
			File sd = Environment.getExternalStorageDirectory();
			if (sd.canWrite()) {
				File source = new File(sourceLocation);
				File dest = new File(Environment.getExternalStorageDirectory(), destLocation);
				if (!dest.exists())
					dest.createNewFile();
				if (source.exists()) {
					try (InputStream src = new FileInputStream(source); OutputStream dst = new FileOutputStream(dest)) {
						byte[] buf = new byte[1024];
						int len;
						while ((len = src.read(buf)) > 0) {
							dst.write(buf, 0, len);
						}
					}
					bResult = true;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return bResult;
			
	}

}
