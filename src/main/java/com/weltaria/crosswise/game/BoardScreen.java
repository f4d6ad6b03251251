/*
 * Runs the word-board play area: a 19 by 13 grid of 25-pixel cells above a rack of up to seven
 * letter tiles. Mouse events are routed through onMessage to drag tiles from the rack onto the
 * grid (staging them as pending cells in a Board) or to mark rack tiles for exchange in select
 * mode. The game table calls startTurn, endSelection, toggleSelectMode and queueActions to drive
 * the turn, and update is called every frame to advance tile animations and replay queued opponent
 * actions. Each replayed action is shown as a banner on the shared canvas layer and held for a
 * fixed number of frames.
 */
package com.weltaria.crosswise.game;

import com.zalbevia.Group;
import com.zalbevia.ImageSprite;
import com.zalbevia.LayerPanel;
import com.zalbevia.Bitmap;
import com.zalbevia.Mover;
import com.weltaria.crosswise.board.Board;
import com.weltaria.crosswise.board.Playable;
import com.weltaria.crosswise.net.packet.LevelHeader;
import com.weltaria.input.Event;
import com.weltaria.input.MouseEvent2;
import com.weltaria.input.Widget;
import core.flow.FlowState;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Uses several coordinate spaces: pixel positions inside the widget, grid cells obtained by
 * dividing pixels by 25, and rack slots spaced 31 pixels apart on row y=338.
 */
public class BoardScreen extends Widget implements Layout, Playable {
	
	/**
	 * Offset from the tile's top-left corner to the pointer at press time, so the tile does not
	 * jump under the cursor while dragged; -1 when no drag is active.
	 */
	int dragOffsetX = -1;
	int dragOffsetY = -1;
	/**
	 * Hit area of the rack below the board; drops and reordering are tested against it.
	 */
	Rectangle trayBounds = new Rectangle(123, 336, 229, 29);
	
	/**
	 * Banner placement styles chosen in processNextAction from the rows a play covers; drawBanner
	 * maps them to vertical centres 162, 108 and 216.
	 */
	private int styleNormal = 0;
	private int styleMid = 1;
	private int styleHigh = 2;

	/**
	 * 325 and 475 pixels are exactly 13 and 19 cells of 25 pixels, the extent redrawGrid paints.
	 */
	int boardHeight = 325;
	int boardWidth = 475;
	
	Rectangle boardBounds = new Rectangle(0, 0, boardWidth, boardHeight);
	
	int maxDragX;
	int maxDragY;
	/**
	 * Index into trayPieces of the tile being pressed or dragged, or -1 when none.
	 */
	int selectedIndex = -1;
	
	LayerPanel board;
	Skin assets;
	/**
	 * Rack tiles in slot order; slot i is drawn at offset + i * 31, where offset centres the row.
	 */
	Vector trayPieces;
	/**
	 * Tiles dropped onto the grid this turn and not yet submitted; each one has a matching pending
	 * entry in grid.
	 */
	Vector stagedPieces;
	
	ImageSprite canvasLayer;
	ImageSprite validMarker;
	ImageSprite invalidMarker;
	ImageSprite markerDrag;
	/**
	 * One marker per rack slot, indexed by slot number, used to show which tiles are selected for
	 * exchange.
	 */
	Vector slotMarkers = new Vector();
	Board grid;

	boolean selectMode = false;
	/**
	 * Tiles chosen for exchange while selectMode is on; cleared whenever select mode ends.
	 */
	Vector selectedPieces = new Vector();
	/**
	 * Movers started with moveTo; update advances them and drops each one once advance reports it
	 * has finished.
	 */
	Vector animatingPieces;
	
	TableScreen table;
	
	/**
	 * Queue of replayed actions; processNextAction removes one per pause period.
	 */
	Vector pendingActions = new Vector();
	boolean inputEnabled = true;
	/**
	 * Frames left before the next queued action is shown; -1 means the next update may process one
	 * immediately.
	 */
	int pauseTimer = -1;
	
	/**
	 * Integer division gives a frame count; a frameDelay of 40 would give 75 frames.
	 */
	private static final int pauseFrames = 3000 / TableScreen.frameDelay;
	
	/**
	 * Builds the sub-canvas and the background layer at the same rectangle as the widget, so pixel
	 * coordinates from mouse events line up with grid cells and sprite positions.
	 */
	public BoardScreen(Group parent, Skin assets, TableScreen table) {
		super(new Rectangle(144, 8, 475, 365), 0);
		this.table = table;
		setFlags(false, true);
		this.assets = assets;
		trayPieces = new Vector();
		stagedPieces = new Vector();
		board = table.getDisplay().createSubCanvas(new Rectangle(144, 8, 475, 365), 5, 0);
		board.setOpaque(false);
		canvasLayer = new ImageSprite(assets.createFrame(144, 8, 475, 365), 0, 0, 0);
		board.addChild(canvasLayer);
		parent.addChild(board);
		// Drag limits keep a whole tile inside the widget; they are computed from the size of
		// letter image 0.
		maxDragX = getBounds().width - assets.getLetterImage(0).getWidth();
		maxDragY = getBounds().height - assets.getLetterImage(0).getHeight();
		animatingPieces = new Vector();
		grid = new Board();
		validMarker = new ImageSprite(assets.createIcon(0), 1, 1, -10);
		invalidMarker = new ImageSprite(assets.createIcon(1), 1, 1, -10);
		markerDrag = new ImageSprite(assets.createIcon(2), 1, 1, -10);
		// Creates the seven slot markers, one for each rack slot index used by select mode.
		for (int i = 0; i < 7; i++) {
			ImageSprite marker = new ImageSprite(assets.createIcon(2), 1, 1, -10);
			slotMarkers.addElement(marker);
			board.addChild(marker);
			if (Skin.RenderFlags != 0) {
				break;
			}
		}
		board.addChild(validMarker);
		board.addChild(invalidMarker);
		board.addChild(markerDrag);
		redrawGrid();
		if (FlowState.mode != 0) {
			Skin.RenderFlags++;
		}
	}

