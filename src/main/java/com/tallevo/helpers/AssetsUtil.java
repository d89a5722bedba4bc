/*
 * Lazily created singleton that reads bundled assets through the application's AssetManager. It
 * loads sticker images as Drawables and the healthReasons.json file as a string, and returns null
 * instead of throwing on failure.
 */
package com.tallevo.helpers;

import android.graphics.drawable.Drawable;

import com.tallevo.TallevoApp;

import java.io.IOException;
import java.io.InputStream;

public class AssetsUtil {
    private static AssetsUtil _instance;

    public static AssetsUtil getInstance() {
        if (_instance == null) {
            _instance = new AssetsUtil();
        }
        return _instance;
    }

    public Drawable getSticker(String title) {
        try {
            InputStream ims = TallevoApp.get().getAssets().open(getStickerPath(title));
            Drawable d = Drawable.createFromStream(ims, null);
            return d;
        } catch (Exception ex) {
            return null;
        }
    }

    private String getStickerPath(String title) {
        // For example, "smile" becomes stickers/smile.png, and "smile.png" also becomes
        // stickers/smile.png.
        String filePath = title.endsWith(".png") ? String.format("stickers/%s", title) : String.format("stickers/%s.png", title);
        return filePath;
    }

    public String getJSONString() {
        String json = null;
        try {
            InputStream is = TallevoApp.get().getAssets().open("healthReasons.json");
            // The buffer is sized from available() and filled with one read, then decoded as
            // UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
}
