/*
 * Holds the fixed description of each race track (terrain, laps, images, medal score thresholds,
 * difficulty, name resource) together with the player's progress on it (unlocked flag, stars,
 * record, score). buildTracks resets the shared static counter and constructs 26 tracks in order,
 * so each track's index equals its slot in the returned array. Both constructors read and advance
 * that counter, so any track built outside buildTracks shifts the indices of later ones until the
 * next reset. Record, unlocked state and score change through setters after construction; the rest
 * stays as built.
 */
package com.garriro.moto.track;

import android.content.Context;
import android.content.res.Resources;

import com.garriro.moto.constants.GameConstants;
import com.garriro.moto.game.Terrain;
import com.garriro.moto.scene.terrain.GoldTerrain;
import com.garriro.moto.scene.terrain.HtTerrain;
import com.garriro.moto.scene.terrain.QlTerrain;
import com.garriro.moto.scene.terrain.XcTerrain;
import com.garriro.moto.scene.terrain.XdTerrain;
import com.garriro.moto.scene.terrain.XzTerrain;
import com.hdcz.game.ddmota.R;

import java.io.Serializable;

// Represents a track. Tracks, in this case, are defined by a terrain augmented by a few
// extra parameters
public class TrackInfo implements Serializable {
	
	// Number of tracks created so far; each new track takes it as its index
	public static int instanceCount = 0;
	
	private int offset;
	private int bonus;
	private int laps;
	private Terrain terrain;
	private int bigPreview;
	private int smallPreview;
	private boolean unlocked;
	/**
	 * A record of -1 marks that none has been set. The short constructor always starts there, and
	 * buildTracks passes -1 explicitly to the long one.
	 */
	private int record;
	private int stars;
	/**
	 * Neither constructor sets score, so it starts at the int default 0 until setScore is called.
	 */
	private int score;
	/**
	 * These are the medal thresholds. In buildTracks, silver is always half of gold and bronze
	 * half of silver, e.g. 10000, 5000, 2500 for the first track.
	 */
	private int goldScore;
	private int silverScore;
	private int bronzeScore;
	private int maxAttempts;
	private Difficulty difficulty;
	private int mapImage;
	private int thumbnail;
	private int skyImage;
	private int skyTopImage;
	private int nameResId;
	/**
	 * Position in creation order since the last reset of instanceCount. As an instance field it is
	 * saved with the object on serialization, while the static counter is not.
	 */
	private int index;
	private int group;
	
	/**
	 * Takes every field, including player progress (unlocked, stars, record), for tracks whose
	 * progress is given explicitly.
	 */
	public TrackInfo(Terrain terrain, int laps, int skyImage, int skyTopImage, int bigPreview, int smallPreview, int mapImage, int thumbnail,
		int offset, int bonus, boolean unlocked, int stars, int record, int goldScore, int silverScore, int bronzeScore, int maxAttempts, Difficulty difficulty, int nameResId, int group) {
		this.laps = laps;
		this.terrain = terrain;
		this.skyImage = skyImage;
		this.skyTopImage = skyTopImage;
		this.bigPreview = bigPreview;
		this.smallPreview = smallPreview;
		this.mapImage = mapImage;
		this.thumbnail = thumbnail;
		this.offset = offset;
		this.bonus = bonus;
		this.unlocked = unlocked;
		this.stars = stars;
		this.record = record;
		this.goldScore = goldScore;
		this.silverScore = silverScore;
		this.bronzeScore = bronzeScore;
		this.maxAttempts = maxAttempts;
		this.difficulty = difficulty;
		this.nameResId = nameResId;
		this.group = group;
		// Takes the current counter value before incrementing it. The first track after a reset
		// therefore gets index 0, and the counter equals the number of tracks created.
		this.index = TrackInfo.instanceCount;
		TrackInfo.instanceCount++;
		
	}
	
