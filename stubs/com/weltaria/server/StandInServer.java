/*
 * STAND-IN, not part of the product: a plain game server for development and tests.
 *
 * It listens on localhost, on the port of the setting `server.port` (first program argument,
 * else -Dserver.port, else crosswise.properties on the class path), takes its accounts
 * (name=password lines) from the file of -Daccounts (default stubs/accounts.properties) and
 * speaks the wire format of app.client.Client with the project's own packet classes
 * (PacketFactory decodes). Every account is answered as unpaid (trial): `trial` stays true
 * unless a test sets it, and a trial session is ended (ResumePacket) after -Dtrial.seconds
 * (default 600). Everything it answers is computed from what the clients sent.
 *
 * Rooms: Garden (open, a robot player), Library (password "letters"), Full house (full),
 * Cup (joining starts a 20 s countdown, then the table opens for all; 3 rounds) and the
 * tables players create. A game: 60 s rounds, everyone moves at once, each placed word is
 * scored from its letters (values, bonus cells, 50 for all seven), the best one stays on
 * the board, then the moves are shown to all as a LevelHeaderList.
 *
 * Start: java -cp target/classes com.weltaria.server.StandInServer [port]
 * In-process (tests): int port = StandInServer.start(0); ... StandInServer.stop();
 */
package com.weltaria.server;

import app.client.ChannelClosed;
import app.client.ChannelOpened;
import app.client.CloseRequest;
import app.client.ConnectAck;
import app.client.LoginRequest;
import app.client.Message;
import com.weltaria.crosswise.board.Board;
import com.weltaria.crosswise.net.packet.ArrayBundle;
import com.weltaria.crosswise.net.packet.ByteBlob;
import com.weltaria.crosswise.net.packet.ByteTriple;
import com.weltaria.crosswise.net.packet.LevelHeader;
import com.weltaria.crosswise.net.packet.LevelHeaderList;
import com.weltaria.crosswise.net.packet.NameList;
import com.weltaria.crosswise.net.packet.NamedFlag;
import com.weltaria.crosswise.net.packet.PacketFactory;
import com.weltaria.packet.*;
import com.weltaria.packet.Record;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.*;
import javax.imageio.ImageIO;

public class StandInServer {

  /** Every account is answered as unpaid (trial); only a test may change this. */
  public static boolean trial = true;

  static final String WORDS = " act and ant arc are art ate bad bat be bed bee box cab car cat cot dab dear"
      + " den dog due ear eat elf end era fan fox fun game gun hit hot ice jam jet key kit let letter"
      + " lie line lion man map mat nag net new nor not note now oar one opt ore own ox pan pat play pot"
      + " quiz ran rat read red rose run score sea see set sit son sore star stone sue sun tab tan tap tar"
      + " tea tee ten tie tile toe ton tone top two urn use van via wet win wise wit won word yes yet zoo ";
  static final int[] VALUES = {1, 3, 3, 2, 1, 4, 2, 4, 1, 8, 5, 1, 3, 1, 1, 3, 10, 1, 1, 1, 1, 4, 4, 8, 4, 10};
  static final String BAG = "aaaaaaaaabbccddddeeeeeeeeeeeeffggghhiiiiiiiiijkllllmmnnnnnnooooooooppqrrrrrrssssttttttuuuuvvwwxyyz";
  static final int ROUND_MS = 60000;

  private static StandInServer running;

  private final ServerSocket listener;
  private final Properties accounts = new Properties();
  private final Timer timer = new Timer(true);
  private final Random random = new Random();
  private final Vector<Conn> conns = new Vector<>();
  private final Map<Integer, Room> rooms = new TreeMap<>();
  private final Map<String, Integer> lastRoom = new HashMap<>(), options = new HashMap<>(), points = new HashMap<>();
  private final long trialMillis = Long.getLong("trial.seconds", 600) * 1000;
  private final byte[] blankImage;
  private int nextSession = 1000, nextTable = 100;

