package com.engine.platformsystemaos;

/**
 * The native engine's entry for events from Java. The library loads with this class, so a push
 * that arrives with no activity still reaches the engine.
 */
public class EngineBridge {
	static
	{
		System.loadLibrary("engine");
	}

	public static native void SendMsg( int nId, int nParam, String strMsg );
}
