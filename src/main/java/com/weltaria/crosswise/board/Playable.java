/*
 * An empty interface, implemented by both the launcher and the board.
 */
package com.weltaria.crosswise.board;

public interface Playable {
}