	/**
	 * Shorter form for a fresh track: it starts locked, with zero stars and record -1. Otherwise
	 * it sets the same fields as the full constructor, including the counter step.
	 */
	public TrackInfo(Terrain terrain, int laps, int skyImage, int skyTopImage, int bigPreview, int smallPreview, int mapImage, int thumbnail,
			int offset, int bonus, int goldScore, int silverScore, int bronzeScore, int maxAttempts, Difficulty difficulty, int nameResId, int group) {
			this.laps = laps;
			this.terrain = terrain;
			this.skyImage = skyImage;
			this.skyTopImage = skyTopImage;
			this.bigPreview = bigPreview;
			this.smallPreview = smallPreview;
			this.mapImage = mapImage;
			this.thumbnail = thumbnail;
			this.offset = offset;
			this.bonus = bonus;
			this.unlocked = false;
			this.stars = 0;
			this.record = -1;
			this.goldScore = goldScore;
			this.silverScore = silverScore;
			this.bronzeScore = bronzeScore;
			this.maxAttempts = maxAttempts;
			this.difficulty = difficulty;
			this.nameResId = nameResId;
			this.group = group;
			this.index = TrackInfo.instanceCount;
			TrackInfo.instanceCount++;
			
		}
	
	/**
	 * Replaces the record without any check, so any comparison with the old value must happen in
	 * the caller.
	 */
	public void setRecord(int record) {
		this.record = record;
	}
	
	public void setUnlocked(boolean unlocked) {
		this.unlocked = unlocked;
	}

	public int getSkyImage() {
		return skyImage;
	}

	public int getSkyTopImage() {
		return skyTopImage;
	}

	public int getIndex() {
		return index;
	}
	
	public void setScore(int score) {
		this.score = score;
	}

	public int getBigPreview() {
		return bigPreview;
	}

	public boolean isUnlocked() {
		return unlocked;
	}

	public int getStars() {
		return stars;
	}

	public int getRecord() {
		return record;
	}

	public int getGoldScore() {
		return goldScore;
	}

	public int getSilverScore() {
		return silverScore;
	}

	public int getBronzeScore() {
		return bronzeScore;
	}

	public Difficulty getDifficulty() {
		return difficulty;
	}

	public int getSmallPreview() {
		return smallPreview;
	}

	public int getMapImage() {
		return mapImage;
	}

	public int getThumbnail() {
		return thumbnail;
	}

	public int getOffset() {
		return offset;
	}
	
	public int getScore() {
		return score;
	}

	public Terrain getTerrain() {
		return terrain;
	}

	public int getLaps() {
		return laps;
	}
	
	public int getGroup() {
		return group;
	}
	
	/**
	 * Looks up the display name from the string resource at call time, so it follows the given
	 * context's current locale. A null context returns the empty string. A missing resource prints
	 * the stack trace and also returns the empty string, so callers never receive null.
	 */
	public String getName(Context context) {
		String name = "";
		try {
			name = context==null?"":context.getResources().getString(nameResId); 
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} 
		return name;
	}

	/**
	 * maxAttempts is 2 for every track built by buildTracks.
	 */
	public int getMaxAttempts() {
		return maxAttempts;
	}
	
