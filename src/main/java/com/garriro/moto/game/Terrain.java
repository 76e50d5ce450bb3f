package com.garriro.moto.game;

import java.io.Serializable;

// The ground a track is raced on; each scene's terrain extends it
public abstract class Terrain implements Serializable {
}