	/**
	 * Handles only mouse events. A press picks up a rack tile or lifts a staged tile back into the
	 * rack, a drag moves the tile and previews the drop, and a release commits the drop or toggles
	 * the exchange selection. The drag and release branches depend on selectedIndex set by the
	 * press.
	 */
	public void onMessage(Event msg) {
		if (!(msg instanceof MouseEvent2)) {
			return;
		}
		MouseEvent2 event = (MouseEvent2)msg;
		// Presses are ignored while inputEnabled is false, which endSelection and queueActions set
		// while a move is being sent or replayed.
		if (event.getMouseEvent().getID() == MouseEvent.MOUSE_PRESSED && inputEnabled) {
			int x = event.getMouseEvent().getX();
			int y = event.getMouseEvent().getY();
			for (int i = 0; i < trayPieces.size(); i++) {
				TileSprite tile = (TileSprite)trayPieces.elementAt(i);
				if (tile.getScreenBounds().contains(x, y)) {
					selectedIndex = i;
					// In select mode, pressing an already selected tile drops it back to its
					// resting slot and hides its marker, returning without recording drag offsets.
					if (selectMode) {
						for (int j = 0; j < selectedPieces.size(); j++) {
							if (tile.equals(selectedPieces.elementAt(j))) {
								tile.setPosition(132 + (7 - trayPieces.size()) * 31 / 2 + selectedIndex * 31, 338);
								((ImageSprite)slotMarkers.elementAt(selectedIndex)).setDepth(-10);
								return;
							}
							if (Skin.RenderFlags != 0) {
								break;
							}
						}
					}
					// Lifting the tile by 4 pixels up and left while placing markerDrag 4 pixels
					// down and right of the lifted corner gives the raised-tile look; the tile's
					// resting position is restored by later moves.
					dragOffsetX = x - tile.getScreenBounds().x;
					dragOffsetY = y - tile.getScreenBounds().y;
					tile.setDepth(8);
					tile.setPosition(tile.getScreenBounds().x - 4, tile.getScreenBounds().y - 4);
					if (selectMode) {
						((ImageSprite)slotMarkers.elementAt(selectedIndex)).setDepth(7);
						((ImageSprite)slotMarkers.elementAt(selectedIndex)).setPosition(tile.getScreenBounds().x + 4, tile.getScreenBounds().y + 4);
						if (Skin.RenderFlags == 0) {
							return;
						}
					}
					markerDrag.setDepth(7);
					markerDrag.setPosition(tile.getScreenBounds().x + 4, tile.getScreenBounds().y + 4);
					return;
				}
				if (Skin.RenderFlags != 0) {
					break;
				}
			}
			// Pressing a tile already staged on the board removes its pending cell and appends it
			// to the rack, so the user can drag it elsewhere.
			for (int i = 0; i < stagedPieces.size(); i++) {
				TileSprite tile = (TileSprite)stagedPieces.elementAt(i);
				if (tile.getScreenBounds().contains(x, y)) {
					// The pending cell is looked up from the press point divided by 25; pressing
					// at (60, 110) removes cell (2, 4).
					grid.removePending(x / 25, y / 25);
					stagedPieces.removeElementAt(i);
					trayPieces.addElement(tile);
					selectedIndex = trayPieces.size() - 1;
					dragOffsetX = x - tile.getScreenBounds().x;
					dragOffsetY = y - tile.getScreenBounds().y;
					tile.setDepth(8);
					tile.setPosition(tile.getScreenBounds().x - 4, tile.getScreenBounds().y - 4);
					markerDrag.setDepth(7);
					markerDrag.setPosition(tile.getScreenBounds().x + 4, tile.getScreenBounds().y + 4);
					// The rack now counts the lifted tile, so the other tiles are re-centred for n
					// = size; the loop stops before the last element, the tile being dragged.
					int offset = 132 + (7 - trayPieces.size()) * 31 / 2;
					for (int j = 0; j < trayPieces.size() - 1; j++) {
						((TileSprite)trayPieces.elementAt(j)).moveTo(offset + j * 31, 338, 3, 5);
						animatingPieces.addElement(trayPieces.elementAt(j));
						if (Skin.RenderFlags != 0) {
							break;
						}
					}
					redrawGrid();
					return;
				}
				if (Skin.RenderFlags != 0) {
					break;
				}
			}
			return;
		}
		// Drag events are handled whether or not input is enabled, but do nothing unless a tile
		// was picked up (selectedIndex is not -1).
		if (event.getMouseEvent().getID() == MouseEvent.MOUSE_DRAGGED) {
			// In select mode a tile is not moved freely: the drag only previews the state a
			// release would produce, toggled if the pointer is over the tile's own 25 by 25 slot
			// and unchanged otherwise.
			if (selectMode) {
				if (selectedIndex != -1) {
					// Rack slot formula: with n tiles, offset = 132 + (7 - n) * 31 / 2, multiplied
					// before dividing; n = 4 gives 132 + 93 / 2 = 178, and slot 1 starts at 209.
					Rectangle slotBounds = new Rectangle(132 + (7 - trayPieces.size()) * 31 / 2 + selectedIndex * 31, 338, 25, 25);
					TileSprite tile = (TileSprite)trayPieces.elementAt(selectedIndex);
					if (slotBounds.contains(event.getMouseEvent().getPoint())) {
						for (int i = 0; i < selectedPieces.size(); i++) {
							if (tile.equals(selectedPieces.elementAt(i))) {
								tile.setPosition(132 + (7 - trayPieces.size()) * 31 / 2 + selectedIndex * 31, 338);
								((ImageSprite)slotMarkers.elementAt(selectedIndex)).setDepth(-10);
								return;
							}
							if (Skin.RenderFlags != 0) {
								break;
							}
						}
						tile.setPosition(132 + (7 - trayPieces.size()) * 31 / 2 + selectedIndex * 31 - 4, 334);
						((ImageSprite)slotMarkers.elementAt(selectedIndex)).setDepth(7);
						((ImageSprite)slotMarkers.elementAt(selectedIndex)).setPosition(tile.getScreenBounds().x + 4, tile.getScreenBounds().y + 4);
						return;
					}
					// Pointer outside the slot: show the tile as it currently is, raised at y=334
					// if already selected, resting at y=338 otherwise.
					for (int i = 0; i < selectedPieces.size(); i++) {
						if (tile.equals(selectedPieces.elementAt(i))) {
							tile.setPosition(132 + (7 - trayPieces.size()) * 31 / 2 + selectedIndex * 31 - 4, 334);
							((ImageSprite)slotMarkers.elementAt(selectedIndex)).setDepth(7);
							((ImageSprite)slotMarkers.elementAt(selectedIndex)).setPosition(tile.getScreenBounds().x + 4, tile.getScreenBounds().y + 4);
							return;
						}
						if (Skin.RenderFlags != 0) {
							break;
						}
					}
					tile.setPosition(132 + (7 - trayPieces.size()) * 31 / 2 + selectedIndex * 31, 338);
					((ImageSprite)slotMarkers.elementAt(selectedIndex)).setDepth(-10);
				}
				return;
			}
			// Free drag: clamp the tile to the widget, then reorder the rack or show a valid or
			// invalid marker for the grid cell under the pointer.
			if (selectedIndex != -1) {
				TileSprite tile = (TileSprite)trayPieces.elementAt(selectedIndex);
				// Clamps the tile's top-left corner to [0, maxDragX] and [0, maxDragY].
				int newX = Math.min(Math.max(event.getMouseEvent().getX() - dragOffsetX, 0), maxDragX);
				int newY = Math.min(Math.max(event.getMouseEvent().getY() - dragOffsetY, 0), maxDragY);
				// Outside the rack's horizontal span (123 to 327 for the tile's left edge) the
				// tile may not go below the board; its top is capped at 325 - 25 = 300.
				if (newX < trayBounds.x || newX > trayBounds.x + trayBounds.width - 25) {
					newY = Math.min(newY, boardHeight - 25);
				}
				tile.setPosition(newX - 4, newY - 4);
				markerDrag.setPosition(newX, newY);
				// Reordering and drop markers are skipped while any tile is still animating, so
				// slot moves never overlap.
				if (animatingPieces.size() == 0) {
					int offset = 132 + (7 - trayPieces.size()) * 31 / 2;
					// Reordering starts only when the pointer is inside the rack and more than 12
					// pixels beyond the dragged tile's own slot.
					if (trayBounds.contains(event.getMouseEvent().getX(), event.getMouseEvent().getY()) && (event.getMouseEvent().getX() < offset + selectedIndex * 31 - 12 || event.getMouseEvent().getX() > offset + (selectedIndex + 1) * 31 + 12)) {
						int targetIndex = -1;
						// Trace with 7 tiles (offset 132), selectedIndex 1, pointer x 230: targetA
						// = 86 / 31 = 2 and targetB = 110 / 31 = 3. Since targetA > 1, tile 2
						// slides left into slot 1 and the dragged tile becomes index 2.
						int targetA = Math.min(Math.max((event.getMouseEvent().getX() - offset - 12) / 31, 0), trayPieces.size() - 1);
						int targetB = Math.min(Math.max((event.getMouseEvent().getX() - offset + 12) / 31, 0), trayPieces.size() - 1);
						// Moving right: every tile between the old and new index shifts one slot
						// left.
						if (targetA > selectedIndex) {
							for (int i = selectedIndex + 1; i <= targetA; i++) {
								((TileSprite)trayPieces.elementAt(i)).moveTo(offset + (i - 1) * 31, 338, 3, 5);
								animatingPieces.addElement(trayPieces.elementAt(i));
								if (Skin.RenderFlags != 0) {
									break;
								}
							}
							targetIndex = targetA;
						}
						// Moving left: every tile from the new index up to the old one shifts one
						// slot right.
						if (targetB < selectedIndex) {
							for (int i = targetB; i < selectedIndex; i++) {
								((TileSprite)trayPieces.elementAt(i)).moveTo(offset + (i + 1) * 31, 338, 3, 5);
								animatingPieces.addElement(trayPieces.elementAt(i));
								if (Skin.RenderFlags != 0) {
									break;
								}
							}
							targetIndex = targetB;
						}
						// The Vector is updated only after the animations start, so the index math
						// above uses the old order.
						if (targetIndex != -1) {
							trayPieces.removeElementAt(selectedIndex);
							trayPieces.insertElementAt(tile, targetIndex);
							selectedIndex = targetIndex;
						}
					}
					// Over the board, show one of the two drop markers on the cell under the
					// pointer, chosen by grid.isValidMove, and send the other to depth -10.
					if (boardBounds.contains(event.getMouseEvent().getX(), event.getMouseEvent().getY())) {
						int gridX = event.getMouseEvent().getX() / 25;
						int gridY = event.getMouseEvent().getY() / 25;
						ImageSprite primary;
						ImageSprite secondary;
						// The marker is placed 1 pixel inside the cell; cell (3, 2) puts it at
						// (76, 51).
						if (grid.isValidMove(gridX, gridY)) {
							primary = validMarker;
							secondary = invalidMarker;
							if (Skin.RenderFlags != 0) {
								primary = invalidMarker;
								secondary = validMarker;
							}
						} else {
							primary = invalidMarker;
							secondary = validMarker;
						}
						primary.setDepth(6);
						secondary.setDepth(-10);
						primary.setPosition(gridX * 25 + 1, gridY * 25 + 1);
						if (Skin.RenderFlags == 0) {
							return;
						}
					}
					invalidMarker.setDepth(-10);
					validMarker.setDepth(-10);
				}
			}
			return;
		}
		// A release ends any press: the drag offsets are always reset to -1, and selectedIndex is
		// reset except on the select-mode branches that return early.
		if (event.getMouseEvent().getID() == MouseEvent.MOUSE_RELEASED) {
			if (event.isClicked());
			if (selectedIndex != -1) {
				// Select-mode release over the tile's own slot toggles its selection; a release
				// elsewhere restores its current look. Each path refreshes the submit button from
				// whether any tile is still selected.
				if (selectMode) {
					Rectangle slotBounds = new Rectangle(132 + (7 - trayPieces.size()) * 31 / 2 + selectedIndex * 31, 338, 25, 25);
					TileSprite tile = (TileSprite)trayPieces.elementAt(selectedIndex);
					// Removing from selectedPieces here keeps the list free of duplicates; the add
					// path below is reached only when the tile was not found.
					if (slotBounds.contains(event.getMouseEvent().getPoint())) {
						for (int i = 0; i < selectedPieces.size(); i++) {
							if (tile.equals(selectedPieces.elementAt(i))) {
								tile.setPosition(132 + (7 - trayPieces.size()) * 31 / 2 + selectedIndex * 31, 338);
								selectedPieces.removeElementAt(i);
								((ImageSprite)slotMarkers.elementAt(selectedIndex)).setDepth(-10);
								table.setSubmitEnabled(selectedPieces.size() > 0);
								return;
							}
							if (Skin.RenderFlags != 0) {
								break;
							}
						}
						tile.setPosition(132 + (7 - trayPieces.size()) * 31 / 2 + selectedIndex * 31 - 4, 334);
						selectedPieces.addElement(tile);
						((ImageSprite)slotMarkers.elementAt(selectedIndex)).setDepth(7);
						((ImageSprite)slotMarkers.elementAt(selectedIndex)).setPosition(tile.getScreenBounds().x + 4, tile.getScreenBounds().y + 4);
						table.setSubmitEnabled(selectedPieces.size() > 0);
						return;
					}
					// Released away from the slot: the selection is unchanged, and the tile is
					// re-drawn raised or resting to match it.
					for (int i = 0; i < selectedPieces.size(); i++) {
						if (tile.equals(selectedPieces.elementAt(i))) {
							tile.setPosition(132 + (7 - trayPieces.size()) * 31 / 2 + selectedIndex * 31 - 4, 334);
							((ImageSprite)slotMarkers.elementAt(selectedIndex)).setDepth(7);
							((ImageSprite)slotMarkers.elementAt(selectedIndex)).setPosition(tile.getScreenBounds().x + 4, tile.getScreenBounds().y + 4);
							table.setSubmitEnabled(selectedPieces.size() > 0);
							return;
						}
						if (Skin.RenderFlags != 0) {
							break;
						}
					}
					tile.setPosition(132 + (7 - trayPieces.size()) * 31 / 2 + selectedIndex * 31, 338);
					((ImageSprite)slotMarkers.elementAt(selectedIndex)).setDepth(-10);
					table.setSubmitEnabled(selectedPieces.size() > 0);
					return;
				} else {
					// Normal release: the drop cell is the pointer position divided by 25, and
					// isValidMove decides whether the tile is staged there.
					int gridX = event.getMouseEvent().getX() / 25;
					int gridY = event.getMouseEvent().getY() / 25;
					boolean valid = grid.isValidMove(gridX, gridY);
					TileSprite tile = (TileSprite)trayPieces.elementAt(selectedIndex);
					if (valid) {
						int pendingIndex = -1;
						// Dropping onto a tile that is already staged swaps them: the old tile
						// goes to the end of the rack and its pending index is reused, so the new
						// letter takes the same place in the pending order.
						for (int i = 0; i < stagedPieces.size(); i++) {
							TileSprite other = (TileSprite)stagedPieces.elementAt(i);
							if (other.getScreenBounds().contains(event.getMouseEvent().getPoint())) {
								pendingIndex = grid.removePending(gridX, gridY);
								stagedPieces.removeElementAt(i);
								trayPieces.addElement(other);
								break;
							}
							if (Skin.RenderFlags != 0) {
								break;
							}
						}
						// With no swap, the letter is appended as a new pending cell.
						if (pendingIndex == -1) {
							grid.addPending(tile.getLetter(), gridX, gridY);
							if (Skin.RenderFlags != 0) {
								grid.insertPending(tile.getLetter(), gridX, gridY, pendingIndex);
							}
						} else {
							grid.insertPending(tile.getLetter(), gridX, gridY, pendingIndex);
						}
						getController().playSound(1);
						tile.setPosition(gridX * 25, gridY * 25);
						trayPieces.removeElementAt(selectedIndex);
						stagedPieces.addElement(tile);
						tile.setDepth(5);
						// The dragged tile has already left the rack, so the remaining tiles are
						// re-centred for the smaller count.
						int offset = 132 + (7 - trayPieces.size()) * 31 / 2;
						for (int i = 0; i < trayPieces.size(); i++) {
							((TileSprite)trayPieces.elementAt(i)).moveTo(offset + i * 31, 338, 3, 5);
							animatingPieces.addElement(trayPieces.elementAt(i));
							if (Skin.RenderFlags != 0) {
								break;
							}
						}
						// If the Board rejects the staged set as a whole, every staged tile goes
						// back to the rack.
						if (!grid.isPlacementValid()) {
							returnStagedToTray();
						}
						redrawGrid();
					}
					// Invalid drop: the tile slides back to its rack slot if the staged set is
					// still acceptable; otherwise all staged tiles return to the rack.
					if (!valid || Skin.RenderFlags != 0) {
						if (grid.isPlacementValid()) {
							tile.moveTo(132 + (7 - trayPieces.size()) * 31 / 2 + selectedIndex * 31, 338, 3, 5);
							animatingPieces.addElement(trayPieces.elementAt(selectedIndex));
							if (Skin.RenderFlags != 0) {
								returnStagedToTray();
							}
						} else {
							returnStagedToTray();
						}
					}
					// All drag markers are hidden and the table receives the new staged count
					// after every normal release, valid or not.
					validMarker.setDepth(-10);
					invalidMarker.setDepth(-10);
					markerDrag.setDepth(-10);
					table.onPlacedCountChanged(stagedPieces.size());
				}
				selectedIndex = -1;
			}
			dragOffsetX = -1;
			dragOffsetY = -1;
		}
	}
	
