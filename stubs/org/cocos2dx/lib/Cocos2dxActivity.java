/*
 * Stand-in for the cocos2d-x engine's activity, which is not rebuilt here. There is no render
 * thread, so runOnGLThread runs the runnable on the calling thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

	public void runOnGLThread(Runnable runnable) {
		// The engine queues the runnable to run later, but here its work is done before this
		// method returns.
		runnable.run();
	}
}
