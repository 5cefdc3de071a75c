/*
 * Reads a PNG resource into a byte array when constructed, so build can decode it as often as
 * needed until release drops the bytes; each build returns a new image turned by the given Sprite
 * transform.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ImageLoader { // reads /<name><index>.png, builds it turned by a Sprite TRANS_ constant
	private byte[] data;
	private final int transform;

	public ImageLoader(char name, int index, int transform) throws IOException {
		this.transform = transform;
		// A missing resource gives null here, so the read below throws and the constructor fails.
		InputStream in = getClass().getResourceAsStream("/" + name + index + ".png");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;) out.write(b);
		in.close();
		data = out.toByteArray();
	}
	public Image build() {
		Image image = Image.createImage(data, 0, data.length);
		return Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), transform);
	}
	public void release() {data = null;}
}
