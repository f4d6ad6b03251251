package com.weltaria.input;

import com.lanvitec.archive.ArchiveReader;
import com.zalbevia.FastImageLoader;
import com.zalbevia.ImageLoader;
import com.zalbevia.IntSurface;
import com.zalbevia.LayerPanel;
import com.zalbevia.RectList;
import com.weltaria.app.LauncherBase;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.MemoryImageSource;
import java.util.Vector;

import javax.swing.JComponent;

/** 
 * Core component of a game: it runs the event loop thread, posts user
 * input to the current display as events and renders the display's canvas
 * through a back buffer. */
public abstract class GameCanvas extends JComponent 
		implements Runnable, EventHandler, MouseListener, 
		MouseMotionListener, KeyListener {

	/**
	 * Application this canvas belongs to.
	 */
	protected LauncherBase app;
	
	/**
	 * Whether the event loop keeps running.
	 */
	private boolean running;
	
	/**
	 * Is all data loaded and ready.
	 */
	private boolean initialized;
	
	/**
	 * Thread running the event loop.
	 */
	private Thread loopThread;
	
	/**
	 * Current game display.
	 */
	private Display display;
	
	/**
	 * Scene graph root of the cast tree.
	 */
	protected LayerPanel canvas;
	
	/**
	 * Back buffer image to avoid unrefreshed regions momentarily
	 * displaying black.
	 */
	private Image backBuffer;
	
	/**
	 * Source of the image data for the back-buffer in this component.
	 */
	private MemoryImageSource pixelSource;

	
	/**
	 * Event queue to hold events posted from other threads.
	 */
	private Vector events;
	
	/**
	 * All the timed events.
	 */
	private Vector timedEvents;


	/**
	 * If true, the repaint area of the back buffer is emphasized.
	 */
	private boolean showDirtyRegions;


	/**
	 * Handles all the audio clips in this instance of GameCanvas.
	 */
	private SoundBank sound;


	/**
	 * Window displays whose windows are refreshed when their canvas is dirty.
	 */
	private Vector displays;
	

	public GameCanvas(LauncherBase app) {
		// Memory allocations
		displays = new Vector();
		this.app = app;		
		
		events = new Vector();
		timedEvents = new Vector();
	}


	void addDisplay(Display d) {
		displays.addElement(d);
	}
	

	void removeDisplay(Display d) {
		displays.removeElement(d);
	}
	

	public LauncherBase getApp() {
		return app;
	}
	
	
	/**
	 * Returns true if this applet is ready to play.
	 */
	public boolean isReady() {
		return true;
	}
	

	/**
	 * Returns the speed of this game.
	 */
	public byte getSpeed() {
		return 1;
	}


	/**
	 * Creates the image loader used by this canvas.
	 */
	public ImageLoader createImageLoader() {
		
		return new FastImageLoader();
	}

	
	/**
	 * Loads all resources and creates the sound bank.
	 */
	public void initialize() {
		
		initialized = false;
		
		loadResources();
		sound = createSoundBank();
	}
	
	
	/**
	 * Loads the game's resources.
	 */
	protected abstract void loadResources();

	
	/**
	 * Marks this canvas as running and starts the event loop thread.
	 */
	public void start() {

		running = true;
		loopThread = new Thread(this);
		
		loopThread.setName(unscramble(""));

		loopThread.start();
	}
	

	/**
	 * Orders the runner method to stop looping.
	 */
	public synchronized void stop() {
		running = false;
		notifyAll();  // wakes the loop thread waiting in nextEvent, which then ends
		
		if (sound != null) sound.stopAll();
	}
	

	public void run() {
		
		// Initialize if necessary
		if (!initialized) {			
			
			// Create game scenes
			initWorld(app.getArchive());
			
			// Create display
			display = new SoftwareDisplay(this);
			canvas = display.getCanvas();
			canvas.setOpaque(false);
			display.setCurrentScene(createInitialScene(display));
			pixelSource = ((IntSurface) canvas.getSurface()).toImageSource();			
			pixelSource.setAnimated(true);
			backBuffer = createImage(pixelSource);			
			
			initialized = true;			
			renderFrame(true);
			repaint();
		}
		
		// Loop
		while (running) {
			
			// Wait for event
			Event e = nextEvent();
			
			// Deliver
			try {
				deliverEvent(e);
			}
			catch (Exception x) {
				System.out.println();
				System.out.println(unscramble(""));
				x.printStackTrace();
			}
			
			// Update
			if (canvas.isDirty()) {
				renderFrame(false);
				repaint();
			}
			synchronized (displays) {  // a window may be closed meanwhile
				for (int i = 0; i < displays.size(); i++) {
					Display d = (Display) displays.elementAt(i);				
					if (d.getCanvas().isDirty()) d.getWindow().refresh();
				}
			}
		}
	}
	

	/**
	 * Adds a certain event to the event queue. Return immediately.
	 */
	public synchronized void postEvent(Event event) {

		events.addElement(event);
		notifyAll();
	}
	

	/**
	 * Adds a certain event to the event queue after delay milliseconds have
	 * elapsed. Return immediately.
	 */
	public synchronized void postDelayed(Event e, long delay) {

		long time = System.currentTimeMillis() + delay;

		// Insert sorted
		for (int i = 0; i < timedEvents.size(); i++) {

			if (time < TimedEvent.getTime((TimedEvent) timedEvents.elementAt(i))) {
				timedEvents.insertElementAt(new TimedEvent(this, e, time), i);
				notifyAll();
				return;
			}
		}

		// Insert into empty or largest
		timedEvents.addElement(new TimedEvent(this, e, time));
		notifyAll();
	}


	/**
	 * Waits until an event is available and returns it, or null once the
	 * canvas is stopped.
	 */
	private synchronized Event nextEvent() {

		for (;;) {

			if (!running) return null;  // stopped while waiting

			// Induce time-dependent events
			fireDueEvents();
			if (events.size() != 0) {
				break;
			}

			// Wait until the next timed event is due or an event is posted
			try {
				long delay = nextDelay();
				if (delay <= 0L) { continue; }
				wait(delay);
			}
			catch (InterruptedException x) {
			}
		}

		// Follow-through on event
		Event e = (Event) events.elementAt(0);
		events.removeElementAt(0);
		return e;
	}


	/**
	 * Posts each event with a timestamp that has elapsed.
	 */
	private void fireDueEvents() {

		long currentTime = System.currentTimeMillis();
		TimedEvent t;

		while (timedEvents.size() > 0) {

			t = (TimedEvent) timedEvents.elementAt(0);
			if (TimedEvent.getTime(t) > currentTime) {
				return;
			}

			timedEvents.removeElementAt(0);
			postEvent(TimedEvent.getEvent(t));
		}
	}


	/**
	 * Returns the time in milliseconds until the next timed event is due,
	 * at least 0. If there are no timed events, 10000 is returned.
	 */
	private long nextDelay() {
		
		long delay;
		
		if (timedEvents.size() == 0) {
			delay = 10000L;
		}
		else {
			delay = TimedEvent.getTime((TimedEvent) timedEvents.elementAt(0)) - System.currentTimeMillis();
			if (delay < 0L) {
				delay = 0L;
			}
		}
		
		return delay;
	}


	/**
	 * Sends the event to its target. Not synchronized: a target may open or
	 * close a window, which waits for the Swing thread, which may be posting
	 * input to this canvas meanwhile.
	 */
	private void deliverEvent(Event e) {

		if (e == null) return;
		if (e.getTarget() == null) return;  // no target
		e.getTarget().dispatchEvent(e);
	}

		
	/**
	 * Posts this MouseEvent as a MouseEvent2 wrapper. 
	 */
	public void mouseClicked(MouseEvent e) {

		postEvent(new MouseEvent2(display, e));
	}


	/**
	 * Posts this MouseEvent as a MouseEvent2 wrapper. 
	 */
	public void mousePressed(MouseEvent e) {

		postEvent(new MouseEvent2(display, e));
	}


	/**
	 * Posts this MouseEvent as a MouseEvent2 wrapper. 
	 */
	public void mouseReleased(MouseEvent e) {

		postEvent(new MouseEvent2(display, e));
	}


	/**
	 * Posts this MouseEvent as a MouseEvent2 wrapper. 
	 */
	public void mouseEntered(MouseEvent e) {

		postEvent(new MouseEvent2(display, e));
	}


	/**
	 * Posts this MouseEvent as a MouseEvent2 wrapper. 
	 */
	public void mouseExited(MouseEvent e) {

		postEvent(new MouseEvent2(display, e));
	}


	/**
	 * Posts this MouseEvent as a MouseEvent2 wrapper. 
	 */
	public void mouseDragged(MouseEvent e) {

		postEvent(new MouseEvent2(display, e));
	}


	/**
	 * Posts this MouseEvent as a MouseEvent2 wrapper. 
	 */
	public void mouseMoved(MouseEvent e) {
		
		postEvent(new MouseEvent2(display, e));
	}

	
	/**
	 * Posts this KeyEvent as a KeyInput wrapper. 
	 */
	public void keyTyped(KeyEvent e) {

		// Ignore events with the meta key held
		if ((e.getModifiers() & InputEvent.META_MASK) != 0) {
			return;
		}

		postEvent(new KeyInput(display, e));
	}


	/**
	 * Posts this KeyEvent as a KeyInput wrapper. 
	 */
	public void keyPressed(KeyEvent e) {

		// Ignore events with the meta key held
		if ((e.getModifiers() & InputEvent.META_MASK) != 0) {
			return;
		}

		postEvent(new KeyInput(display, e));
	}


	/**
	 * Posts this KeyEvent as a KeyInput wrapper. 
	 */
	public void keyReleased(KeyEvent e) {

		// Ignore events with the meta key held
		if ((e.getModifiers() & InputEvent.META_MASK) != 0) {
			return;
		}

		postEvent(new KeyInput(display, e));
	}


	/**
	 * Ignored -- the GameCanvas simply posts events to the synchronized
	 * context.
	 */
	public void dispatchEvent(Event e) {
		
	}
	

	/**
	 * For setting up the scenes to be used with this canvas.
	 */
	protected abstract void initWorld(ArchiveReader a);


	/**
	 * Creates the first scene shown on the given display.
	 */
	protected abstract Scene createInitialScene(Display d);
	
	
	/**
	 * Returns the sound bank for all the audio clips of this game.
	 */
	protected abstract SoundBank createSoundBank();


	protected void paintComponent(Graphics g) {
		paintFrame(g, false);
	}


	/**
	 * Flushes the back-buffer to the given graphics context; the event loop
	 * renders it (renderFrame), so painting takes no lock on this canvas.
	 */
	private void paintFrame(Graphics g, boolean forceAll) {
		
		if (g == null) {
			logLine(unscramble(""));
			return;
		}
		if ((!initialized)) {
			g.setColor(new Color(0xC6C6C6));
			g.fillRect(0, 0, 640, 480);
			return;
		}

		RectList updateRegions = canvas.getRegions();

		// Flush backbuffer
		g.drawImage(backBuffer, 0, 0, this);
		
		// Debug Validate
		if (showDirtyRegions) {
			g.setColor(Color.red);

			Rectangle r;
			Vector regs = updateRegions.getRectangles();
			
			for (int i = 0; i < regs.size(); i++) {
				r = (Rectangle) regs.elementAt(i);
				g.drawRect(r.x, r.y, r.width, r.height);
			}			
		}
	}
	
	
	/**
	 * Updates the back-buffer from the canvas. Runs on the event loop, which
	 * alone changes the scenes.
	 */
	private void renderFrame(boolean forceAll) {

		/* - Canvas Updating - */
		
		// Update canvas
		canvas.refresh();
		RectList updateRegions = canvas.getRegions();		
		
		if (forceAll || showDirtyRegions) {
			pixelSource.newPixels();
		}
		else {

			Rectangle r;
			Vector regs = updateRegions.getRectangles();
			
			for (int i = 0; i < regs.size(); i++) {
				r = (Rectangle) regs.elementAt(i);
				pixelSource.newPixels(r.x, r.y, r.width, r.height);
			}
		}
	}


	public boolean imageUpdate(Image img, int infoflags, 
			int x, int y, int width, int height) {
		
		return true;  // no waiting for completion necessary
	}

	
	private void logLine(String s) {

		System.out.println(unscramble("") + s);
	}
	
	
	public void logValue(boolean v) {

		System.out.println(unscramble("") + v);
	}


	/**
	 * Returns the title of this applet.
	 */
	public String getTitle() {
		return "";
	}


	/**
	 * Plays the sound associated with index in the sound bank.
	 */
	public void playSound(int index) {
		
		sound.playClip(index);
	}
	

	/**
	 * Shows the wait cursor over this canvas while waiting.
	 */
	public void setWaiting(boolean waiting) {
		setCursor(java.awt.Cursor.getPredefinedCursor(waiting ? java.awt.Cursor.WAIT_CURSOR : java.awt.Cursor.DEFAULT_CURSOR));
	}
	

	/**
	 * Returns this game's sound bank.
	 */
	public SoundBank getSoundBank() {
		return sound;
	}
	

	public Dimension getPreferredSize() {
		return new Dimension(640, 480);
	}
	
	public Dimension getMinimumSize() {
		return new Dimension(640, 480);
	}
	
	public Dimension getMaximumSize() {
		return new Dimension(640, 480);
	}
	
	
	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String unscramble(String in) {
		char[] inputChar = in.toCharArray();
		
		for (int i = 0, j = 0; i < inputChar.length; i++, j = (j + 1) % 5) {    
			inputChar[i] = (char) (inputChar[i] ^ ((j % 5 == 0) ? '@' : ((j % 5 == 1) ? '.' : ((j % 5 == 2) ? '\u0013' : ((j % 5 == 3) ? '&' : '\u0006')))));
		}
		
		return new String(inputChar);
	}
}
