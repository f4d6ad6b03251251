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
	private PaletteQuantizer imageSource;
	private TextLayout smallFont, boldFont;
	private Bitmap[] buttonFrames, toggleFrames, listFrames, scrollFrames,
		textAreaFrames, badgeFrames, iconFrames, switchOnFrames,
		toggleOnFrames, switchOffFrames, toggleOffFrames, sliderFrames,
		helpFrames;
	private Bitmap scrollThumb, scrollTrack, frameImage, titleImage,
		tagImage, panelImage, separatorImage, backgroundImage;
	public static int aborted;
	public static int debugLevel;


	public UiFactory(ArchiveReader resources) {
		int num1 = aborted;
		smallFont = resources.getBitmap(10);
		boldFont = resources.getBitmap(11);
		imageSource = resources.getObject(100);
		frameImage = resources.loadEntry(200);
		backgroundImage = resources.loadEntry(203);
		buttonFrames = splitFrames(resources.loadEntry(201), 4);
		toggleFrames = splitFrames(resources.loadEntry(202), 4);
		listFrames = splitFrames(resources.loadEntry(210), 4);
		scrollFrames = splitFrames(resources.loadEntry(211), 4);
		scrollThumb = resources.loadEntry(212);
		scrollTrack = resources.loadEntry(213);
		textAreaFrames = splitFrames(resources.loadEntry(214), 2);
		badgeFrames = splitFrames(resources.loadEntry(215), 2);
		titleImage = resources.loadEntry(300);
		tagImage = resources.loadEntry(301);
		panelImage = resources.loadEntry(302);
		separatorImage = resources.loadEntry(400);
		Bitmap tempImage = resources.loadEntry(3000);
		iconFrames = new Bitmap[4];
		for(int i = 0; i < 4; i++) {
			iconFrames[i] = tempImage;
			if (num1 != 0) break;
		}
		switchOnFrames = splitFrames(resources.loadEntry(500), 4);
		toggleOnFrames = splitFrames(resources.loadEntry(501), 4);
		switchOffFrames = splitFrames(resources.loadEntry(502), 4);
		toggleOffFrames = splitFrames(resources.loadEntry(503), 4);
		sliderFrames = new Bitmap[6];
		for(int i = 0; i < 6; i++) {
			sliderFrames[i] = resources.loadEntry(600 + i);
			if (num1 != 0) break;
		}
		helpFrames = splitFrames(resources.loadEntry(700), 4);
		if (Message.RenderFlags != 0) ++aborted;
	}
	
	
	public Bitmap[] getSliderFrames() {
		return sliderFrames;
	}

	
	public PaletteQuantizer getImageSource() {
		return imageSource;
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
	
	
	public Bitmap getFrameImage() {
		return backgroundImage;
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
		int[] emptyData = { 0x000000, 0x000000, 0x000000, 0x555555 };
		return new Button(bounds, buttonFrames, str, emptyData, boldFont);
	}
	

	public Button createCheckBox(Rectangle bounds, String str) {
		int[] emptyData = { 0x000000, 0x000000, 0x000000, 0x555555 };
		return new Button(bounds, toggleFrames, str, emptyData, boldFont);
	}

	
	public TextList createListBox (Rectangle bounds, int[] data, 
		ScrollBar scrollBar) {
		return new TextList(bounds, smallFont, data, 16, 0, 0xFFFFFF, 
			2744322, 0, scrollBar);
	}
	

	public ScrollBar createScrollBar(int x, int y, int height) {
		return new ScrollBar(x, y, height, listFrames, scrollFrames,
			scrollThumb, scrollTrack);
	}

	
	public ImageButton createTextField(int x, int y, int width, String str) {
		int[] emptyData = { 0xFFFFFF, 0x000000 };
		return new ImageButton(new Rectangle(x, y, width, 24), 
			textAreaFrames, emptyData, boldFont, str);
	}


	public CheckBox createBadge(int x, int y, Label label) {
		return new CheckBox(x, y, badgeFrames, label); 
	}


	public TextArea createTextArea (int x, int y, int width) {
		return new TextArea(x, y, width, smallFont, 0, 0xFFFFFF, 0);
	}
	

	public void drawBorder(Bitmap canvas, int x, int y, int width) {
		canvas.setFillIndex(0);
		canvas.fillRect(x - 2, y - 2, width + 4, smallFont.getHeight() + 4);	
		canvas.setFillIndex(0xFFFFFF);
		canvas.fillRect(x - 1, y - 1, width + 2, smallFont.getHeight() + 2);	
	}
	
	
	public Bitmap createBorderedImage(int width) {
		int height = smallFont.getHeight();
		Bitmap result = new Bitmap(width + 4, height + 4, getImageSource());
		result.setFillIndex(0);
		result.fillRect(0, 0, width + 4, height + 4);
		result.setFillIndex(0xFFFFFF);
		result.fillRect(1, 1, width + 2, height + 2);
		return result;	
	}
	

	protected Bitmap[] splitFrames(Bitmap source, int count) {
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
	
	
	public Button createSwitch(int x, int y, boolean flag) {
		if (flag) {
			return new Button(x, y, switchOnFrames);
		} else {
			return new Button(x, y, switchOffFrames);
		}
	}

	
	public Button createToggle(int x, int y, boolean flag) {
		if (flag) {
			return new Button(x, y, toggleOnFrames);
		} else {
			return new Button(x, y, toggleOffFrames);
		}
	}

	
	public Bitmap createCanvas() {
		return new Bitmap(0, 0, imageSource);
	}
	
	
	public ScrollBar createListPlaceholder(int x, int y, int height) {
		return null;
	}
	
	
	public Button createButtonPlaceholder(int x, int y) {
		return null;
	}
	
	
	public Bitmap createOffscreenCanvas() {
		return new Bitmap(0, 0, imageSource);
	}

	
	// XORs each character with a repeating five-value key.
	private static String xorString(String str) {
		char a;
		char[] data0 = str.toCharArray();
		int length = data0.length;
		int i = 0;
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
