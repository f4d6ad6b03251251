package com.zalbevia;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Represents a bitmap font whose glyphs are stored as images. Text drawing
 * can be performed via the class's various draw methods, which can render
 * single lines, aligned lines, or blocks with the option to insert line
 * breaks.
 */
public class TextLayout {
  
  // character to glyph index table, glyph images
  private int[] indexMap;
  private Bitmap[] glyphs;

  // glyph features
  private int[] advances;
  private int glyphCount;
  private int offsetX;
  private int offsetY;
  private int lineHeight;

  // selects the image type of the wrapped text buffer
  private boolean twoBit;

  // constructs a font from its glyph images and character table
  TextLayout(Bitmap[] glyphs, int[] indexMap, int offsetX, int offsetY, boolean twoBit) {
    this.glyphs = glyphs; this.indexMap = indexMap;

    this.twoBit = twoBit;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    
    // character info
    advances = new int[glyphs.length];
    for (int i = 0; i < advances.length; ++i) {
      advances[i] = glyphs[i].getWidth() - (2 * offsetX);
      
      if (Bitmap.abortFlag) break;
    }
    glyphCount = glyphs.length;
    if(glyphs.length != 0) {
      lineHeight = glyphs[0].getHeight() - (2 * offsetY);
    }
  }

  /**
   * Draws the specified text on the given Bitmap as a single line. The
   * specified originX and originY values indicate the position of the
   * left drawing edge and the top of the line, respectively.
   * <p>
   * It is important to note that encoded fonts may not specify every
   * ASCII character. If a character is encountered that the font does
   * not specify, that character is skipped.
   *
   * @return the x position following the last drawn character.
   */
  public int drawText(Bitmap frame, String s, int originX, int originY) {
    int x = originX;

    // loop for and draw each character
    for (int i = 0, leng = s.length(); i < leng; ++i) {
      x += drawChar(frame, s.charAt(i), x, originY);

      if (Bitmap.abortFlag) break;
    }
    return x;
  }

  /**
   * Draws the specified string to the given Bitmap, horizontally aligned
   * at originX.
   * <p>
   * Valid values for the <i>textAlign</i> parameter are 0 (left), 1 (right)
   * and 2 (center). If the value is invalid, a {@link java.lang.RuntimeException}
   * will be thrown.
   */
  public void drawAlignedText(Bitmap frame, String s, int originX, int originY, int textAlign) {

    // determine textAlign
    switch (textAlign) {
      case 0:
        if (Bitmap.abortFlag) break;

        // draw text left-aligned at originX
        drawText(frame, s, originX, originY);
        return;
        
      case 1:
        originX = originX - (this.measureText(s));
        if (Bitmap.abortFlag) break;

        // draw text right-aligned at originX
        drawText(frame, s, originX, originY);
        return;
        
      case 2:
        originX = originX - (this.measureText(s) / 2);
        if (Bitmap.abortFlag) break;

        // draw text centered at originX
        drawText(frame, s, originX, originY);
        return;
    }
    
    // invalid textAlign value
    throw new RuntimeException(unscramble(""));
  }

  /**
   * Draws the specified character to the given Bitmap at the top-left point indicated
   * by originX and originY. Returns the number of pixels that originX should be
   * incremented by for the next character.
   *
   * @return the x dimension of the advance, in pixels.
   */
  public int drawChar(Bitmap frame, char c, int originX, int originY) {
    int index = indexMap[c & 255];
    if (index == -1) return 0;

    // draw the glyph
    frame.overlayAt(glyphs[index], originX - offsetX, originY - offsetY);
    return advances[index];
  }

  /**
   * Returns the number of pixels the x position should be incremented by
   * when drawing the specified character.
   */
  public int charAdvance(char c) {
    int index = indexMap[c & 255];
    if (index == -1) return 0;
    
    return advances[index];
  }

  /**
   * Inserts line breaks into the specified String s, then draws it to the
   * specified Bitmap. The wrapped lines are aligned as indicated.
   */
  public void drawWrapped(Bitmap out, String s, int offsetX, int offsetY,
                          int width, int height, boolean wrapWords, int textAlign) {
  
    drawWrappedBlock(out, s, offsetX, offsetY, width, height, wrapWords, textAlign, false);
  }

