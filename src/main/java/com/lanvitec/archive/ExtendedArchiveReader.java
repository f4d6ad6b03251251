package com.lanvitec.archive;

import com.zalbevia.Bitmap;
import com.zalbevia.IntSurface;

import java.io.IOException;
import java.io.InputStream;

public class ExtendedArchiveReader
  extends ArchiveReader {
  public ExtendedArchiveReader(
      InputStream in){ super(in); }
  public Bitmap loadEntry(
      int nameIndex){
    if(codeOf(indexOf(
         (short)nameIndex))==-7){
      logMessage(decodeText2(
        ""));
      try{
        return IntSurface
          .readImage(
            openEntry(
              (short)nameIndex));
      }catch(IOException e){
        logMessage(decodeText2(
          "")+e);
        return null;
      }
    }
    return super.loadEntry(nameIndex);
  }
  private void logMessage(String msg){
    System.out.println(decodeText2(
      "")+msg);
  }
  private static String decodeText2(
      String d){
    char[] a = d.toCharArray();
    int l = a.length;
    int i = 0;
    while(i<l) {
      a[i] ^= (i%5==0)?'"':
              (i%5==1)?'U':
              (i%5==2)?'}':
              (i%5==3)?'\u0004':
                       'e';
      i++;
    }
    return new String(a);
  }
}
