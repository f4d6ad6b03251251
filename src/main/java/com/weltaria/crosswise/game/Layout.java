package com.weltaria.crosswise.game;

public interface Layout {

	int[] noOffsets = { 14, 14, 14, 22 };
	int[] noPads = { 69, 210, 351, 14 };
	int[] noSpans = { 102, 102, 102, 110 };
	int[] noGaps = { 18, 18, 18, 18 };
	int[] rowHeights = { 14, 14, 14 };
	int[] columnXs = { 17 + 154, 17 + 295, 17 + 436 };
	int[] rowYs = { 85 + 17, 85 + 17, 85 + 17 };
	int[] widths = { 18, 18, 18 };
	int[] margins = { 12, 12, 12 };
	int[] columnLefts = { columnXs[0] - 80,
			columnXs[1] - 80, columnXs[2] - 80 };
}
