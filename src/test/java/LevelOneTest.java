import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Level 1, Trouble River. */
public class LevelOneTest extends GameTest {

	/** Jumps from the bank while the first log, drifting left, will be under him on landing. */
	void jumpOntoFirstLog() throws Exception {
		play();
		waitFor("the log in reach", () -> game.logxch[0] > 0 && game.logx[0] >= 96 && game.logx[0] <= 104);
		press(UP);
		waitFor("the landing", () -> game.jumpf == 0);
	}

	@Test
	public void logsThenTheFarBankCompleteTheLevel() throws Exception {
		jumpOntoFirstLog();
		assertEquals(1, game.logc);
		assertEquals(1, game.scr);
		int onLog = game.cmx - game.logx[0];
		press(RIGHT);
		waitFor("a step", () -> game.cmx - game.logx[0] > onLog);
		release(RIGHT);
		assertEquals(-6, game.walkf);
		waitFor("the scroll to end", () -> game.mbg == -1);
		pause();
		// the tenth log, held still, with the far bank in reach
		game.logc = 10; game.scr = 10; game.c1 = 1;
		game.logx[0] = 40; game.logxch[0] = 0; game.logx[1] = -1000; game.cmx = 50;
		press(SOFT_RIGHT);
		press(UP);
		waitFor("the bank", () -> game.logc == 11);
		assertEquals(15, game.scr);
		waitFor("level complete", () -> game.clevel);
	}

	/** From the bank, with the first log held still at x 100. */
	void jumpFromBank(int cmx) throws Exception {
		play();
		pause();
		game.logx[0] = 100; game.logxch[0] = 0; game.cmx = cmx;
		press(SOFT_RIGHT);
		press(UP);
		waitFor("the landing", () -> game.jumpf == 0);
	}

	@Test
	public void landingWindowStartsThirtyFourPixelsLeftOfTheLog() throws Exception {
		jumpFromBank(-6);
		assertEquals(1, game.logc);
		assertEquals(0, game.misslog);
		startGame();
		RecordingSound sink = new RecordingSound();
		game.sinks = sink;
		jumpFromBank(-7);
		assertEquals(0, game.logc);
		assertEquals(1, game.misslog);
		assertEquals(1, sink.plays);
		waitFor("game over", () -> shown() == game.gameover);
	}

	@Test
	public void walkingOffTheLogSinksHim() throws Exception {
		jumpOntoFirstLog();
		press(LEFT);
		waitFor("the sink", () -> game.misslog == 1);
		assertFalse(game.cmx >= game.logx[0] - 37);
		waitFor("game over", () -> shown() == game.gameover);
	}
}