  /** Starts the server on the given port (0 = a free one) and returns the port it listens on. */
  public static synchronized int start(int port) throws IOException {
    if (running != null) stop();
    running = new StandInServer(port);
    return running.listener.getLocalPort();
  }

  /** Stops the server started by {@link #start} and drops its connections. */
  public static synchronized void stop() {
    if (running == null) return;
    running.shutdown();
    running = null;
  }

  public static void main(String[] args) throws IOException {
    String port = args.length > 0 ? args[0] : System.getProperty("server.port");
    if (port == null) {
      Properties settings = new Properties();
      InputStream in = StandInServer.class.getResourceAsStream("/crosswise.properties");
      if (in == null) in = new FileInputStream("src/main/resources/crosswise.properties");
      settings.load(in);
      port = settings.getProperty("server.port");
    }
    System.out.println("stand-in server listening on localhost:" + start(Integer.parseInt(port.trim())));
  }

  private StandInServer(int port) throws IOException {
    try (InputStream in = new FileInputStream(System.getProperty("accounts", "stubs/accounts.properties"))) {
      accounts.load(in);
    }
    BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(image, "png", png);
    blankImage = png.toByteArray();
    addRoom(new Room(1, "Garden", "open", null, 10, 0)).addBot("Robo", true);
    addRoom(new Room(2, "Library", "password", "letters", 10, 0));
    Room full = addRoom(new Room(3, "Full house", "full", null, 10, 0));
    for (String bot : new String[] {"Ada", "Bea", "Cy", "Dot"}) full.addBot(bot, false);
    addRoom(new Room(4, "Cup", "cup", null, 3, 20));
    listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    Thread accept = new Thread(this::acceptLoop, "stand-in server");
    accept.start();
    timer.schedule(task(this::refreshLists), 10000, 10000);
  }

  private Room addRoom(Room room) {
    rooms.put(room.id, room);
    return room;
  }

  private void acceptLoop() {
    try {
      while (true) {
        Conn c = new Conn(listener.accept());
        Thread t = new Thread(c, "stand-in session");
        t.setDaemon(true);
        t.start();
      }
    } catch (IOException closed) {
    }
  }

  private void shutdown() {
    timer.cancel();
    try {
      listener.close();
    } catch (IOException ignored) {
    }
    synchronized (this) {
      for (Conn c : new Vector<>(conns)) c.close();
    }
  }

  private TimerTask task(Runnable r) {
    return new TimerTask() {
      public void run() {
        synchronized (StandInServer.this) {
          r.run();
        }
      }
    };
  }

  private void later(long ms, Runnable r) {
    try {
      timer.schedule(task(r), ms);
    } catch (IllegalStateException stopped) {
    }
  }

  // ---- one connection --------------------------------------------------------------

  class Conn implements Runnable {
    final Socket socket;
    final int id;
    DataOutputStream out;
    String user;
    String proposed;
    boolean countdown;

    Conn(Socket socket) {
      this.socket = socket;
      synchronized (StandInServer.this) {
        id = nextSession++;
      }
    }

    public void run() {
      try {
        DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        int version = in.readInt();
        log("session " + id + " connected, client version " + version);
        send(new ConnectAck(), id);
        PacketFactory codec = new PacketFactory();
        while (true) {
          int size = in.readInt();
          int type = in.readInt();
          int channel = in.readInt();
          byte[] body = new byte[size - 12];
          in.readFully(body);
          Message m = codec.decode(type, new DataInputStream(new ByteArrayInputStream(body)));
          m.setChannelId(channel);
          synchronized (StandInServer.this) {
            handle(this, m);
          }
        }
      } catch (IOException | RuntimeException gone) {
        if (!(gone instanceof IOException)) gone.printStackTrace();
      }
      synchronized (StandInServer.this) {
        close();
      }
    }

    void send(Message m, int channel) {
      m.setChannelId(channel);
      try {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        m.write(new DataOutputStream(body));
        synchronized (this) {
          out.writeInt(body.size() + 12);
          out.writeInt(m.getType());
          out.writeInt(channel);
          body.writeTo(out);
          out.flush();
        }
      } catch (IOException e) {
        try {
          socket.close();
        } catch (IOException ignored) {
        }
      }
    }

