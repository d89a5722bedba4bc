/*
 * Builds an image URL by appending the given path to a fixed uploads base.
 */
package com.tallevo.helpers;

public class UrlUtils {
    public static String getImageUrl(String url) {
        return "http://backend.example/app-api/uploads/" + url;
    }
}
