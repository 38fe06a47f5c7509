/*
 * Builds an ellipse's vertex and index buffers once, in the constructor, and draws them through
 * RenderObject.Draw, which sets color and transforms before calling OnDraw. A filled ellipse is a
 * triangle fan from the center; an outline is a line loop over the rim. The no-argument
 * constructor leaves the buffers null, so such an object must be filled by CopyFrom before
 * drawing, as Clone does.
 */
package com.selnonor.opengllib;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class RenderEllipse extends RenderObject {
    private FloatBuffer mVertexsBuffer;
    private ShortBuffer mIndicesBuffer;
    private int mModeRender;
  

    public RenderEllipse()
	{
    }
    public RenderEllipse(Point2D center, float radiusW, float radiusH, int nSeg, boolean isFill)
	{
        this.mColorRed = 1.0f;
        this.mColorGreen = 1.0f;
        this.mColorBlue = 1.0f;
        this.mColorAlpha = 1.0f;
        
        int i = 0;
        double x, y, alpha;
        if(isFill)
        {
            // Filled layout: vertex 0 is the center, followed by nSeg+1 rim points, the last at
            // angle 2π and equal to the first so the fan closes; nSeg 4 gives 6 vertices, 18
            // floats and indices 0 to 5.
            float[] v = new float[(nSeg + 2) * 3];
            short[] ind = new short[nSeg + 2];
            
            v[0] = center.X; v[1] = center.Y; v[2] = 0; ind[0] = 0;
            
            // Vertices
            alpha = 2 * Math.PI / nSeg;
            for (i = 0; i < (nSeg + 1); i++)
            {
            	// x uses sin and y uses cos, so the rim starts at the top, center.Y plus radiusH,
            	// and moves toward positive X.
            	x = radiusW * Math.sin(alpha * i);
            	y = radiusH * Math.cos(alpha * i);

                v[(i + 1) * 3 + 0] = center.X+(float) x; 
                v[(i + 1) * 3 + 1] = center.Y+(float) y; 
                v[(i + 1) * 3 + 2] = 0; 

                // Indices are stored as shorts, so vertex counts must stay within short range.
                ind[i+1] = (short) (i + 1);
            }
            
            // Load vector and indices buffers
            this.mVertexsBuffer = Utility.Convert2FloatBuffer(v);
            this.mIndicesBuffer = Utility.Convert2ShortBuffer(ind);
            
            this.mModeRender = GL10.GL_TRIANGLE_FAN;
        }
        else
        {
            // The outline needs no center or repeated point, since GL_LINE_LOOP joins the last
            // point back to the first.
            float[] v = new float[(nSeg) * 3];
            short[] ind = new short[nSeg];
            
            // Vertices
            
            for (i = 0; i < (nSeg); i++)
            {
            	x = radiusW * Math.sin((double) i / nSeg * Math.PI * 2);
            	y = radiusH * Math.cos((double) i / nSeg * Math.PI * 2);

                v[i * 3 + 0] = center.X+(float) x; 
                v[i * 3 + 1] = center.Y+(float) y; 
                v[i * 3 + 2] = 0; 

                ind[i] = (short) i;
            }
            
            
            // Load vector and indices buffers
            this.mVertexsBuffer = Utility.Convert2FloatBuffer(v);
            this.mIndicesBuffer = Utility.Convert2ShortBuffer(ind);
            this.mModeRender = GL10.GL_LINE_LOOP;
        }
	}
    protected void OnDraw(GL10 gl)
	{
	    // Texturing is turned off so only the flat color that Draw set applies, the object's own
	    // or its shadow's.
	    gl.glDisable(GL10.GL_TEXTURE_2D);
	    
	    // Point to our vertex buffer
	    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.mVertexsBuffer);
	    // The index count is the buffer's capacity: nSeg+2 when filled, nSeg as an outline.
	    gl.glDrawElements(this.mModeRender, this.mIndicesBuffer.capacity(), GL10.GL_UNSIGNED_SHORT, this.mIndicesBuffer);
	    
	    
	}
    public void CopyFrom(RenderEllipse obj)
    {
    	super.CopyFrom(obj);
    	this.mModeRender = obj.mModeRender;
    	this.mIndicesBuffer = obj.mIndicesBuffer;
    	this.mVertexsBuffer = obj.mVertexsBuffer;
    }
    public RenderEllipse Clone()
    {
    	RenderEllipse ellipse = new RenderEllipse();
    	ellipse.CopyFrom(this);
    	return ellipse;
    }
    
}
