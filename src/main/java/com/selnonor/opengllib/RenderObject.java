/*
 * Base for drawable shapes: holds color, visibility, draw order, an optional drop shadow and
 * optional translate, rotate and scale, each transform enabled by its own flag. Subclasses supply
 * the geometry in OnDraw, and Draw wraps it. If a shadow is set, Draw first draws it in black at
 * an offset, then draws the shape in its own color. The transform setters treat identity values
 * (zero offset, unit scale, zero angle) as no transform, so Draw can skip the matrix push and pop.
 */
package com.selnonor.opengllib;

import javax.microedition.khronos.opengles.GL10;

public abstract class RenderObject {
	
	boolean mIsVisible;
	protected float mShadowPx, mShadowPy;
	protected float mShadowAlpha;
	protected boolean mIsHadShadow;
	/**
	 * RenderObjectManager sorts by this value, lower first, only when an object is added, so set
	 * it before AddRenderObject; later changes take effect at the next add.
	 */
	public int mIndexOnDraw;
	
	protected float mColorRed,mColorGreen,mColorBlue,mColorAlpha;
	
	/**
	 * When true, RenderObjectManager draws this object shifted by the view's lookAt minus half the
	 * screen size.
	 */
	public boolean mIsAbsolutePostion;
	
	boolean mIsHadTranslate,mIsHadScale,mIsHadRotate;
	
	TranslateParam mTranslate;
	RotateParam mRotate;
	ScaleParam mScale;
	
	public RenderObject()
	{
		mIsVisible = true;
		mShadowAlpha = 1;
		mIsHadShadow = false;
		mIndexOnDraw = 0;
		mColorRed = 1;mColorGreen = 1;mColorBlue = 1;mColorAlpha = 1;
		mIsAbsolutePostion = false;
		mTranslate = new TranslateParam();
		mRotate = new RotateParam();
		mScale = new ScaleParam();
	}
	public void SetShadow(float px, float py, float shadowAlpha)
	{
		mIsHadShadow = true;
		mShadowPx = px;
		mShadowPy = py;
		mShadowAlpha = shadowAlpha;
	}
	public void SetVisible(boolean b)
	{
		mIsVisible = b;
	}
	public void SetColor(float red, float green, float blue, float alpha)
	{
		mColorRed = red; mColorGreen = green; mColorBlue = blue; mColorAlpha = alpha;
	}
	public void SetColorAlpha(float alpha)
	{
		this.mColorAlpha = alpha;
	}
	public void SetAbsolutePostion(boolean b)
	{
		this.mIsAbsolutePostion = b;
	}
	public void CopyFrom(RenderObject obj)
	{
		mColorRed = obj.mColorRed;mColorGreen = obj.mColorGreen;mColorBlue = obj.mColorBlue;mColorAlpha = obj.mColorAlpha;
		mIndexOnDraw = obj.mIndexOnDraw;
		this.mIsAbsolutePostion = obj.mIsAbsolutePostion;
		this.mIsHadTranslate = obj.mIsHadTranslate;
		this.mIsHadScale = obj.mIsHadScale;
		this.mIsHadRotate = obj.mIsHadRotate;
		
		// mIsHadTranslate now holds the source's flag; values are copied only for transforms the
		// source has enabled, and the others keep this object's previous values.
		if(mIsHadTranslate)
		{
			mTranslate.X = obj.mTranslate.X;
			mTranslate.Y = obj.mTranslate.Y;
			mTranslate.Z = obj.mTranslate.Z;
		}
		if(mIsHadRotate)
		{
			mRotate.Angle = obj.mRotate.Angle;
			mRotate.X = obj.mRotate.X;
			mRotate.Y = obj.mRotate.Y;
			mRotate.Z = obj.mRotate.Z;
		}
		if(mIsHadScale)
		{
			mScale.X = obj.mScale.X;
			mScale.Y = obj.mScale.Y;
			mScale.Z = obj.mScale.Z;
		}
		
		this.mShadowPx = obj.mShadowPx;
		this.mShadowPy = obj.mShadowPy;
		this.mShadowAlpha = obj.mShadowAlpha;
		this.mIsHadShadow = obj.mIsHadShadow;
		mIsVisible = obj.mIsVisible;
	}
	public void SetIndexOnDraw(int index)
	{
		mIndexOnDraw = index;
	}
	public void Translate(float x, float y, float z)
	{
		// An all-zero translation clears the flag and the values, which the shadow still uses.
		if(x != 0 || y != 0 || z != 0)
		{
			mIsHadTranslate = true;
			mTranslate.X = x;
			mTranslate.Y = y;
			mTranslate.Z = z;
		}
		else
		{
			mIsHadTranslate = false;
			mTranslate.X = mTranslate.Y = mTranslate.Z = 0;
		}				
	}
	public void Scale(float x, float y, float z)
	{
		
		if(x != 1 || y != 1 || z != 1)
		{
			mIsHadScale = true;
			mScale.X = x;
			mScale.Y = y;
			mScale.Z = z;
		}
		else
		{
			// The scale values are left as they were; with the flag off, Draw never reads them.
			mIsHadScale = false;
		}				
	}
	public void Rotate(float angle, float x, float y, float z)
	{		
		if(angle != 0)
		{
			mIsHadRotate = true;
			mRotate.Angle = angle;
			mRotate.X = x;
			mRotate.Y = y;
			mRotate.Z = z;
		}
		else
		{
			mIsHadRotate = false;
		}				
	}
	public void Draw(GL10 gl)
	{
		if (mIsVisible)
		{
			if (mIsHadShadow)
			{
				// Shadow alpha is the shadow factor times the object's alpha; for example, 0.5 and
				// 0.8 give 0.4.
				gl.glColor4f(0, 0, 0, mShadowAlpha * mColorAlpha);
				gl.glPushMatrix();
				// The shadow offset is added to mTranslate, which is applied here even when the
				// translate flag is off, as all zeros then.
				gl.glTranslatef(mTranslate.X + this.mShadowPx, mTranslate.Y + this.mShadowPy, mTranslate.Z);
				if (mIsHadRotate)
				{
					gl.glRotatef(mRotate.Angle, mRotate.X, mRotate.Y, mRotate.Z);
				}
				if (mIsHadScale)
				{
					gl.glScalef(mScale.X, mScale.Y, mScale.Z);
				}
				OnDraw(gl);
				gl.glPopMatrix();
			}
			
			// Set after the shadow pass, since that pass left the GL color at black.
			gl.glColor4f(this.mColorRed, this.mColorGreen, this.mColorBlue, this.mColorAlpha);
			// With no transform, the shape draws in the current matrix, skipping the push and pop.
			if(!mIsHadTranslate && !this.mIsHadScale && !mIsHadRotate)
			{
				OnDraw(gl);
			}
			else
			{
				// GL applies the last call to the vertices first, so the shape is scaled, then
				// rotated, then moved.
				gl.glPushMatrix();    // Save the current matrix
	            
	            // Translate
	            if(mIsHadTranslate)
	            	gl.glTranslatef(mTranslate.X, mTranslate.Y, mTranslate.Z);
	            // Rotate
	            if(mIsHadRotate)
	            	gl.glRotatef(mRotate.Angle, mRotate.X, mRotate.Y, mRotate.Z);
	            // Scale
	            if(mIsHadScale)
	            	gl.glScalef(mScale.X, mScale.Y, mScale.Z);
	
	            OnDraw(gl);
	            gl.glPopMatrix();    // Restore the current matrix
			}
		}
	}
	
	protected abstract void OnDraw(GL10 gl);
	
}
