/*
 * Tests the loading bar, the title and its tone, menu movement, each screen the menu opens, the
 * sound toggle, the top score and exit. Menu items are reached from item 1 by DOWN presses and
 * chosen with FIRE; the screens return with FIRE.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The intro, the menu and the screens it opens. */
public class MenuTest extends GameTest {

	@Test
	public void loadingBarThenTitleWithItsToneThenMenu() throws Exception {
		// The intro tone is swapped for a recorder before the title, so it must stay silent while
		// the bar grows, state 0 with cnt 10 or more, and play once on the title, state 1.
		RecordingSound tone = new RecordingSound();
		game.intros = tone;
		waitFor("the bar to grow", () -> game.state == 0 && game.cnt >= 10);
		assertEquals(0, tone.plays);
		waitFor("title screen with its tone", () -> game.state == 1 && tone.plays == 1);
		assertSame(game.intro, shown());
		press(FIRE);
		waitForMenu();
	}

	@Test
	public void menuHighlightWrapsAtBothEnds() throws Exception {
		openMenu();
		// Items sit 15 pixels apart from sely 70, so item 2 is at 85 and item 7 at 70 + 6 * 15 =
		// 160; UP from item 1 wraps to 7 and DOWN from 7 wraps to 1.
		press(DOWN);
		assertEquals(2, game.no);
		assertEquals(85, game.sely);
		press(UP);
		press(UP);
		assertEquals(7, game.no);
		assertEquals(160, game.sely);
		press(DOWN);
		assertEquals(1, game.no);
		assertEquals(70, game.sely);
	}

	@Test
	public void start2playOpensLevelOneWithItsBanner() throws Exception {
		openMenu();
		// Start2play opens level 1 with score 0 and its banner, which rises to ylevel 138 or above
		// before going.
		choose(1);
		waitFor("the game", () -> shown() == game.gameCanvas);
		assertEquals(1, game.level);
		assertEquals(0, game.scr);
		assertTrue(game.ilevel);
		waitFor("the banner to rise", () -> game.ylevel <= 138);
		waitFor("the banner to go", () -> !game.ilevel);
	}

	/** Chooses a menu item, sees its screen, and returns with FIRE. */
	void screenReturnsToMenu(int item, int screen) throws Exception {
		// Items 2, 3 and 6 open states 3, 4 and 6.
		openMenu();
		choose(item);
		waitFor("screen " + screen, () -> game.state == screen);
		press(FIRE);
		waitForMenu();
	}

	@Test
	public void game2playShowsTheStory() throws Exception {
		screenReturnsToMenu(2, 3);
	}

	@Test
	public void how2playShowsTheKeys() throws Exception {
		screenReturnsToMenu(3, 4);
	}

	@Test
	public void aboutShowsTheStudio() throws Exception {
		screenReturnsToMenu(6, 6);
	}

	@Test
	public void soundToggleSilencesGameTones() throws Exception {
		openMenu();
		// Item 4 sets sound to 1; the menu returns with item 4 still highlighted, so three UP
		// presses reach Start2play.
		choose(4);
		waitFor("Sound(off)", () -> game.sound == 1);
		RecordingSound sink = new RecordingSound();
		game.sinks = sink;
		for (int i = 4; i > 1; i--) press(UP);
		press(FIRE);
		waitFor("the banner to go", () -> game.gameCanvas.isShown() && !game.ilevel);
		loseOnTheFirstJump();
		// With sound off, losing by the sink plays no tone; after turning it back on, the same
		// loss plays it once.
		assertEquals(0, sink.plays);
		press(FIRE);
		waitForMenu();
		// From game over the menu comes back at item 1, so three DOWN presses reach the sound item
		// again.
		for (int i = 1; i < 4; i++) press(DOWN);
		press(FIRE);
		waitFor("Sound(on)", () -> game.sound == 0);
		for (int i = 4; i > 1; i--) press(UP);
		press(FIRE);
		waitFor("play again", () -> shown() == game.gameCanvas && game.misslog == 0);
		loseOnTheFirstJump();
		assertEquals(1, sink.plays);
	}

	@Test
	public void topScoreReadsZeroOnFreshRecordStore() throws Exception {
		openMenu();
		choose(5);
		waitFor("top score", () -> game.state == 5);
		// The emulator's in-memory record store starts empty, so the top score reads 0.
		assertEquals(0, storedBest());
		press(FIRE);
		waitForMenu();
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		openMenu();
		// Exit must end the MIDlet: it is no longer current and has no context.
		choose(7);
		waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != game);
		assertNull(MIDletBridge.getMIDletContext(game));
	}
}
