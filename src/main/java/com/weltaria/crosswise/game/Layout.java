/*
 * Holds fixed pixel positions as parallel arrays indexed by slot. avatarYs is derived from nameYs,
 * 80 pixels higher: for slot 0, 171 - 80 = 91.
 */
package com.weltaria.crosswise.game;

public interface Layout {

	int[] scoreXs = { 14, 14, 14, 22 };
	int[] scoreYs = { 69, 210, 351, 14 };
	int[] scoreWidths = { 102, 102, 102, 110 };
	int[] scoreHeights = { 18, 18, 18, 18 };
	int[] nameXs = { 14, 14, 14 };
	int[] nameYs = { 17 + 154, 17 + 295, 17 + 436 };
	int[] nameWidths = { 85 + 17, 85 + 17, 85 + 17 };
	int[] nameHeights = { 18, 18, 18 };
	int[] avatarXs = { 12, 12, 12 };
	int[] avatarYs = { nameYs[0] - 80,
			nameYs[1] - 80, nameYs[2] - 80 };
}
