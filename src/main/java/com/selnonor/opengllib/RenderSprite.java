/*
 * Animates a filled textured quad through the frames of a sheet laid out as numCol by numRow equal
 * cells. It does this by setting the texture scale to one cell and the texture translation to the
 * chosen cell.
 */
package com.selnonor.opengllib;

public class RenderSprite extends RenderRect{
	public int 	mFrameIndex;
	public int 	mNumCol;
	public int 	mNumRow;
	public int 	mFrameIndexInRow;
	public int 	mFrameIndexInCol;
	public float 	mWidthTexCel;
	public float 	mHeightTexCel;
	
	public RenderSprite(){}
	
	public RenderSprite(int frameIndex, int numCol, int numRow, Point2D center, Size2D size, int textureId, int indexDraw){
		super(center, size, textureId, true, indexDraw);
		
		mNumCol = numCol;
		mNumRow = numRow;
		mWidthTexCel = 1.0f / mNumCol; 
		mHeightTexCel = 1.0f / mNumRow;
		mFrameIndex = frameIndex;
		// Frames count left to right, then down. With 4 columns and 2 rows, frame 5 is column 1,
		// row 1: scale (0.25, 0.5) and offset (0.25, 0.5) map texture (0,0) to (0.25, 0.5) and
		// (1,1) to (0.5, 1). numCol must not be zero, because the int remainder would throw.
		mFrameIndexInCol = mFrameIndex % mNumCol;
		mFrameIndexInRow = mFrameIndex / mNumCol;
		super.ScaleTexture(mWidthTexCel, mHeightTexCel, 1.0f);
		super.TranslateTexture(mWidthTexCel * (mFrameIndexInCol), mHeightTexCel * (mFrameIndexInRow), 0.0f);
	}
	
	/**
	 * Recomputes the cell from the cell size set in the constructor.
	 */
	public void SetFrameIndex(int frameIndex){
		mFrameIndex = frameIndex;
		mFrameIndexInCol = mFrameIndex % mNumCol;
		mFrameIndexInRow = mFrameIndex / mNumCol;
		super.ScaleTexture(mWidthTexCel, mHeightTexCel, 1.0f);
		super.TranslateTexture(mWidthTexCel * (mFrameIndexInCol), mHeightTexCel * (mFrameIndexInRow), 0.0f);
	}
	
	public void CopyFrom(RenderSprite obj){
		super.CopyFrom(obj);
		mNumCol = obj.mNumCol;
		mNumRow = obj.mNumRow;
		mFrameIndex = obj.mFrameIndex;
		mFrameIndexInCol = obj.mFrameIndexInCol;
		mFrameIndexInRow = obj.mFrameIndexInRow;
		mWidthTexCel = obj.mWidthTexCel;
		mHeightTexCel = obj.mHeightTexCel;
	}
	
	@Override
	public RenderSprite Clone(){
		RenderSprite res = new RenderSprite();
		res.CopyFrom(this);
		
		return res;
	}
}
