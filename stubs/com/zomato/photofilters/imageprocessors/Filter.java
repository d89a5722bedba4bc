// Stand-in for zomato photofilters: a named photo filter, done in Java on the Bitmap's pixels: a 4x5 colour matrix
// (rows R, G, B, A; columns R, G, B, A and an offset), then an optional vignette that darkens towards the corners.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public class Filter {

    private final String name;
    private final float[] colorMatrix;
    private final float vignette;

    public Filter(String name, float[] colorMatrix, float vignette) {
        this.name = name;
        this.colorMatrix = colorMatrix;
        this.vignette = vignette;
    }

    public String getName() {
        return name;
    }

    public Bitmap processFilter(Bitmap image) {
        if (image == null || (colorMatrix == null && vignette <= 0)) {
            return image;
        }
        Bitmap out = image.isMutable() && image.getConfig() == Bitmap.Config.ARGB_8888
                ? image : image.copy(Bitmap.Config.ARGB_8888, true);
        int width = out.getWidth();
        int height = out.getHeight();
        int[] pixels = new int[width * height];
        out.getPixels(pixels, 0, width, 0, 0, width, height);
        float cx = (width - 1) / 2f;
        float cy = (height - 1) / 2f;
        float maxDistance = cx * cx + cy * cy;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int p = pixels[i];
                float a = p >>> 24;
                float r = (p >> 16) & 0xff;
                float g = (p >> 8) & 0xff;
                float b = p & 0xff;
                if (colorMatrix != null) {
                    float[] m = colorMatrix;
                    float nr = m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4];
                    float ng = m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9];
                    float nb = m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14];
                    float na = m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19];
                    r = nr;
                    g = ng;
                    b = nb;
                    a = na;
                }
                if (vignette > 0 && maxDistance > 0) {
                    float dx = x - cx;
                    float dy = y - cy;
                    float shade = 1f - vignette * (dx * dx + dy * dy) / maxDistance;
                    r *= shade;
                    g *= shade;
                    b *= shade;
                }
                pixels[i] = clamp(a) << 24 | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
            }
        }
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    private static int clamp(float value) {
        return value <= 0 ? 0 : value >= 255 ? 255 : Math.round(value);
    }
}