	// Builds all tracks, restarting the index count at 0
	public static TrackInfo[] buildTracks() {
		// Resetting here makes indices 0 to 25 match the array slots even if tracks were built
		// before. Calling buildTracks again gives the new set the same indices.
		TrackInfo.instanceCount = 0;
		
		// The array is sized by GameConstants.TRACK_COUNT, but 26 slots are filled below, so that
		// constant must be at least 26. Any slots beyond 26 stay null.
		TrackInfo[] tracks = new TrackInfo[GameConstants.TRACK_COUNT];
		// Arguments in order: terrain, laps, sky, sky top, big and small preview, map image,
		// thumbnail, offset, bonus, gold, silver, bronze, max attempts, difficulty, name, group.
		// The first track is the only one given offset 0; every later one passes -1.
		TrackInfo track1 = new TrackInfo(new HtTerrain(), 10, R.drawable.sky_ttht, R.drawable.sky_0_top, R.drawable.road_preview_big_ht, R.drawable.road_preview_small_ht, R.drawable.sd_map_ttht, R.drawable.sd_ttht, 0, 0, 10000, 5000, 2500, 2, Difficulty.EASY, R.string.map_name_1, 1);
		// The gold-terrain track passes 0 as its map image where the others pass a drawable. It
		// shares the 11000 gold threshold with the next track.
		TrackInfo track2 = new TrackInfo(new GoldTerrain(), 10, R.drawable.sky_gold, R.drawable.sky_0_top, R.drawable.gold_select_map_big, R.drawable.gold_select_map_small, 0, R.drawable.sd_gold, -1, 0, 11000, 5500, 2750, 2, Difficulty.EASY, R.string.map_name_gold, 1);
		// From here the terrains repeat in a cycle of five (Xz, Ql, Xd, Xc, Ht). Gold thresholds
		// rise by 1000 per track, reaching 34000 on track 26.
		TrackInfo track3 = new TrackInfo(new XzTerrain(), 10, R.drawable.sky_ttcs, R.drawable.sky_0_top, R.drawable.road_preview_big_xz, R.drawable.road_preview_small_xz, R.drawable.sd_map_ttxz, R.drawable.sd_ttcs, -1, 0, 11000, 5500, 2750, 2, Difficulty.EASY, R.string.map_name_2, 1);
		TrackInfo track4 = new TrackInfo(new QlTerrain(), 10, R.drawable.sky_ttql, R.drawable.sky_0_top, R.drawable.road_preview_big_ql, R.drawable.road_preview_small_ql, R.drawable.sd_map_ttql, R.drawable.sd_ttql, -1, 0, 12000, 6000, 3000, 2, Difficulty.EASY, R.string.map_name_3, 1);
		TrackInfo track5 = new TrackInfo(new XdTerrain(), 10, R.drawable.sky_ttxd, R.drawable.sky_0_top, R.drawable.road_preview_big_xd, R.drawable.road_preview_small_xd, R.drawable.sd_map_ttxd, R.drawable.sd_ttxd, -1, 0, 13000, 6500, 3250, 2, Difficulty.EASY, R.string.map_name_4, 1);
		TrackInfo track6 = new TrackInfo(new XcTerrain(), 10, R.drawable.sky_ttxc, R.drawable.sky_0_top, R.drawable.road_preview_big_xc, R.drawable.road_preview_small_xc, R.drawable.sd_map_ttxc, R.drawable.sd_ttxc, -1, 0, 14000, 7000, 3500, 2, Difficulty.EASY, R.string.map_name_5, 1);
		// Difficulty bands by position: tracks 1 to 6 are EASY, 7 to 11 NORM, 12 to 15 HARD, 16 to
		// 19 VERY_HARD, and 20 to 26 HARD_OF_ABNORMAL_CONDITION.
		TrackInfo track7 = new TrackInfo(new HtTerrain(), 10, R.drawable.sky_ttht, R.drawable.sky_0_top, R.drawable.road_preview_big_ht, R.drawable.road_preview_small_ht, R.drawable.sd_map_ttht, R.drawable.sd_ttht, -1, 0, 15000, 7500, 3750, 2, Difficulty.NORM, R.string.map_name_6, 1);
		TrackInfo track8 = new TrackInfo(new XzTerrain(), 10, R.drawable.sky_ttcs, R.drawable.sky_0_top, R.drawable.road_preview_big_xz, R.drawable.road_preview_small_xz, R.drawable.sd_map_ttxz, R.drawable.sd_ttcs, -1, 0, 16000, 8000, 4000, 2, Difficulty.NORM, R.string.map_name_7, 1);
		TrackInfo track9 = new TrackInfo(new QlTerrain(), 10, R.drawable.sky_ttql, R.drawable.sky_0_top, R.drawable.road_preview_big_ql, R.drawable.road_preview_small_ql, R.drawable.sd_map_ttql, R.drawable.sd_ttql, -1, 0, 17000, 8500, 4250, 2, Difficulty.NORM, R.string.map_name_8, 1);
		TrackInfo track10 = new TrackInfo(new XdTerrain(), 10, R.drawable.sky_ttxd, R.drawable.sky_0_top, R.drawable.road_preview_big_xd, R.drawable.road_preview_small_xd, R.drawable.sd_map_ttxd, R.drawable.sd_ttxd, -1, 0, 18000, 9000, 4500, 2, Difficulty.NORM, R.string.map_name_9, 1);
		TrackInfo track11 = new TrackInfo(new XcTerrain(), 10, R.drawable.sky_ttxc, R.drawable.sky_0_top, R.drawable.road_preview_big_xc, R.drawable.road_preview_small_xc, R.drawable.sd_map_ttxc, R.drawable.sd_ttxc, -1, 0, 19000, 9500, 4750, 2, Difficulty.NORM, R.string.map_name_10, 1);
		TrackInfo track12 = new TrackInfo(new HtTerrain(), 10, R.drawable.sky_ttht, R.drawable.sky_0_top, R.drawable.road_preview_big_ht, R.drawable.road_preview_small_ht, R.drawable.sd_map_ttht, R.drawable.sd_ttht, -1, 0, 20000, 10000, 5000, 2, Difficulty.HARD, R.string.map_name_11, 1);
		TrackInfo track13 = new TrackInfo(new XzTerrain(), 10, R.drawable.sky_ttcs, R.drawable.sky_0_top, R.drawable.road_preview_big_xz, R.drawable.road_preview_small_xz, R.drawable.sd_map_ttxz, R.drawable.sd_ttcs, -1, 0, 21000, 10500, 5250, 2, Difficulty.HARD, R.string.map_name_12, 1);
		TrackInfo track14 = new TrackInfo(new QlTerrain(), 10, R.drawable.sky_ttql, R.drawable.sky_0_top, R.drawable.road_preview_big_ql, R.drawable.road_preview_small_ql, R.drawable.sd_map_ttql, R.drawable.sd_ttql, -1, 0, 22000, 11000, 5500, 2, Difficulty.HARD, R.string.map_name_13, 1);
		TrackInfo track15 = new TrackInfo(new XdTerrain(), 10, R.drawable.sky_ttxd, R.drawable.sky_0_top, R.drawable.road_preview_big_xd, R.drawable.road_preview_small_xd, R.drawable.sd_map_ttxd, R.drawable.sd_ttxd, -1, 0, 23000, 11500, 5750, 2, Difficulty.HARD, R.string.map_name_14, 1);
		TrackInfo track16 = new TrackInfo(new XcTerrain(), 10, R.drawable.sky_ttxc, R.drawable.sky_0_top, R.drawable.road_preview_big_xc, R.drawable.road_preview_small_xc, R.drawable.sd_map_ttxc, R.drawable.sd_ttxc, -1, 0, 24000, 12000, 6000, 2, Difficulty.VERY_HARD, R.string.map_name_15, 1);
		// From track 17 on the long constructor is used. With unlocked false, stars 0 and record
		// -1, it yields the same state the short constructor would.
		TrackInfo track17 = new TrackInfo(new HtTerrain(), 10, R.drawable.sky_ttht, R.drawable.sky_0_top, R.drawable.road_preview_big_ht, R.drawable.road_preview_small_ht, R.drawable.sd_map_ttht, R.drawable.sd_ttht, -1, 0, false, 0, -1, 25000, 12500, 6250, 2, Difficulty.VERY_HARD, R.string.map_name_16, 1);
		TrackInfo track18 = new TrackInfo(new XzTerrain(), 10, R.drawable.sky_ttcs, R.drawable.sky_0_top, R.drawable.road_preview_big_xz, R.drawable.road_preview_small_xz, R.drawable.sd_map_ttxz, R.drawable.sd_ttcs, -1, 0, false, 0, -1, 26000, 13000, 6500, 2, Difficulty.VERY_HARD, R.string.map_name_17, 1);
		TrackInfo track19 = new TrackInfo(new QlTerrain(), 10, R.drawable.sky_ttql, R.drawable.sky_0_top, R.drawable.road_preview_big_ql, R.drawable.road_preview_small_ql, R.drawable.sd_map_ttql, R.drawable.sd_ttql, -1, 0, false, 0, -1, 27000, 13500, 6750, 2, Difficulty.VERY_HARD, R.string.map_name_18, 1);
		TrackInfo track20 = new TrackInfo(new XdTerrain(), 10, R.drawable.sky_ttxd, R.drawable.sky_0_top, R.drawable.road_preview_big_xd, R.drawable.road_preview_small_xd, R.drawable.sd_map_ttxd, R.drawable.sd_ttxd, -1, 0, false, 0, -1, 28000, 14000, 7000, 2, Difficulty.HARD_OF_ABNORMAL_CONDITION, R.string.map_name_19, 1);
		TrackInfo track21 = new TrackInfo(new XcTerrain(), 10, R.drawable.sky_ttxc, R.drawable.sky_0_top, R.drawable.road_preview_big_xc, R.drawable.road_preview_small_xc, R.drawable.sd_map_ttxc, R.drawable.sd_ttxc,-1, 0, false, 0, -1, 29000, 14500, 7250, 2, Difficulty.HARD_OF_ABNORMAL_CONDITION, R.string.map_name_20, 1);
		TrackInfo track22 = new TrackInfo(new HtTerrain(), 10, R.drawable.sky_ttht, R.drawable.sky_0_top, R.drawable.road_preview_big_ht, R.drawable.road_preview_small_ht, R.drawable.sd_map_ttht, R.drawable.sd_ttht, -1, 0, false, 0, -1, 30000, 15000, 7500, 2, Difficulty.HARD_OF_ABNORMAL_CONDITION, R.string.map_name_21, 1);
		TrackInfo track23 = new TrackInfo(new XzTerrain(), 10, R.drawable.sky_ttcs, R.drawable.sky_0_top, R.drawable.road_preview_big_xz, R.drawable.road_preview_small_xz, R.drawable.sd_map_ttxz, R.drawable.sd_ttcs,-1, 0, false, 0, -1, 31000, 15500, 7750, 2, Difficulty.HARD_OF_ABNORMAL_CONDITION, R.string.map_name_22, 1);
		TrackInfo track24 = new TrackInfo(new QlTerrain(), 10, R.drawable.sky_ttql, R.drawable.sky_0_top, R.drawable.road_preview_big_ql, R.drawable.road_preview_small_ql, R.drawable.sd_map_ttql, R.drawable.sd_ttql, -1, 0, false, 0, -1, 32000, 16000, 8000, 2, Difficulty.HARD_OF_ABNORMAL_CONDITION, R.string.map_name_23, 1);
		TrackInfo track25 = new TrackInfo(new XdTerrain(), 10, R.drawable.sky_ttxd, R.drawable.sky_0_top, R.drawable.road_preview_big_xd, R.drawable.road_preview_small_xd, R.drawable.sd_map_ttxd, R.drawable.sd_ttxd, -1, 0, false, 0, -1, 33000, 16500, 8250, 2, Difficulty.HARD_OF_ABNORMAL_CONDITION, R.string.map_name_24, 1);
		TrackInfo track26 = new TrackInfo(new XcTerrain(), 10, R.drawable.sky_ttxc, R.drawable.sky_0_top, R.drawable.road_preview_big_xc, R.drawable.road_preview_small_xc, R.drawable.sd_map_ttxc, R.drawable.sd_ttxc,-1, 0, false, 0, -1, 34000, 17000, 8500, 2, Difficulty.HARD_OF_ABNORMAL_CONDITION, R.string.map_name_25, 1);
		// Each track goes into the slot matching its creation order, which keeps getIndex equal to
		// its array position. Reordering the constructions without reordering these stores would
		// break that.
		tracks[0] = track1;
		tracks[1] = track2;
		tracks[2] = track3;
		tracks[3] = track4;
		tracks[4] = track5;
		tracks[5] = track6;
		tracks[6] = track7;
		tracks[7] = track8;
		tracks[8] = track9;
		tracks[9] = track10;
		tracks[10] = track11;
		tracks[11] = track12;
		tracks[12] = track13;
		tracks[13] = track14;
		tracks[14] = track15;
		tracks[15] = track16;
		tracks[16] = track17;
		tracks[17] = track18;
		tracks[18] = track19;
		tracks[19] = track20;
		tracks[20] = track21;
		tracks[21] = track22;
		tracks[22] = track23;
		tracks[23] = track24;
		tracks[24] = track25;
		tracks[25] = track26;
		// Every returned track has 10 laps, bonus 0 and group 1, and starts locked; callers unlock
		// tracks through setUnlocked.
		return tracks;
	}
}
