package com.engine.platformsystemaos;

public class Const {
	/**
	 * The game server's sender-id address, asked with "?gameid=N". The system property
	 * "engine.gcm_url" sets it; the default is the server on this machine.
	 */
	public static String GCM_URL = System.getProperty("engine.gcm_url", "http://127.0.0.1:8080/gcm");
}
