/*
 * Keeps the scene's render objects in a list sorted by draw index and draws them in that order.
 * Each change locks the list and marks it dirty. GetAllRenderObjects rebuilds a cached array only
 * when the list is dirty, so DrawAll iterates a snapshot without holding the lock.
 */
package com.selnonor.opengllib;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class RenderObjectManager {
	private RenderObject[] mArrayRenderObject = null;
	private boolean mHadUpdateListRenderObject = false;
	private Vector<RenderObject> mListRenderObject = new Vector<RenderObject>();
	public void AddRenderObject(RenderObject obj)
	{
		synchronized(mListRenderObject)
		{
			mListRenderObject.add(obj);
			Collections.sort(mListRenderObject, new RenderObjectCompare());
			mHadUpdateListRenderObject = true;
		}		
	}
	public void RemoveRenderObject(RenderObject obj)
	{
		synchronized(mListRenderObject)
		{
			mListRenderObject.remove(obj);
			mHadUpdateListRenderObject = true;
		}		
	}
	public void ClearAll()
	{
		synchronized(mListRenderObject)
		{
			mListRenderObject.clear();
			mHadUpdateListRenderObject = true;
		}		
	}
	public RenderObject[] GetAllRenderObjects()
	{
		if(mHadUpdateListRenderObject)
		{
			synchronized(mListRenderObject)
			{
				mHadUpdateListRenderObject = false;
				RenderObject[] res = new RenderObject[mListRenderObject.size()];
				mListRenderObject.toArray(res);
				this.mArrayRenderObject = res;
			}
		}
		// Null until the first add, remove or clear; DrawAll checks for that.
		return this.mArrayRenderObject;
	}
	public void DrawAll(GL10 gl, float lookAtX, float lookAtY, float openglScreenW, float openglScreenH)
	{
		// Offset for absolute-position objects; for example, lookAt (30,5) on a 20 by 10 screen
		// gives tx 20 and ty 0.
		float tx = lookAtX - openglScreenW / 2;
		float ty = lookAtY - openglScreenH / 2;
		RenderObject[] arrayAllRenderObjects = this.GetAllRenderObjects();
		if(arrayAllRenderObjects != null)
		{
			for (int i = 0; i < arrayAllRenderObjects.length; i++) {
				if(!arrayAllRenderObjects[i].mIsAbsolutePostion)
				{
					arrayAllRenderObjects[i].Draw(gl);
				}
				else
				{
					gl.glPushMatrix();
					gl.glTranslatef(tx, ty, 0);
						arrayAllRenderObjects[i].Draw(gl);
					gl.glPopMatrix();
				}
				
			}
		}
	}
	class RenderObjectCompare implements Comparator<RenderObject>
	{
	    @Override
	    public int compare(RenderObject o1, RenderObject o2) {
	        // Sorts ascending by draw index; Collections.sort is stable, so equal indices keep
	        // their insertion order.
	        return o1.mIndexOnDraw - o2.mIndexOnDraw;
	    }
	}
}
