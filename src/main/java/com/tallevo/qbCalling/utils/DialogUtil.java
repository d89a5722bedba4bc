/*
 * Declares a utility class with no fields or methods.
 */
package com.tallevo.qbCalling.utils;

public class DialogUtil {
}
