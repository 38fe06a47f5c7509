/*
 * Draws a slider as a bar plus a square thumb and maps touches along the bar to a value between 0
 * and mMaxValue. The longer side of the rect sets the orientation, and the thumb's side equals the
 * shorter side. OnTouch turns a press or drag into a clamped thumb offset, scales it to a value
 * and hands it to SetValue. SetValue stores the value, recomputes the offset and notifies the
 * listener. OnDraw shifts the thumb by mTx/mTy.
 */
package com.selnonor.opengllib;

import javax.microedition.khronos.opengles.GL10;

import android.view.MotionEvent;

public class UIScrollBar extends UIControl
{
	Rect mRectBar;
	int mMaxValue;
	/**
	 * Starts at -1 so that the constructor's SetValue call takes effect for any initial value
	 * other than -1.
	 */
	int mValue = -1;
	boolean mIsHorizontal;
	/**
	 * The distance the thumb's centre can travel, which is the long side minus the short side.
	 */
	float mWidthLineBar;
	
	RenderRect mRectPointEnable;
	RenderRect mRectBarEnable;
	
	RenderRect mRectPointDisable;
	RenderRect mRectBarDisable;
	
	RenderRect mRectPointFocus;
	RenderRect mRectBarFocus;
	
	float mTx;
	float mTy;
	
	UIScrollBarListener pUIScrollBarListener;
	
	public UIScrollBar(Rect rect, int valueMax, int value, int texBarEnable, int texPointEnable, 
			int texBarDisable, int texPointDisable,	int texBarFocus, int texPointFocus)
	{
		mRectBar = rect;
		mMaxValue = valueMax;
		Point2D PointFirst;
		Size2D PointSize;
		Rect rectBarRender;		
		// Example: W=200 and H=40 give a horizontal bar with a travel of 160 and a 40x40 thumb
		// centred 20 units in from MinX and MinY.
		if(mRectBar.W > mRectBar.H)
		{
			mIsHorizontal = true;
			mWidthLineBar = mRectBar.W - mRectBar.H;
			PointFirst =  new Point2D(mRectBar.MinX + mRectBar.H/2.0f, mRectBar.MinY + mRectBar.H/2.0f);
			PointSize = new Size2D(mRectBar.H, mRectBar.H);
			rectBarRender = new Rect(mRectBar.MinX, mRectBar.MinY, mRectBar.MaxX, mRectBar.MaxY);
		}
		else
		{
			mIsHorizontal = false;
			mWidthLineBar = mRectBar.H - mRectBar.W;
			PointFirst =  new Point2D(mRectBar.MinX + mRectBar.W/2.0f, mRectBar.MinY + mRectBar.W/2.0f);
			PointSize = new Size2D(mRectBar.W, mRectBar.W);
			rectBarRender = new Rect(mRectBar.MinX, mRectBar.MinY, mRectBar.MaxX, mRectBar.MaxY);
		}
		
		mRectPointEnable = new RenderRect(PointFirst, PointSize, texPointEnable,  true, 0);
		if(texPointEnable == -1)
			mRectPointEnable.SetColor(1.0f, 0.0f, 0.0f, 1.0f);
		
		mRectBarEnable = new RenderRect(rectBarRender, texBarEnable,  true, 0);
		if(texBarEnable == -1)
			mRectBarEnable.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
		
		// With -1, the disabled quads are cloned from the enabled ones.
		if(texPointDisable != -1)
		{
			mRectPointDisable = new RenderRect(PointFirst, PointSize, texPointDisable,  true, 0);
			mRectPointDisable.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
		}
		else
			mRectPointDisable = mRectPointEnable.Clone();
		
		if(texBarDisable != -1)
		{
			mRectBarDisable = new RenderRect(rectBarRender, texBarDisable,  true, 0);
			mRectBarDisable.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
		}
		else
			mRectBarDisable = mRectBarEnable.Clone();
		
		mRectPointFocus = new RenderRect(PointFirst, PointSize, texPointFocus,  true, 0);
		mRectPointFocus.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
		if(texPointFocus == -1)
			mRectPointFocus.SetColor(0.5f, 0.5f, 0.5f, 0.5f);
		
		mRectBarFocus = new RenderRect(rectBarRender, texBarFocus,  true, 0);
		mRectBarFocus.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
		if(texBarFocus == -1)
			mRectBarFocus.SetColor(0.5f, 0.5f, 0.5f, 0.5f);
		
		// No listener is set yet, so this call positions the thumb without firing a callback.
		SetValue(value);
	}
	
	public void SetScrollBarListener(UIScrollBarListener listener)
	{
		pUIScrollBarListener = listener;
	}
	
