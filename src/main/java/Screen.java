import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Screen { // frames that the stage draws over itself, one a game frame
	private Image[] frames;
	private int frame = -1; // -1 while not shown
	private boolean looped;

	public Screen(char name, int count) {
		try {
			Image[] images = new Image[count];
			for (int i = 0; i < count; i++) {
				ImageLoader loader = new ImageLoader(name, i, 0);
				images[i] = loader.build();
				loader.release();
			}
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
		// Anchor 3 is HCENTER|VCENTER.
		graphics.drawImage(frames[frame], 120, 160, 3);
		if (++frame == frames.length) frame = looped ? 0 : -1;
	}
}
