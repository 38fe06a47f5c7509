/*
 * Checks under Robolectric, on a 480 by 800 mdpi display, that ScreenSize derives the side it is
 * not given from the display ratio. It also checks that TextureManager uploads a drawable through
 * a recording GL10, sets its parameters and keeps the newest id for each resource.
 */
package com.selnonor.opengllib;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.selnonor.buncarcbt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * ScreenSize and TextureManager, which need an Activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ScreenAndTextureTest
{
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void screenSizeDerivesTheOtherSideFromTheDisplay()
	{
		ScreenSize width = new ScreenSize(true, 10, activity);
		assertEquals(480, width.mWidthDevice, 0);
		assertEquals(800, width.mHeightDevice, 0);
		// With the width fixed at 10 units, the height is 10 * 800 / 480 = 16.667.
		assertEquals(16.667f, width.mHeightOpengl, 1e-3f);

		ScreenSize height = new ScreenSize(false, 10, activity);
		// With the height fixed at 10, the ratio is 480 / 800 = 0.6 and the width is 10 * 0.6 = 6.
		assertEquals(0.6f, height.mRatio, 1e-6f);
		assertEquals(6f, height.mWidthOpengl, 1e-5f);
	}

	@Test
	public void textureManagerUploadsAndKeepsTheLatestIdPerResource()
	{
		GL10StandIn gpu = new GL10StandIn();
		TextureManager textures = new TextureManager(activity);
		// GL10StandIn numbers texture ids from 1, so the first upload gets 1, and without repeat
		// only two glTexParameterf calls follow.
		assertEquals(1, textures.AddTexture(gpu.gl, R.drawable.bk2, false));
		List<Object[]> params = gpu.Calls("glTexParameterf");
		assertEquals(2, params.size());
		assertEquals((float) GL10.GL_NEAREST, params.get(0)[2]);

		gpu.Clear();
		// The same resource uploaded again gets id 2 and two more parameter calls set wrapping to
		// repeat, after which GetTexture returns the newer id.
		assertEquals(2, textures.AddTexture(gpu.gl, R.drawable.bk2, true));
		params = gpu.Calls("glTexParameterf");
		assertEquals(4, params.size());
		assertEquals(GL10.GL_TEXTURE_WRAP_S, params.get(0)[1]);
		assertEquals((float) GL10.GL_REPEAT, params.get(0)[2]);
		assertEquals(2, gpu.Calls("glBindTexture").get(0)[1]);
		assertEquals(2, textures.GetTexture(R.drawable.bk2));
	}
}
