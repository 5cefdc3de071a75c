/*
 * Holds numbered images /<name>0.png onward and draws one per call, centred at 120,160, stepping
 * to the next each time; looped shows wrap, single shows end at -1.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Screen { // frames that the stage draws over itself, one a game frame
	private Image[] frames;
	private int frame = -1; // -1 while not shown
	private boolean looped;

	public Screen(char name, int count) {
		try {
			Image[] images = new Image[count];
			for (int i = 0; i < count; i++) {
				ImageLoader loader = new ImageLoader(name, i, Sprite.TRANS_NONE);
				images[i] = loader.build();
				loader.release();
			}
			// Set only after every image has loaded, so any failure leaves frames null and isReady
			// false.
			frames = images;
		}
		catch (Exception ex) {}
	}
	public boolean isReady() {return frames != null;}
	public void showLooped() {frame = 0; looped = true;}
	public void showOnce() {frame = 0; looped = false;}
	public void close() {frame = -1;}
	public void draw(Graphics graphics) {
		if (frame < 0) return;
		graphics.drawImage(frames[frame], 120, 160, Graphics.HCENTER | Graphics.VCENTER);
		// With two frames looped the draws show 0, 1, 0, 1; shown once they show 0, 1, then
		// nothing.
		if (++frame == frames.length) frame = looped ? 0 : -1;
	}
}
