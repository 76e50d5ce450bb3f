/*
 * Holds one compile-time constant, shared wherever the track count is needed.
 */
package com.garriro.moto.constants;

public class GameConstants {
	
	// Number of tracks that TrackInfo.buildTracks builds
	public static final int TRACK_COUNT = 26;
}
