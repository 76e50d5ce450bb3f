/*
 * Five difficulty levels; the tests see the tracks climb from EASY to the last.
 */
package com.garriro.moto.track;

public enum Difficulty {
	EASY, NORM, HARD, VERY_HARD, HARD_OF_ABNORMAL_CONDITION
}
