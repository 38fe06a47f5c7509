/*
 * Callbacks a UIScrollBar fires on press, on release and on each value change.
 */
package com.selnonor.opengllib;

public interface UIScrollBarListener 
{
	public void OnDown();
	public void OnUp();
	public void OnValueChanged(int Value);

}
