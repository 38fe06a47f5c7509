/*
 * Per-axis factors for glScalef; the no-argument constructor sets all three to zero.
 */
package com.selnonor.opengllib;

public class ScaleParam{
	public float X;
	public float Y;
	public float Z;
	
	public ScaleParam(){
		X = 0.0f;
		Y = 0.0f;
		Z = 0.0f;
	}
	
	public ScaleParam(float x, float y, float z){
		X = x;
		Y = y;
		Z = z;
	}
}
