/*
 * Sends each touch event to every held control, and each control filters by its own rect and
 * captured pointer id.
 */
package com.selnonor.opengllib;

public class UIControlsManager extends RenderObjectManager {

	public UIControlsManager() {
	}

	public void OnTouch(int pointId, int action, float px, float py) 
	{
		RenderObject[] arrayAllRenderObjects = GetAllRenderObjects();
		if(arrayAllRenderObjects != null)
		{
			for(int i = 0; i < arrayAllRenderObjects.length; i++)
			{
				// The cast expects every held object to be a UIControl, which AddControl
				// guarantees.
				UIControl c = (UIControl)arrayAllRenderObjects[i];
				c.OnTouch(pointId, action, px, py);
			}
		}
	}
	
	public void AddControl(UIControl control)
	{
		AddRenderObject(control);
	}

}