    void close() {
      if (conns.remove(this)) log("session " + id + " (" + user + ") closed");
      for (Room room : new ArrayList<>(rooms.values())) room.leave(this);
      try {
        socket.close();
      } catch (IOException ignored) {
      }
    }
  }

  private static void log(String s) {
    System.out.println("[stand-in] " + s);
  }

  // ---- what the clients send -------------------------------------------------------

  private void handle(Conn c, Message m) {
    int ch = m.getChannelId();
    boolean session = ch == c.id;
    if (c.user == null) {
      if (m instanceof LoginRequest && session) login(c, (LoginRequest) m);
      return;
    }
    Room room = rooms.get(ch);
    if (m instanceof LoginRequest && room == null && !session) {
      c.send(new ChannelOpened(false, "no such room"), ch);
    } else if (m instanceof LoginRequest && room != null) {
      room.join(c, ((LoginRequest) m).getToken());
    } else if (m instanceof CloseRequest) {
      if (session) c.close();
      else if (room != null && room.leave(c)) c.send(new ChannelClosed(), ch);
    } else if (m instanceof TextPairPacket) {
      String text = ((TextPairPacket) m).getText();
      if (session) {
        for (Conn other : conns) other.send(new TextPairPacket(text, c.user, false), other.id);
      } else if (room != null) {
        room.chat(c, text);
      }
    } else if (m instanceof RequestPacket) {
      c.proposed = "T" + nextTable;
      c.send(new NamePacket(c.proposed), c.id);
    } else if (m instanceof ActionPacket) {
      ActionPacket a = (ActionPacket) m;
      boolean ok = a.getName() != null && a.getName().equals(c.proposed) && a.getCount() > 0;
      int id = ok ? nextTable++ : 0;
      if (ok) {
        String title = a.getTitle().trim().length() > 0 ? a.getTitle().trim() : a.getName();
        addRoom(new Room(id, title, a.getCount() + " rounds", null, a.getCount(), 0));
        c.proposed = null;
        refreshLists();
      }
      c.send(new ChoicePacket(ok, id), c.id);
    } else if (m instanceof SelectionPacket) {
      SelectionPacket s = (SelectionPacket) m;
      options.put(c.user, s.getFirst());
      c.send(new SelectionPacket(s.getSecond(), s.getFirst()), c.id);
    } else if (m instanceof ClientInfoPacket) {
      log(c.user + " runs client build " + ((ClientInfoPacket) m).getClientId() + " (" + ((ClientInfoPacket) m).getInfo() + ")");
    } else if (room != null) {
      Player p = room.member(c);
      if (p != null) room.handle(p, m);
      else if (m instanceof ModeRequestPacket) c.send(new ModePacket(false, ch), ch);
      else if (m instanceof ReadyPacket) c.send(new StatePacket(false), ch);
    }
  }

  private void login(Conn c, LoginRequest login) {
    String pw = accounts.getProperty(login.getUser());
    if (pw == null || !pw.equals(login.getToken())) {
      log("refused " + login.getUser());
      c.send(new ChannelOpened(false, "wrong name or password"), c.id);
      c.close();
      return;
    }
    c.user = login.getUser();
    conns.add(c);
    log("session " + c.id + " signed in as " + c.user + (trial ? " (trial)" : ""));
    c.send(new ChannelOpened(true, ""), c.id);
    c.send(new StatePacket(!trial), c.id);
    if (options.containsKey(c.user)) c.send(new SelectionPacket(0, options.get(c.user)), c.id);
    sendList(c);
    Integer last = lastRoom.get(c.user);
    if (last != null && rooms.containsKey(last)) c.send(new ItemPacket(last), c.id);
    if (trial) later(trialMillis, () -> {
      if (conns.contains(c)) c.send(new ResumePacket(), c.id);
    });
  }

  private void refreshLists() {
    for (Conn c : conns) sendList(c);
  }

