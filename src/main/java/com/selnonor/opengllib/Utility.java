/*
 * Static helpers for fullscreen window setup, for packing arrays into buffers for OpenGL ES calls,
 * and for inclusive point-in-rect hit tests.
 */
package com.selnonor.opengllib;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Utility 
{
	public static void SetFullScreen(Activity activity)
	{
		// Android needs window features requested before the activity's content view is set.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public static FloatBuffer Convert2FloatBuffer(float[] data)
	{
		// Allocates a direct buffer in native byte order with four bytes per float, as GL pointer
		// calls require.
		ByteBuffer vbb = ByteBuffer.allocateDirect(data.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		FloatBuffer res = vbb.asFloatBuffer();
		// put leaves the position at the end, so the rewind below makes readers start at element
		// 0.
		res.put(data);
		((Buffer) res).position(0);
		return res;
	}
	
	public static ShortBuffer Convert2ShortBuffer(short[] data)
	{
		ByteBuffer vbb = ByteBuffer.allocateDirect(data.length * 2);
		vbb.order(ByteOrder.nativeOrder());
		ShortBuffer res = vbb.asShortBuffer();
		res.put(data);
		((Buffer) res).position(0);
		return res;
	}
	
	public static boolean IsPointInRect(float px, float py, float minX, float MinY, float maxX, float MaxY)
	{
		// Edges count as inside, so a touch exactly on MaxX is a hit.
		if(minX <= px && px <= maxX && MinY <= py && py <= MaxY)
			return true;
		else
			return false;

	}	
	
}
