/*
 * Starts the game only on the first startApp: it makes a new GameCanvas current and runs it on its
 * own thread, and destroyApp stops it through GameCanvas.stop.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class Gamelet extends MIDlet { // starts the GameCanvas
	static Gamelet instance;

	protected void startApp() {
		if (instance != null) return;
		instance = this;
		GameCanvas canvas = new GameCanvas();
		Display.getDisplay(this).setCurrent(canvas);
		new Thread(canvas).start();
	}
	protected void pauseApp() {}
	protected void destroyApp(boolean unconditional) {GameCanvas.stop();}
}
