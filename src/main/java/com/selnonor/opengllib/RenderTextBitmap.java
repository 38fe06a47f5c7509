/*
 * Draws one line of text from a font texture, one glyph quad per character, using the per-glyph
 * buffers and width table built by RenderTextBitmapCreater and shared with it. The total advance
 * is computed whenever the text is set, so OnDraw can shift the start left by half of it when
 * centering is on.
 */
package com.selnonor.opengllib;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class RenderTextBitmap extends RenderObject{
	/**
	 * Indexed by raw character code, unlike the buffer arrays, which are indexed from mBeginChar.
	 */
	private float[] 			mArraySizeChar;
	private FloatBuffer[]	 	mVertexsBuffers;
	private FloatBuffer[] 		mTextureCoordBuffers;
	private ShortBuffer  	 	mIndicesBuffer;
	private String 				mText;
	private float 				mPx;
	private float 				mPy;
	private float 				mSize;
	private int 	 			mTextureID;
	private char 	 			mBeginChar;
	boolean 	 				mCenterText;
	private float 				mWidthText;
	
	public RenderTextBitmap(){}
	
	public RenderTextBitmap(String adjText, float adjPx, float adjPy, float adjSize, int resIDFont,
			float[] adjArraySizeChar, FloatBuffer[] adjVertexsBuffers, FloatBuffer[] adjTextureCoordBuffers,
			ShortBuffer adjIndicesBuffer, char adjBeginChar) {
		mText = adjText;
		mPx = adjPx;
		mPy = adjPy;
		mSize = adjSize;
		mTextureID = resIDFont;
		mArraySizeChar = adjArraySizeChar;
		mVertexsBuffers = adjVertexsBuffers;
		mTextureCoordBuffers = adjTextureCoordBuffers;
		mIndicesBuffer = adjIndicesBuffer;
		mBeginChar = adjBeginChar;
		mCenterText = false;
		mWidthText = 0;
		
		// The width is the sum of each advance, size times glyph width plus a fixed 0.2 gap, with
		// the trailing gap included. With size 2 and glyph widths 0.5 and 1.0, "ab" measures 1.2 +
		// 2.2 = 3.4. Character codes must stay below the width array's length.
		for (int i = 0; i < mText.length(); i++){
			int c = mText.charAt(i);
			mWidthText += (mSize * mArraySizeChar[c] + 0.2f); 
		}
	}
	
	public void SetCenterText(boolean b){
		mCenterText = b;
	}
	
	public void SetText(String text){
		mText = text;
		mWidthText = 0;
		
		for (int i = 0; i < mText.length(); i++){
			int c = mText.charAt(i);
			mWidthText += (mSize * mArraySizeChar[c] + 0.2f); 
		}
	}
	
	@Override
	protected void OnDraw(GL10 gl) {
		float px = mPx;
		
		if (mCenterText == true){
			// For the 3.4-wide example, drawing starts 1.7 to the left of mPx.
			px -= (mWidthText / 2);
		}	 
		
		for (int i = 0; i < mText.length(); i++){
			int c = mText.charAt(i);
			int indexC = c - mBeginChar;
			
			// Each glyph gets its own push and pop so the translate and scale apply only to it,
			// while the pen x advances outside the matrix.
			gl.glPushMatrix();
			gl.glTranslatef(px, mPy, 0.0f);
			gl.glScalef(mSize, mSize, 0.0f);
			px += (mSize * mArraySizeChar[c] + 0.2f); 
			
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);

			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureCoordBuffers[indexC]);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0,  mVertexsBuffers[indexC]);
			gl.glDrawElements(GL10.GL_TRIANGLES, mIndicesBuffer.capacity(), 
					GL10.GL_UNSIGNED_SHORT, mIndicesBuffer);
			gl.glPopMatrix();
		}
	}

	public void CopyFrom(RenderTextBitmap obj){
		super.CopyFrom(obj);
		
		mText = obj.mText;
		mPx = obj.mPx;
		mPy = obj.mPy;
		mSize = obj.mSize;
		mTextureID = obj.mTextureID;
		mArraySizeChar = obj.mArraySizeChar;
		mVertexsBuffers = obj.mVertexsBuffers;
		mTextureCoordBuffers = obj.mTextureCoordBuffers;
		mIndicesBuffer = obj.mIndicesBuffer;
		mBeginChar = obj.mBeginChar;
		mWidthText = obj.mWidthText;
		mCenterText = obj.mCenterText;
	}
	
	public RenderTextBitmap Clone(){
		RenderTextBitmap res = new RenderTextBitmap();
		res.CopyFrom(this);
		
		return res;
	}
}
