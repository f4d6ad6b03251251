package com.zalbevia;

import app.client.Message;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.MemoryImageSource;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds a rectangular array of 8-bit palette indexes.
 * A bitmap either uses a palette that is passed in, or carries its own small palette.
 * Bitmap also has a 'fillValue' property that controls the color to draw when
 * filling or drawing primitives.
 */
public class Bitmap
{
	protected int width;
	protected int height;

	/** Array of indexed pixel values */
	private byte[] pixels;

	/** This bitmap's palette. */
	private PaletteQuantizer palette;

	/** Offset added to the coordinates of all drawing methods. */
	protected Point origin;

	/** A rectangle used for clipping drawn objects. */
	protected Rectangle clip;

	/** Default X position used when this bitmap is pasted or overlaid. */
	protected int offsetX;

	/** Default Y position used when this bitmap is pasted or overlaid. */
	protected int offsetY;

	/** The palette index to use when drawing graphics primitives */
	private byte fillValue;

	/** True if this bitmap carries its own palette. */
	private boolean indexed;

	public static boolean abortFlag;

	/**
	 * Creates a bitmap of the given dimensions without pixels or palette.
	 */
	Bitmap(int width, int height)
	{
		this.offsetX = 0;
		this.offsetY = 0;
		this.origin = new Point(0,0);
		this.indexed = false;
		this.width = width;
		this.height = height;
		this.fillValue = 0;
	}

	/**
	 * Creates a bitmap that uses the given palette.
	 */
	public Bitmap(int width, int height, PaletteQuantizer palette)
	{
		this(width, height);
		allocate(width, height);
		this.palette = palette;
	}

	/**
	 * Creates a bitmap with a built-in palette.
	 */
	public Bitmap(int width, int height, int paletteBits)
	{
		this(width, height);
		if (paletteBits > 2) throw new IllegalArgumentException(decryptString(""));
		allocate(width, height);
		this.palette = new PaletteQuantizer(paletteBits);
		this.indexed = true;
	}

	public boolean isIndexed()
	{
		return indexed;
	}

	/**
	 * Sets the offset added to the coordinates of all drawing methods.
	 */
	public void setOrigin(Point origin)
	{
		this.origin = origin;
	}

	/**
	 * Sets the clipping rectangle, limited to the bounds of this bitmap.
	 */
	public void setClip(Rectangle rect)
	{
		this.clip = new Rectangle(0, 0, width, height).intersection(rect);
	}

	/** Allocates the internal pixel array */
	private void allocate(int width, int height)
	{
		this.pixels = new byte[width*height];
		this.width = width;
		this.height = height;
	}

