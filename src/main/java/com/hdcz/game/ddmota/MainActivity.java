/*
 * Sets up the engine activity first, then gives this activity to the pay module and builds every
 * track. It logs the track count under the class-name tag that MainActivityTest looks for.
 */
package com.hdcz.game.ddmota;

import android.os.Bundle;
import android.util.Log;

import com.game.pay.mmtog.CmgamePay;
import com.garriro.moto.track.TrackInfo;

import org.cocos2dx.lib.Cocos2dxActivity;

// The game's launcher activity: joins the pay module to the billing SDK and builds the tracks
public class MainActivity extends Cocos2dxActivity {
	private static final String TAG = "com.hdcz.game.ddmota.MainActivity";
	
	private TrackInfo[] mTracks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Made here on the main thread, whose Looper the pay module's Handler needs
		CmgamePay.getInstance();
		// MainActivityTest sees this call reach billing's initializeApp and
		// GameAgent.initInstance, each with this activity's class.
		CmgamePay.init(this);
		mTracks = TrackInfo.buildTracks();
		Log.d(TAG, "tracks built: " + mTracks.length);
	}
}
