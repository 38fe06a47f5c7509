/*
 * Builds an axis-aligned quad around a center point and draws it through the GL 1.x fixed
 * pipeline, either filled with two triangles or outlined with a closed line strip, with an
 * optional texture. The constructors fill the vertex, index and texture coordinate buffers once.
 * TranslateTexture, ScaleTexture and RotateTexture only store parameters and flags, which OnDraw
 * turns into a texture matrix for that one draw. CopyFrom and Clone share the buffers and
 * parameter objects with the source instead of rebuilding them.
 */
package com.selnonor.opengllib;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class RenderRect extends RenderObject{
	private FloatBuffer	 	 	mVertexsBuffer;
	private ShortBuffer  	 	mIndicesBuffer;
	private FloatBuffer 		mTextureCoordBuffer;
	protected int 				mTextureId;
	/**
	 * Each flag is set only while its transform differs from the identity, so OnDraw can skip the
	 * texture matrix when all three are false.
	 */
	private boolean 			mHadTextureTranslate = false;
	private boolean 			mHadTextureScale = false;
	private boolean 			mHadTextureRotate = false;
	private TranslateParam 	   	mTextureTranslate;
	private ScaleParam 			mTextureScale;
	private RotateParam 		mTextureRotate;
	/**
	 * GL_TRIANGLES when filled and GL_LINE_STRIP for an outline; this is passed straight to
	 * glDrawElements.
	 */
	private int 				mModeRender;
	
	public RenderRect(){}
	
	public RenderRect(Point2D center, Size2D size, int textureId, boolean isFill, int indexDraw)
	{
		this.SetIndexOnDraw(indexDraw);
		this.SetTextureId(textureId);
		
		// Y grows upward here: center (0,0) and size (2,1) give corners at x = ±1 and y = ±0.5,
		// listed clockwise from the top left.
		float[] v = new float[] { center.X - size.Width / 2.0f, center.Y + size.Height / 2.0f, 0.0f, // Top Left
				center.X + size.Width / 2.0f, center.Y + size.Height / 2.0f, 0.0f, // Top Right
				center.X + size.Width / 2.0f, center.Y - size.Height / 2.0f, 0.0f, // Bottom Right
				center.X - size.Width / 2.0f, center.Y - size.Height / 2.0f, 0.0f // Bottom Left
		};
		mVertexsBuffer = Utility.Convert2FloatBuffer(v);

		if (isFill) {
			// Triangles 0-1-2 and 2-3-0 cover the quad; the outline strip repeats index 0 so its
			// last segment closes back to the top left.
			short[] index = new short[] { 0, 1, 2, 2, 3, 0 };
			mIndicesBuffer = Utility.Convert2ShortBuffer(index);
			mModeRender = GL10.GL_TRIANGLES;
		} else {
			short[] index = new short[] { 0, 1, 2, 3, 0 };
			mIndicesBuffer = Utility.Convert2ShortBuffer(index);
			mModeRender = GL10.GL_LINE_STRIP;
		}

		// Texture v runs opposite to vertex y: (0,0) maps to the top-left corner and (1,1) to the
		// bottom-right.
		float[] texcoos = new float[] { 0.0f, 0.0f, 
				1.0f, 0.0f, 
				1.0f, 1.0f,
				0.0f, 1.0f };
		mTextureCoordBuffer = Utility.Convert2FloatBuffer(texcoos);
	}

	/**
	 * Builds the same geometry as the center and size constructor, with the center and extent read
	 * from the Rect.
	 */
	public RenderRect(Rect rect, int textureId, boolean isFill, int indexDraw)
	{
		Point2D center = new Point2D(rect.CenterX, rect.CenterY);
		Size2D size = new Size2D(rect.W, rect.H);

		this.SetIndexOnDraw(indexDraw);
		this.SetTextureId(textureId);
		
		float[] v = new float[] { center.X - size.Width / 2.0f, center.Y + size.Height / 2.0f, 0.0f, // Top Left
				center.X + size.Width / 2.0f, center.Y + size.Height / 2.0f, 0.0f, // Top Right
				center.X + size.Width / 2.0f, center.Y - size.Height / 2.0f, 0.0f, // Bottom Right
				center.X - size.Width / 2.0f, center.Y - size.Height / 2.0f, 0.0f // Bottom Left

		};
		mVertexsBuffer = Utility.Convert2FloatBuffer(v);

		if (isFill) {
			short[] index = new short[] { 0, 1, 2, 2, 3, 0 };
			mIndicesBuffer = Utility.Convert2ShortBuffer(index);
			mModeRender = GL10.GL_TRIANGLES;
		} else {
			short[] index = new short[] { 0, 1, 2, 3, 0 };
			mIndicesBuffer = Utility.Convert2ShortBuffer(index);
			mModeRender = GL10.GL_LINE_STRIP;
		}

		float[] texcoos = new float[] { 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f };
		mTextureCoordBuffer = Utility.Convert2FloatBuffer(texcoos);
	}
	
	public void SetTextureId(int texId)
	{
		mTextureId = texId;
	}

	/**
	 * An all-zero offset clears the flag but keeps the stored object, which is reused on the next
	 * nonzero call.
	 */
	public void TranslateTexture(float x, float y, float z) {
		if (x == 0 && y == 0 && z == 0)
			mHadTextureTranslate = false;
		else {
			if (mTextureTranslate == null)
				mTextureTranslate = new TranslateParam();

			mHadTextureTranslate = true;
			mTextureTranslate.X = x;
			mTextureTranslate.Y = y;
			mTextureTranslate.Z = z;
		}

	}

	public void ScaleTexture(float x, float y, float z) {
		if (x == 1 && y == 1 && z == 1)
			mHadTextureScale = false;
		else {
			if (mTextureScale == null)
				mTextureScale = new ScaleParam();

			mHadTextureScale = true;

			mTextureScale.X = x;
			mTextureScale.Y = y;
			mTextureScale.Z = z;
		}

	}

	/**
	 * Only the angle decides here: a zero angle turns rotation off whatever axis is given.
	 */
	public void RotateTexture(float angle, float x, float y, float z) {
		if (angle != 0) {
			if (mTextureRotate == null)
				mTextureRotate = new RotateParam();
			
			mHadTextureRotate = true;

			mTextureRotate.Angle = angle;
			mTextureRotate.X = x;
			mTextureRotate.Y = y;
			mTextureRotate.Z = z;
		} else
			mHadTextureRotate = false;
	}

	public void SetTexture(int id) {
		mTextureId = id;
	}

	@Override
	protected void OnDraw(GL10 gl) {
		// A negative id draws untextured; any other value is bound as a GL texture name.
		if (mTextureId < 0){
			gl.glDisable(GL10.GL_TEXTURE_2D);
		}else{
			
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			
		}
		// The calls compose so that a coordinate is rotated first, then scaled, then translated.
		// Identity is loaded again after drawing so the texture matrix does not carry into later
		// draws. The mode is then set back to GL_MODELVIEW, which is the mode expected on entry.
		if (mHadTextureTranslate | mHadTextureScale | mHadTextureRotate) {
			gl.glMatrixMode(GL10.GL_TEXTURE);
			gl.glLoadIdentity();
			if (mHadTextureTranslate) {
				gl.glTranslatef(mTextureTranslate.X, mTextureTranslate.Y, mTextureTranslate.Z);
			}
			if (mHadTextureScale) {
				gl.glScalef(mTextureScale.X, mTextureScale.Y, mTextureScale.Z);
			}
			if (mHadTextureRotate) {
				gl.glRotatef(mTextureRotate.Angle, mTextureRotate.X, mTextureRotate.Y, mTextureRotate.Z);
			}
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureCoordBuffer);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexsBuffer);
			// The count comes from the index buffer capacity: 6 indices when filled and 5 for the
			// outline.
			gl.glDrawElements(mModeRender, mIndicesBuffer.capacity(), GL10.GL_UNSIGNED_SHORT, mIndicesBuffer);
			gl.glLoadIdentity();
			gl.glMatrixMode(GL10.GL_MODELVIEW);
		} else {
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureCoordBuffer);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexsBuffer);
			gl.glDrawElements(mModeRender, mIndicesBuffer.capacity(), GL10.GL_UNSIGNED_SHORT, mIndicesBuffer);
		}

	}
	
	/**
	 * Buffers and parameter objects are assigned by reference. A later TranslateTexture,
	 * ScaleTexture or RotateTexture that finds an existing object therefore writes into the one
	 * both instances hold.
	 */
	public void CopyFrom(RenderRect obj){
		super.CopyFrom(obj);
		mTextureId = obj.mTextureId;
		mModeRender = obj.mModeRender;
		mIndicesBuffer = obj.mIndicesBuffer;
		mVertexsBuffer = obj.mVertexsBuffer;
		mTextureCoordBuffer = obj.mTextureCoordBuffer;
		
		mHadTextureTranslate = obj.mHadTextureTranslate;
		mHadTextureScale = obj.mHadTextureScale;
		mHadTextureRotate = obj.mHadTextureRotate;
		mTextureTranslate = obj.mTextureTranslate;
		mTextureRotate = obj.mTextureRotate;
		mTextureScale = obj.mTextureScale;
	}
	
	public RenderRect Clone(){
		RenderRect res = new RenderRect();
		res.CopyFrom(this);
		
		return res;
	}
}
