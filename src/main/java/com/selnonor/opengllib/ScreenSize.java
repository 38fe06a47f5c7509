/*
 * Fixes one side of the GL coordinate space to a chosen size and derives the other side from the
 * default display's aspect ratio. mIsSetWidth records which side was fixed.
 */
package com.selnonor.opengllib;

import android.app.Activity;
import android.util.Log;
import android.view.Display;

public class ScreenSize{
	public float mRatio;
	public float mWidthDevice;
	public float mHeightDevice;
	public float mWidthOpengl;
	public float mHeightOpengl;
	public boolean mIsSetWidth;
	
	public ScreenSize(boolean isSetWidth, float size, Activity activity)
	{
		if (isSetWidth){
			SetWidth(size, activity);
		}else{
			SetHeight(size, activity);
		}

		Log.d("DEBUG_SCREENSIZE", String.format("WidthDevice:%.2f, HeightDevice:%.2f, WidthOpengl:%.2f, HeightOpengl:%.2f", 
				mWidthDevice, mHeightDevice, mWidthOpengl, mHeightOpengl));
	}
	
	public void SetWidth(float width, Activity activity){
		Display display = activity.getWindowManager().getDefaultDisplay();
		mWidthDevice = display.getWidth();
		mHeightDevice = display.getHeight();
		
		// On a 480 by 800 display, SetWidth(2) gives a ratio of about 1.667 and a GL height of
		// about 3.333.
		mRatio = mHeightDevice / mWidthDevice;
		mWidthOpengl = width;
		mHeightOpengl = mWidthOpengl * mRatio;
		mIsSetWidth = true;
	}
	
	public void SetHeight(float height, Activity activity){
		Display display = activity.getWindowManager().getDefaultDisplay();
		mWidthDevice = display.getWidth();
		mHeightDevice = display.getHeight();
		
		// Here the ratio is width over height, the inverse of the one in SetWidth.
		mRatio = mWidthDevice / mHeightDevice;
		mHeightOpengl = height;
		mWidthOpengl = mHeightOpengl * mRatio;
		mIsSetWidth = false;
	}
}