	public void draw(Bitmap image) {}
	
	/**
	 * Repaints the whole 475 by 325 board from grid cell states, then overlays the highlight image
	 * on each point in grid.getPoints. Because every call overwrites the canvas, banners are drawn
	 * after it.
	 */
	private void redrawGrid() {
		Bitmap image = canvasLayer.getImage();
		// 19 columns by 13 rows of 25 pixels; cell (x, y) is pasted at (x * 25, y * 25).
		for (int x = 0; x < 19; x++) {
			for (int y = 0; y < 13; y++) {
				image.pasteAt(assets.getCellImage(grid.getCell(x, y)), x * 25, y * 25);
				if (Skin.RenderFlags != 0) {
					break;
				}
			}
			if (Skin.RenderFlags != 0) {
				break;
			}
		}
		// Highlighted cells are drawn over the cell images, so they stay visible.
		Vector points = grid.getPoints();
		for (int i = 0; i < points.size(); i++) {
			Point pt = (Point)points.elementAt(i);
			image.pasteAt(assets.getHighlight(), pt.x * 25, pt.y * 25);
			if (Skin.RenderFlags != 0) {
				break;
			}
		}
		canvasLayer.setImage(image);
	}

	/**
	 * Called once per frame. It finishes tile animations, then replays at most one queued action
	 * per pause period.
	 */
	public void update() {
		// Iterates backwards so removing a finished mover does not shift the elements still to be
		// visited.
		for (int i = animatingPieces.size() - 1; i >= 0; i--) {
			if (((Mover)animatingPieces.elementAt(i)).advance()) {
				animatingPieces.removeElementAt(i);
			}
			if (Skin.RenderFlags != 0) {
				break;
			}
		}
		// With actions queued, a negative timer means the previous banner has expired and the next
		// action is shown; otherwise the timer counts down one frame.
		if (pendingActions.size() > 0) {
			if (pauseTimer < 0) {
				processNextAction();
				if (Skin.RenderFlags == 0) {
					return;
				}
			}
			pauseTimer--;
			if (Skin.RenderFlags == 0) {
				return;
			}
		}
		// This block runs once when the timer reaches 0 with no actions left: it repaints the
		// grid, then sets the timer to -1.
		if (pauseTimer == 0) {
			redrawGrid();
			pauseTimer--;
		}
	}

