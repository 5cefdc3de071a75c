import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class StageTest {
	// The colours of i0, i1 and s0 to s3; the hero is white and red.
	static final int[] SCREEN_COLORS = {0x00FF00, 0x0000FF, 0x00FFFF, 0xFF00FF, 0xFFFF00, 0xFF8000};
	static Image image;

	@BeforeClass
	public static void startPhone() {
		org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320"});
		image = Image.createImage(240, 320);
	}
	/** A new canvas, past loading and one game frame; with nothing saved unless keepSave. */
	static GameCanvas start(boolean keepSave) throws Exception {
		if (!keepSave) try {RecordStore.deleteRecordStore("lordmm_s_f_v2");} catch (Exception ex) {}
		Stage.loadFrames = 0;
		GameCanvas canvas = new GameCanvas();
		frames(canvas, 22);
		return canvas;
	}
	static void frames(GameCanvas canvas, int count) {
		for (int i = 0; i < count; i++) canvas.paint(image.getGraphics());
	}
	static int pixel(int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}
	/** Which frame of SCREEN_COLORS the last frame shows, -1 for none. */
	static int shown() {
		for (int i = 0; i < SCREEN_COLORS.length; i++) if (pixel(120, 160) == SCREEN_COLORS[i]) return i;
		return -1;
	}
	static void tap(GameCanvas canvas, int key) {
		canvas.keyPressed(key);
		canvas.keyReleased(key);
		frames(canvas, 2);
	}
	/** Taps FIRE and gives the saved place. */
	static int[] save(GameCanvas canvas) {
		tap(canvas, -5);
		return new int[] {GameCanvas.readPacked(0x02, 0), GameCanvas.readPacked(0x02, 1)};
	}

	@Test
	public void arrowsWalkAndTurnTheHeroAndStopAtTheEdge() throws Exception {
		GameCanvas canvas = start(false);
		canvas.keyPressed(-3); // LEFT, held past the edge
		frames(canvas, 61);
		canvas.keyReleased(-3);
		frames(canvas, 1);
		canvas.keyPressed(-4); // RIGHT, held for two frames and the release's
		frames(canvas, 2);
		canvas.keyReleased(-4);
		frames(canvas, 1);
		int[] place = save(canvas);
		assertEquals(12, place[0]);
		assertEquals(0xFF0000, pixel(18, place[1])); // h2's red side is on the right
		tap(canvas, -3);
		assertEquals(0xFF0000, pixel(1, place[1])); // mirrored when facing left
	}
	@Test
	public void fireHeldSavesOnceAndTheNextStartIsThere() throws Exception {
		GameCanvas canvas = start(false);
		canvas.keyPressed(-5);
		int[] seen = new int[6];
		for (int i = 0; i < 6; i++) {
			frames(canvas, 1);
			seen[i] = shown();
		}
		// The save's frame shows s0; the saved screen then passes once and is gone.
		assertArrayEquals(new int[] {-1, 2, 3, 4, 5, -1}, seen);
		int[] place = {GameCanvas.readPacked(0x02, 0), GameCanvas.readPacked(0x02, 1)};
		canvas.keyReleased(-5);
		assertArrayEquals(place, save(start(true)));
	}
	@Test
	public void withNothingSavedTheStartIsRandom() throws Exception {
		int[] first = save(start(false));
		Thread.sleep(5); // The random numbers are seeded with the time.
		assertFalse(java.util.Arrays.equals(first, save(start(false))));
	}
}
