/*
 * Loads two fonts, a palette and bitmaps by numeric entry id from an ArchiveReader, all in the
 * constructor, cutting sprite strips into equal-width frames. It then builds widgets and drawings
 * from those shared images. Each create method pairs a frame set with a font and fixed colours.
 * drawBorder and createBorderedImage paint the same black-then-white box, sized to the small font.
 * The static aborted counter is read by loops here and in ChatScreen to stop early, and it is
 * raised at the end of construction when Message.RenderFlags is nonzero.
 */
package com.weltaria.screen;

import app.client.Message;
import com.lanvitec.archive.ArchiveReader;
import com.zalbevia.Bitmap;
import com.zalbevia.PaletteQuantizer;
import com.zalbevia.TextLayout;
import com.weltaria.widget.Button;
import com.weltaria.widget.CheckBox;
import com.weltaria.widget.ImageButton;
import com.weltaria.widget.Label;
import com.weltaria.widget.ScrollBar;
import com.weltaria.widget.TextArea;
import com.weltaria.widget.TextList;

import java.awt.Rectangle;

public class UiFactory {
	private PaletteQuantizer palette;
	/**
	 * smallFont is archive font 10 and boldFont is font 11; getFont(true) returns the bold one.
	 */
	private TextLayout smallFont, boldFont;
	/**
	 * Most sets are 4-frame strips; tabFrames and checkBoxFrames have 2 frames, sliderFrames holds
	 * six separate entries, and iconFrames repeats one image.
	 */
	private Bitmap[] buttonFrames, toggleFrames, scrollUpFrames, scrollDownFrames,
		tabFrames, checkBoxFrames, iconFrames, switchOnFrames,
		toggleOnFrames, switchOffFrames, toggleOffFrames, sliderFrames,
		helpFrames;
	private Bitmap scrollTrack, scrollThumb, frameImage, titleImage,
		tagImage, panelImage, separatorImage, listBackground;
	/**
	 * Any loop that sees a nonzero value here stops after filling its first element.
	 */
	public static int aborted;
	public static int debugLevel;


	public UiFactory(ArchiveReader resources) {
		// The local copy fixes the icon and slider loops to the value at entry, while splitFrames
		// reads the static field on every iteration.
		int abort = aborted;
		smallFont = resources.getFont(10);
		boldFont = resources.getFont(11);
		palette = resources.getPalette(100);
		frameImage = resources.loadEntry(200);
		listBackground = resources.loadEntry(203);
		buttonFrames = splitFrames(resources.loadEntry(201), 4);
		toggleFrames = splitFrames(resources.loadEntry(202), 4);
		scrollUpFrames = splitFrames(resources.loadEntry(210), 4);
		scrollDownFrames = splitFrames(resources.loadEntry(211), 4);
		scrollTrack = resources.loadEntry(212);
		scrollThumb = resources.loadEntry(213);
		tabFrames = splitFrames(resources.loadEntry(214), 2);
		checkBoxFrames = splitFrames(resources.loadEntry(215), 2);
		titleImage = resources.loadEntry(300);
		tagImage = resources.loadEntry(301);
		panelImage = resources.loadEntry(302);
		separatorImage = resources.loadEntry(400);
		Bitmap iconImage = resources.loadEntry(3000);
		iconFrames = new Bitmap[4];
		// All four slots hold the same bitmap object.
		for(int i = 0; i < 4; i++) {
			iconFrames[i] = iconImage;
			if (abort != 0) break;
		}
		switchOnFrames = splitFrames(resources.loadEntry(500), 4);
		toggleOnFrames = splitFrames(resources.loadEntry(501), 4);
		switchOffFrames = splitFrames(resources.loadEntry(502), 4);
		toggleOffFrames = splitFrames(resources.loadEntry(503), 4);
		sliderFrames = new Bitmap[6];
		// Entries 600 through 605 are loaded one by one rather than cut from a strip.
		for(int i = 0; i < 6; i++) {
			sliderFrames[i] = resources.loadEntry(600 + i);
			if (abort != 0) break;
		}
		helpFrames = splitFrames(resources.loadEntry(700), 4);
		// The increment comes after all loading, so this constructor's own loops are unaffected,
		// but later splitFrames calls and ChatScreen's removePlayer loop stop early.
		if (Message.RenderFlags != 0) ++aborted;
	}
	
	
	public Bitmap[] getSliderFrames() {
		return sliderFrames;
	}

	
	public PaletteQuantizer getPalette() {
		return palette;
	}
	
	
	public TextLayout getFont(boolean bold) {
		if (bold) {
			return boldFont;
		} else {
			return smallFont;
		}
	}
	
	
	public void drawFrame(Bitmap canvas, Rectangle bounds) {
		canvas.drawNineSlice(frameImage, bounds);
	}
	
	
	public Bitmap getListBackground() {
		return listBackground;
	}
	
	
	public Bitmap getTitleImage() {
		return titleImage;
	}
	
	
	public Bitmap getTagImage() {
		return tagImage;
	}
	
	
	public Bitmap getPanelImage() {
		return panelImage;
	}
	
	
	public Label createLabel(int x, int y, int width, boolean bold) {
		return createLabel(x, y, width, bold, 0);
	}


