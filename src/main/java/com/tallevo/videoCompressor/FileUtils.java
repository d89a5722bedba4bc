package com.tallevo.videoCompressor;

import android.content.Context;
import android.net.Uri;

import com.tallevo.helpers.RealPathUtil;

import java.text.DecimalFormat;

public class FileUtils {

    // A size in bytes as people read it, e.g. "1.4 MB"
    public static String getFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    public static String getFilePathFromURI(Context context, Uri uri) {
        return RealPathUtil.getRealPath(context, uri);
    }
}
