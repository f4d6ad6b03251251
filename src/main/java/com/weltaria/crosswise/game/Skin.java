/*
 * Loads this game's images from the asset archive and builds widgets and bitmaps at fixed screen
 * positions on top of UiFactory. Four image sheets are split into equal frames: squares, letters,
 * buttons and list images. getCellImage maps non-negative indexes to letter frames and negative
 * indexes to square frames. createFrame copies a region of the backdrop onto a new IntSurface, and
 * createTimerBar draws into such a frame.
 */
package com.weltaria.crosswise.game;

import com.lanvitec.archive.ArchiveReader;
import com.zalbevia.Bitmap;
import com.zalbevia.IntSurface;
import com.weltaria.screen.UiFactory;
import com.weltaria.widget.Button;
import com.weltaria.widget.MessageLog;
import com.weltaria.widget.ScrollBar;
import com.weltaria.widget.TextArea;

import java.awt.Rectangle;

public class Skin extends UiFactory implements  Layout {

	private Bitmap leftImage;
	private Bitmap rightImage; 

	private Bitmap backdrop;
	private Bitmap panel;
	private Bitmap[] letterImages;
	private Bitmap[] squareImages;
	private Bitmap[] buttonImages;
	private Bitmap[] listImages;
	private Bitmap highlight;
	private Bitmap iconImage;
	private Bitmap cursorImage;

	public Skin(ArchiveReader assets) {
		super(assets);

		backdrop = assets.loadEntry(1000);

		panel = assets.loadEntry(1003);

		// The split counts fix the valid cell indexes: letters 0 to 25 and squares -1 to -5.
		squareImages = splitFrames(assets.loadEntry(1002), 5);
		letterImages = splitFrames(assets.loadEntry(1001), 26);
		leftImage = assets.loadEntry(1005);
		rightImage = assets.loadEntry(1004);
		buttonImages = splitFrames(assets.loadEntry(1006), 4);
		listImages = splitFrames(assets.loadEntry(1007), 4);
		// Sized from the first letter frame so that it can overlay a letter cell. It needs
		// letterImages to be loaded first.
		highlight= new Bitmap(letterImages[0].getWidth(), letterImages[0].getHeight(), getPalette());
		highlight.drawBorder(0xff00ff, 2);
		iconImage= assets.loadEntry(1008);
		cursorImage= assets.loadEntry(1009);
	}

	public Bitmap getPanel() {
		return panel;
	}

	public Bitmap getBackdrop() {
		return backdrop;
	}

	public Bitmap createFrame(int x, int y, int width, int height) {
		Bitmap clip = backdrop.crop(x, y, width, height);
		IntSurface board = new IntSurface(clip.getWidth(), clip.getHeight());
		board.pasteAt(clip, 0, 0);
		return board;
	}

	public Bitmap getLetterImage(int i) {
		return letterImages[i];
	}

	public Bitmap getCellImage(int i) {
		// A negative index selects squareImages[|i| - 1], so -1 gives frame 0 and -5 gives frame
		// 4. Any index outside -5 to 25 throws ArrayIndexOutOfBoundsException.
		if (i < 0) {
			return squareImages[Math.abs(i) - 1];
		}
		return getLetterImage(i);
	}

	/**
	 * Styles 0, 1 and 2 each set a fill colour. Any other style fills with whatever colour the new
	 * bitmap starts with.
	 */
	public Bitmap createIcon(int style) {
		Bitmap image = new Bitmap(23, 23, getPalette());
		if (style == 0) {
			image.setFillColor(0xff00);
		}
		if (style == 1) {
			image.setFillColor(0xff0000);
		}
		if (style == 2) {
			image.setFillColor(0x00);
		}
		image.fillRect(0, 0, 24, 24);
		return image;
	}

	public MessageLog createChatLog(ScrollBar slider) {
		return new MessageLog(new Rectangle(148, 396, 323, 53),
				getFont(false), slider, 13, 0, getSliderFrames());
	}

	/**
	 * White fill with a black frame. createRow uses it with a fixed height of 30.
	 */
	public Bitmap createPanel(int w, int h) {
		Bitmap clip = new Bitmap(w, h, getPalette());
		clip.setFillColor(0xffffff);
		clip.fillRect(0, 0, clip.getWidth(), clip.getHeight());
		clip.drawFrame(0x000000);
		return clip;
	}

	public Bitmap createRow(int w) {
		return createPanel(w, 30);
	}

	public Button createButtonPlaceholder(int x, int y) {
		return new Button(x, y, buttonImages);
	}

	public Button createLabel(Rectangle bounds, String label) {
		int[] textColors = { 0x000000, 0x000000, 0x000000, 0x555555 };
		return new Button(bounds, listImages, label, textColors,
				getFont(true));
	}

	/**
	 * Fills the first (int)(110 * ratio) pixels, so a ratio of 0.5 fills 55. Any ratio above 0.8
	 * uses the second colour. When phase is above 0, phase and round are drawn at the horizontal
	 * centre, with the text top half a font height above the vertical middle.
	 */
	public Bitmap createTimerBar(double ratio, int phase, int round) {
		Bitmap picture = createFrame(22, 38, 110, 9);
		int color = 0xff00;
		if (ratio > 0.8) {
			color = 0xff0000;
		}
		picture.setFillColor(color);
		picture.fillRect(0, 0, (int) (110 * ratio), 9);
		if (phase > 0) {
			picture.setFillColor(0x000000);
			int h = getFont(false).getHeight();
			getFont(false).drawAlignedText(picture,
					("") + phase + "" + round,
					picture.getWidth() / 2, picture.getHeight() / 2 - h / 2 - 0,
					2);
		}
		return picture;
	}

	public ScrollBar createChatScrollBar() {
		return new ScrollBar(472, 399, 50, leftImage, rightImage);
	}

	public Bitmap createSmallPanel() {
		Bitmap clip = new Bitmap(130, 60, getPalette());
		clip.setFillColor(0xffffff);
		clip.fillRect(0, 0, clip.getWidth(), clip.getHeight());
		clip.drawFrame(0x000000);
		return clip;
	}

	public TextArea createChatInput() {
		return new TextArea(148, 457, 334, getFont(false), 0x000000, 0xffffff,
				0x000000);
	}

	public TextArea createWordInput() {
		return new TextArea(148, 339, 96, getFont(false), 0x000000, 0xffffff,
				0x000000);
	}

	public Bitmap getHighlight() {
		return highlight;
	}

	/**
	 * Positions the base class's icon button at a fixed point.
	 */
	public Button createPrompt() {
		return super.createIconButton(308, 258);
	}

	public Bitmap getIconImage() {
		return iconImage;
	}

	public ScrollBar createListPlaceholder(int x, int y, int w) {
		return new ScrollBar(x, y, w, leftImage, rightImage);
	}

	public Bitmap getCursorImage() {
		return cursorImage;
	}

	public static int skipFlag;

	public static int RenderFlags;
}
