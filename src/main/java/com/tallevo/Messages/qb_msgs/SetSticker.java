/*
 * Declares an empty public class with no fields or methods.
 */
package com.tallevo.Messages.qb_msgs;

public class SetSticker {
}