	/**
	 * Moves every staged tile back to the rack, calls grid.commitAll, re-centres the rack,
	 * repaints, and disables submit.
	 */
	private void returnStagedToTray() {
		// Walks from the end so that removeElementAt(i) never skips an element.
		for (int i = stagedPieces.size() - 1; i >= 0; i--) {
			TileSprite tile = (TileSprite)stagedPieces.elementAt(i);
			stagedPieces.removeElementAt(i);
			trayPieces.addElement(tile);
			if (Skin.RenderFlags != 0) {
				break;
			}
		}
		// Called after the staged tiles are back in the rack, so the redraw below reflects the
		// Board's new state.
		grid.commitAll();
		int offset = 132 + (7 - trayPieces.size()) * 31 / 2;
		for (int i = 0; i < trayPieces.size(); i++) {
			((TileSprite)trayPieces.elementAt(i)).moveTo(offset + i * 31, 338, 3, 5);
			animatingPieces.addElement(trayPieces.elementAt(i));
			if (Skin.RenderFlags != 0) {
				break;
			}
		}
		redrawGrid();
		table.setSubmitEnabled(false);
	}

	/**
	 * Returns 0 when staged tiles had to be returned to the rack (the mode is not toggled), 2 when
	 * leaving select mode, and 1 when entering it.
	 */
	public int toggleSelectMode() {
		if (stagedPieces.size() != 0) {
			returnStagedToTray();
			return 0;
		}
		if (selectMode) {
			selectedPieces = new Vector();
			selectMode = false;
			for (int i = 0; i < 7; i++) {
				((ImageSprite)slotMarkers.elementAt(i)).setDepth(-10);
				if (Skin.RenderFlags != 0) {
					break;
				}
			}
			int offset = 132 + (7 - trayPieces.size()) * 31 / 2;
			for (int i = 0; i < trayPieces.size(); i++) {
				((TileSprite)trayPieces.elementAt(i)).moveTo(offset + i * 31, 338, 3, 5);
				animatingPieces.addElement(trayPieces.elementAt(i));
				if (Skin.RenderFlags != 0) {
					break;
				}
			}
			return 2;
		}
		selectMode = true;
		return 1;
	}
	
