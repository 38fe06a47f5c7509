/*
 * X, Y and Z offsets passed to glTranslatef for RenderRect's texture translation.
 */
package com.selnonor.opengllib;

public class TranslateParam{
	public float X;
	public float Y;
	public float Z;
	
	public TranslateParam(){
		X = 0.0f;
		Y = 0.0f;
		Z = 0.0f;
	}
	
	public TranslateParam(float x, float y, float z){
		X = x;
		Y = y;
		Z = z;
	}
}