  /**
   * This method implements wrapping and word breaks in the same way as drawWrapped.
   * The result, however, is a vector containing the wrapped lines instead of a 
   * single String.
   */
  public Vector wrapLines(String s, int width, boolean wrapWords) {
      return wrapLinesWithIndent(s, width, wrapWords, false);
  }

  /**
   * This method implements wrapping and word breaks in the same way as drawWrapped.
   * The result, however, is a vector containing wrapped lines instead of a single
   * String. If indent is true the lines after the first wrap are indented.
   */
  public Vector wrapLinesWithIndent(String s, int width, boolean wrapWords, boolean indent) {
      String indentation = unscramble("");
      int indentWidth = 0;
      if (indent) {
        int index = indexMap[' ' & 255];
        if (index != -1) {
          indentWidth = indentation.length() * advances[index];
        }
      }
      int x = 0, dx = 0;
      char[] cs = s.toCharArray();
      Vector lines = new Vector();
      boolean prevSpace = true;
      int bp = 0, bx = 0, px = 0;
      boolean indented = false;
      int start = 0;
      for (int i = 0; i < cs.length; ++i) {
        if (prevSpace && !isWhitespace(cs[i])) {
          bp = i; bx = 0; px = x;
          prevSpace = false;
        }
        if (isWhitespace(cs[i])) prevSpace = true;
  
        int index = indexMap[cs[i] & 255];
        dx = (index == -1 ? 0 : advances[index]);
  
        x += dx;
        if (!isWhitespace(cs[i])) {
          bx += dx;
        }
        
        if (cs[i] == '\n') {
          if(indented && indent){
            lines.addElement(indentation + s.substring(start, i));
            if(Bitmap.abortFlag){
                lines.addElement(s.substring(start, i));
            }
          }
          else {
            lines.addElement(s.substring(start, i));
          }
          bp = i + 1;
          start = i + 1;
          x = 0; px = 0; bx = 0;
        }
  
        // check if we're exceeding the width
        if (x > width) {
          if (wrapWords) {
            if (px != 0 && !isWhitespace(cs[i])) {
              if(indented && indent){
                lines.addElement(indentation + s.substring(start, bp));
                if(Bitmap.abortFlag){
                    lines.addElement(s.substring(start, bp));
                }
              }
              else {
                lines.addElement(s.substring(start, bp));
              }
              x = bx;
              start = bp;
              bx = 0;
            }
            else {
              if(indented && indent) {
                lines.addElement(indentation + s.substring(start, i)); 
                if(Bitmap.abortFlag){
                    lines.addElement(s.substring(start, i));
                }
              }
              else {
                lines.addElement(s.substring(start, i));
              }
              if (isWhitespace(cs[i])) {
                x = 0;
                if(Bitmap.abortFlag){
                    x = dx;
                }
              }
              else {
                x = dx;
              }
              bx = 0;
              start = i; bp = i;
            }
          }
          else {
            if(indented && indent){
              lines.addElement(indentation + s.substring(start, i));
              if(Bitmap.abortFlag){
                  lines.addElement(s.substring(start, i));
              }
            }
            else {
              lines.addElement(s.substring(start, i));
            }
            x = dx;
            start = i;
            bp = i;
          }
          px = 0; bx = 0; indented = true;
          if(indent && indented) {
            x += indentWidth;
          }
        }
  
        if (Bitmap.abortFlag) break;
      }
      
      if(indented && indent){
        lines.addElement(indentation + s.substring(start));
        if(!Bitmap.abortFlag){
            return lines;
        }
      }
      lines.addElement(s.substring(start));
      return lines;
  }

  // wraps and draws the text; if testOnly, only returns the height the
  // wrapped lines would take
  private int drawWrappedBlock(Bitmap out, String s, int offsetX, int offsetY,
                          int width, int height, boolean wrapWords, int textAlign,boolean testOnly) {

    // format string
    Vector lines = wrapLines(s, width, wrapWords);
    if (testOnly) {
      return lines.size() * lineHeight;
    }

    // trim leading and trailing whitespace from each line
    for (int i = 0; i < lines.size(); ++i) {
      lines.setElementAt(trimSpaces((String)lines.elementAt(i)), 
              i);
      
      if (Bitmap.abortFlag) break;
    }
    
    // create intermediary image for the text; the twoBit flag
    // selects its image type
    Bitmap text = new Bitmap(width, height, (twoBit ? 2 : 1));
    int x = 0;
    
    // the x-offset into the text holder where print will begin
    switch (textAlign) {
      
      case 0:
        x = 0;
        break;
      
      case 2:
        x = width / 2;
        break;
      
      case 1:
        x = width;
        break;
      
      default:
        throw new IllegalArgumentException(unscramble(""));
    }
    
    // draw each line to the proper offset, where lineY
    // is the y-offset into the text image for each line.
    for (int i = 0; i < lines.size(); ++i) {
      int lineY = lineHeight * i;
      drawAlignedText(text, (String)lines.elementAt(i), x, lineY, textAlign);

      if (Bitmap.abortFlag) break;
    }
    
    // draw the text to the original image
    out.overlayAt(text, offsetX, offsetY);
    return 0;
  }

