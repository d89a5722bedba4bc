// Stand-in for zomato photofilters: the pack of photo filters offered, each a colour matrix and vignette in Java.
package com.zomato.photofilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.Filter;

import java.util.ArrayList;
import java.util.List;

public final class FilterPack {

    private static final float LUMA_R = 0.2126f;
    private static final float LUMA_G = 0.7152f;
    private static final float LUMA_B = 0.0722f;

    private FilterPack() {
    }

    public static List<Filter> getFilterPack(Context context) {
        List<Filter> filters = new ArrayList<>();
        filters.add(new Filter("Bright", scale(1.15f, 1.15f, 1.15f, 12), 0));
        filters.add(new Filter("Contrast", scale(1.35f, 1.35f, 1.35f, 128 * (1 - 1.35f)), 0));
        filters.add(new Filter("Vivid", saturation(1.6f), 0));
        filters.add(new Filter("Mono", saturation(0f), 0));
        filters.add(new Filter("Sepia", sepia(), 0));
        filters.add(new Filter("Warm", scale(1.12f, 1.02f, 0.85f, 0), 0));
        filters.add(new Filter("Cool", scale(0.88f, 1.0f, 1.15f, 0), 0));
        filters.add(new Filter("Fade", concat(scale(0.8f, 0.8f, 0.8f, 40), saturation(0.7f)), 0));
        filters.add(new Filter("Vintage", concat(scale(1.05f, 1.0f, 0.9f, 10), sepia()), 0.55f));
        filters.add(new Filter("Vignette", null, 0.7f));
        return filters;
    }

    private static float[] scale(float r, float g, float b, float offset) {
        return new float[]{
                r, 0, 0, 0, offset,
                0, g, 0, 0, offset,
                0, 0, b, 0, offset,
                0, 0, 0, 1, 0};
    }

    private static float[] saturation(float s) {
        float r = LUMA_R * (1 - s);
        float g = LUMA_G * (1 - s);
        float b = LUMA_B * (1 - s);
        return new float[]{
                r + s, g, b, 0, 0,
                r, g + s, b, 0, 0,
                r, g, b + s, 0, 0,
                0, 0, 0, 1, 0};
    }

    private static float[] sepia() {
        return new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0};
    }

    // The matrix that applies first, then second.
    private static float[] concat(float[] first, float[] second) {
        float[] result = new float[20];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 5; col++) {
                float value = col == 4 ? second[row * 5 + 4] : 0;
                for (int k = 0; k < 4; k++) {
                    value += second[row * 5 + k] * first[k * 5 + col];
                }
                result[row * 5 + col] = value;
            }
        }
        return result;
    }
}
