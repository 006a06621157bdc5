/*
 * Tests level 2, reached with nextLevel(1). Ants use the cf arrays and bees the df arrays, each
 * placed live with state 1 while paused; swings are checked through the target's state and the
 * hitc and hitd counts, and bites through logc.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** Level 2, Steep Cliff: ants come from the right, bees from the left. */
public class LevelTwoTest extends GameTest {

	void reachLevelTwo() throws Exception {
		play();
		nextLevel(1);
	}

	void placeAnt(int x, int y) throws Exception {
		pause();
		// State 1 makes the first ant live at the given spot; placeBee does the same with the df
		// arrays.
		game.cfst[0] = 1; game.cfx[0] = x; game.cfy[0] = y;
		press(SOFT_RIGHT);
	}

	void placeBee(int x, int y) throws Exception {
		pause();
		game.dfst[0] = 1; game.dfx[0] = x; game.dfy[0] = y;
		press(SOFT_RIGHT);
	}

	void swing() throws Exception {
		press(FIRE);
		waitFor("the swing to end", () -> game.pkey == -1);
	}

	@Test
	public void climbStrikeAndClearWithFifteenOfEach() throws Exception {
		reachLevelTwo();
		// my1 grows as he climbs, and cont returns to 0 when the climb step ends.
		int cliff = game.my1;
		press(UP);
		waitFor("the climb", () -> game.my1 > cliff);
		release(UP);
		waitFor("the climb step to end", () -> game.cont == 0);
		placeAnt(130, 85);
		swing();
		// A struck ant turns to state 3 and adds one to both the ant count hitc and the score.
		assertEquals(3, game.cfst[0]);
		assertEquals(1, game.hitc);
		assertEquals(1, game.scr);
		RecordingSound level = new RecordingSound();
		game.levels = level;
		// With 15 ants and 14 bees counted, one more bee completes the level, plays the level tone
		// once and brings the score to 2.
		game.hitc = 15; game.hitd = 14;
		// LEFT turns him towards the bee, which comes from the left.
		press(LEFT);
		placeBee(20, 80);
		press(FIRE);
		waitFor("level complete with its tone", () -> game.clevel && level.plays == 1);
		assertEquals(15, game.hitd);
		assertEquals(2, game.scr);
	}

	@Test
	public void antsStruckOnlyFacingRightBeesOnlyFacingLeft() throws Exception {
		reachLevelTwo();
		press(LEFT);
		placeAnt(130, 85);
		swing();
		// Facing left, the ant at 130,85 is not struck and nothing is counted; facing right, the
		// bee at 20,80 is not struck either.
		assertNotEquals(3, game.cfst[0]);
		assertEquals(0, game.hitc);
		assertEquals(0, game.scr);
		press(RIGHT);
		placeBee(20, 80);
		swing();
		assertNotEquals(3, game.dfst[0]);
		assertEquals(0, game.hitd);
	}

	@Test
	public void threeBitesEndTheGame() throws Exception {
		reachLevelTwo();
		// Each ant at 90,80 bites once, and logc counts the bites; the next ant waits for the
		// blink, bc 0, to end.
		for (int bite = 1; bite <= 3; bite++) {
			final int bites = bite;
			waitFor("the blink to end", () -> game.bc == 0);
			placeAnt(90, 80);
			waitFor("bite " + bite, () -> game.logc == bites);
		}
		waitFor("game over", () -> shown() == game.gameover);
	}

	@Test
	public void beeBitesOnTheSecondClimbFrame() throws Exception {
		reachLevelTwo();
		pause();
		// Staged mid-climb with cont 1 and cmst 3, the bite must be counted, logc 1, by the time
		// cont returns to 0.
		game.cont = 1; game.cmst = 3;
		// Only the climb2 box (76,87,24,60) holds the bee's tested corner, 78,140.
		game.dfst[0] = 1; game.dfx[0] = 78; game.dfy[0] = 134;
		press(SOFT_RIGHT);
		waitFor("the climb to end", () -> game.cont == 0);
		assertEquals(1, game.logc);
	}
}