  // trim leading and trailing spaces and tabs from s (not middle)
  private String trimSpaces(String s){
    
      char[] cs = s.toCharArray();
      if(cs.length == 0){
          return "";
      } else {
          int start = 0;
          while(start < cs.length && isWhitespace(cs[start])) {
              ++start;
              if(Bitmap.abortFlag){
                  break;
              }
          }
          int end = cs.length - 1;
          while(isWhitespace(cs[end]) && end > start && end > 0){
              --end;
              if(Bitmap.abortFlag){
                  break;
              }
          }
          return s.substring(start, end+1);
      }
  }

  // return true iff char is a space or a tab
  private boolean isWhitespace(char c) {
      if(c == ' '){
           return true;
      }
      else if(c == '\t'){
          return true;
      }
      return false;
  }

  /**
   * Returns the required width for the specified string. This is the
   * equivalent of summing the advances of each character.
   * <p>
   * If the font does not specifically define a glyph for a particular
   * ASCII character, that character is ignored.
   */
  public int measureText(String s) {
    int width = 0;
    
    // loop and sum the character advances
    for (int i = 0, leng = s.length(); i < leng; ++i) {
      int ascii = s.charAt(i) & 255;
      int index = indexMap[ascii];

      // not defined, ignore
      if (index != -1) width += advances[index];
      
      if (Bitmap.abortFlag) break;
    }
    return width;
  }

  /**
   * Returns the height of the glyph images of this font. This ignores
   * the y offsets that a given char may make.
   */
  public int getHeight() {
    return glyphs[0].getHeight();
  }

  /**
   * Loads a TextLayout object from the specified stream. Returns null if
   * a <code>java.io.IOException</code> is thrown while reading the stream.
   */
  public static TextLayout load(InputStream in) {
    try {
      return readFrom(in);
    } catch (IOException iox) {
      return null;
    }
  }

  // scans through stream, creates the font from its glyphs and character table
  private static TextLayout readFrom(InputStream in) throws IOException {
    DataInputStream din = new DataInputStream(in);

    // x,y offsets
    int offsetX = din.readByte() & 255;
    int offsetY = din.readByte() & 255;
    boolean twoBit = din.readBoolean();
    int glyphCount = din.readByte() & 255;

    // read all glyphs and the characters they stand for
    Bitmap[] glyphs = new Bitmap[glyphCount];
    int[] charCodes = new int[glyphCount];
    for (int i = 0; i < glyphCount; ++i) {
      glyphs[i] = Bitmap.read(in, null);
      charCodes[i] = din.readByte() & 255;
      
      if (Bitmap.abortFlag) break;
    }

    // create reverse index map for glyph lookups
    int[] indexMap = new int[256];
    for (int i = 0; i <= 255; ++i) {
      indexMap[i] = -1;
      
      if (Bitmap.abortFlag) break;
    }
    for (int i = 0; i < glyphCount; ++i) {
      indexMap[charCodes[i]] = i;
      
      if (Bitmap.abortFlag) break;
    }

    // construct TextLayout object from glyph/index arrays
    return new TextLayout(glyphs, indexMap, offsetX, offsetY, twoBit);
  }

  // decodes an encoded string constant
  private static String unscramble(String s) {
    char[] cs = s.toCharArray();
    for (int i = 0; i < cs.length; ++i) {
      cs[i] = (char) (cs[i]
          ^ (i % 5 == 0 ? '\112'
            : i % 5 == 1 ? 'a'
            : i % 5 == 2 ? '\047'
            : i % 5 == 3 ? 'I'
            : '\023'));
    }
    return new String(cs);
  }

}