	/**
	 * Selects every rack tile not yet selected, raising it and showing its slot marker. Tiles
	 * already selected are skipped, so none is added twice.
	 */
	public void selectAllTray() {
		if (!selectMode) {
			return;
		}
		for (int i = 0; i < trayPieces.size(); i++) {
			TileSprite tile = (TileSprite)trayPieces.elementAt(i);
			if (selectedPieces.contains(tile)) {
				continue;
			}
			selectedIndex = i;
			tile.setDepth(8);
			tile.setPosition(tile.getScreenBounds().x - 4, tile.getScreenBounds().y - 4);
			((ImageSprite)slotMarkers.elementAt(selectedIndex)).setDepth(7);
			((ImageSprite)slotMarkers.elementAt(selectedIndex)).setPosition(tile.getScreenBounds().x + 4, tile.getScreenBounds().y + 4);
			selectedPieces.addElement(tile);
			if (Skin.RenderFlags != 0) {
				break;
			}
		}
		table.setSubmitEnabled(selectedPieces.size() > 0);
	}

	/**
	 * Replaces the Board with one built from the given bytes and repaints. The tile sprites and
	 * the rack are left as they are.
	 */
	public void loadState(byte[] data) {
		grid = new Board(data);
		redrawGrid();
	}

	/**
	 * Draws the score panel over a freshly reset board. The action queue and timer are cleared
	 * first so update does not draw a banner over it.
	 */
	public void showScores(String[] labels, int[] scores, boolean streak) {
		// Clearing the queue before drawing stops update from redrawing the grid over the panel.
		pendingActions = new Vector();
		pauseTimer = -1;
		grid.reset();
		redrawGrid();
		Bitmap image = canvasLayer.getImage();
		image.setFillColor(0);
		image.pasteAt(assets.createPanel(300, 200), image.getWidth() / 2 - 150, image.getHeight() / 2 - 100);
		assets.getFont(true).drawAlignedText(image, transformText(""), image.getWidth() / 2, image.getHeight() / 2 - 100 + 10, 2);
		// scores is read with the same index as labels, so it needs at least labels.length
		// entries. Row i is drawn at panel top + (3 + 2i) * 10, so rows 0 and 1 sit 30 and 50
		// pixels down.
		for (int i = 0; i < labels.length; i++) {
			assets.getFont(true).drawAlignedText(image, labels[i], image.getWidth() / 2 - 150 + 10, image.getHeight() / 2 - 100 + (3 + i * 2) * 10, 0);
			assets.getFont(true).drawAlignedText(image, "" + scores[i], image.getWidth() / 2 + 150 - 10, image.getHeight() / 2 - 100 + (3 + i * 2) * 10, 1);
			if (Skin.RenderFlags != 0) {
				break;
			}
		}
		canvasLayer.setImage(image);
	}

