/*
 * Box-blurs a bitmap in place or on a copy: doBlur copies the pixels into an array, then runs
 * blurLine twice per pass. The first call goes along rows into tmp, the second along columns back
 * into pix. Two passes soften the box shape of a single pass.
 */
package com.torlaren.fradio.utils;

import android.graphics.Bitmap;

/** Blurs a bitmap (the play bar's and the player's background) with two passes of a box blur per axis. */
public class FastBlur {

	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		// Works on the caller's bitmap only when reuse is allowed and it is mutable; otherwise it
		// works on a mutable ARGB_8888 copy and leaves the input untouched.
		Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
				: sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		// Callers must handle null: a radius below 1 yields no bitmap.
		if (radius < 1) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		for (int pass = 0; pass < 2; pass++) {
			// Rows: step 1 inside a row, and rows are w apart.
			blurLine(pix, tmp, w, h, radius, 1, w);
			// Columns: step w inside a column, and columns are 1 apart; the results land back in
			// pix for the next pass.
			blurLine(tmp, pix, h, w, radius, w, 1);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** Averages each pixel with its neighbours within radius along one axis (step), lines apart by lineStep. */
	private static void blurLine(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is clamped at the edges, so edge pixels average fewer neighbours;
				// e.g. radius 2 at i 0 spans k 0..2, so n is 3.
				for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
					int p = in[base + k * step];
					// >>> keeps alpha unsigned; each channel is summed separately so that the
					// channels do not carry into each other.
					a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff; n++;
				}
				out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
