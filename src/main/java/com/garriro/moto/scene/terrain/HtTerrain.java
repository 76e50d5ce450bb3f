/*
 * Empty Terrain subclass; tracks 0, 6, 11, 16 and 21 use it.
 */
package com.garriro.moto.scene.terrain;

import com.garriro.moto.game.Terrain;

public class HtTerrain extends Terrain {
}