	/**
	 * Starts a new turn with a fresh rack built from the given letter codes. It first applies any
	 * actions still in the queue, then removes all old tile sprites and re-enables input.
	 */
	public void startTurn(byte[] letters) {
		// Actions not yet replayed are applied without banners: code -5 writes its tiles into the
		// grid and updates the score, while code -4 updates only the score.
		if (pendingActions.size() > 0) {
			grid.commitAll();
			for (int i = 0; i < pendingActions.size(); i++) {
				LevelHeader header = (LevelHeader)pendingActions.elementAt(i);
				if (header.getCode() == -5) {
					for (int j = 0; j < header.getTiles().length; j++) {
						grid.setCell(header.getTiles()[j].getLetter(), header.getTiles()[j].getColumn(), header.getTiles()[j].getRow());
						if (Skin.RenderFlags != 0) {
							break;
						}
					}
					table.setScore(header.getName(), header.getTotal());
				}
				if (header.getCode() == -4) {
					table.setScore(header.getName(), header.getTotal());
				}
				if (Skin.RenderFlags != 0) {
					break;
				}
			}
			pendingActions = new Vector();
			pauseTimer = -1;
		}
		// Resets the turn state: highlights, select mode, slot markers and input lock all return
		// to their defaults.
		grid.clearPoints();
		inputEnabled = true;
		selectedPieces = new Vector();
		selectMode = false;
		for (int i = 0; i < 7; i++) {
			((ImageSprite)slotMarkers.elementAt(i)).setDepth(-10);
			if (Skin.RenderFlags != 0) {
				break;
			}
		}
		// Old rack and staged sprites are marked for removal from the canvas before the Vectors
		// that hold them are replaced.
		for (int i = 0; i < trayPieces.size(); i++) {
			TileSprite tile = (TileSprite)trayPieces.elementAt(i);
			board.markForRemoval(tile);
			if (Skin.RenderFlags != 0) {
				break;
			}
		}
		for (int i = 0; i < stagedPieces.size(); i++) {
			TileSprite tile = (TileSprite)stagedPieces.elementAt(i);
			board.markForRemoval(tile);
			if (Skin.RenderFlags != 0) {
				break;
			}
		}
		trayPieces = new Vector();
		stagedPieces = new Vector();
		grid.commitAll();
		// New tiles start at 132 + 31i, so a full rack of seven fills slots 132 to 318; fewer
		// letters start from the left until the next re-layout centres them.
		for (int i = 0; i < letters.length; i++) {
			TileSprite tile = new TileSprite(132 + 31 * i, 338, letters[i], 5, assets);
			trayPieces.addElement(tile);
			board.addChild(tile);
			if (Skin.RenderFlags != 0) {
				break;
			}
		}
		redrawGrid();
	}

	/**
	 * Returns 0 when staged tiles are ready to send, 1 when an exchange selection is active, and
	 * -1 when there is nothing to submit. The first two cases lock input and disable both table
	 * buttons.
	 */
	public int endSelection() {
		if (stagedPieces.size() != 0) {
			inputEnabled = false;
			table.setSubmitEnabled(false);
			table.setExchangeEnabled(false);
			selectedIndex = -1;
			return 0;
		}
		if (selectMode) {
			inputEnabled = false;
			table.setSubmitEnabled(false);
			table.setExchangeEnabled(false);
			selectedIndex = -1;
			return 1;
		} else {
			return -1;
		}
	}

	/**
	 * Returns the letter codes of the selected tiles, boxed as Integers, in the order they were
	 * selected.
	 */
	public Vector getSelectedValues() {
		Vector data = new Vector();
		for (int i = 0; i < selectedPieces.size(); i++) {
			data.addElement(new Integer(((TileSprite)selectedPieces.elementAt(i)).getLetter()));
			if (Skin.RenderFlags != 0) {
				break;
			}
		}
		return data;
	}
	
