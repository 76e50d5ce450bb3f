/*
 * Checks the table built by TrackInfo.buildTracks: 26 tracks indexed 0 to 25, each with a terrain
 * class, medal scores derived from the gold score, difficulty bands, image resources and names. It
 * also checks that a track's progress fields and terrain survive Java serialization.
 */
package com.garriro.moto.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garriro.moto.scene.terrain.GoldTerrain;
import com.garriro.moto.scene.terrain.HtTerrain;
import com.garriro.moto.scene.terrain.QlTerrain;
import com.garriro.moto.scene.terrain.XcTerrain;
import com.garriro.moto.scene.terrain.XdTerrain;
import com.garriro.moto.scene.terrain.XzTerrain;
import com.hdcz.game.ddmota.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackInfoTest {

	@Test
	public void buildTracksFillsEverySlot() {
		// A stale count is planted first; buildTracks must return the same table regardless.
		TrackInfo.instanceCount = 7;
		TrackInfo[] tracks = TrackInfo.buildTracks();
		assertEquals(26, tracks.length);
		assertSame(HtTerrain.class, tracks[0].getTerrain().getClass());
		assertSame(GoldTerrain.class, tracks[1].getTerrain().getClass());
		// From track 3 on, the terrains repeat in this order
		Class<?>[] cycle = {XzTerrain.class, QlTerrain.class, XdTerrain.class, XcTerrain.class, HtTerrain.class};
		for (int i = 0; i < tracks.length; i++) {
			assertEquals(i, tracks[i].getIndex());
			assertEquals(0, tracks[i].getStars());
			if (i >= 2) {
				// Track 7 gives (7-2)%5 = 0, which is XzTerrain; track 25 gives 3, which is
				// XcTerrain.
				assertSame(cycle[(i - 2) % 5], tracks[i].getTerrain().getClass());
			}
			assertEquals(2 * tracks[i].getSilverScore(), tracks[i].getGoldScore());
			assertEquals(4 * tracks[i].getBronzeScore(), tracks[i].getGoldScore());
			// Gold is 10000 + 1000·i for the first two tracks and 9000 + 1000·i after that, so
			// track 2 drops back to 11000, the same as track 1. Track 5 gives gold 14000, silver
			// 7000 and bronze 3500.
			assertEquals(i < 2 ? 10000 + 1000 * i : 9000 + 1000 * i, tracks[i].getGoldScore());
		}
		assertEquals(R.drawable.sky_ttht, tracks[0].getSkyImage());
		assertEquals(R.drawable.sky_0_top, tracks[0].getSkyTopImage());
		// Track 1 has no map image (0), while track 2 has one.
		assertEquals(0, tracks[1].getMapImage());
		assertEquals(R.drawable.sd_map_ttxz, tracks[2].getMapImage());
		// Only the band edges are sampled: track 5 is still EASY, while track 6 is already NORM.
		assertEquals(Difficulty.EASY, tracks[5].getDifficulty());
		assertEquals(Difficulty.NORM, tracks[6].getDifficulty());
		assertEquals(Difficulty.HARD, tracks[11].getDifficulty());
		assertEquals(Difficulty.VERY_HARD, tracks[15].getDifficulty());
		assertEquals(Difficulty.HARD_OF_ABNORMAL_CONDITION, tracks[25].getDifficulty());
		// -1 marks a track that has no record yet.
		assertEquals(-1, tracks[25].getRecord());
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("Track 1", tracks[0].getName(context));
		assertEquals("Gold Track", tracks[1].getName(context));
		// Names skip the gold track: index 0 is Track 1, and index 25 is Track 25.
		assertEquals("Track 25", tracks[25].getName(context));
		// A null Context gives an empty string instead of a resource lookup.
		assertEquals("", tracks[0].getName(null));
	}

	@Test
	public void progressSurvivesSerialization() throws Exception {
		// Track 3 carries QlTerrain, and the copy must keep exactly that class.
		TrackInfo track = TrackInfo.buildTracks()[3];
		track.setRecord(61000);
		track.setUnlocked(true);
		track.setScore(12500);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(track);
		out.close();
		TrackInfo read = (TrackInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(3, read.getIndex());
		assertEquals(61000, read.getRecord());
		assertTrue(read.isUnlocked());
		assertEquals(12500, read.getScore());
		assertSame(QlTerrain.class, read.getTerrain().getClass());
		// After one build and one read-back, the count equals the 26 tracks built.
		assertEquals(26, TrackInfo.instanceCount);
	}
}
