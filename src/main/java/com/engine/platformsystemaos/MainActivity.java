package com.engine.platformsystemaos;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * The launcher activity. The engine's library is loaded with the class; onCreate publishes this
 * instance and the UI-thread handler that CJavaUtil and CTextFieldAOS post to.
 */
public class MainActivity extends Activity {
	public static Handler		mHandler;
	private static MainActivity	ms_This;

	static
	{
		System.loadLibrary("engine");
	}

	public static MainActivity GetThis()
	{
		return ms_This;
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		ms_This = this;
		mHandler = new Handler(Looper.getMainLooper());
		CJavaUtil.Init(this);
	}

	public void ManualDestroy()
	{
		finish();
	}

	public void RemoveView( View view )
	{
		ViewGroup parent = (ViewGroup) view.getParent();
		if( parent != null )
		{
			parent.removeView(view);
		}
	}

	@Override
	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults )
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Permission.OnResult(requestCode, grantResults);
	}
}
