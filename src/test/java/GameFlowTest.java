/*
 * Drives a headless CaveMan through finishing a level, pausing, leaving for the menu and losing,
 * using GameTest's key presses and field polling. Most tests pause first, write fields such as
 * scr, clevel or ylevel directly, then resume with the right soft key, so a position is staged
 * without being played. Game-over pictures and the stored best score are read on the display's
 * thread through serially, after the game's own queued paints.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** Level complete, pause, back to the menu, and game over. */
public class GameFlowTest extends GameTest {

	@Test
	public void zeroStartsTheNextLevelWithItsBannerOnceCompleteAndRunning() throws Exception {
		play();
		// ZERO before the level is complete must leave level 1 in place.
		press(ZERO);
		assertEquals(1, game.level);
		pause();
		// While paused, the level is marked complete with the panel at the screen height; the test
		// expects ZERO to do nothing until play resumes.
		game.clevel = true; game.ylevel = game.h;
		press(ZERO);
		assertEquals(1, game.level);
		press(SOFT_RIGHT);
		// After resuming, the panel rises, and ZERO is pressed only once ylevel has reached 158 or
		// above on screen.
		waitFor("the Press 0 panel", () -> game.ylevel <= 158);
		press(ZERO);
		assertEquals(2, game.level);
		// ZERO clears the complete flag and raises the level 2 banner, which must then go by
		// itself.
		assertFalse(game.clevel);
		assertTrue(game.ilevel);
		waitFor("the banner to go", () -> !game.ilevel);
	}

	@Test
	public void pauseFreezesTheGameAndHidingTheScreenPausesIt() throws Exception {
		play();
		pause();
		assertTrue(game.checkPause);
		// A log and a cloud position are taken while paused; after half a second both must be
		// unchanged, and resuming must move the clouds.
		int log = game.logx[0], cloud = game.cl1x;
		Thread.sleep(500);
		assertEquals(log, game.logx[0]);
		assertEquals(cloud, game.cl1x);
		press(SOFT_RIGHT);
		waitFor("the clouds to move", () -> game.cl1x != cloud);
		// Showing another screen hides the canvas, which must pause the game; showing the canvas
		// again must leave it paused.
		game.display.setCurrent(new Form("Call"));
		waitFor("the game to pause itself", () -> game.checkPause);
		game.display.setCurrent(game.gameCanvas);
		waitFor("the game shown", () -> game.gameCanvas.isShown());
		assertTrue(game.checkPause);
	}

	/**
	 * Counts live threads named with java.util.Timer's default "Timer-" prefix, as a measure of
	 * running timers.
	 */
	static long timerThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	/** The host pauses and resumes the MIDlet, as when its window is minimised and restored. */
	@Test
	public void resumingLeavesOneTimerTicking() throws Exception {
		waitFor("title screen", () -> game.state == 1);
		// Counted at the title screen; after the host's pause and start, the count must return to
		// this number, so the earlier timer has ended rather than running beside a new one.
		long before = timerThreads();
		MIDletAccess host = MIDletBridge.getMIDletAccess(game);
		host.pauseApp();
		host.startApp();
		waitFor("the earlier timer to stop", () -> timerThreads() == before);
	}

	@Test
	public void leftSoftKeyKeepsTheGameForContinue2play() throws Exception {
		play();
		pause();
		// Score 7 is staged while paused; the left soft key goes to state 10, and right then left
		// return to the menu with game set to 1, so FIRE continues with score 7 and level 1.
		game.scr = 7;
		press(SOFT_LEFT);
		assertEquals(10, game.state);
		press(SOFT_RIGHT);
		press(SOFT_LEFT);
		waitForMenu();
		assertEquals(1, game.game);
		press(FIRE);
		waitFor("the game", () -> shown() == game.gameCanvas);
		assertEquals(7, game.scr);
		assertEquals(1, game.level);
	}

	/** Ends a level 1 game with the given score. */
	void loseWith(int score) throws Exception {
		pause();
		game.scr = score;
		press(SOFT_RIGHT);
		loseOnTheFirstJump();
	}

	/** Whether the game over screen shows the given picture. */
	boolean shows(Image picture) throws InterruptedException {
		Image screen = Image.createImage(game.w, game.h);
		serially(() -> game.gameover.paint(screen.getGraphics()));
		int[] shown = new int[1], expected = new int[1];
		screen.getRGB(shown, 0, 1, 0, 0, 1, 1);
		picture.getRGB(expected, 0, 1, 0, 0, 1, 1);
		return shown[0] == expected[0];
	}

	@Test
	public void gameOverShowsAndStoresTheScoreThenPlayAgainStartsAfresh() throws Exception {
		play();
		loseWith(8);
		assertTrue(shows(game.gover1));
		// On a fresh store the first score, 8, becomes the best; the left soft key returns to a
		// menu with game 0, so FIRE starts level 1 with score 0 and misslog 0.
		assertEquals(8, storedBest());
		press(SOFT_LEFT);
		waitForMenu();
		assertEquals(0, game.game);
		press(FIRE);
		waitFor("a new game", () -> shown() == game.gameCanvas);
		assertEquals(1, game.level);
		assertEquals(0, game.scr);
		assertEquals(0, game.misslog);
	}

	@Test
	public void bestScoreKeptOnlyWhenBeatenAndSeventyFiveShowsTheOtherPicture() throws Exception {
		// Seeds a best of 9; losing with 8 must keep 9 and show gover1, while losing with 75 shows
		// gover and stores 75.
		game.HighScore(9);
		play();
		loseWith(8);
		assertTrue(shows(game.gover1));
		assertEquals(9, storedBest());
		press(FIRE);
		waitForMenu();
		press(FIRE);
		// Waiting for misslog 0 as well makes sure the new game has reset before the next loss is
		// staged.
		waitFor("a new game", () -> shown() == game.gameCanvas && game.misslog == 0);
		loseWith(75);
		assertTrue(shows(game.gover));
		assertEquals(75, storedBest());
	}
}