	public void SetValue(int v)
	{
		if(v != mValue)
		{
			mValue = v;
			// t is the value's fraction of the maximum, and the offset is that fraction of the
			// travel; for example, value 5 of 10 over a travel of 160 gives 80.
			float t = (mValue * 1.0f)/mMaxValue;

			if(mIsHorizontal)
			{
				mTx = mWidthLineBar * t;
			}
			else
			{
				mTy = mWidthLineBar * t;
			}
			
			if(pUIScrollBarListener != null)
				pUIScrollBarListener.OnValueChanged(mValue);
		}
	}
	
	public int GetMaxValue()
	{
		return mMaxValue;
	}
	
	public int GetValue()
	{
		return mValue;
	}

	@Override
	public void OnTouch(int pointId, int action, float px, float py) 
	{
		float t;
		int v;
		float vf;
		switch(action)
		{
		case MotionEvent.ACTION_DOWN:
			if(mIsVisible && mIsEnable && mTouchPointId == -1)
			{
				boolean b = Utility.IsPointInRect(px, py, mRectBar.MinX, mRectBar.MinY, mRectBar.MaxX, mRectBar.MaxY);
				if(b)
				{
					if(pUIScrollBarListener != null)
						pUIScrollBarListener.OnDown();
					mTouchPointId = pointId;
					mIsFocus = true;					
					if(mIsHorizontal)
					{
						// Thumb-centre offset from its leftmost position, clamped to the range [0,
						// travel]; for example, px = MinX + 100 with H = 40 gives 80 and t = 0.5.
						mTx = px - mRectBar.MinX - mRectBar.H/2.0f;
						if(mTx < 0)
							mTx = 0;
						if(mTx > mWidthLineBar)
							mTx = mWidthLineBar;
						mTy = 0;
						t = (mTx/mWidthLineBar);
					}
					else
					{
						mTx = 0;
						mTy = py - mRectBar.MinY - mRectBar.W/2.0f;
						if(mTy < 0)
							mTy = 0;
						if(mTy > mWidthLineBar)
							mTy = mWidthLineBar;
						t = (mTy/mWidthLineBar);
					}
					// Rounds to the nearest step, so with max 10, t = 0.53 gives 5. SetValue snaps
					// the offset to that step only when the value changes; otherwise the thumb
					// stays at the raw finger position.
					vf = t * mMaxValue;
					v = Math.round(vf);
					SetValue(v);
				}
			}
			break;
			
		case MotionEvent.ACTION_MOVE:
			// Only the pointer that claimed the bar on press can drag it.
			if(mIsVisible && mIsEnable && mTouchPointId == pointId)
			{
				if(mIsHorizontal)
				{
					mTx = px - mRectBar.MinX - mRectBar.H/2.0f;
					if(mTx < 0)
						mTx = 0;
					if(mTx > mWidthLineBar)
						mTx = mWidthLineBar;
					mTy = 0;
					t = (mTx/mWidthLineBar);
				}
				else
				{
					mTx = 0;
					mTy = py - mRectBar.MinY - mRectBar.W/2.0f;
					if(mTy < 0)
						mTy = 0;
					if(mTy > mWidthLineBar)
						mTy = mWidthLineBar;
					t = (mTy/mWidthLineBar);
				}
				vf = t * mMaxValue;
				v = Math.round(vf);
				SetValue(v);
			}
			break;
			
		case MotionEvent.ACTION_UP:
			// Release does not test the rect, so OnUp fires wherever the finger lifts.
			if(mTouchPointId == pointId)
			{
				mTouchPointId = -1;
				mIsFocus = false;
				
				if(pUIScrollBarListener != null)
					pUIScrollBarListener.OnUp();
			}
			break;
		
		case MotionEvent.ACTION_CANCEL:
			// Cancel frees the bar whatever the pointer id and fires no OnUp.
			mTouchPointId = -1;
			mIsFocus = false;
			break;
		}
		
	}

	@Override
	protected void OnDraw(GL10 gl) 
	{
		if(mIsVisible && !mIsEnable)
		{
			mRectBarDisable.Draw(gl);
			mRectPointDisable.Translate(mTx, mTy, 0);
			mRectPointDisable.Draw(gl);
		}
		else if(mIsVisible && mIsEnable)
		{
			// While a pointer is held, the focus pair is drawn in place of the enabled pair rather
			// than over it.
			if(mIsFocus)
			{
				mRectBarFocus.Draw(gl);
				mRectPointFocus.Translate(mTx, mTy, 0);
				mRectPointFocus.Draw(gl);
			}
			else
			{
				mRectBarEnable.Draw(gl);
				mRectPointEnable.Translate(mTx, mTy, 0);
				mRectPointEnable.Draw(gl);
			}
		}
		

		if(mIsVisible && mIsEnable && mIsFocus)
		{
		}
		
	}
}
