/*
 * Drives a GameCanvas frame by frame through the StageTest helpers and reads the centre pixel to
 * tell which screen frame the last frame drew.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScreenTest {
	@BeforeClass
	public static void startPhone() {StageTest.startPhone();}

	@Test
	public void loopedScreenRunsUntilAKeyAndRestartsAfterHideNotify() throws Exception {
		GameCanvas canvas = StageTest.start(false);
		StageTest.frames(canvas, 199);
		assertEquals(-1, StageTest.shown());
		int[] seen = new int[3];
		for (int i = 0; i < 3; i++) {
			StageTest.frames(canvas, 1); // the 200th idle frame opens the idle screen
			seen[i] = StageTest.shown();
		}
		assertArrayEquals(new int[] {0, 1, 0}, seen);
		// The next frame still shows frame 0 rather than 1, so hiding restarts the looped screen.
		canvas.hideNotify();
		StageTest.frames(canvas, 1);
		assertEquals(0, StageTest.shown());
		// Any key press makes the idle count zero, which closes the screen.
		StageTest.tap(canvas, -1);
		assertEquals(-1, StageTest.shown());
	}
	@Test
	public void aScreenWithoutImagesIsNotReadyAndShowsNothing() throws Exception {
		GameCanvas canvas = StageTest.start(false);
		StageTest.frames(canvas, 200);
		// No x0.png resource exists, so loading fails and the screen keeps no frames.
		Screen missing = new Screen('x', 1);
		assertFalse(missing.isReady());
		GameCanvas.showScreen(missing);
		StageTest.frames(canvas, 1);
		assertEquals(-1, StageTest.shown());
	}
}