	/**
	 * Returns the Board's copy of the pending placements.
	 */
	public Vector getGridData() {
		return grid.copyPending();
	}

	/**
	 * Locks input, resets the rack layout and appends the actions to the replay queue.
	 */
	public void queueActions(LevelHeader[] data) {
		clearSelection();
		for (int i = 0; i < data.length; i++) {
			pendingActions.addElement(data[i]);
			if (Skin.RenderFlags != 0) {
				break;
			}
		}
		// A timer of -1 lets the next update show the first queued action immediately.
		pauseTimer = -1;			
	}
	
	/**
	 * Leaves input disabled. Callers must re-enable it, as startTurn does.
	 */
	private void clearSelection() {
		inputEnabled = false;
		selectedPieces = new Vector();
		selectMode = false;
		for (int i = 0; i < 7; i++) {
			((ImageSprite)slotMarkers.elementAt(i)).setDepth(-10);
			if (Skin.RenderFlags != 0) {
				break;
			}
		}
		int offset = 132 + (7 - trayPieces.size()) * 31 / 2;
		for (int i = 0; i < trayPieces.size(); i++) {
			((TileSprite)trayPieces.elementAt(i)).moveTo(offset + i * 31, 338, 3, 5);
			animatingPieces.addElement(trayPieces.elementAt(i));
			if (Skin.RenderFlags != 0) {
				break;
			}
		}
		markerDrag.setDepth(-10);
		validMarker.setDepth(-10);
		invalidMarker.setDepth(-10);
		selectedIndex = -1;
		dragOffsetX = -1;
		dragOffsetY = -1;
	}
	
	/**
	 * Shows one queued action and removes it from the queue. The first action with the
	 * highest-priority code is chosen regardless of its position, in the order -6, -3, -1, -4, -5.
	 * Staged tiles are removed and highlights cleared before it.
	 */
	private void processNextAction() {
		int code;
		grid.clearPoints();
		for (int i = 0; i < stagedPieces.size(); i++) {
			TileSprite tile = (TileSprite)stagedPieces.elementAt(i);
			board.markForRemoval(tile);
			if (Skin.RenderFlags != 0) {
				break;
			}
		}
		stagedPieces = new Vector();
		grid.commitAll();
		// Codes -6 and -3 each show only a banner, built from the player's name.
		code = -6;
		for (int i = 0; i < pendingActions.size(); i++) {
			LevelHeader header = (LevelHeader)pendingActions.elementAt(i);
			if (header.getCode() == code) {
				redrawGrid();
				pendingActions.removeElementAt(i);
				pauseTimer = pauseFrames;
				drawBannerDefault(0x00333333, header.getName() + transformText(""));
				return;
			}
			if (Skin.RenderFlags != 0) {
				break;
			}
		}
		code = -3;
		for (int i = 0; i < pendingActions.size(); i++) {
			LevelHeader header = (LevelHeader)pendingActions.elementAt(i);
			if (header.getCode() == code) {
				redrawGrid();
				pendingActions.removeElementAt(i);
				pauseTimer = pauseFrames;
				drawBannerDefault(0x00333333, header.getName() + transformText(""));
				return;
			}
			if (Skin.RenderFlags != 0) {
				break;
			}
		}
		code = -1;
		for (int i = 0; i < pendingActions.size(); i++) {
			LevelHeader header = (LevelHeader)pendingActions.elementAt(i);
			if (header.getCode() == code) {
				redrawGrid();
				pendingActions.removeElementAt(i);
				pauseTimer = pauseFrames;
				// Letter codes are offsets from 'a', so codes 0 and 2 append " a c".
				String letters = "";
				for (int j = 0; j < header.getTiles().length; j++) {
					letters += " " + ((char)(header.getTiles()[j].getLetter() + 'a'));
					if (Skin.RenderFlags != 0) {
						break;
					}
				}
				drawBannerDefault(0x00333333, header.getName() + transformText("") + letters);
				return;
			}
			if (Skin.RenderFlags != 0) {
				break;
			}
		}
		// Code -4 adds the tiles as pending cells and highlights them; code -5 below writes them
		// into the grid with setCell. Both update the player's score.
		code = -4;
		for (int i = 0; i < pendingActions.size(); i++) {
			LevelHeader header = (LevelHeader)pendingActions.elementAt(i);
			if (header.getCode() == code) {
				byte minimum = -1;
				byte maximum = -1;
				for (int j = 0; j < header.getTiles().length; j++) {
					grid.addPending(header.getTiles()[j].getLetter(), header.getTiles()[j].getColumn(), header.getTiles()[j].getRow());
					grid.addPoint(header.getTiles()[j].getColumn(), header.getTiles()[j].getRow());
					// Tracks the smallest and largest row played, using -1 to mean not yet set.
					if (minimum == -1 || minimum > header.getTiles()[j].getRow()) {
						minimum = header.getTiles()[j].getRow();
					}
					if (maximum == -1 || maximum < header.getTiles()[j].getRow()) {
						maximum = header.getTiles()[j].getRow();
					}
					if (Skin.RenderFlags != 0) {
						break;
					}
				}
				// The banner moves off its centre line only when the play reaches into rows 5 to
				// 7. Rows 4 to 6 choose styleMid (y=108), rows 2 to 6 choose styleHigh (y=216),
				// and rows 2 to 11 or 0 to 3 keep styleNormal (y=162).
				int style = styleNormal;
				if (minimum <= 7 && maximum >= 5) {
					if (minimum > 3) {
						style = styleMid;
						if (Skin.RenderFlags != 0 && maximum < 10) {
							style = styleHigh;
						}
					} else if (maximum >= 10) {
					} else {
						style = styleHigh;
					}
				}
				table.setScore(header.getName(), header.getTotal());
				redrawGrid();
				pendingActions.removeElementAt(i);
				pauseTimer = pauseFrames;
				String extra = "";
				// An extra text part is appended when exactly seven tiles were played, a full
				// rack.
				if (header.getTiles().length == 7) {
					extra = transformText("");
				}
				drawBanner(0x00333333, header.getName() + transformText("") + header.getPoints() + transformText("") + extra, style);
				return;
			}
			if (Skin.RenderFlags != 0) {
				break;
			}
		}
		// Handled last: if several codes are queued, these plays are shown after all the others.
		code = -5;
		for (int i = 0; i < pendingActions.size(); i++) {
			LevelHeader header = (LevelHeader)pendingActions.elementAt(i);
			if (header.getCode() == code) {
				byte minimum = -1;
				byte maximum = -1;
				for (int j = 0; j < header.getTiles().length; j++) {
					grid.setCell(header.getTiles()[j].getLetter(), header.getTiles()[j].getColumn(), header.getTiles()[j].getRow());
					grid.addPoint(header.getTiles()[j].getColumn(), header.getTiles()[j].getRow());
					if (minimum == -1 || minimum > header.getTiles()[j].getRow()) {
						minimum = header.getTiles()[j].getRow();
					}
					if (maximum == -1 || maximum < header.getTiles()[j].getRow()) {
						maximum = header.getTiles()[j].getRow();
					}
					if (Skin.RenderFlags != 0) {
						break;
					}
				}
				int style = styleNormal;
				if (minimum <= 7 && maximum >= 5) {
					if (minimum > 3) {
						style = styleMid;
						if (Skin.RenderFlags != 0 && maximum < 10) {
							style = styleHigh;
						}
					} else if (maximum >= 10) {
					} else {
						style = styleHigh;
					}
				}
				table.setScore(header.getName(), header.getTotal());
				redrawGrid();
				pendingActions.removeElementAt(i);
				pauseTimer = pauseFrames;
				String extra = "";
				if (header.getTiles().length == 7) {
					extra = transformText("");
				}
				drawBanner(0x00333333, header.getName() + transformText("") + header.getPoints() + transformText("") + extra, style);
				return;
			}
			if (Skin.RenderFlags != 0) {
				break;
			}
		}
	}
	
