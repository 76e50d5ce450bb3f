/*
 * One mutable static switch, read by ServerUrls on each URL call.
 */
package com.garriro.moto.env;

public class AppEnv {
	
	// ServerUrls uses the www host when this is set
	public static boolean useWwwHost = false;
}
