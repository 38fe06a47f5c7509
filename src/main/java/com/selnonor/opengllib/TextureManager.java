/*
 * Loads drawable resources into GL textures and remembers the generated texture name for each
 * resource id, so GetTexture can look the name up later.
 */
package com.selnonor.opengllib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.util.SparseArray;

import javax.microedition.khronos.opengles.GL10;

public class TextureManager {
	Activity 				pActivity;
	SparseArray<ItemTex> 	mItemsTex;
	public TextureManager(Activity activity) {
		pActivity = activity;
		mItemsTex = new SparseArray<TextureManager.ItemTex>();
	}
	
	private int loadGLTexture(GL10 gl, Bitmap bm, boolean IsRepeatTexture){
		int[] textures = new int[1];

		gl.glGenTextures(1, textures, 0);

		int textureId = textures[0];

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

		// Repeating textures get repeat wrapping with linear filtering; the others keep the
		// default wrap and use nearest filtering.
		if (IsRepeatTexture) {
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		} else
		{
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
		}

		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bm, 0);
		
		return textureId;
	}
	
	public int  AddTexture(GL10 gl, int resId, boolean IsRepeatTexture){
		ItemTex it = new ItemTex();
		it.ResId = resId;
		it.IsRepeatTexture = IsRepeatTexture;
		
		Bitmap bm = BitmapFactory.decodeResource(pActivity.getResources(), it.ResId);
		it.TextureId = loadGLTexture(gl, bm, it.IsRepeatTexture);
			
		// Keyed by resource id, so adding the same id again replaces the earlier entry.
		mItemsTex.put(resId, it);
		// Recycled only after texImage2D has copied the pixels into GL.
		bm.recycle();
		
		return it.TextureId;
	}
	
	public int GetTexture(int resId){
		// SparseArray returns null for an id that was never added, so this throws a
		// NullPointerException in that case.
		ItemTex it = mItemsTex.get(resId);
		return it.TextureId;
	}
	
	class ItemTex{
		public int ResId;
		public int TextureId;
		boolean IsRepeatTexture;
	}
}
