/*
 * Plain width and height pair; the default constructor gives a zero size.
 */
package com.selnonor.opengllib;

public class Size2D{
	public float Width;
	public float Height;
	
	public Size2D(){
		Width = 0.0f;
		Height = 0.0f;
	}
	
	public Size2D(float width, float height){
		Width = width;
		Height = height;
	}
}
