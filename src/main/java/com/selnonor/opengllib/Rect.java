/*
 * Axis-aligned rectangle built from any two opposite corners, ordered into min and max; for
 * example, corners (4,0) and (0,2) give W 4, H 2 and center (2,1).
 */
package com.selnonor.opengllib;

public class Rect {

    public float MinX;
    public float MinY;
    public float MaxX;
    public float MaxY;
    public float W;
    public float H;
    public float CenterX;
    public float CenterY;
    
    public Rect(float x1, float y1, float x2, float y2)
    {
        MinX = x1 < x2 ? x1 : x2;
        MinY = y1 < y2 ? y1 : y2;
        MaxX = x2 > x1 ? x2 : x1;
        MaxY = y2 > y1 ? y2 : y1;
        W = MaxX - MinX;
        H = MaxY - MinY;
        CenterX = MinX + W / 2;
        CenterY = MinY + H / 2;
    }
}
