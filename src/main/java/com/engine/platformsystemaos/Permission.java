package com.engine.platformsystemaos;

import android.content.pm.PackageManager;

/**
 * Runtime permissions through MainActivity. The answer comes back through
 * MainActivity.onRequestPermissionsResult to the callback of the last Request.
 */
public class Permission {
	public interface CallbackResult
	{
		void OnSuccessed();
		void OnFailed();
	}

	private static final int	REQUEST_CODE = 1;
	private static CallbackResult	ms_Callback;

	/**
	 * True when the permission is not granted yet and must be asked for.
	 */
	public static boolean Check( String strPermission )
	{
		return MainActivity.GetThis().checkSelfPermission(strPermission) != PackageManager.PERMISSION_GRANTED;
	}

	public static void Request( String[] permissions, CallbackResult callback )
	{
		ms_Callback = callback;
		MainActivity.GetThis().requestPermissions(permissions, REQUEST_CODE);
	}

	/**
	 * OnSuccessed when every permission was granted, else OnFailed.
	 */
	static void OnResult( int requestCode, int[] grantResults )
	{
		CallbackResult callback = ms_Callback;
		if( requestCode != REQUEST_CODE || callback == null )
		{
			return;
		}
		ms_Callback = null;
		boolean bGranted = grantResults.length > 0;
		for( int nResult : grantResults )
		{
			bGranted &= (nResult == PackageManager.PERMISSION_GRANTED);
		}
		if( bGranted )
			callback.OnSuccessed();
		else
			callback.OnFailed();
	}
}
