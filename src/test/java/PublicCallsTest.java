/*
 * Calls CaveMan's public helpers directly: hex decoding, tone loading, score storage and the box
 * test used for hits.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The public calls of CaveMan. */
public class PublicCallsTest extends GameTest {

	@Test
	public void hexToBytesTakesEitherCaseAndIgnoresATrailingOddDigit() {
		// Digits pair up in either case: "1f" gives 31, "FF" gives -1 as a signed byte and "0a"
		// gives 10; in "abc" the lone c is dropped, leaving 0xAB.
		assertArrayEquals(new byte[] {31, -1, 0x0A}, CaveMan.hexToBytes("1fFF0a"));
		assertArrayEquals(new byte[] {(byte) 0xAB}, CaveMan.hexToBytes("abc"));
	}

	@Test
	public void loadSoundGivesNullWhenTheToneCannotBeRead() {
		byte[] buffer = new byte[100];
		// A readable tone gives a Sound; a missing or empty resource gives null.
		assertNotNull(CaveMan.loadSound(game, "/hit.ott", buffer));
		assertNull(CaveMan.loadSound(game, "/missing.ott", buffer));
		assertNull(CaveMan.loadSound(game, "/empty.ott", buffer));
	}

	@Test
	public void highScoreStoresWhatHighScoreDisplayDBReads() {
		assertEquals(0, game.HighScoreDisplayDB());
		game.HighScore(12);
		assertEquals(12, game.HighScoreDisplayDB());
		// HighScore writes 5 over 12, so keeping only a beaten best is not done by this call.
		game.HighScore(5);
		assertEquals(5, game.HighScoreDisplayDB());
	}

	@Test
	public void checkrectExcludesTheRightEdgeIncludesTheBottomAndTriesTheCentre() {
		// the target box is x 10 to 20, y 10 to 20
		assertFalse(game.checkrect(20, 12, 10, 10, 10, 10, 1, 1));
		// x 20 falls outside the box but 19 is in; y 20 is in but 21 is out.
		assertTrue(game.checkrect(19, 12, 10, 10, 10, 10, 1, 1));
		assertTrue(game.checkrect(12, 20, 10, 10, 10, 10, 1, 1));
		assertFalse(game.checkrect(12, 21, 10, 10, 10, 10, 1, 1));
		// A 30 by 30 box at 0,0 has its centre, 15,15, in the target; an 8 by 8 box at 0,0 has
		// neither its corners nor its centre, 4,4, in it.
		assertTrue(game.checkrect(0, 0, 10, 10, 10, 10, 30, 30));
		assertFalse(game.checkrect(0, 0, 10, 10, 10, 10, 8, 8));
	}
}
