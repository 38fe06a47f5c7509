/*
 * Touch action codes, numbered the same as Android's MotionEvent action constants.
 */
package com.selnonor.opengllib;

public final class UIActionEnum {
	public static final int 	ACTION_DOWN = 0;
	public static final int 	ACTION_UP = 1;
	public static final int 	ACTION_MOVE = 2;
	public static final int 	ACTION_CANCEL = 3;
}
