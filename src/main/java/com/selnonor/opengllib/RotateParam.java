/*
 * Holds an angle and an axis, passed as they are to glRotatef for RenderRect's texture rotation.
 */
package com.selnonor.opengllib;

public class RotateParam{
	public float Angle;
	public float X;
	public float Y;
	public float Z;
	
	public RotateParam(){
		Angle = 0.0f;
		X = 0.0f;
		Y = 0.0f;
		Z = 0.0f;
	}
	
	public RotateParam(float angle, float x, float y, float z){
		Angle= angle;
		X = x;
		Y = y;
		Z = z;
	}
}
