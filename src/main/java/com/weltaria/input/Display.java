package com.weltaria.input;

import com.zalbevia.Bitmap;
import com.zalbevia.LayerPanel;
import com.zalbevia.PaletteQuantizer;

import java.awt.Rectangle;
import java.util.Vector;

public class Display implements EventHandler {

	/**
	 * Java Component this display is rendering onto.
	 */
	protected GameCanvas component;
	
	/**
	 * The graph bounds of this display.
	 */
	protected Rectangle bounds;
	
	/**
	 * Scene graph root of the cast tree.
	 */
	protected LayerPanel canvas;
	

	/**
	 * Current scene.
	 */
	private Scene currentScene;

	/**
	 * All scenes in this display.
	 */
	private Vector scenes;
	
	private PaletteQuantizer palette;
	
	private MainWindow window;
	
	
	/**
	 * Creates a new display sized to the given component.
	 */
	public Display(GameCanvas component, PaletteQuantizer palette) {
		this.component = component;
		
		scenes = new Vector();
		
		bounds = new Rectangle(0, 0, component.getSize().width, 
				component.getSize().height);

		initCanvas(bounds.width, bounds.height, palette);
	}
	

	/**
	 * Creates a new display shown in its own window.
	 */
	public Display(GameCanvas component, PaletteQuantizer palette, String title,
			int width, int height) {
		this.component = component;

		scenes = new Vector();

		bounds = new Rectangle(0, 0, width, height);

		initCanvas(bounds.width, bounds.height, palette);
		
		window = new MainWindow(this, title);
		
		this.component.addDisplay(this);
	}


	protected void initCanvas(int width, int height, PaletteQuantizer palette) {

		canvas = new LayerPanel(width, height, palette, 0xFFFFFF);
		this.palette = palette;
	}
	

	public GameCanvas getComponent() {
		return component;
	}
	
	
	public MainWindow getWindow() {
		return window;
	}
	
	
	public void setWindowVisible(boolean vis) {
		if (window == null) return;
		window.setVisible(vis);		
	}
	

	public void close() {
		if (window == null) {
			component.stop();  // no window: stop the canvas itself
		}
		else {
			component.removeDisplay(this);
			window.setVisible(false);
			window.dispose();
		}		
	}
	

	public Rectangle getBounds() {
		return bounds;
	}

	/**
	 * Returns the root canvas of this display.
	 */
	public LayerPanel getCanvas() {
		return canvas;
	}
	
	
	/**
	 * Returns the palette quantizer of this display's canvas surface.
	 */
	public PaletteQuantizer getPalette() {
		return canvas.getSurface().getPalette();
	}
	
	
	/**
	 * Removes a scene from this display's scene list.
	 */
	public void removeScene(Scene s) {
		scenes.removeElement(s);
	}
	
	
	/**
	 * Sets which scene is currently visible to the user.
	 */
	public void setCurrentScene(Scene s) {
		if (!scenes.contains(s)) scenes.addElement(s);
		if (currentScene != null) {
			currentScene.onDeactivate();
			currentScene.detach();
		}
		currentScene = s;
		currentScene.attach();		
		currentScene.onActivate();
	}
	

	/**
	 * Passes events other than key and mouse input to every other scene,
	 * then passes the event to the current scene.
	 */
	public void dispatchEvent(Event e) {
		Scene s;
		
		// Other scenes
		for (int i = 0; i < scenes.size(); i++) {
			s = (Scene) scenes.elementAt(i);
			if (s != currentScene) {
				if (!((e instanceof KeyInput) || (e instanceof MouseEvent2))) {
					s.dispatchEvent(e);
				}
			}
		}
		
		// Current scene
		currentScene.dispatchEvent(e);
	}
	

	/**
	 * Returns whether s is the current scene.
	 */
	public boolean isCurrentScene(Scene s) {
		return (currentScene == s);
	}
	

	public Scene getCurrentScene() {
		return currentScene;
	}

	
	/*
	 * --- Factory Methods ---
	 */
	
	public Bitmap createCanvas(int w, int h) {
		return new Bitmap(w, h, palette);		
	}
	

	public LayerPanel createSubCanvas(Rectangle b, int depth, int bRGB) {
		return new LayerPanel(b, depth, palette, bRGB);
	}

}
