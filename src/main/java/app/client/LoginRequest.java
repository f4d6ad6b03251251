package app.client;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Control message: asks the server to open the channel it travels on,
 * the session channel for the login, with the given user and token.
 */
public class LoginRequest extends Message {

  static final int TYPE = -2;

  private String user;
  private String token;

  LoginRequest() {
    super(TYPE);
  }

  public LoginRequest(String user, String token) {
    super(TYPE);
    this.user = user;
    this.token = token;
  }

  public String getUser() {
    return user;
  }

  public String getToken() {
    return token;
  }

  public void write(DataOutputStream out) throws IOException {
    out.writeUTF(user);
    out.writeUTF(token);
  }

  public void read(DataInputStream in) throws IOException {
    user = in.readUTF();
    token = in.readUTF();
  }
}