	/**
	 * Draws a single-line banner centred horizontally. Vertical placement comes from the style,
	 * and the result is written back to the canvas layer.
	 */
	private void drawBanner(int color, String text, int style) {
		Bitmap image = canvasLayer.getImage();
		image.setFillColor(color);
		// The strip is 16 pixels wider than the text: 8 pixels on each side.
		int w = assets.getFont(true).measureText(text) + 16;
		int h = assets.getFont(true).getHeight();
		int y = 162;
		if (style == styleMid) {
			y = 108;
		}
		if (style == styleHigh) {
			y = 216;
		}
		// The strip image starts 15 pixels above the style's centre line, and the text is centred
		// on that line using the font height.
		image.pasteAt(assets.createRow(w), image.getWidth() / 2 - w / 2, y - 15);
		assets.getFont(true).drawAlignedText(image, text, image.getWidth() / 2, y - h / 2, 2);
		canvasLayer.setImage(image);
	}

	private void drawBannerDefault(int color, String text) {
		drawBanner(color, text, styleNormal);
	}

	/**
	 * Draws a title and one line per label on the shared canvas. It uses the same header bar and
	 * row spacing as showScores but no panel.
	 */
	public void drawList(String[] labels) {
		Bitmap image = canvasLayer.getImage();
		drawHeaderBar();
		image.setFillColor(0);
		assets.getFont(true).drawAlignedText(image, transformText(""), image.getWidth() / 2, image.getHeight() / 2 - 100 + 10, 2);
		image.setFillColor(0x00FF00);
		for (int i = 0; i < labels.length; i++) {
			assets.getFont(true).drawAlignedText(image, labels[i] + transformText(""), image.getWidth() / 2 - 150 + 10, image.getHeight() / 2 - 100 + (3 + i * 2) * 10, 0);
			if (Skin.RenderFlags != 0) {
				break;
			}
		}
		canvasLayer.setImage(image);
	}

	/**
	 * Pastes a solid 298 by 20 bar just inside the left edge of the 300-pixel panel area, 10
	 * pixels below its top. Callers call setImage themselves.
	 */
	private void drawHeaderBar() {
		Bitmap image = canvasLayer.getImage();
		Bitmap bar = new Bitmap(298, 20, assets.getPalette());
		// 255 + (255 << 8) + (255 << 16) equals 0xFFFFFF, all three colour bytes at full value.
		bar.setFillColor(255 + (255 << 8) + (255 << 16));
		bar.fillRect(0, 0, bar.getWidth(), bar.getHeight());
		image.pasteAt(bar, image.getWidth() / 2 - 150 + 1, image.getHeight() / 2 - 100 + 10);
	}

	/**
	 * Draws the header bar and then the title text centred on it.
	 */
	public void showTitle(String text) {
		drawHeaderBar();
		Bitmap image = canvasLayer.getImage();
		image.setFillColor(0);
		assets.getFont(true).drawAlignedText(image, transformText("") + text, image.getWidth() / 2, image.getHeight() / 2 - 100 + 10, 2);
		canvasLayer.setImage(image);
	}
	
	// Decodes a string by XOR-ing each character with a repeating five-value key.
	private static String transformText(String str) {
		// XOR reverses itself, so running the method twice returns the original text. The key
		// position restarts every five characters.
		char[] values = str.toCharArray();
		int len = values.length;
		for (int i = 0; i < len; i++) {
			switch (i % 5) {
				case 0:
					values[i] ^= 'Y';
				break;
				case 1:
					values[i] ^= '=';
				break;
				case 2:
					values[i] ^= '9';
				break;
				case 3:
					values[i] ^= '[';
				break;
				default:
					values[i] ^= 11;
				break;
			}
		}
		return new String(values);
	}
}
