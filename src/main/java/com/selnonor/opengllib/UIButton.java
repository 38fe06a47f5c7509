/*
 * Draws a button from quads that share one Rect and turns touches into listener callbacks. OnTouch
 * claims a pointer pressed inside the rect and sets focus. Releasing that pointer inside the rect
 * toggles the push state through SetPush and then calls OnUp. OnDraw shows the disabled, pushed or
 * normal quad, with the focus quad drawn over it.
 */
package com.selnonor.opengllib;

import javax.microedition.khronos.opengles.GL10;

import android.view.MotionEvent;

public class UIButton extends UIControl
{	
	Rect mRect;
	boolean mIsPushButton = false;
	
	boolean mIsPush;
	
	RenderRect mRectEnable;
	RenderRect mRectDisEnable;
	RenderRect mRectFocus;
	RenderRect mRectPush;
	
	UIButtonListener pUIOnClickListener;
	

	public UIButton(Rect rec, int texEnable, int texDisable, int texFocus, int texPush, boolean isPushButton)
	{
		mIsPushButton = isPushButton;
		mRect = rec;
		mRectEnable = new RenderRect(mRect, texEnable, true, 0);
		mRectDisEnable = new RenderRect(mRect, texDisable, true, 0);
		mRectFocus = new RenderRect(mRect, texFocus,  true, 0);
		mRectPush = new RenderRect(mRect, texPush,  true, 0);
		// When texFocus is -1, the focus quad gets a half-grey tint at half alpha, so it dims the
		// button beneath it while a pointer is held.
		if(texFocus == -1)
			mRectFocus.SetColor(0.5f, 0.5f, 0.5f, 0.5f);
	}
	
	@Override
	protected void OnDraw(GL10 gl)
	{
		if(mIsVisible && !mIsEnable)
		{
			mRectDisEnable.Draw(gl);
		}
		else if(mIsVisible && mIsEnable)
		{
			if(mIsPush)
				mRectPush.Draw(gl);
			else
				mRectEnable.Draw(gl);
		}
		
		// Drawn after the base quad so it lands on top.
		if(mIsVisible && mIsEnable && mIsFocus)
		{
			mRectFocus.Draw(gl);
		}
	}

	@Override
	public void OnTouch(int pointId, int action, float px, float py) 
	{
		switch(action)
		{
		case MotionEvent.ACTION_DOWN:
			// A pointer id of -1 means no pointer is held, so a second finger pressing while one
			// is held is ignored.
			if(mIsVisible && mIsEnable && mTouchPointId == -1)
			{
				boolean b = Utility.IsPointInRect(px, py, mRect.MinX, mRect.MinY, mRect.MaxX, mRect.MaxY);
				if(b)
				{
					mTouchPointId = pointId;
					mIsFocus = true;
					if(pUIOnClickListener != null)
						pUIOnClickListener.OnDown();
				}
			}
			break;
			
		case MotionEvent.ACTION_MOVE:
			break;
			
		case MotionEvent.ACTION_UP:
			// Focus is dropped even on a release outside the rect, but then neither the push
			// toggle nor OnUp happens.
			if(mTouchPointId == pointId)
			{
				mTouchPointId = -1;
				mIsFocus = false;
				boolean b = Utility.IsPointInRect(px, py, mRect.MinX, mRect.MinY, mRect.MaxX, mRect.MaxY);
				if(b)
				{
					SetPush(!mIsPush);
				}
				if(b && pUIOnClickListener != null)
					pUIOnClickListener.OnUp();
			}
			break;
			
		case MotionEvent.ACTION_CANCEL:
			mTouchPointId = -1;
			mIsFocus = false;
			break;
		}
	}
	
	public void SetPush(boolean b)
	{
		// A button built with isPushButton false never leaves the unpushed state, and a request
		// for the current state fires no OnPush.
		if(mIsPushButton && (b != mIsPush))
		{
			mIsPush = b;
			
			if(pUIOnClickListener != null)
				pUIOnClickListener.OnPush(mIsPush);
		}
	}
	
	@Override
	public void SetVisible(boolean b)
	{
		mIsVisible = b;
	}
	
	public boolean IsPush()
	{
		return mIsPush;
	}
	
	public void SetButtonListener(UIButtonListener listener)
	{
		pUIOnClickListener = listener;
	}

}
