import static org.junit.Assert.assertTrue;

import com.nokia.mid.sound.Sound;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts a fresh CaveMan in MicroEmulator for each test and drives it through its keys. */
public abstract class GameTest {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, ZERO = 48;
	CaveMan game;

	interface Condition { boolean holds(); }

	/** A tone player that counts its plays, handed to the game in place of a loaded tone. */
	static class RecordingSound extends Sound {
		volatile int plays;
		RecordingSound() { super(new byte[0], Sound.FORMAT_TONE); }
		public void play(int loop) { plays++; }
	}

	@Before
	public void startGame() throws Exception {
		Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "--resizableDevice", "176", "208", "CaveMan"});
		game = (CaveMan) MIDletBridge.getCurrentMIDlet();
	}

	void waitFor(String what, Condition condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(2);
		}
	}

	/**
	 * Runs a step on the display's thread, after the paints queued there, and waits for it. The game
	 * reads its stored score as it paints, and a store opened from two threads at once may be closed
	 * under one of them.
	 */
	void serially(Runnable step) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		game.display.callSerially(() -> { step.run(); done.countDown(); });
		assertTrue("timed out waiting for the display's thread", done.await(20, TimeUnit.SECONDS));
	}

	int storedBest() throws InterruptedException {
		int[] best = new int[1];
		serially(() -> best[0] = game.HighScoreDisplayDB());
		return best[0];
	}

	Displayable shown() {
		return game.display.getCurrent();
	}

	void press(int key) throws Exception {
		Displayable d = shown();
		d.getClass().getMethod("keyPressed", int.class).invoke(d, key);
	}

	void release(int key) {
		game.gameCanvas.keyReleased(key);
	}

	/** Waits for the title screen and opens the menu. */
	void openMenu() throws Exception {
		waitFor("title screen", () -> game.state == 1);
		press(FIRE);
		waitForMenu();
	}

	void waitForMenu() throws InterruptedException {
		waitFor("menu", () -> game.state == 2 && shown() == game.intro);
	}

	/** Moves the menu highlight to item n, from item 1, and chooses it. */
	void choose(int n) throws Exception {
		for (int i = 1; i < n; i++) press(DOWN);
		press(FIRE);
	}

	/** Start2play, then waits until the level banner has gone. */
	void play() throws Exception {
		openMenu();
		choose(1);
		waitFor("the game", () -> shown() == game.gameCanvas);
		waitFor("the banner to go", () -> !game.ilevel);
	}

	/** Jumps from the bank while the first log is far off, and waits for the game over screen. */
	void loseOnTheFirstJump() throws Exception {
		waitFor("the log far off", () -> game.logx[0] > 140);
		press(UP);
		waitFor("game over", () -> shown() == game.gameover);
	}

	/** Pauses the game and lets the tick under way finish, so a test can set up a position. */
	void pause() throws Exception {
		press(SOFT_RIGHT);
		Thread.sleep(300);
	}

	/** Takes the level just finished to the next one with the 0 key, and waits for its banner to go. */
	void nextLevel(int finished) throws Exception {
		pause();
		game.level = finished;
		game.clevel = true;
		press(SOFT_RIGHT);
		press(ZERO);
		waitFor("level " + (finished + 1), () -> game.level == finished + 1);
		waitFor("the banner to go", () -> !game.ilevel);
	}

	/** Level 4, paused: holds the dragon still at x 124, level with his fireball, and resumes. */
	void aimLevelFourShot() throws Exception {
		game.devx = 124; game.devy = 50; game.devych = 0; game.cmy = 44;
		press(SOFT_RIGHT);
	}
}