  private void sendList(Conn c) {
    Vector<EntryRecord> list = new Vector<>();
    if (!c.countdown) for (Room r : rooms.values()) list.add(r.entry());
    c.send(new EntryListPacket(list.toArray(new EntryRecord[0])), c.id);
  }

  // ---- rooms and their table ----------------------------------------------------------

  static class Player {
    final String name;
    final Conn conn;
    boolean seated, inRound;
    int score;
    Vector<Integer> tray = new Vector<>();
    LevelHeader move;

    Player(String name, Conn conn) {
      this.name = name;
      this.conn = conn;
    }
  }

  class Room {
    final int id, rounds, countdown;
    final String name, label, password;
    final long created = System.currentTimeMillis();
    final Vector<Player> members = new Vector<>();
    byte[] board;
    Vector<Integer> bag;
    boolean playing, starting;
    int round, seq;
    long deadline, countdownEnd;

    Room(int id, String name, String label, String password, int rounds, int countdown) {
      this.id = id;
      this.name = name;
      this.label = label;
      this.password = password;
      this.rounds = rounds;
      this.countdown = countdown;
    }

    void addBot(String bot, boolean seated) {
      Player p = new Player(bot, null);
      p.seated = seated;
      members.add(p);
    }

    EntryRecord entry() {
      int seconds = countdownEnd > 0 ? (int) ((countdownEnd - System.currentTimeMillis()) / 1000) : 0;
      return new EntryRecord(name, (short) members.size(), (short) 4, label, false, members.size() >= 4,
          id, id, created, Math.max(seconds, 0));
    }

    Player member(Conn c) {
      for (Player p : members) if (p.conn == c) return p;
      return null;
    }

    Record record(Player p) {
      return new Record(p.name, p.conn != null, p.conn != null, p.conn == null ? "robot" : trial ? "trial" : "",
          points.getOrDefault(p.name, 0), p.seated, false, false);
    }

    Record[] records(Player except) {
      Vector<Record> v = new Vector<>();
      for (Player p : members) if (p != except) v.add(record(p));
      return v.toArray(new Record[0]);
    }

    void toMembers(Message m, Player except) {
      for (Player p : members) if (p.conn != null && p != except) p.conn.send(m, id);
    }

    void toSeated(Message m) {
      for (Player p : members) if (p.conn != null && p.seated) p.conn.send(m, id);
    }

    void join(Conn c, String token) {
      Player p = member(c);
      if (p == null) {
        if (members.size() >= 4) {
          c.send(new ChannelOpened(false, "the room is full"), id);
          return;
        }
        if (password != null && !password.equals(token)) {
          c.send(new ChannelOpened(false, ""), id);
          return;
        }
        p = new Player(c.user, c);
        toMembers(record(p), null);
        members.add(p);
      }
      if (countdown == 0) lastRoom.put(c.user, id);
      c.send(new ChannelOpened(true, ""), id);
      c.send(new RecordListPacket(records(p)), id);
      if (countdown > 0 && !playing) {
        if (countdownEnd == 0) {
          countdownEnd = System.currentTimeMillis() + countdown * 1000L;
          later(countdown * 1000L, this::countdownOver);
        }
        c.countdown = true;
        sendList(c);
        c.send(new TextPacket((int) ((countdownEnd - System.currentTimeMillis()) / 1000)), id);
      }
    }

    boolean leave(Conn c) {
      Player p = member(c);
      if (p == null) return false;
      members.remove(p);
      c.countdown = false;
      toMembers(new NamedFlagPacket(p.name, false), null);
      unseat(p);
      return true;
    }

    void chat(Conn c, String text) {
      for (Player p : members) {
        if (p.conn != null && text.startsWith("@" + p.name + " ")) {
          p.conn.send(new TextPairPacket(text, c.user, true), id);
          if (p.conn != c) c.send(new TextPairPacket(text, c.user, true), id);
          return;
        }
      }
      toMembers(new TextPairPacket(text, c.user, false), null);
    }

