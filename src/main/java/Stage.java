import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Stage { // the game: a hero walked by the arrows, saved with FIRE
	static int loadFrames;
	private final GameCanvas canvas;
	private final ImageLoader[] loaders = new ImageLoader[4];
	private final Image[] heroImages = new Image[4]; // facing up, down, right, left
	private Screen idleScreen, savedScreen;
	private int x, y, facing;

	public Stage(GameCanvas canvas) {this.canvas = canvas;}

	public void load() throws IOException {
		GameCanvas.loadRecords();
		for (int i = 0; i < 4; i++) {
			// Left is the right image mirrored.
			loaders[i] = new ImageLoader('h', i < 3 ? i : 2, i < 3 ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR);
			heroImages[i] = loaders[i].build();
		}
		idleScreen = new Screen('i', 2);
		savedScreen = new Screen('s', 4);
	}
	public void init() {
		if (GameCanvas.getFlag(0) == 0) {
			x = GameCanvas.nextRandom() % 240;
			y = GameCanvas.nextRandom() % 320;
		} else {
			// x and y are two 2-byte elements at offset 0.
			x = GameCanvas.readPacked(0x02, 0);
			y = GameCanvas.readPacked(0x02, 1);
		}
	}
	public void update() {
		// A key closes the open screen; 200 idle frames with no key (268435455) loop the idle screen.
		if (GameCanvas.idleFrames == 0) GameCanvas.closeScreen();
		else if (GameCanvas.idleFrames == 200 && GameCanvas.pressedKey == 268435455) GameCanvas.showScreen(idleScreen);
		switch (canvas.getGameAction(GameCanvas.pressedKey)) {
			case Canvas.UP: facing = 0; y = Math.max(y - 4, 0); break;
			case Canvas.DOWN: facing = 1; y = Math.min(y + 4, 319); break;
			case Canvas.RIGHT: facing = 2; x = Math.min(x + 4, 239); break;
			case Canvas.LEFT: facing = 3; x = Math.max(x - 4, 0); break;
		}
		if (GameCanvas.prevKey == -7) GameCanvas.stop(); // the right soft key
		else if (canvas.getGameAction(GameCanvas.prevKey) == Canvas.FIRE) {
			GameCanvas.writePacked(x, 0x02, 0);
			GameCanvas.writePacked(y, 0x02, 1);
			// Offset 307 packed as offset << 4: the byte that getFlag reads.
			GameCanvas.writeByte((byte) 1, 307 << 4);
			GameCanvas.saveRecords();
			GameCanvas.openScreen(savedScreen);
		}
	}
	public void draw(Graphics graphics) {
		GameCanvas.fillScreen(0);
		graphics.drawImage(heroImages[facing], x, y, Graphics.HCENTER | Graphics.VCENTER);
		idleScreen.draw(graphics);
		savedScreen.draw(graphics);
	}
	public void unload(int count) {
		for (int i = 0; i < count; i++) loaders[i].release();
	}
}
