/*
 * Callbacks a UIButton fires on press, on release inside its rect, and on a push-state change.
 */
package com.selnonor.opengllib;

public interface UIButtonListener {
	public void OnDown();
	public void OnUp();
	public void OnPush(boolean push);
}