    void handle(Player p, Message m) {
      Conn c = p.conn;
      if (m instanceof ModeRequestPacket) {
        c.send(new ModePacket(true, id), id);
        sit(p);
      } else if (m instanceof ReadyPacket) {
        c.send(new StatePacket(true), id);
        sit(p);
      } else if (m instanceof ResetPacket) {
        unseat(p);
        c.send(new ResetPacket(), id);
      } else if (m instanceof AssetRequestPacket) {
        c.send(new BinaryPacket(((AssetRequestPacket) m).getName(), blankImage), id);
      } else if (m instanceof NamedFlag) {
        String word = ((NamedFlag) m).getWord();
        c.send(new NamedFlag(word, WORDS.contains(" " + word.toLowerCase() + " ")), id);
      } else if (m instanceof LevelHeader) {
        move(p, (LevelHeader) m);
      }
    }

    void countdownOver() {
      countdownEnd = 0;
      for (Player p : members) {
        if (p.conn == null) continue;
        p.conn.countdown = false;
        sendList(p.conn);
        p.conn.send(new ModePacket(true, id), id);
        p.seated = true;
        p.conn.send(new RecordArrayPacket(records(p)), id);
      }
      if (!playing) startGame();
    }

    void sit(Player p) {
      p.seated = true;
      p.conn.send(new RecordArrayPacket(records(p)), id);
      if (playing) {
        p.conn.send(bundle(), id);
        p.conn.send(new ByteBlob(new byte[0], (byte) 0, 0L), id);
        return;
      }
      Vector<String> names = new Vector<>();
      for (Player q : members) if (q.seated) names.add(q.name);
      toSeated(new StringPacket(name));
      toSeated(new StringArrayPacket(names.toArray(new String[0])));
      if (!starting && countdownEnd == 0) {
        starting = true;
        later(3000, this::startGame);
      }
    }

    void unseat(Player p) {
      p.seated = false;
      p.inRound = false;
      boolean anyone = false;
      for (Player q : members) anyone |= q.conn != null && q.seated;
      if (!anyone) {
        playing = false;
        starting = false;
        seq++;
      } else if (playing) {
        roundDone(false);
      }
    }

    void startGame() {
      starting = false;
      boolean anyone = false;
      for (Player q : members) anyone |= q.conn != null && q.seated;
      if (!anyone || playing) return;
      Board fresh = new Board();
      board = new byte[19 * 13];
      for (int x = 0; x < 19; x++) for (int y = 0; y < 13; y++) board[x + y * 19] = (byte) fresh.getCell(x, y);
      bag = new Vector<>();
      for (char l : BAG.toCharArray()) bag.add(l - 'a');
      Collections.shuffle(bag, random);
      playing = true;
      round = 0;
      for (Player q : members) {
        q.score = 0;
        q.tray.clear();
      }
      toSeated(bundle());
      nextRound();
    }

    ArrayBundle bundle() {
      int n = members.size();
      String[] names = new String[n], labels = new String[n];
      int[] scores = new int[n];
      boolean[] avatar = new boolean[n], page = new boolean[n], bot = new boolean[n], seated = new boolean[n];
      for (int i = 0; i < n; i++) {
        Player p = members.get(i);
        Record r = record(p);
        names[i] = p.name;
        labels[i] = r.getTitle();
        scores[i] = p.score;
        avatar[i] = page[i] = p.conn != null;
        bot[i] = p.conn == null;
        seated[i] = p.seated;
      }
      return new ArrayBundle(names, scores, board.clone(), avatar, page, labels, (byte) round, bot, seated.clone(), seated);
    }

    void nextRound() {
      if (!playing) return;
      round++;
      boolean trays = false;
      for (Player p : members) {
        p.inRound = p.seated;
        p.move = null;
        while (p.inRound && p.tray.size() < 7 && bag.size() > 0) p.tray.add(bag.remove(bag.size() - 1));
        trays |= p.inRound && p.tray.size() > 0;
      }
      if (round > rounds || !trays) {
        endGame();
        return;
      }
      deadline = System.currentTimeMillis() + ROUND_MS;
      int mine = ++seq;
      for (Player p : members) {
        if (!p.inRound) continue;
        if (p.conn != null) p.conn.send(new ByteBlob(letters(p.tray), (byte) 1, ROUND_MS), id);
        else p.move = botMove(p);
      }
      later(ROUND_MS, () -> {
        if (seq == mine) roundDone(true);
      });
      roundDone(false);
    }

