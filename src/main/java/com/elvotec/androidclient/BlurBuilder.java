package com.elvotec.androidclient;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap for a background: scaled down, then a box blur across and down.
 */
public class BlurBuilder {
    private static final float BITMAP_SCALE = 0.4f;
    private static final int RADIUS = 8;

    public static Bitmap blur(Context context, Bitmap image) {
        int w = Math.max(1, Math.round(image.getWidth() * BITMAP_SCALE));
        int h = Math.max(1, Math.round(image.getHeight() * BITMAP_SCALE));
        Bitmap out = Bitmap.createScaledBitmap(image, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        boxBlur(pixels, tmp, h, w, w, 1);
        boxBlur(tmp, pixels, w, h, 1, w);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Averages each pixel with up to RADIUS neighbours on its line, per ARGB channel. */
    private static void boxBlur(int[] in, int[] out, int lines, int length, int lineStep, int step) {
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    int c = in[line * lineStep + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[line * lineStep + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }
}
