/*
 * An ellipse with equal radii; Clone builds an empty circle and copies this one's state into it,
 * sharing its vertex and index buffers.
 */
package com.selnonor.opengllib;

public class RenderCircle extends RenderEllipse {
    
    public RenderCircle()
	{
    }
	
    public RenderCircle(Point2D center, float radius, int nSeg, boolean isFill)
	{
    	super(center, radius, radius, nSeg, isFill);
	}
    
    public RenderCircle Clone()
    {
    	 RenderCircle circle= new RenderCircle();
    	 circle.CopyFrom(this);
    	 return circle;    	
    }
}