    void move(Player p, LevelHeader m) {
      if (!playing || !p.inRound || p.move != null) return;
      byte code = m.getCode();
      ByteTriple[] t = m.getTiles();
      boolean ok = code == -7 || ((code == -1 || code == -2) && fromTray(p, t)) && (code != -2 || score(t) >= 0);
      if (!ok) {
        p.conn.send(new NameListPacket("move refused: " + describe(t)), id);
        code = -7;
        t = new ByteTriple[0];
      }
      p.move = new LevelHeader(p.name, 0, 0, code, t);
      roundDone(false);
    }

    void roundDone(boolean timeUp) {
      if (!playing) return;
      Vector<Player> in = new Vector<>();
      for (Player p : members) {
        if (!p.inRound) continue;
        if (p.move == null && !timeUp) return;
        in.add(p);
      }
      if (in.isEmpty()) return;
      int next = ++seq;
      Vector<LevelHeader> list = new Vector<>();
      Player best = null;
      int bestScore = -1;
      for (Player p : in) {
        LevelHeader m = p.move;
        byte code = m == null ? -3 : m.getCode() == -7 ? -6 : m.getCode();
        ByteTriple[] t = m == null || code == -6 ? new ByteTriple[0] : m.getTiles();
        int gained = 0;
        for (ByteTriple b : t) p.tray.remove(Integer.valueOf(b.getLetter()));
        if (code == -1) {
          for (ByteTriple b : t) bag.add(random.nextInt(bag.size() + 1), (int) b.getLetter());
        } else if (code == -2) {
          gained = score(t);
          code = -4;
          if (gained > bestScore) {
            best = p;
            bestScore = gained;
          }
        }
        p.score += gained;
        p.move = new LevelHeader(p.name, gained, p.score, code, t);
        list.add(p.move);
      }
      if (best != null) {
        LevelHeader b = best.move;
        list.set(list.indexOf(b), best.move = new LevelHeader(b.getName(), b.getPoints(), b.getTotal(), (byte) -5, b.getTiles()));
        for (ByteTriple l : b.getTiles()) board[l.getColumn() + l.getRow() * 19] = l.getLetter();
      }
      for (Player p : in) p.inRound = false;
      toSeated(new LevelHeaderList(list.toArray(new LevelHeader[0])));
      later(list.size() * 3000L + 1500, () -> {
        if (seq == next) nextRound();
      });
    }

    void endGame() {
      playing = false;
      seq++;
      Vector<Player> in = new Vector<>();
      for (Player p : members) if (p.seated) in.add(p);
      String[] names = new String[in.size()];
      int[] scores = new int[in.size()];
      for (int i = 0; i < names.length; i++) {
        names[i] = in.get(i).name;
        scores[i] = in.get(i).score;
        points.merge(names[i], scores[i], Integer::sum);
      }
      toSeated(new NameList(names, scores, false));
      if (countdown > 0) {
        later(8000, () -> {
          for (Player p : members) {
            if (p.conn != null && p.seated) p.conn.send(new ResetPacket(), id);
            p.seated = false;
          }
        });
      } else {
        later(15000, this::startGame);
      }
    }

