/*
 * Builds, once per font texture laid out as a grid of glyph cells, a vertex buffer and a texture
 * coordinate buffer for each cell, plus one shared index buffer. CreateText hands these arrays to
 * new RenderTextBitmap objects by reference. DrawText uses the same arrays to draw a string
 * immediately without keeping any state.
 */
package com.selnonor.opengllib;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class RenderTextBitmapCreater{
	private float[] 			mArraySizeChar;
	private FloatBuffer[]	 	mVertexsBuffers;
	private FloatBuffer[] 		mTextureCoordBuffers;
	private ShortBuffer  	 	mIndicesBuffer;
	private char 	 			mBeginChar;
	private int TextureID;

	private int mNumCol;
	private int mNumRow;
	
	public RenderTextBitmapCreater(int textureID, int nCol, int nRow, float[] adjArraySizeChar, float spaceTexture, char adjBeginChar) {
		
		mBeginChar = adjBeginChar;
		
		TextureID = textureID;
		mNumCol = nCol;
		mNumRow = nRow;
		// Make array char
		mArraySizeChar = new float[256];
		// Widths default to 1.0. A supplied width replaces the default only when it is strictly
		// between 0 and 1, and a supplied array needs at least 256 entries.
		for (int i = 0; i < 256; i++)
			mArraySizeChar[i] = 1.0f;
		
		if (adjArraySizeChar != null){
			for (int i = 0; i < 256; i++)
				if (adjArraySizeChar[i] > 0 && adjArraySizeChar[i] < 1)
					mArraySizeChar[i] = adjArraySizeChar[i];
		}
		
		// make vertex buffers
		mVertexsBuffers = new FloatBuffer[256];
		mTextureCoordBuffers = new FloatBuffer[256];
		// Cell i holds character i + mBeginChar, which must be below 256.
		for (int i=0; i < (mNumCol*mNumRow); i++){
			int indexChar = i + mBeginChar;
			float tu = 1 - mArraySizeChar[indexChar];
			float tv = spaceTexture;

			// The quad's top left is at the origin and it extends the glyph width to the right and
			// one unit down, so a translate places the glyph's top left at the pen.
			float[] verts = new float[] {
	                 0,     0,  0,
	                 mArraySizeChar[indexChar], 	0,  0,
	                 mArraySizeChar[indexChar], 	-1, 0,
	                 0,     -1, 0
	            };
			mVertexsBuffers[i] = Utility.Convert2FloatBuffer(verts);
			
			int iCol = i % nCol;
			int iRow = i / nCol;
			
			float su = 1.0f / mNumCol;
			float sv = 1.0f / mNumRow;
			
			// The trimmed width tu is split equally between both sides of the cell, and
			// spaceTexture between top and bottom. With 16 columns and width 0.5, su is 0.0625 and
			// column 2 spans u from 0.140625 to 0.171875, which is half a cell and matches the
			// quad's width.
			float u1 = iCol * su + tu * su / 2.0f;
			float v1 = iRow * sv + tv * sv / 2.0f;
			float u2 = iCol * su + su - tu * su / 2.0f;
			float v2 = iRow * sv + sv - tv * sv / 2.0f;

			float[] texcoos = new float[] {
					u1, 	v1,
					u2, 	v1,
					u2, 	v2,
					u1, 	v2 
			};
			mTextureCoordBuffers[i] = Utility.Convert2FloatBuffer(texcoos);
		}
		short[] index = new short[] { 0, 1, 2, 2, 3, 0 };
		mIndicesBuffer = Utility.Convert2ShortBuffer(index);
	}

	public RenderTextBitmap CreateText(float px, float py, float size, String text, int indexDraw){
		RenderTextBitmap res = new RenderTextBitmap(text, px, py, size, TextureID, mArraySizeChar, mVertexsBuffers, mTextureCoordBuffers, mIndicesBuffer, mBeginChar);
		
		res.SetIndexOnDraw(indexDraw);
		return res;
	}
	
	public void DrawText(GL10 gl, float px, float py, float size, String text){
		for (int i = 0; i < text.length(); i++){
			int c = text.charAt(i);
			// buffers are stored from the first character of the font on
			int indexC = c - mBeginChar;
			
			gl.glPushMatrix();
			gl.glTranslatef(px, py, 0.0f);
			gl.glScalef(size, size, 0.0f);
			px += (mArraySizeChar[c] * size + 0.2f); 
			
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, TextureID);

			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureCoordBuffers[indexC]);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0,  mVertexsBuffers[indexC]);
			gl.glDrawElements(GL10.GL_TRIANGLES, mIndicesBuffer.capacity(), 
					GL10.GL_UNSIGNED_SHORT, mIndicesBuffer);
			gl.glPopMatrix();
		}
	}
	
}
