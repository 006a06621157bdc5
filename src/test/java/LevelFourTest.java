/*
 * Tests level 4, reached with nextLevel(3): climbing, descending and advancing, shooting a dragon,
 * fireballs meeting, and three hits ending the game, each position staged while paused.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Level 4, flying against the dragons. */
public class LevelFourTest extends GameTest {

	void reachLevelFour() throws Exception {
		play();
		nextLevel(3);
	}

	@Test
	public void flyAdvanceAndShootDownADragon() throws Exception {
		reachLevelFour();
		int height = game.cmy;
		press(UP);
		waitFor("the climb", () -> game.cmy < height);
		release(UP);
		press(DOWN);
		waitFor("the descent", () -> game.cmy > height);
		release(DOWN);
		int dragon = game.devx;
		press(RIGHT);
		waitFor("the advance", () -> game.devx < dragon);
		release(RIGHT);
		// The fire tone is swapped for a recorder, so the shot must be heard exactly once.
		RecordingSound fire = new RecordingSound();
		game.fires = fire;
		pause();
		// With 4 hits already, this shot fells the dragon: score 4, hitd back to 0 and the dragon
		// sent to six screen widths, game.w * 6.
		game.hitd = 4;
		aimLevelFourShot();
		press(FIRE);
		assertEquals(1, fire.plays);
		waitFor("the dragon to fall", () -> game.ddev == 1);
		assertEquals(4, game.scr);
		assertEquals(0, game.hitd);
		assertEquals(game.w * 6, game.devx);
	}

	@Test
	public void fireballsThatMeetDestroyEachOther() throws Exception {
		reachLevelFour();
		pause();
		game.cmy = 140;
		// His fireball and a dragon's are set 10 pixels apart on row 60, with him far below at y
		// 140; after they meet, the dragon's ball sits at -50 and no hit is counted.
		game.cfx[0] = 100; game.cfy[0] = 60;
		game.dfx[0] = 110; game.dfy[0] = 60;
		press(SOFT_RIGHT);
		waitFor("his fireball to go", () -> game.cfx[0] < 0);
		assertEquals(-50, game.dfx[0]);
		assertEquals(0, game.hitd);
	}

	@Test
	public void threeHitsEndTheGame() throws Exception {
		reachLevelFour();
		pause();
		for (int i = 0; i < 3; i++) {
			// Three dragon fireballs at x 90, 102 and 114, each 10 below his y; all three must
			// hit, making hitc 3 and ending the game.
			game.dfx[i] = 90 + 12 * i; game.dfy[i] = game.cmy + 10;
		}
		press(SOFT_RIGHT);
		waitFor("game over", () -> shown() == game.gameover);
		assertEquals(3, game.hitc);
	}
}
