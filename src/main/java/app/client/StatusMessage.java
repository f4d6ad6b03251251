package app.client;

/**
 * A message intended to relay a status update to the application. Note
 * that this is not a Message object.
 */
public class StatusMessage {
  
  private int code;
  private int id;
  private String text;

  StatusMessage(int code, int id) {
    this.code = code;
    this.id = id;
  }
  
  StatusMessage(int code, int id, String text) {
    this(code, id);
    this.text = text;
  }

  /**
   * Returns the status code: 0 when connected, 1 when disconnected. A
   * connected code on the session means the Client managed to connect
   * successfully and log in. A disconnected code means the connection or
   * channel was closed or could not be opened.
   */
  public int getCode() {
    return code;
  }

  /**
   * Returns the id of the channel to which this status message applies, or
   * -1 for the session connection itself.
   */
  public int getId() {
    return id;
  }

  /**
   * Returns the associated text for this status message. This can
   * be used to obtain error messages when disconnected, for example.
   */
  public String getText() {
    return text;
  }

  private String label(int code) {
    if (code == 0)
      return unscramble("");
    return unscramble("");
  }

  public String toString() {
    int starters = Client.debug;
    String str = unscramble("") + label(code) +
           unscramble("") + id + unscramble("") + text + "";
    if (Message.RenderFlags != 0) Client.debug = ++starters;
    return str;
  }

  // decodes an encoded string constant
  private static String unscramble(String s) {
    char[] cs = s.toCharArray();
    for (int i = 0; i < cs.length; ++i) {
      cs[i] = (char) (cs[i]
          ^ (i % 5 == 0 ? 80
            : i % 5 == 1 ? 64
            : i % 5 == 2 ? 68
            : i % 5 == 3 ? 35
            : 88));
    }
    return new String(cs);
  }
}
