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
	private Bitmap panelImage2;
	private Bitmap[] digits;
	private Bitmap[] arrowImages;
	private Bitmap[] buttonImages;
	private Bitmap[] listImages;
	private Bitmap highlight;
	private Bitmap iconImage;
	private Bitmap cursorImage;

	public Skin(ArchiveReader assets) {
		super(assets);

		backdrop = assets.loadEntry(1000);

		panelImage2 = assets.loadEntry(1003);

		arrowImages = splitFrames(assets.loadEntry(1002), 5);
		digits = splitFrames(assets.loadEntry(1001), 26);
		leftImage = assets.loadEntry(1005);
		rightImage = assets.loadEntry(1004);
		buttonImages = splitFrames(assets.loadEntry(1006), 4);
		listImages = splitFrames(assets.loadEntry(1007), 4);
		highlight= new Bitmap(digits[0].getWidth(), digits[0].getHeight(), getImageSource());
		highlight.drawBorder(0xff00ff, 2);
		iconImage= assets.loadEntry(1008);
		cursorImage= assets.loadEntry(1009);
	}

	public Bitmap getPanel() {
		return panelImage2;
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

	public Bitmap getDigit(int i) {
		return digits[i];
	}

	public Bitmap getArrow(int i) {
		if (i < 0) {
			return arrowImages[Math.abs(i) - 1];
		}
		return getDigit(i);
	}

	public Bitmap createIcon(int style) {
		Bitmap image = new Bitmap(23, 23, getImageSource());
		if (style == 0) {
			image.setFillIndex(0xff00);
		}
		if (style == 1) {
			image.setFillIndex(0xff0000);
		}
		if (style == 2) {
			image.setFillIndex(0x00);
		}
		image.fillRect(0, 0, 24, 24);
		return image;
	}

	public MessageLog createList(ScrollBar slider) {
		return new MessageLog(new Rectangle(148, 396, 323, 53),
				getFont(false), slider, 13, 0, getSliderFrames());
	}

	public Bitmap createPanel(int w, int h) {
		Bitmap clip = new Bitmap(w, h, getImageSource());
		clip.setFillIndex(0xffffff);
		clip.fillRect(0, 0, clip.getWidth(), clip.getHeight());
		clip.drawFrame(0x000000);
		return clip;
	}

	public Bitmap createRow(int w) {
		Bitmap row = createPanel(w, 30);
		return row;
	}

	public Button createButtonPlaceholder(int x, int y) {
		return new Button(x, y, buttonImages);
	}

	public Button createLabel(Rectangle bounds, String label) {
		int[] padding = { 0x000000, 0x000000, 0x000000, 0x555555 };
		Button button = new Button(bounds, listImages, label, padding,
				getFont(true));
		return button;
	}

	public Bitmap createHealthBar(double factor, int i, int bar) {
		Bitmap picture = createFrame(22, 38, 110, 9);
		int color = 0xff00;
		if (factor > 0.8) {
			color = 0xff0000;
		}
		picture.setFillIndex(color);
		picture.fillRect(0, 0, (int) (110 * factor), 9);
		if (i > 0) {
			picture.setFillIndex(0x000000);
			int h = getFont(false).getHeight();
			getFont(false).drawAlignedText(picture,
					("") + i + "" + bar,
					picture.getWidth() / 2, picture.getHeight() / 2 - h / 2 - 0,
					2);
		}
		return picture;
	}

	public ScrollBar createToggle() {
		return new ScrollBar(472, 399, 50, leftImage, rightImage);
	}

	public Bitmap createSmallPanel() {
		Bitmap clip = new Bitmap(130, 60, getImageSource());
		clip.setFillIndex(0xffffff);
		clip.fillRect(0, 0, clip.getWidth(), clip.getHeight());
		clip.drawFrame(0x000000);
		return clip;
	}

	public TextArea createFooterLabel() {
		return new TextArea(148, 457, 334, getFont(false), 0x000000, 0xffffff,
				0x000000);
	}

	public TextArea createHeaderLabel() {
		return new TextArea(148, 339, 96, getFont(false), 0x000000, 0xffffff,
				0x000000);
	}

	public Bitmap getHighlight() {
		return highlight;
	}

	public Button createPrompt() {
		Button promptLabel = super.createIconButton(308, 258);
		return promptLabel;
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