	public Label createLabel(int x, int y, int width, boolean bold,
		int color) {
		return createLabel(x, y, width, 1, bold, color);
	}

	
	public Label createLabel(int x, int y, int width, int rows, boolean bold, 
		int color) {
		TextLayout font = getFont(bold);
		return new Label(x, y, width, rows, "", font, 0, color);
	}
	

	public Button createButton(Rectangle bounds, String str) {
		// One text colour per frame of the four-frame strip; the last entry is grey 0x555555 and
		// the others are black.
		int[] textColors = { 0x000000, 0x000000, 0x000000, 0x555555 };
		return new Button(bounds, buttonFrames, str, textColors, boldFont);
	}
	

	/**
	 * Despite its name, this returns a plain Button drawn with toggleFrames, not a CheckBox.
	 */
	public Button createCheckBox(Rectangle bounds, String str) {
		int[] textColors = { 0x000000, 0x000000, 0x000000, 0x555555 };
		return new Button(bounds, toggleFrames, str, textColors, boldFont);
	}

	
	public TextList createListBox (Rectangle bounds, int[] columnWidths, 
		ScrollBar scrollBar) {
		// Rows are 16 pixels high, using the small font and fixed colours.
		return new TextList(bounds, smallFont, columnWidths, 16, 0, 0xFFFFFF, 
			2744322, 0, scrollBar);
	}
	

	public ScrollBar createScrollBar(int x, int y, int height) {
		return new ScrollBar(x, y, height, scrollUpFrames, scrollDownFrames,
			scrollTrack, scrollThumb);
	}

	
	public ImageButton createTabButton(int x, int y, int width, String str) {
		// Tabs are a fixed 24 pixels high, with two text colours to match the two tab frames.
		int[] textColors = { 0xFFFFFF, 0x000000 };
		return new ImageButton(new Rectangle(x, y, width, 24), 
			tabFrames, textColors, boldFont, str);
	}


	public CheckBox createBadge(int x, int y, Label label) {
		return new CheckBox(x, y, checkBoxFrames, label); 
	}


	public TextArea createTextArea (int x, int y, int width) {
		return new TextArea(x, y, width, smallFont, 0, 0xFFFFFF, 0);
	}
	

