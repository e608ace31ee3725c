/*
 * Reads a whole GIF stream into memory, decodes it with Glide's StandardGifDecoder, and adds each
 * decoded frame to this AnimationDrawable, which repeats without end.
 */
package io.rong.imkit.util;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * GIF动画: the frames of a GIF stream as an AnimationDrawable, each shown for its own delay.
 */
public class GifAnimationDrawable extends AnimationDrawable {

	public GifAnimationDrawable(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		// Copies the stream in 8 KB chunks until read returns -1, then closes it, because the
		// decoder takes all the bytes as one array.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()));
		// A failed decode or a GIF with no frames throws an IOException, so an empty animation is
		// never built.
		if (decoder.read(out.toByteArray()) != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
			throw new IOException("不是有效的GIF");
		}
		for (int i = 0; i < decoder.getFrameCount(); i++) {
			decoder.advance();
			Bitmap frame = decoder.getNextFrame();
			if (frame != null) {
				// Each frame gets its own copied bitmap, and any delay under 20 ms is raised to
				// 20, so a frame with delay 0 shows for 20 ms.
				addFrame(new BitmapDrawable(null, frame.copy(Bitmap.Config.ARGB_8888, false)), Math.max(decoder.getNextDelay(), 20));
			}
		}
		setOneShot(false);
	}
}
