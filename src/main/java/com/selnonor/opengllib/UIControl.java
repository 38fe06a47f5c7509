/*
 * Holds the state that every touchable control shares: an id, enable, visibility and focus flags,
 * and the captured pointer id. That id is -1 while free, is set by a subclass on ACTION_DOWN, and
 * is reset on release or cancel.
 */
package com.selnonor.opengllib;

public abstract class UIControl extends RenderObject
{
	public abstract void OnTouch(int pointId, int action, float px, float py);
	
	int mControlID;
	
	int mTouchPointId = -1;
	boolean mIsEnable = true;
	boolean mIsVisible = true;
	boolean mIsFocus = false;
	
	
	public void SetControlID(int id)
	{
		mControlID = id;
	}
	
	public void SetEnable(boolean b)
	{
		mIsEnable = b;
	}
	
	@Override
	public void SetVisible(boolean b)
	{
		mIsVisible = b;
	}
	
	public boolean IsFocus()
	{
		return mIsFocus;
	}
	
	public boolean IsEnable()
	{
		return mIsEnable;
	}
	
	public boolean IsVisible()
	{
		return mIsVisible;
	}
	
	public int GetControlID()
	{
		return mControlID;
	}

}
