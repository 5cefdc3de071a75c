/*
 * Boots the MIDlet in a headless emulator, waits until loading has passed 20 frames, checks a
 * GameCanvas is current, then taps the right soft key, which the stage answers by stopping the
 * game.
 */
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Display;

import org.junit.Test;

public class GameletTest {
	@Test(timeout = 30000)
	public void startsLoadsAndEndsOnTheRightSoftKey() throws Exception {
		org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320", "Gamelet"});
		while (Stage.loadFrames <= 20) Thread.sleep(50);
		Displayable current = Display.getDisplay(Gamelet.instance).getCurrent();
		assertTrue(current instanceof GameCanvas);
		((GameCanvas) current).keyPressed(-7);
		((GameCanvas) current).keyReleased(-7);
		synchronized (current) {} // GameCanvas.run holds the canvas until its loop ends.
	}
}
