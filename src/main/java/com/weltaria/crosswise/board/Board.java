/*
 * Holds a 19-by-13 grid of ints, where negative values mark empty squares of several kinds and
 * non-negative values are placed tiles, plus a list of tentatively placed tiles and a separate
 * list of points. Each pending entry is an int[] of the cell's previous value, x and y.
 * insertPending writes the new value into the grid, and the saved value lets removePending or
 * commitAll put the old one back. The checks read both the grid and the pending list, so pending
 * tiles already count as occupied cells.
 */
package com.weltaria.crosswise.board;

import app.client.Message;

import java.awt.Point;
import java.util.Vector;

public class Board
implements Playable {

    private static final int[] EMPTY = {};
    private int[][] cells;
    private Vector pending;
    private Vector points;
    // Guard value checked inside the loops; any non-zero value ends them early.
    public static int flag_;

    public Board() {
        cells = new int[19][13];
        reset();
    }

    /**
     * Takes a grid serialized by decodeGrid and starts with empty pending and point lists.
     */
    public Board(byte[] s) {
        cells = decodeGrid(s);
        pending = new Vector();
        points = new Vector();
    }

    public void setCell(int state, int i, int j) {
        cells[i][j] = state;
    }

    public void addPoint(int i, int j) {
        points.addElement(new Point(i, j));
    }

    public Vector getPoints() {
        return points;
    }

    public int getCell(int i, int j) {
        return cells[i][j];
    }

    /**
     * A target must be in bounds and either empty (negative) or already pending. It must then sit
     * on the start square or next to any tile, and share a row or column with every pending tile.
     */
    public boolean isValidMove(int i, int j) {
        if (i < 0 || i >= 19) return false;
        if (j < 0 || j >= 13) return false;
        if (cells[i][j] < 0 || isPending(i, j))
            return (isAnchored(i, j) || hasNeighbor(i, j)) && isAligned(i, j);
        return false;
    }

    private boolean isAnchored(int i, int j) {
        // Also matches a pending tile placed on the start square, through the saved value in
        // tile[0].
        if (cells[i][j] == -2) return true;

        for (int k = 0; k < pending.size(); k++) {
            int[] tile = (int[]) pending.elementAt(k);
            if (i == tile[1] &&
                j == tile[2] &&
                tile[0] == -2) return true;
            if (flag_ != 0) break;
        }

        return false;
    }

    private boolean isAligned(int i, int j) {
        int p = -1;
        int q = -1;

        for (int k = 0; k < pending.size(); k++) {
            int[] tile = (int[]) pending.elementAt(k);
            if (i != tile[1] && j != tile[2]) return false;

            // Rejects the candidate when it shares neither coordinate with the previously examined
            // pending tile.
            if (p != -1 && i != p)
                if (q != -1 && j != q) return false;

            p = tile[1];
            q = tile[2];
            if (flag_ != 0) break;
        }

        return true;
    }

    private boolean hasNeighbor(int i, int j) {
        // Pending tiles count here because their cells already hold non-negative values.
        if (i - 1 >= 0 && cells[i - 1][j] >= 0) return true;
        if (i + 1 < 19 && cells[i + 1][j] >= 0) return true;
        if (j - 1 >= 0 && cells[i][j - 1] >= 0) return true;
        if (j + 1 < 13 && cells[i][j + 1] >= 0) return true;
        return false;
    }

    /**
     * reset must run only after cells is allocated. The pending list is simply replaced, not
     * restored, because every cell is overwritten below.
     */
    public void reset() {
        pending = new Vector();
        points = new Vector();

        for (int i = 0; i < 19; i++) {
            for (int j = 0; j < 13; j++) {
                cells[i][j] = -1;
                if (flag_ != 0) {
                    Message.count++;
                    break;
                }
            }
            if (flag_ != 0) break;
        }

        // Every special square below has mirror images across row 9 and column 6, for example
        // (1,1), (17,1), (1,11) and (17,11).
        cells[9][6] = -2;
        cells[0][0] = -5;
        cells[18][0] = -5;
        cells[0][12] = -5;
        cells[18][12] = -5;
        cells[18][6] = -5;
        cells[0][6] = -5;
        cells[6][0] = -5;
        cells[12][0] = -5;
        cells[6][12] = -5;
        cells[12][12] = -5;
        cells[1][1] = -4;
        cells[17][1] = -4;
        cells[1][11] = -4;
        cells[17][11] = -4;
        cells[7][1] = -4;
        cells[11][1] = -4;
        cells[7][11] = -4;
        cells[11][11] = -4;
        cells[2][2] = -4;
        cells[16][2] = -4;
        cells[2][10] = -4;
        cells[16][10] = -4;
        cells[8][2] = -3;
        cells[10][2] = -3;
        cells[8][10] = -3;
        cells[10][10] = -3;
        cells[9][3] = -3;
        cells[9][9] = -3;
        cells[3][3] = -3;
        cells[15][3] = -3;
        cells[3][9] = -3;
        cells[15][9] = -3;
        cells[4][4] = -3;
        cells[14][4] = -3;
        cells[4][8] = -3;
        cells[14][8] = -3;
        cells[5][5] = -3;
        cells[13][5] = -3;
        cells[5][7] = -3;
        cells[13][7] = -3;
        cells[6][6] = -3;
        cells[12][6] = -3;
    }

    public void addPending(int state, int xPos, int yPos) {
        insertPending(state, xPos, yPos, pending.size());
    }

    /**
     * idx must lie between 0 and the list size. The old cell value is saved before it is
     * overwritten.
     */
    public void insertPending(int state, int xPos, int yPos, int idx) {
        int[] tile = { cells[xPos][yPos], xPos, yPos };
        pending.insertElementAt(tile, idx);
        cells[xPos][yPos] = state;
        if (Message.count != 0)
            flag_++;
    }

    /**
     * Returns the list index the tile had, so a caller can put it back at the same position with
     * insertPending, or -1 if no pending tile is at that cell.
     */
    public int removePending(int xPos, int yPos) {
        for (int i = 0; i < pending.size(); i++) {
            int[] tile = (int[]) pending.elementAt(i);
            if (tile[1] == xPos && tile[2] == yPos) {
                cells[xPos][yPos] = tile[0];
                pending.removeElementAt(i);
                return i;
            }
            if (flag_ != 0) break;
        }
        return -1;
    }

    /**
     * Writes each saved previous value back into its cell and then empties the list.
     */
    public void commitAll() {
        for (int i = 0; i < pending.size(); i++) {
            int[] tile = (int[]) pending.elementAt(i);
            cells[tile[1]][tile[2]] = tile[0];
            if (flag_ != 0) break;
        }
        pending.removeAllElements();
    }

    public boolean isPending(int xPos, int yPos) {
        for (int i = 0; i < pending.size(); i++) {
            int[] tile = (int[]) pending.elementAt(i);
            if (tile[1] == xPos && tile[2] == yPos)
                return true;

            if (flag_ != 0) break;
        }
        return false;
    }

    /**
     * The first pending tile is the reference point, because coordinates are never negative and
     * the check at 289 only passes once. An empty list yields false, since adjacent stays false.
     */
    public boolean isPlacementValid() {
        boolean adjacent = false;
        boolean discontiguous = false;
        boolean linear = true;
        int x = -1;
        int y = -1;

        for (int i = 0; i < pending.size(); i++) {
            int[] tile = (int[]) pending.elementAt(i);
            if (x == -1 || y == -1) {
                x = tile[1];
                y = tile[2];
            }
            if (tile[0] == -2)
                adjacent = true;

            else if (touchesExisting(tile[1], tile[2]))
                adjacent = true;

            // A tile off both the row and the column of the first tile breaks the line.
            if (tile[1] != x && tile[2] != y)
                linear = false;

            if (hasGapBetween(tile[1], tile[2], x, y))
                discontiguous = true;

            if (flag_ != 0) break;
        }

        return adjacent && !discontiguous && linear;
    }

    /**
     * Scans from the smaller coordinate up to but not including the larger one. With the first
     * tile at (3,5) and a tile at (3,8), it checks cells[3][5] to cells[3][7], and any negative
     * cell there is a gap.
     */
    private boolean hasGapBetween(int i, int j, int x, int y) {
        if (i == x) {
            for (int k = Math.min(j, y); k < Math.max(j, y); k++) {
                if (cells[i][k] < 0) return true;
                if (flag_ != 0) break;
            }
        } else if (j == y) {
            for (int k = Math.min(i, x); k < Math.max(i, x); k++) {
                if (cells[k][j] < 0) return true;
                if (flag_ != 0) break;
            }
        }
        return false;
    }

    /**
     * Only counts neighbours that are non-negative and not pending, so a placement must touch a
     * tile that was already on the board.
     */
    private boolean touchesExisting(int i, int j) {
        return (i - 1 >= 0 && cells[i - 1][j] >= 0 && !isPending(i - 1, j))
                || (i + 1 < 19 && cells[i + 1][j] >= 0 && !isPending(i + 1, j))
                || (j - 1 >= 0 && cells[i][j - 1] >= 0 && !isPending(i, j - 1))
                || (j + 1 < 13 && cells[i][j + 1] >= 0 && !isPending(i, j + 1));
    }

    /**
     * Reads column-major: cell (i,j) comes from s[i + j*19], so (2,1) is s[21] and at least 247
     * bytes are needed. Bytes are sign-extended, so negative bytes give empty-square markers.
     */
    public static int[][] decodeGrid(byte[] s) {
        int[][] grid = new int[19][13];
        for (int i = 0; i < 19; i++) {
            for (int j = 0; j < 13; j++) {
                grid[i][j] = s[i + j * 19];
                if (flag_ != 0) break;
            }
            if (flag_ != 0) break;
        }
        return grid;
    }

    /**
     * Unlike the pending entries, each copy holds the cell's current placed value, not the saved
     * previous one, followed by x and y.
     */
    public Vector copyPending() {
        Vector result = new Vector();

        for (int i = 0; i < pending.size(); i++) {
            int[] tile = (int[]) pending.elementAt(i);
            int[] entry = new int[] {
                cells[tile[1]][tile[2]], tile[1], tile[2]
            };
            result.addElement(entry);
            if (flag_ != 0) break;
        }

        return result;
    }

    /**
     * Replaces the list rather than emptying it, so a Vector returned earlier by getPoints keeps
     * its contents.
     */
    public void clearPoints() {
        points = new Vector();
    }
}
