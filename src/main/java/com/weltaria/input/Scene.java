package com.weltaria.input;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import com.zalbevia.Bitmap;
import com.zalbevia.Element;
import com.zalbevia.Group;
import com.zalbevia.ImageSprite;

public class Scene implements EventHandler {

	/**
	 * The display that this scene is showing on.
	 */
	private Display display;
	
	/**
	 * Groups added to the canvas above and below the root node.
	 */
	protected Group upperNode, lowerNode;

	/**
	 * Group node containing all this scene's components.
	 */
	private Group rootNode;
	
	/**
	 * Background sprite of this scene, sized to the display bounds.
	 */
	private Element background;
	
	/**
	 * Widgets receiving every event that is neither key nor mouse input.
	 */
	private Vector listeners;
	
	/**
	 * Only one 'interactive' widget receives key input at once.
	 */
	private Interactive activeTool;

	/**
	 * Group whose children receive key and mouse input.
	 */
	private WidgetGroup focusRoot;
	
	/**
	 * Root widget group of this scene.
	 */
	private WidgetGroup rootGroup;
	
	
	public Scene(Display display) {
		
		this.display = display;

		// Create cast nodes
		upperNode = new Group(display.getBounds(), 1);
		lowerNode = new Group(display.getBounds(), -1);
		rootGroup = new WidgetGroup(display.getBounds(), 0);
		rootNode = (Group) rootGroup.getNode();
		
		rootGroup.setScene(this);
		
		focusRoot = rootGroup;

		listeners = new Vector();
	}
	

	/**
	 * Return this scene's parent display.
	 */
	public Display getDisplay() {
		return display;
	}
	

	/**
	 * Easy access to the display component primitive.
	 */
	public GameCanvas getComponent() {
		return display.getComponent();
	}

	/**
	 * Installs this scene's contents into the root canvas.
	 */
	void attach() {

		display.getCanvas().addChild(upperNode);		
		display.getCanvas().addChild(lowerNode);
		display.getCanvas().addChild(rootNode);		
		
		background = createBackground(display.getBounds(), -2);

		display.getCanvas().addChild(background); 	
	}

	/**
	 * Removes this scene's contents from the root canvas.
	 */
	void detach() {

		display.getCanvas().markForRemoval(upperNode);		
		display.getCanvas().markForRemoval(lowerNode);
		display.getCanvas().markForRemoval(rootNode);
		display.getCanvas().markForRemoval(background);
	}
	
	/**
	 * Indicate that this tool can now be active.
	 */
	void setActiveTool(Interactive tool) {
		if (activeTool != null) {
			activeTool.deactivate();
		}
		activeTool = tool;
		activeTool.activate();
	}
	
	/**
	 * Is this tool the current active tool?
	 */
	public boolean isActiveTool(Interactive tool) {
		return (tool == activeTool);
	}

	public boolean isCurrent() {
		return display.isCurrentScene(this);
	}
	

	/**
	 * Creates the background layer sprite.
	 * @param bounds bounding rectangle of this scene's drawable area
	 * @param depth stack depth
	 */
	protected Element createBackground(Rectangle bounds, int depth) {
		Bitmap b = display.createCanvas(bounds.width, bounds.height);
		fillBackground(b);
		return new ImageSprite(b, 0, 0, depth);
	}
	

	/**
	 * Fills the background sprite with this scene's default color.
	 */
	protected void fillBackground(Bitmap b) {
		b.setFillColor(0xFFFFFF);
		b.fillRect(0, 0, b.getWidth(), b.getHeight());
	}


	/**
	 * Adds another widget to this scene's root group.
	 */
	public void addWidget(Widget w) {
		rootGroup.addChild(w);
	}
	

	/**
	 * Removes a widget from this scene's root group.
	 */
	public void removeWidget(Widget w) {
		rootGroup.removeChild(w);
	}
	

	/**
	 * Called when some change in the hierarchy occurs. Searches recursively
	 * for the group to use as the focus root, falling back to the root group.
	 */
	void updateFocus() {
		focusRoot = findFocusable(rootNode.getChildren());
		if (focusRoot == null) {
			focusRoot = rootGroup;
		}
	}
	

	/**
	 * Recursively searches group tree to find focus root WidgetGroup of
	 * particular filters.
	 */
	private WidgetGroup findFocusable(Vector ch) {

		Element e;
		WidgetGroup focus;
		
		// For all children in this group
		for (int i = 0; i < ch.size(); i++) {
			e = (Element) ch.elementAt(i);
			if (e instanceof Group) {
				if (e.getUserData() instanceof WidgetGroup) {
					// Focus Criteria: marked focus, not removing
					if (((WidgetGroup) e.getUserData()).isModal()
							&& (!e.hasRemovingAncestor())) {
						return (WidgetGroup) e.getUserData();
					}
				}
				focus = findFocusable(((Group) e).getChildren());
				if (focus != null) {
					return focus;
				}				
			}
		}

		return null;
	}
	

	/**
	 * Called when the scene becomes the current scene.
	 */
	public void onActivate() {

	}
	

	/**
	 * Called when the scene ceases to be the current scene.
	 */
	public void onDeactivate() {

	}
	

