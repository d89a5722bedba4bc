package com.tallevo.helpers;

import android.content.Context;
import android.net.Uri;

import com.tallevo.MediaChooser.MediaChooserActivity;

import java.net.URISyntaxException;

// The file path behind a picked or captured media Uri (the lookup is MediaChooserActivity.getFilePath)
public class RealPathUtil {

    public static String getRealPath(Context context, Uri uri) {
        try {
            return MediaChooserActivity.getFilePath(context, uri);
        } catch (URISyntaxException e) {
            return null;
        }
    }
}