	public PaletteQuantizer getPalette()
	{
		return palette;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	/** Returns direct access to the pixel array.  Should use with care! */
	public byte[] getPixels()
	{
		return pixels;
	}

	/**
	 * Draws a border of the given thickness along the edges of the bitmap
	 * in the given color.  The fill color is restored afterwards.
	 */
	public void drawBorder(int color, int thickness)
	{
		byte c = this.fillValue;
		setFillColor(color);

		for (int t=0; t<thickness; t++)
		{
			drawLine(0+t, 0+t, width-1-t, 0+t);
			drawLine(0+t, 0+t, 0+t, height-1-t);
			drawLine(width-1-t, 0+t, width-1-t, height-1-t);
			drawLine(0+t, height-1-t, width-1-t, height-1-t);
			if (abortFlag)
				 break;
		}

		this.fillValue  = c;
	}

	public void drawFrame(int color)
	{
		drawBorder(color, 1);
	}

	/**
	 * Selects which palette color to use when drawing.
	 * Not allowed on bitmaps that carry their own palette.
	 */
	public void setFillColor(int color)
	{
		if (indexed) throw new IllegalArgumentException(decryptString(""));
		this.fillValue = palette.nearestIndex(color);
	}

	/**
	 * Sets a single pixel in the fill color.
	 */
	public void setPixel(int x, int y)
	{
		pixels[x + y*width] = fillValue;
	}

	/**
	 * Draws a line connecting two points.  The points are moved by the origin
	 * and the line is clipped before it is plotted.
	 */
	public void drawLine(int ax, int ay, int bx, int by)
	{
		boolean abort = Bitmap.abortFlag;

		//Translate into global space
		ax += origin.x;
		ay += origin.y;
		bx += origin.x;
		by += origin.y;

		float fax = ax;
		float fay = ay;
		float fbx = bx;
		float fby = by;

		if (clip == null)
			this.clip = new Rectangle(0, 0, width, height);

		float left = clip.x;
		float right = clip.x+clip.width-1;
		float top = clip.y;
		float bottom = clip.y+clip.height-1;

		//Fast exit test, if both points are out of bounds.
		if (fax < left && fbx < left) 	return;
		if (fax  > right && fbx  > right) 	return;
		if (fay  < top && fby  < top) 	return;
		if (fay  > bottom && fby  > bottom) return;

		//Cohen-Sutherland Line Clipping.
		int outcode1 = computeOutcode(fax, fay);
		int outcode2 = computeOutcode(fbx, fby);

		while ((outcode1 | outcode2) != 0)
		{
			//Exit test:  Trivial reject if both points are above, below, right, or left of the rect.
			if ((outcode1 & outcode2) != 0) return;

			//Deltas used to move the endpoints along the line.
			float deltaX = fbx-fax;
			float deltaY = fby-fay;

			//Clip first endpoint
			if (outcode1 != 0)
			{
				clipFirst:
				{
					if ((outcode1 & 0x8)==0x8)
					{
						fay += deltaY * (left-fax) / deltaX;
						fax = left;
						if (!abort)
							break clipFirst;
						Message.counter++;
					}
					if ((outcode1 & 0x4)==0x4)
					{
						fay += deltaY * (right-fax) / deltaX;
						fax = right;
						if (!abort)
							break clipFirst;
					}
					if ((outcode1 & 0x2)==0x2)
					{
						fax += deltaX * (top-fay) / deltaY;
						fay = top;
						if (!abort)
							break clipFirst;
					}
					if ((outcode1 & 0x1)==0x1)
					{
						fax += deltaX * (bottom-fay) / deltaY;
						fay = bottom;
					}
				}
				outcode1 = computeOutcode(fax, fay);
				if (!abort)
					continue;
			}

			//Clip the second endpoint.
			if (outcode2 == 0)
 			  continue;

			clipSecond:
			{
				if ((outcode2 & 0x8)==0x8)
				{
					fby += deltaY * (left-fbx) / deltaX;
					fbx = left;
					if (!abort)
						break clipSecond;
				}
				if ((outcode2 & 0x4)==0x4)
				{
					fby += deltaY * (right-fbx) / deltaX;
					fbx = right;
					if (!abort)
						break clipSecond;
				}
				if ((outcode2 & 0x2)==0x2)
				{
					fbx += deltaX * (top-fby) / deltaY;
					fby = top;
					if (!abort)
						break clipSecond;
				}
				if ((outcode2 & 0x1)==0x1)
				{
					fbx += deltaX * (bottom-fby) / deltaY;
					fby = bottom;
				}
			}
			outcode2 = computeOutcode(fbx, fby);

			if (abort)
 				break;
		}

		plotLine((int)fax, (int)fay, (int)fbx, (int)fby);
	}

	/**
	 * Draws a line with Bresenham's algorithm by using setPixel().
	 */
	private void plotLine(int ax, int ay, int bx, int by)
	{
		boolean abort = Bitmap.abortFlag;

		int x0 = ax;
		int y0 = ay;
		int x1 = bx;
		int y1 = by;

		int error = 0;
		int stepX = 1;
		int stepY = 1;

		int deltaX = x1 - x0;
		int deltaY = y1 - y0;

		if (deltaX < 0)
		{
			stepX = -1;
			deltaX = -deltaX;
		}

		if (deltaY < 0)
		{
			stepY = -1;
			deltaY = -deltaY;
		}

		if (deltaY <= deltaX)
		{
			int adjDown = 2 * deltaX;
			int adjUp = 2 * deltaY;
			while (true)
			{
				setPixel(x0, y0);
				if (x0 == x1) return;
				x0 += stepX;
				error += adjUp;
				if (error > deltaX)
				{
					y0 += stepY;
					error -= adjDown;
					if (abort)
						break;
				}
			}
		}

		int adjDown = 2 * deltaY;
		int adjUp = 2 * deltaX;

		while (true)
		{
			setPixel(x0, y0);
			if (y0 == y1) break;
			y0 += stepY;
			error += adjUp;
			if (error > deltaY)
			{
 				x0 += stepX;
				error -= adjDown;
				if (abort)
					break;
			}
		}
	}

	/**
	 * Computes the outcode for a particular point against the clipping rectangle.
	 */
	private int computeOutcode(float x, float y)
	{
		int code = 0;
		if (x < clip.x)  			 code |= 0x8;
		if (x > clip.x+clip.width-1)  	 code |= 0x4;
		if (y < clip.y)  			 code |= 0x2;
		if (y > clip.y+clip.height-1)  code |= 0x1;
		return code;
	}

	public void fillRect(int x, int y, int width, int height)
	{
		fillRectMode(x, y, width, height, 0);

	}

	/**
	 * Fills a rectangular area with the current fill index.
	 * The drawing mode can be one of:
	 * 0=copy
	 * 1=blend through the palette's blend table (destination, fill)
	 * 2=blend through the palette's blend table (fill, destination)
	 * 3=noop
	 */
	public void fillRectMode(int x, int y, int width, int height, int mode)
	{
		boolean abort = Bitmap.abortFlag;

		//Are we drawing in noop mode?
		if (mode == 3) return;

		if (clip == null)
			this.clip = new Rectangle(0, 0, this.width, this.height);
		Rectangle r = new Rectangle(x+origin.x, y+origin.y, width, height).intersection(clip);

		//Exit if no part of the rectangle is inside the clipping area.
		if (r.isEmpty()) return;

		x = r.x;
		y = r.y;
		width = r.width;
		height = r.height;

		//Clip to the bounds of the bitmap
		if (x < 0) { width +=x; x = 0; }
		if (y < 0) { height +=y; y = 0; }
		if (x+width > this.width)  width = this.width-x;
		if (y+height > this.height)  height = this.height-y;

		byte[][] paintTable = palette.getBlendTable();

		for (int ly=y; ly<y+height; ly++)
		{
			int startOffset = this.width*ly + x;
			int endOffset = this.width*ly + x + width;

				if (mode == 0)
					for (int p=startOffset; p<endOffset; p++)
					{
						pixels[p] = fillValue;
						if (abort)
 							break;
					}

				if (mode == 1)
					for (int p=startOffset; p<endOffset; p++)
					{
						pixels[p] = paintTable[pixels[p] & 0xFF][fillValue & 0xFF];
						if (abort)
 						 	break;
					}

				if (mode == 2)
					for (int p=startOffset; p<endOffset; p++)
					{
						pixels[p] = paintTable[fillValue & 0xFF][pixels[p] & 0xFF];
						if (abort)
 						 	break;
					}

			if (abort)
 			{
 				break;
 			}
		}
	}

	/**
	 * Pastes one bitmap into another at the pasted bitmap's own offset.
	 */
	public void paste(Bitmap b)
	{
		pasteAt(b, b.offsetX, b.offsetY);
	}

	/**
	 * Pastes one bitmap into another at the given coordinates.
	 * Both bitmaps must share the same palette.
	 */
	public void pasteAt(Bitmap b, int x, int y)
	{
		if (b.pixels == null)
			throw new RuntimeException(decryptString(""));
		if (b.palette != this.palette)
			throw new RuntimeException(decryptString(""));
		blitRegion(b, x, y, 2);
	}

	/**
	 * Draws one bitmap over top of another.  The top bitmap is drawn at its own
	 * offset coordinates.
	 */
	public void overlay(Bitmap b)
	{
		overlayAt(b, b.offsetX, b.offsetY);
	}

	/**
	 * Draws one bitmap over top of another at the given coordinates.
	 * The drawn bitmap must carry its own palette.  If this bitmap does not,
	 * the pixels are blended through this bitmap's palette; otherwise both
	 * palettes must have the same depth.
	 */
	public void overlayAt(Bitmap b, int x, int y)
	{
		boolean abort = Bitmap.abortFlag;

		if (!b.indexed)  throw new IllegalArgumentException(decryptString(""));
		if (!indexed)
		{
			blitRegion(b, x, y, 5);
			if (!abort)
 				return;
		}

		if (b.getPalette().getDepth() != getPalette().getDepth())
			throw new IllegalArgumentException(decryptString(""));

		if (getPalette().getDepth() == 1)
		{
			blitRegion(b, x, y, 3);
			if (!abort)
 				return;
		}

		//Draw with fill index 3, restoring the fill index afterwards
		byte tmp = fillValue;
		fillValue = 3;
		blitRegion(b, x, y, 4);
		fillValue = tmp;
	}

	/**
	 * Blits a bitmap into the current one at the given coordinates and the selected drawing mode:
	 * 2=copy, skipping the source palette's transparent index
	 * 3=copy, skipping index 0
	 * 4=compose
	 * 5=compose with the fill index, through this palette's blend table for 2-bit sources
	 */
	private void blitRegion(Bitmap b, int x, int y, int drawingMode)
	{
		boolean abort = Bitmap.abortFlag;

		//Ensure the clipping rectangle has been initialized
		if (this.clip == null)
			this.clip = new Rectangle(0, 0, this.width, this.height);

		//Are the source/dest images within range?
		int globalX = x + origin.x;
		int globalY = y + origin.y;
		Rectangle rectB = new Rectangle(globalX, globalY, b.getWidth(), b.getHeight());
		if ( !rectB.intersects(clip))
			return;

		//Initialize the srcOffset & dstOffset variables, to accommodate any pixels cut-off or clipped.
		int srcOffset_x = 0;
		int srcOffset_y = 0;
		int dstOffset_x = globalX;
		int dstOffset_y = globalY;

		int startX = clip.x;
		int endX = clip.x+clip.width;
		int srcWidth = b.getWidth();
		int replicateWidth = srcWidth;
		int replicateHeight = b.getHeight();
		int destWidth = getWidth();

		if (globalX < startX)
		{
			srcOffset_x = startX - globalX;
			dstOffset_x = startX;
			replicateWidth -= startX - globalX;
	 	}

		if (dstOffset_x+replicateWidth > endX)
		{
			replicateWidth = endX - dstOffset_x;
		}

		//Exit if the width is zero after clipping.
		if (replicateWidth <= 0) return;

		//Now adjust for out-of-bounds Y-coordinates.
		startX = clip.y;
		endX = clip.y+clip.height;

		if (globalY < startX)
		{
			srcOffset_y = startX - globalY;
			dstOffset_y = startX;
			replicateHeight -= startX - globalY;
		}

		if (dstOffset_y+replicateHeight > endX)
		{
			replicateHeight = endX - dstOffset_y;
		}

		//Exit if the height is zero after clipping
		if (replicateHeight <= 0) return;

		//Start blending each scanline of the intersecting region.
		int ly = srcOffset_y;

		//Note: all composite operations are "clipped" by having lesser start_offset and replicateWidth and replicateHeight,
		//with dstOffset_x and dstOffset_y being the clipped starting point in destination.
		int srcPointer;
		int dstPointer;

		//Mode 2 = copy, skipping the source palette's transparent index
		if (drawingMode == 2)
			for (int dy=dstOffset_y; dy<dstOffset_y+replicateHeight; dy++)
			{
				//Compute new offsets
				srcPointer = (ly++)*srcWidth + srcOffset_x;
				dstPointer = dy*destWidth+dstOffset_x;
				ByteBlitter.copySkipping(b.pixels, srcPointer, pixels, dstPointer, replicateWidth, b.getPalette().getTransparentIndex());
				if (abort)
					break;
			}

		//Mode 3 = copy, skipping index 0
		if (drawingMode == 3)
			for (int dy=dstOffset_y; dy<dstOffset_y+replicateHeight; dy++, ly++)
			{
				srcPointer = ly*srcWidth + srcOffset_x;
				dstPointer = dy*destWidth+dstOffset_x;
				ByteBlitter.copySkipping(b.pixels, srcPointer, pixels, dstPointer, replicateWidth, 0);
				if (abort)
					break;
			}

		//Mode 4 = compose
		if (drawingMode == 4)
			for (int dstLine=dstOffset_y; dstLine<dstOffset_y+replicateHeight; dstLine++)
			{
				//Compute new offsets
				srcPointer = ly*srcWidth + srcOffset_x;
				dstPointer = dstLine*destWidth+dstOffset_x;
				ByteBlitter.composeAlpha(b.pixels, srcPointer, pixels, dstPointer, replicateWidth);
				ly++;
				if (abort)
					break;
			}

		//Mode 5 = compose with the fill index
		if (drawingMode == 5)
			for (int dy=dstOffset_y; dy<dstOffset_y+replicateHeight; dy++)
			{
				srcPointer = ly*srcWidth + srcOffset_x;
				dstPointer = dy*destWidth+dstOffset_x;
				//Process 2-bit bitmaps through the blend table
				if (b.getPalette().getDepth() == 2)
				{
					ByteBlitter.composeIndexed(b.pixels, srcPointer, pixels, dstPointer, replicateWidth, palette.getBlendTable(), fillValue);
					ly++;
					if (abort)
					{
 						ByteBlitter.composeIndexed(b.pixels, srcPointer, pixels, dstPointer, replicateWidth, null, fillValue);
						ly++;
					}
				}
				//Process 1-bit bitmaps
				else
				{
					ByteBlitter.composeIndexed(b.pixels, srcPointer, pixels, dstPointer, replicateWidth, null, fillValue);
					ly++;
				}

				if (abort)
					break;
			}
	}


	/**
	 * Draws the source bitmap into the destination using the 9-slice
	 * algorithm.  This is a special feature for resizing frames and
	 * frame-like objects.
	 * The bitmap is divided into 9 rectangular regions, of which
	 * the corners are pasted while the edges and the interior are tiled.
	 *
	 * If the height can't be divided into three, the bitmap is divided into
	 * three columns instead.
	 */
	public void drawNineSlice(Bitmap src, Rectangle dest)
	{
		boolean abort = Bitmap.abortFlag;

		Bitmap[][] slices2D;
		Bitmap[] slices1D;
		int sliceWidth = src.getWidth() / 3;
		int sliceHeight = src.getHeight() / 3;

		//Abort if the source is too small to slice
		if (sliceWidth==0) return;

		if (sliceHeight==0  || src.getHeight()%3 !=0)
		{
			slices1D = new Bitmap[3];
			for (int y=0; y<3; y++)
			{
				slices1D[y] = src.crop(y*sliceWidth, 0, sliceWidth, src.getHeight());
				if (abort)
					break;
			}
			pasteAt(slices1D[0], dest.x, dest.y);
			pasteAt(slices1D[2], dest.x+dest.width-sliceWidth, dest.y);
			tile(slices1D[1], dest.x+sliceWidth, dest.y, dest.width-(sliceWidth*2), dest.height);
		}
		else if (sliceWidth == 0) return;

		else {
			slices2D = new Bitmap[3][3];
			for (int y=0; y<3; y++)
			{
				for (int x=0; x<3; x++)
				{
					slices2D[x][y] = src.crop(x*sliceWidth, y*sliceHeight, sliceWidth, sliceHeight);
					if (abort)
						break;
				}
				if (abort)
					break;
			}

			int x = dest.x;
			int y = dest.y;
			int w = dest.width;
			int h = dest.height;

			//Simple corners
			pasteAt(slices2D[0][0], x, y);
			pasteAt(slices2D[2][0], x+w-sliceWidth, y);
			pasteAt(slices2D[0][2], x, y+h-sliceHeight);
			pasteAt(slices2D[2][2], x+w-sliceWidth, y+h-sliceHeight);

			//Tiled edges
			tile(slices2D[1][0], x+sliceWidth, y, w-(sliceWidth*2), sliceHeight);
			tile(slices2D[1][2], x+sliceWidth, y+h-sliceHeight, w-(sliceWidth*2), sliceHeight);
			tile(slices2D[0][1], x, y+sliceHeight, sliceWidth, h-(sliceHeight*2));
			tile(slices2D[2][1], x+w-sliceWidth, y+sliceHeight, sliceWidth, h-(sliceHeight*2));

			//Tiled center
			tile(slices2D[1][1], x+sliceWidth, y+sliceHeight, w-(sliceWidth*2), h-(sliceHeight*2));
		}
	}

	/**
	 * Fills the given rectangle with copies of the given bitmap, clipped to the rectangle.
	 */
	public void tile(Bitmap b, int startX, int startY, int width, int height)
	{
		boolean abort = Bitmap.abortFlag;

		//Temporarily narrow the clipping rectangle to the tiled area
		if (clip == null)
			this.clip = new Rectangle(0, 0, this.width, this.height);
		Rectangle oldClip = clip;
		setClip(oldClip.intersection(new Rectangle(startX+origin.x, startY+origin.y, width, height)));
		int maxY = startY+height;
		int maxX = startX+width;
		int bY = b.getHeight();
		int bX = b.getWidth();

		for (int y=startY; y<maxY; y+=bY)
		{
			for (int x=startX; x<maxX; x+=bX)
			{
				pasteAt(b, x, y);
				if (abort)
 					break;
			}
			if (abort)
				break;
		}
		setClip(oldClip);
	}

	/**
	 * This method returns a new bitmap from this one by cutting-out part of this image.
	 */
	public Bitmap crop(int x, int y, int width, int height)
	{
		boolean abort = Bitmap.abortFlag;

		Bitmap nb = null;
		int src=0,dest=0;

		//Clipping Bounds check
		if (x < 0) x = 0;
		if (y < 0) y = 0;

		if (x > this.width) x = this.width;
		if (y > this.height) y = this.height;

		if (x + width > this.width) width = this.width - x;
		if (y + height > this.height) height = this.height - y;

		//Create the bitmap the same bit-depth as this one.
		if (indexed)
			nb = new Bitmap(width, height, palette.getDepth());
		if (!indexed || abort)
			nb = new Bitmap(width, height, palette);

		src=x + y*this.width; dest=0;

		for (int cy=0; cy < height; cy++)
		{
			System.arraycopy(this.pixels, src, nb.pixels, dest, width);
			src+=this.width; dest+=width;
			if (abort)
 				break;
		}
		return nb;
	}

	/**
	 * Returns an ImageSource suitable for use in Java image creation from this bitmap.
	 */
	public MemoryImageSource toImageSource()
	{
		return new MemoryImageSource(width, height, palette.toColorModel(), pixels, 0, width);
	}

	/**
	 * Reads a packed bitmap from an input stream.
	 */
	public static Bitmap read(InputStream in, PaletteQuantizer systemPalette) throws IOException
	{
		boolean abort = Bitmap.abortFlag;

		Bitmap b = null;
		DataInputStream inStream = new DataInputStream(in);
		int  width = inStream.readInt();
		int height = inStream.readInt();
		if (width < 0 || height < 0 || (long)width * height > Integer.MAX_VALUE)
			throw new IOException("Invalid bitmap dimensions: " + width + "x" + height);
		boolean indexed = inStream.readBoolean();
		byte bitDepth = inStream.readByte();

		if (indexed)
		 b = new Bitmap(width, height, bitDepth);
		if (!indexed || abort)
		 b = new Bitmap(width, height, systemPalette);
		b.offsetX = inStream.readInt();
		b.offsetY = inStream.readInt();

		if (bitDepth == 8)
		{
			for (int p=0; p<b.pixels.length; p++)
			{
				b.pixels[p] = inStream.readByte();
				if (abort)
					break;
			}
			if (!abort)
			{
				b.indexed = indexed;
				return b;
			}
		}
		int pack = 0;
		int srcMask = 0x80;

		//Unpack pixels of bitDepth bits each, most significant bit first
		for (int p=0; p<b.pixels.length; p++)
		{
			int mask = (1 << bitDepth-1);
			int pixel = 0x00;
			while (mask != 0)
			{
				if (srcMask == 0x80)
					pack = inStream.readUnsignedByte();

				if ((pack & srcMask) !=  0)
					pixel |= mask;

				mask = mask >> 1;
				srcMask = srcMask >> 1;
				if (srcMask == 0)
				{
					srcMask = 0x80;
					if (abort)
						 break;
				}
			}
			b.pixels[p] = (byte)pixel;
			if (abort)
					 break;
		}
		b.indexed = indexed;
		return b;
	}

	private static String decryptString(String encrypted)
	{
		final int length = encrypted.length();
		char[] ac = encrypted.toCharArray();
		int i = 0;

		while (i < length)
		{
			int key;

			switch (i % 5)
			{
			case 0: key = 115; break;
			case 1: key = 101; break;
			case 2: key = 50; break;
			case 3: key = 115; break;
			default: key = 0x1B; break;
			}

			ac[i] = (char) (ac[i]^key);
			i++;
		}

		return new String(ac);
	}

}
