package com.selnonor.opengllib;

public class FPSCounter {
	 private long _mLastTime = 0;
	 /// <summary>
	 /// So frame trong giay
	 /// </summary>
	 int _mCountFrame = 0;
	 
	 /// <summary>
	 /// Kq laf FPS trong 1 giay
	 /// </summary>
	 int FPS = 0;
	 /**
	  * Call once per frame; FPS holds the frame count of the last window longer than one second.
	  */
	 public void Count()
	 {   	        
	     _mCountFrame++;	        
	     long curTime = System.currentTimeMillis();
	     if (curTime - _mLastTime > 1000)
	     {
	         FPS = _mCountFrame;
	         _mCountFrame = 0;
	         _mLastTime = curTime;
	     }
	 }
	public long GetFPS()
	{
	     return FPS;
	}
	public FPSCounter()
	{
	
	}

	}
