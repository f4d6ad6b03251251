package com.weltaria.crosswise;

import static org.junit.Assert.*;

import com.weltaria.crosswise.board.Board;
import org.junit.Test;

/** Board rules: where a letter may go, when a placement is whole, and putting pending letters back. */
public class BoardRulesTest {

	@Test
	public void placeCheckAndPutBack() {
		Board b = new Board();
		assertTrue(b.isValidMove(9, 6));   // the start square
		assertFalse(b.isValidMove(0, 0));  // far from any letter
		b.addPending(7, 9, 6);
		assertTrue(b.isPending(9, 6));
		assertEquals(7, b.getCell(9, 6));
		assertTrue(b.isPlacementValid());
		assertTrue(b.isValidMove(10, 6));  // next to the letter, in line
		assertFalse(b.isValidMove(10, 7)); // touches nothing
		b.addPending(4, 10, 6);
		assertTrue(b.isPlacementValid());
		int[] first = (int[]) b.copyPending().elementAt(0);
		assertArrayEquals(new int[] { 7, 9, 6 }, first);
		b.addPending(0, 12, 6);            // leaves a gap at 11
		assertFalse(b.isPlacementValid());
		assertEquals(2, b.removePending(12, 6));
		assertEquals(-3, b.getCell(12, 6)); // the bonus square again
		b.commitAll();                     // put every pending letter back
		assertFalse(b.isPending(9, 6));
		assertEquals(-2, b.getCell(9, 6));
		assertEquals(-1, b.getCell(10, 6));
	}
}
