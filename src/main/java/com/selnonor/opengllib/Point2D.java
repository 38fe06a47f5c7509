/*
 * A mutable 2D point with public X and Y coordinates, defaulting to the origin.
 */
package com.selnonor.opengllib;

public class Point2D {
    /*
     * Y coord
     */
    public float Y;
    /* 
     * X coord
     */
    public float X;
    
    public Point2D()
    {
        X = 0;
        Y = 0;
    }
    public Point2D(float x, float y)
    {
        X = x;
        Y = y;
    }
}
