/*
 * Drives a fixed-rate game loop on a full-screen canvas: run repaints at most about every 70 ms
 * until stop is called, then asks the midlet to destroy itself. paint shows a loading image, loads
 * and initialises the stage when Stage.loadFrames is 1, and after the counter passes 20 switches
 * to updating and drawing the stage each frame. Key callbacks store the latest press and release
 * in static fields that paint consumes once per frame. Static helpers manage one current Screen, a
 * shared Random, and a 309-byte save buffer kept as record 1 of a record store; loadRecords must
 * run before the save accessors.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends FullCanvas implements Runnable { // MIDP Canvas
	static final Font smallFont;
	private Stage stage;
	private int state;
	private Image loadingImage;
	private static int heldKey, releasedKey;
	public static int pressedKey, prevKey, idleFrames;
	public static Graphics graphics;

	private static Sprite sprite;
	private static Image blankImage;
	private static Screen currentScreen;
	private static boolean screenPaused, hidden, stopped;
	static int enabled = 80;
	public static void stop() {stopped = true;}

	public GameCanvas() {
		state = 0;
		stage = new Stage(this);
		prevKey = pressedKey =  releasedKey = heldKey = 268435455; // = 0xFFFFFFF
		idleFrames = 0;
		stopped  = false;
		random = new Random(System.currentTimeMillis());
	}
	public synchronized final void run() {
		try {
			while (!stopped) {
				// The yield loop holds each iteration for at least 70 ms after the repaint
				// request.
				long frameEnd = System.currentTimeMillis() + 70L;
				repaint();
				while (frameEnd > System.currentTimeMillis()) Thread.yield();
			}
		}
		catch (Exception ex) {}
		// Reached after stop or after any exception escapes the loop.
		Gamelet.instance.notifyDestroyed();
	}
	protected final void showNotify() {}

	protected final void hideNotify() {
		hidden = true;
		if (!screenPaused) return;
		Screen screen = currentScreen;
		// closeScreen clears both the screen and the paused flag, so they are restored here and
		// paint can restart the looped screen once the canvas is visible again.
		closeScreen();
		currentScreen = screen;
		screenPaused = true;
	}
	protected final void keyPressed(int key) {
		heldKey = key;
		pressedKey = key;
		idleFrames = 0;
	}
	protected final void keyReleased(int key) {
		releasedKey = key;
	}
	public final void paint(Graphics graphics) {
		GameCanvas.graphics = graphics;
		if (sprite == null) {
			blankImage = Image.createImage(10, 10);
			sprite = new Sprite(blankImage);
		}
		GameCanvas.graphics.setClip(0, 0, 240, 320);
		GameCanvas.graphics.setFont(smallFont);
		// Negative only after loading has finished and state was set to -100.
		if (state < 0) {
			stage.update();
			
		    // Restarts a looped screen that hideNotify closed.
		    if (enabled != 0 && currentScreen != null && screenPaused && hidden) showScreen(currentScreen);
		    
            // prevKey keeps the key pressed during this frame, and heldKey is cleared so a press
            // counts for one frame only.
            prevKey = heldKey;
            heldKey = 268435455;
            stage.draw(graphics);
            idleFrames++;
		
			// pressedKey stays set across frames until a release arrives; both are cleared after
			// that frame's update.
			if (releasedKey != 268435455) {
				releasedKey = 268435455;
				pressedKey = 268435455;
			}
            
            return;
		}
		try {
			if (loadingImage == null) {
				// The loading image is built once and kept until loading ends.
				ImageLoader loader = new ImageLoader('l', 0, Sprite.TRANS_NONE);
				loadingImage = loader.build();
				loader.release();
			}
			fillScreen(16777215);
			GameCanvas.graphics.drawImage(loadingImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
			if (Stage.loadFrames == 1) {
                stage.load();
                stage.init();
            }
            if (++Stage.loadFrames > 20) {
                // Releases loading resources and sets state to -100, so later frames take the
                // stage path.
                stage.unload(4);
                loadingImage = null;
                state = -100;
            }
		}
		catch (Exception ex) {}
		
		heldKey = 268435455;
	}
	public static void fillScreen(int color) {
		graphics.setColor(color);
		graphics.fillRect(0, 0, 240, 320);
	}
	public static void showScreen(Screen screen) {
        if (enabled == 0) return;
        closeScreen(); 
        if (screen == null) return;
        try {
            // Looped screens set screenPaused so they can be restored after the canvas is hidden;
            // openScreen plays once and is not restored.
            if (screen.isReady()) {
                screen.showLooped();
                currentScreen = screen;
                screenPaused = true;
                hidden = false;
                return;
            }
        }
        catch (Exception ex) {return;}
	}
	public static void openScreen(Screen screen) {
        if (enabled == 0) return;
        closeScreen();
        if (screen == null) return;
        try {
            if (screen.isReady()) {
                screen.showOnce();
                currentScreen = screen;
                return;
            }
        }
        catch (Exception ex) {return;}
	}
	public static void closeScreen() {
        if (currentScreen != null) {
            try {currentScreen.close();} catch (Exception ex) {}
            currentScreen = null;
        }
        screenPaused = false;
	}
	private static Random random;
	public static int nextRandom() {
		return Math.abs(random.nextInt());
	}

	static {smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);}

	private static byte[] saveData;
	public static void saveRecords() {
        RecordStore recordStore = null;
		try {
			if ((recordStore = RecordStore.openRecordStore("lordmm_s_f_v2", true)) == null) return;
			// Overwrites record 1 with the current buffer, which loadRecords must have read or
			// created.
			recordStore.setRecord(1, saveData, 0, saveData.length);
            if (recordStore != null) 
            	recordStore.closeRecordStore();
		}
		catch (Exception ex) {}
	}
	public static void loadRecords() { 
        RecordStore recordStore = null;
		try {
			if ((recordStore = RecordStore.openRecordStore("lordmm_s_f_v2", true)) == null) return;
		    if (recordStore.getNumRecords() == 0) {
		    	// An empty store gets a zero-filled record, which becomes record 1.
		    	saveData = new byte[309];
		    	recordStore.addRecord(saveData, 0, 309);
		    } else {
		        saveData = recordStore.getRecord(1);
		    }
            if (recordStore != null) 
            	recordStore.closeRecordStore();
		}
		catch (Exception ex) {}
	}

	public static void writeByte(byte value, int offset) {
		// The offset uses the same packed form as readPacked, so its low four bits are dropped.
		if ((offset = (offset >> 4)) >= 309) return;
		GameCanvas.saveData[offset] = value;
	}
	/**
	 * Example: packed 0x52 gives offset 5 and size 2; index 3 moves to offset 11, so the result is
	 * byte 11 | byte 12 << 8, little-endian, with bytes past 309 left out.
	 */
	public static int readPacked(int packed, int index) { // packed: offset << 4 | element size
		int size = packed & 0xF; // size of element
		int offset = packed >> 4;	 
		offset += index * size;
		if (offset >= 309) return 0;
		int x = 0;
		for (int b = 0, k = offset; k < 309 && b < size; b++, k++)
			x |= (GameCanvas.saveData[k] & 0xFF) << (b << 3); // (&0xFF) normalization
		return x;
	}
	public static void writePacked(int value, int packed, int index) {	
		int size = packed & 0xF; // size of element
		int offset = packed >> 4;	 
		offset += index * size;
		if (offset >= 309) return;
		// Stores the low byte first, matching the order readPacked reads.
		for (int b = 0, k = offset; k < 309 && b < size; b++, k++) {
			GameCanvas.saveData[k] = (byte)(value & 0xFF); // (&0xFF) normalization
			value >>= 8;
		}
	}
	public static byte getFlag(int index) {return saveData[307];}
}