    /** The score of placing the given letters (letter, column, row), or -1 when they make no word. */
    int score(ByteTriple[] t) {
      if (t.length == 0) return -1;
      byte[] after = board.clone();
      boolean row = true, col = true;
      for (ByteTriple b : t) {
        int x = b.getColumn(), y = b.getRow();
        if (x < 0 || x >= 19 || y < 0 || y >= 13 || after[x + y * 19] >= 0 || b.getLetter() < 0 || b.getLetter() > 25) return -1;
        after[x + y * 19] = b.getLetter();
        row &= y == t[0].getRow();
        col &= x == t[0].getColumn();
      }
      if (row && col) row = filled(after, t[0].getColumn() - 1, t[0].getRow()) || filled(after, t[0].getColumn() + 1, t[0].getRow());
      else if (!row && !col) return -1;
      int dx = row ? 1 : 0, dy = row ? 0 : 1;
      int x = t[0].getColumn(), y = t[0].getRow();
      while (filled(after, x - dx, y - dy)) {
        x -= dx;
        y -= dy;
      }
      int sum = 0, mult = 1, length = 0, placed = 0;
      for (; filled(after, x, y); x += dx, y += dy, length++) {
        int v = VALUES[after[x + y * 19]], cell = board[x + y * 19];
        if (cell < 0) {
          placed++;
          if (cell == -3) v *= 2;
          if (cell == -4 || cell == -2) mult *= 2;
          if (cell == -5) mult *= 3;
        }
        sum += v;
      }
      if (length < 2 || placed != t.length) return -1;
      return sum * mult + (t.length == 7 ? 50 : 0);
    }

    boolean filled(byte[] b, int x, int y) {
      return x >= 0 && x < 19 && y >= 0 && y < 13 && b[x + y * 19] >= 0;
    }

    boolean fromTray(Player p, ByteTriple[] t) {
      Vector<Integer> left = new Vector<>(p.tray);
      for (ByteTriple b : t) if (!left.remove(Integer.valueOf(b.getLetter()))) return false;
      return t.length > 0;
    }

    /** A robot places the first word of the list it can lay through a letter (or the centre); else it exchanges or passes. */
    LevelHeader botMove(Player p) {
      boolean empty = true;
      for (byte b : board) empty &= b < 0;
      for (String w : WORDS.trim().split(" ")) {
        for (int x = 0; x < 19; x++) {
          for (int y = 0; y < 13; y++) {
            for (int dir = 0; dir < 2; dir++) {
              ByteTriple[] t = place(p, w, x, y, dir, empty);
              if (t != null && fromTray(p, t) && score(t) >= 0) return new LevelHeader(p.name, 0, 0, (byte) -2, t);
            }
          }
        }
      }
      if (bag.size() >= 3 && p.tray.size() >= 2) {
        return new LevelHeader(p.name, 0, 0, (byte) -1, new ByteTriple[] {
          new ByteTriple(p.tray.get(0).byteValue(), (byte) -1, (byte) -1), new ByteTriple(p.tray.get(1).byteValue(), (byte) -1, (byte) -1)});
      }
      return new LevelHeader(p.name, 0, 0, (byte) -7, new ByteTriple[0]);
    }

    ByteTriple[] place(Player p, String w, int x, int y, int dir, boolean empty) {
      int dx = 1 - dir, dy = dir;
      if (filled(board, x - dx, y - dy) || filled(board, x + dx * w.length(), y + dy * w.length())) return null;
      Vector<ByteTriple> t = new Vector<>();
      boolean anchored = false;
      for (int i = 0; i < w.length(); i++) {
        int cx = x + dx * i, cy = y + dy * i;
        if (cx >= 19 || cy >= 13) return null;
        int cell = board[cx + cy * 19], letter = w.charAt(i) - 'a';
        if (cell >= 0) {
          if (cell != letter) return null;
          anchored = true;
        } else {
          if (filled(board, cx - dy, cy - dx) || filled(board, cx + dy, cy + dx)) return null;
          anchored |= empty && cell == -2;
          t.add(new ByteTriple((byte) letter, (byte) cx, (byte) cy));
        }
      }
      return anchored && t.size() > 0 ? t.toArray(new ByteTriple[0]) : null;
    }
  }

  static byte[] letters(Vector<Integer> tray) {
    byte[] b = new byte[tray.size()];
    for (int i = 0; i < b.length; i++) b[i] = tray.get(i).byteValue();
    return b;
  }

  static String describe(ByteTriple[] t) {
    StringBuilder s = new StringBuilder();
    for (ByteTriple b : t) s.append((char) ('a' + Math.max(0, Math.min(25, b.getLetter()))));
    return s.toString();
  }
}