	/**
	 * Black fills a rectangle 2 pixels outside the text box, then white fills 1 pixel outside it,
	 * leaving a 1-pixel black edge. With x 10, y 20, width 50 and a font height of 12, black
	 * covers (8,18) 54x16 and white covers (9,19) 52x14.
	 */
	public void drawBorder(Bitmap canvas, int x, int y, int width) {
		canvas.setFillColor(0);
		canvas.fillRect(x - 2, y - 2, width + 4, smallFont.getHeight() + 4);	
		canvas.setFillColor(0xFFFFFF);
		canvas.fillRect(x - 1, y - 1, width + 2, smallFont.getHeight() + 2);	
	}
	
	
	/**
	 * The same box is drawn on a new bitmap: width 50 with font height 12 gives 54x16, with white
	 * at (1,1) 52x14.
	 */
	public Bitmap createBorderedImage(int width) {
		int height = smallFont.getHeight();
		Bitmap result = new Bitmap(width + 4, height + 4, getPalette());
		result.setFillColor(0);
		result.fillRect(0, 0, width + 4, height + 4);
		result.setFillColor(0xFFFFFF);
		result.fillRect(1, 1, width + 2, height + 2);
		return result;	
	}
	

	protected Bitmap[] splitFrames(Bitmap source, int count) {
		// Integer division drops any remainder: a source 130 wide with count 4 gives 32-pixel
		// frames at x 0, 32, 64 and 96, and the last 2 pixels are unused. If aborted is nonzero,
		// only frames[0] is filled and the rest stay null.
		int spriteWidth = source.getWidth() / count;
		Bitmap[] frames = new Bitmap[count];
		for(int i = 0; i < count; i++) {
	    	frames[i] = source.crop(spriteWidth * i, 0, spriteWidth,
	    		source.getHeight());
	    	if (aborted != 0) break;
		}
		return frames;
	}
	
	
	public Bitmap getSeparatorImage() {
		return separatorImage;
	}
	
	
	public Button createCloseButton() {
		// The close and submit buttons use fixed screen positions, at (580,5) 50x20 and (510,30)
		// 120x20.
		return createButton(new Rectangle(580, 5, 50, 20), xorString(""));
	}
	
	
	public Button createSubmitButton() {
		return createButton(new Rectangle(510, 30, 120, 20), xorString(""));
	}
	
	
	public Button createIconButton(int x, int y) {
		return new Button(x, y, iconFrames);
	}
	
	
	public Button createHelpButton(int x, int y) {
		return new Button(x, y, helpFrames);
	}
	
	
	public Button createSwitch(int x, int y, boolean on) {
		// on selects switchOnFrames and off selects switchOffFrames; createToggle below makes the
		// same choice between the toggle strips.
		if (on) {
			return new Button(x, y, switchOnFrames);
		} else {
			return new Button(x, y, switchOffFrames);
		}
	}

	
	public Button createToggle(int x, int y, boolean on) {
		if (on) {
			return new Button(x, y, toggleOnFrames);
		} else {
			return new Button(x, y, toggleOffFrames);
		}
	}

	
	public Bitmap createCanvas() {
		// createOffscreenCanvas returns the same kind of zero-size bitmap on this palette.
		return new Bitmap(0, 0, palette);
	}
	
	
	public ScrollBar createListPlaceholder(int x, int y, int height) {
		return null;
	}
	
	
	public Button createButtonPlaceholder(int x, int y) {
		return null;
	}
	
	
	public Bitmap createOffscreenCanvas() {
		return new Bitmap(0, 0, palette);
	}

	
	// XORs each character with a repeating five-value key.
	private static String xorString(String str) {
		char a;
		char[] data0 = str.toCharArray();
		int length = data0.length;
		int i = 0;
	    // Unlike the do-while copies in the other screen classes, this loop simply skips an empty
	    // input and returns a new empty string.
	    while (i < length) {
	        switch (i % 5) {
				case 0: 
		         	a = 52;
		         break;
		         case 1: 
		         	a = 2;
		         break;
		         case 2: 
		         	a = 73;
		         break;
		         case 3: 
		         	a = 45;
		         break;
		         default: 
		         	a = 10;
		         break;
			}
			data0[i] = (char)(data0[i] ^ a);
			i++;
		}
	    return new String(data0);
	}
}