	/**
	 * Routes key and mouse input to the focus tree and any other event to
	 * the listeners.
	 */
	public void dispatchEvent(Event e) {
		Vector targets;
		
		// Key input
		if (e instanceof KeyInput) {
			dispatchToWidgets(e, focusRoot.getChildren());
			return;
		}

		// Get targets
		if (e instanceof MouseEvent2) {

			MouseEvent2 me = (MouseEvent2) e;
			int x = me.getMouseEvent().getX();
			int y = me.getMouseEvent().getY();
			Vector childList = display.getCanvas().childrenAt(new Point(x, y));
			targets = new Vector();
			for (int i = 0; i < childList.size(); i++) {
				targets.addElement(((Element) childList.elementAt(i)).getUserData());
			}
			
			// Pressed/hovered
			dispatchPointer(focusRoot.getChildren(), me, targets);
			return;
		}

		// Call listeners
		for (int i = 0; i < listeners.size(); i++) {
			((Widget) listeners.elementAt(i)).onMessage(e);
		}
	}


	/**
	 * Recursively sorts through children to send any receivers of the key
	 * input choice on this event dispatch cycle.
	 */
	private void dispatchToWidgets(Event e, Vector ch) {
		Widget child;
		
		for (int i = 0; i < ch.size(); i++) {
			child = (Widget) ch.elementAt(i);
			
			// Recurse if necessary
			if (child instanceof WidgetGroup) {
				dispatchToWidgets(e, ((WidgetGroup) child).getChildren());
			}			
			
			// Dispatch
			if ((child.isKeyTarget()) && (child.isActive())) {
				if (child instanceof Interactive) {
					if (child == activeTool) {
						child.onMessage(e);
					}
					else {
						continue;
					}
				}
				else {
					child.onMessage(e);
				}
			}
		}
	}
	

	/**
	 * Recursively sorts through children to send any receivers of the 
	 * mouse-event on this event dispatch cycle.
	 */
	private void dispatchPointer(Vector ch, MouseEvent2 me, Vector targets) {
		Widget child;
		Rectangle screenBounds;
		int eventID;
		int x, y;
		
		// For all children of the parent
		for (int i = 0; i < ch.size(); i++) {
			child = (Widget) ch.elementAt(i);
			if (!child.isActive()) {
				continue;
			}
			
			// Recurse if necessary
			if (child instanceof WidgetGroup) {
				dispatchPointer(((WidgetGroup) child).getChildren(), me, targets);
			}			
			
			if (child.isMouseTarget()) {
				
				screenBounds = child.getNode().getScreenBounds();
				x = screenBounds.x;
				y = screenBounds.y;
				eventID = me.getMouseEvent().getID();

				switch (eventID) {
				
				case MouseEvent.MOUSE_PRESSED:
					if (targets.contains(child)) {
						child.pressed = true;
						child.onMessage(offsetEvent(me, -x, -y));
					}
					break;

				case MouseEvent.MOUSE_RELEASED:
					if (targets.contains(child)) {
						MouseEvent2 click = offsetEvent(me, -x, -y);
						click.markClicked();
						child.onMessage(click);
					}
					else if (child.pressed) {
						child.onMessage(offsetEvent(me, -x, -y));
					}
					child.pressed = false;
					break;

				case MouseEvent.MOUSE_MOVED:
				case MouseEvent.MOUSE_DRAGGED:
					if (child.hovered) {
						if (targets.contains(child)) {
							child.onMessage(offsetEvent(me, -x, -y));
						}
						else {
							// Pointer left the widget
							child.hovered = false;
							child.onMessage(retypeEvent(me, -x, -y, MouseEvent.MOUSE_EXITED));
							if (child.pressed) {
								child.onMessage(offsetEvent(me, -x, -y));
							}
						}
					}
					else if (targets.contains(child)) {
						// Pointer entered the widget
						child.hovered = true;
						child.onMessage(retypeEvent(me, -x, -y, MouseEvent.MOUSE_ENTERED));
					}
					else if (child.pressed) {
						child.onMessage(offsetEvent(me, -x, -y));
					}
					break;

				case MouseEvent.MOUSE_ENTERED:
					if (targets.contains(child)) {
						child.onMessage(offsetEvent(me, -x, -y));
						child.hovered = true;							
					}
					break;

				case MouseEvent.MOUSE_EXITED:
					if (targets.contains(child)) {
						child.onMessage(offsetEvent(me, -x, -y));
						child.hovered = false;							
					}
					break;
				}
			}
		}
	}


	/**
	 * Creates a MouseEvent2 wrapper with the mouse event offset by (dx, dy).
	 */
	private MouseEvent2 offsetEvent(MouseEvent2 e, int dx, int dy) {
		return retypeEvent(e, dx, dy, e.getMouseEvent().getID());
	}
	

	/**
	 * Creates a MouseEvent2 wrapper with the mouse event offset by (dx, dy)
	 * changed to some other ID.
	 */
	private MouseEvent2 retypeEvent(MouseEvent2 e, int dx, int dy, int id) {
		MouseEvent shifted;
		MouseEvent original;
		
		original = e.getMouseEvent();
		shifted = new MouseEvent(display.getComponent(), id, original.getWhen(), original.getModifiers(), 
				original.getX() + dx, original.getY() + dy, original.getClickCount(), original.isPopupTrigger());
		return new MouseEvent2(e.getTarget(), shifted);		
	}
}
