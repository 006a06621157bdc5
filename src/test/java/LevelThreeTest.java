/*
 * Tests level 3, reached with nextLevel(2): walking, swings that count hits on a dragon, spits and
 * bites that cost lives, and the count of five dragons across separate games.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Level 3, the dragon on foot. */
public class LevelThreeTest extends GameTest {

	/** Brings the dragon in reach of the standing caveman, at the start of its bite cycle. */
	void dragonAt(int x) throws Exception {
		pause();
		// A wcnt of 0 restarts the dragon's bite cycle, so a bite comes at a known point after
		// resuming.
		game.devx = x; game.wcnt = 0;
		press(SOFT_RIGHT);
	}

	/** Swings at a dragon just in reach, out of reach of its spit, and waits for the swing to end. */
	void swing() throws Exception {
		dragonAt(84);
		press(FIRE);
		// A pkey of -1 marks the end of the swing, so the next swing or check sees its result.
		waitFor("the swing to end", () -> game.pkey == -1);
	}

	@Test
	public void fiveHitsFellADragonAndFiveDragonsClearTheLevel() throws Exception {
		play();
		nextLevel(2);
		// Walking right moves the dragon left, devx falling, and leaves walkf at -6 once released.
		int dragon = game.devx;
		press(RIGHT);
		waitFor("the walk", () -> game.devx < dragon);
		release(RIGHT);
		assertEquals(-6, game.walkf);
		// Swings one to four raise hitd to 1 through 4; the fifth resets hitd to 0, sets ddev 1,
		// adds 2 to the score and moves the dragon to x 250 or beyond.
		for (int hit = 1; hit <= 4; hit++) {
			swing();
			assertEquals(hit, game.hitd);
		}
		swing();
		assertEquals(0, game.hitd);
		assertEquals(1, game.ddev);
		assertEquals(2, game.scr);
		assertTrue(game.devx >= 250);
		pause();
		// Stages the fifth dragon with four hits already, so the next swing must complete the
		// level with ddev 5.
		game.ddev = 4; game.hitd = 4;
		press(SOFT_RIGHT);
		dragonAt(84);
		press(FIRE);
		waitFor("level complete", () -> game.clevel);
		assertEquals(5, game.ddev);
	}

	@Test
	public void spitsAndBitesCostLivesAndTheThirdEndsTheGame() throws Exception {
		play();
		nextLevel(2);
		pause();
		// A dragon at x 80 with spitcnt 1 spits at once, costing the first life.
		game.devx = 80; game.spitcnt = 1;
		press(SOFT_RIGHT);
		waitFor("the spit to land", () -> game.hitc == 1);
		for (int bite = 2; bite <= 3; bite++) {
			// Each bite waits for the knock-back to end, mbg 0 and bc 0, before the dragon is set
			// at x 60.
			waitFor("the knock-back to end", () -> game.mbg == 0 && game.bc == 0);
			dragonAt(60);
			final int hits = bite;
			waitFor("the bite", () -> game.hitc == hits);
		}
		waitFor("game over", () -> shown() == game.gameover);
	}

	@Test
	public void levelThreeAfterAFinishedGameStillNeedsFiveDragons() throws Exception {
		play();
		nextLevel(3);
		// The fifth dragon is felled on level 4 here; the next game must start ddev at 0 on level
		// 3, so one felled dragon there does not complete it.
		pause();
		game.ddev = 4; game.hitd = 4;
		aimLevelFourShot();
		press(FIRE);
		waitFor("the fifth dragon to end the game", () -> shown() == game.gameover);
		assertEquals(5, game.ddev);
		press(FIRE);
		waitForMenu();
		press(FIRE);
		waitFor("play again", () -> shown() == game.gameCanvas && game.level == 1);
		nextLevel(2);
		assertEquals(0, game.ddev);
		pause();
		game.hitd = 4;
		press(SOFT_RIGHT);
		swing();
		assertEquals(1, game.ddev);
		assertFalse(game.clevel);
	}
}
