package com.selnonor.opengllib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The drawing classes of opengllib, driven through the GL10 stand-in.
 */
public class RenderTest
{
	GL10StandIn gpu = new GL10StandIn();

	static RenderRect Rect(float red, int index)
	{
		// A filled 10x4 quad at (5, 5) with texture 3 and the given draw index. Only the red
		// component differs between instances, so glColor4f shows which one was drawn.
		RenderRect r = new RenderRect(new Point2D(5, 5), new Size2D(10, 4), 3, true, index);
		r.SetColor(red, 1, 1, 1);
		return r;
	}

	/**
	 * The float arguments of each call of that name, in order.
	 */
	float[][] Floats(String name)
	{
		List<Object[]> calls = gpu.Calls(name);
		float[][] res = new float[calls.size()][];
		for (int i = 0; i < res.length; i++)
		{
			Object[] a = calls.get(i);
			res[i] = new float[a.length];
			// Non-numeric arguments become NaN, so each float keeps the same position as the
			// argument it came from.
			for (int j = 0; j < a.length; j++)
				res[i][j] = a[j] instanceof Number ? ((Number) a[j]).floatValue() : Float.NaN;
		}
		return res;
	}

	/**
	 * glDrawElements' mode and count.
	 */
	int[] Drawn()
	{
		// Only the first glDrawElements call is read, so the shadow tests count draws separately.
		Object[] a = gpu.Calls("glDrawElements").get(0);
		return new int[] { (Integer) a[0], (Integer) a[1] };
	}

	@Test
	public void managerDrawsByIndexStablyAndShiftsAbsoluteObjects()
	{
		RenderObjectManager manager = new RenderObjectManager();
		RenderRect absolute = Rect(0.3f, 1);
		absolute.SetAbsolutePostion(true);
		manager.AddRenderObject(Rect(0.1f, 2));
		manager.AddRenderObject(Rect(0.2f, 1));
		manager.AddRenderObject(absolute);
		// Lower indices are drawn first, and equal indices keep the order they were added in: 0.2
		// and then the absolute 0.3 (both index 1), then 0.1. Only the absolute object gets a
		// translate, (80, 35) for these DrawAll arguments, inside its own push before its colour.
		manager.DrawAll(gpu.gl, 100, 50, 40, 30);

		float[][] colors = Floats("glColor4f");
		assertEquals(3, colors.length);
		assertEquals(0.2f, colors[0][0], 0);
		assertEquals(0.3f, colors[1][0], 0);
		assertEquals(0.1f, colors[2][0], 0);
		assertArrayEquals(new float[][] { { 80, 35, 0 } }, Floats("glTranslatef"));
		assertEquals(Arrays.asList("glPushMatrix", "glTranslatef", "glColor4f"), gpu.mCalls.subList(gpu.mCalls.indexOf("glPushMatrix"), gpu.mCalls.indexOf("glPushMatrix") + 3));
	}

	@Test
	public void transformsAndShadowAreAppliedOnlyWhenSet()
	{
		RenderRect r = Rect(1, 0);
		r.Draw(gpu.gl);
		// With no transform set, the matrix is never pushed.
		assertFalse(gpu.mCalls.contains("glPushMatrix"));

		gpu.Clear();
		r.Translate(1, 2, 0);
		r.Rotate(90, 0, 0, 1);
		r.Scale(2, 2, 1);
		r.Draw(gpu.gl);
		// The transforms are applied in the order translate, rotate, scale after the colour, and a
		// matching pop closes the draw.
		assertEquals(Arrays.asList("glColor4f", "glPushMatrix", "glTranslatef", "glRotatef", "glScalef"), gpu.mCalls.subList(0, 5));
		assertEquals("glPopMatrix", gpu.mCalls.get(gpu.mCalls.size() - 1));

		gpu.Clear();
		// Values that change nothing (zero translate, zero angle, unit scale) are skipped.
		r.Translate(0, 0, 0);
		r.Rotate(0, 0, 0, 1);
		r.Scale(1, 1, 1);
		r.SetColorAlpha(0.8f);
		r.SetShadow(0.5f, -0.5f, 0.5f);
		r.Draw(gpu.gl);
		// The shadow is drawn first in black, with alpha 0.8*0.5 = 0.4, shifted by (0.5, -0.5).
		// The object is then drawn again, which makes two draws.
		assertArrayEquals(new float[] { 0, 0, 0, 0.4f }, Floats("glColor4f")[0], 1e-6f);
		assertArrayEquals(new float[][] { { 0.5f, -0.5f, 0 } }, Floats("glTranslatef"));
		assertEquals(2, gpu.Calls("glDrawElements").size());
		assertFalse(gpu.mCalls.contains("glRotatef") || gpu.mCalls.contains("glScalef"));
	}

	@Test
	public void rectFilledOrOutlinedTexturedOrNot()
	{
		new RenderRect(new Rect(0, 0, 4, 2), 7, true, 0).Draw(gpu.gl);
		// Filled and textured gives 6 indices as triangles, with texture 7 bound and texturing
		// enabled.
		assertArrayEquals(new int[] { GL10.GL_TRIANGLES, 6 }, Drawn());
		assertArrayEquals(new Object[] { GL10.GL_TEXTURE_2D, 7 }, gpu.Calls("glBindTexture").get(0));
		assertTrue(gpu.mCalls.contains("glEnable"));

		gpu.Clear();
		new RenderRect(new Point2D(0, 0), new Size2D(4, 2), -1, false, 0).Draw(gpu.gl);
		// An outline with texture -1 uses a 5-point line strip that closes the rectangle.
		// Texturing is disabled and nothing is bound.
		assertArrayEquals(new int[] { GL10.GL_LINE_STRIP, 5 }, Drawn());
		assertArrayEquals(new Object[] { GL10.GL_TEXTURE_2D }, gpu.Calls("glDisable").get(0));
		assertFalse(gpu.mCalls.contains("glBindTexture"));
	}

	@Test
	public void textureTransformsGoToTheTextureMatrixAndAreUndone()
	{
		RenderRect r = Rect(1, 0);
		r.ScaleTexture(0.25f, 1, 1);
		r.TranslateTexture(0.5f, 0, 0);
		r.Draw(gpu.gl);
		// Texture transforms switch to the texture matrix, reset it and apply translate then
		// scale. After the draw the matrix is reset again and the mode goes back to modelview.
		assertEquals(Arrays.asList("glMatrixMode", "glLoadIdentity", "glTranslatef", "glScalef"), gpu.mCalls.subList(gpu.mCalls.indexOf("glMatrixMode"), gpu.mCalls.indexOf("glMatrixMode") + 4));
		assertArrayEquals(new float[][] { { GL10.GL_TEXTURE }, { GL10.GL_MODELVIEW } }, Floats("glMatrixMode"));
		assertTrue(gpu.mCalls.indexOf("glDrawElements") < gpu.mCalls.lastIndexOf("glLoadIdentity"));

		gpu.Clear();
		r.ScaleTexture(1, 1, 1);
		r.TranslateTexture(0, 0, 0);
		r.Draw(gpu.gl);
		// Identity texture transforms do not touch the texture matrix at all.
		assertFalse(gpu.mCalls.contains("glMatrixMode"));
	}

	@Test
	public void cloneSharesBuffersAndCopiesSettings()
	{
		RenderRect r = Rect(0.5f, 4);
		RenderRect copy = r.Clone();
		assertEquals(4, copy.mIndexOnDraw);
		r.Draw(gpu.gl);
		copy.Draw(gpu.gl);
		List<Object[]> vertices = gpu.Calls("glVertexPointer");
		// The copy draws from the very same vertex buffer object, and it keeps the index and
		// colour.
		assertSame(vertices.get(0)[3], vertices.get(1)[3]);
		assertEquals(Floats("glColor4f")[0][0], Floats("glColor4f")[1][0], 0);
	}

	@Test
	public void spriteShowsItsFrameOfTheSheet()
	{
		RenderSprite sprite = new RenderSprite(5, 4, 2, new Point2D(0, 0), new Size2D(1, 1), 3, 0);
		sprite.Draw(gpu.gl);
		// The sheet parameters give a texture scale of (0.25, 0.5) and, for the chosen frame, an
		// offset of (0.25, 0.5).
		assertArrayEquals(new float[][] { { 0.25f, 0.5f, 1 } }, Floats("glScalef"));
		assertArrayEquals(new float[][] { { 0.25f, 0.5f, 0 } }, Floats("glTranslatef"));

		gpu.Clear();
		sprite.SetFrameIndex(0);
		sprite.Draw(gpu.gl);
		// Frame 0 needs no offset, so only the scale is issued.
		assertEquals(1, gpu.Calls("glScalef").size());
		assertFalse(gpu.mCalls.contains("glTranslatef"));
	}

	@Test
	public void ellipseFillsAFanOrOutlinesALoop()
	{
		new RenderEllipse(new Point2D(1, 2), 3, 4, 8, true).Draw(gpu.gl);
		// Eight segments make 10 fan vertices, the centre plus 8 rim points plus the first rim
		// point again, so 30 floats. The centre is (1, 2) and the first rim point is (1, 2+4), and
		// float 28 repeats its y to close the fan.
		assertArrayEquals(new int[] { GL10.GL_TRIANGLE_FAN, 10 }, Drawn());
		FloatBuffer fan = (FloatBuffer) gpu.Calls("glVertexPointer").get(0)[3];
		assertEquals(30, fan.capacity());
		assertArrayEquals(new float[] { 1, 2, 0, 1, 6, 0 }, new float[] { fan.get(0), fan.get(1), fan.get(2), fan.get(3), fan.get(4), fan.get(5) }, 1e-5f);
		assertEquals(fan.get(4), fan.get(28), 1e-5f);
		assertArrayEquals(new Object[] { GL10.GL_TEXTURE_2D }, gpu.Calls("glDisable").get(0));

		gpu.Clear();
		new RenderCircle(new Point2D(0, 0), 3, 8, false).Clone().Draw(gpu.gl);
		// An outline uses a line loop of just the 8 rim points (24 floats), and a cloned circle
		// draws the same way.
		assertArrayEquals(new int[] { GL10.GL_LINE_LOOP, 8 }, Drawn());
		assertEquals(24, ((FloatBuffer) gpu.Calls("glVertexPointer").get(0)[3]).capacity());

		gpu.Clear();
		RenderCircle shadowed = new RenderCircle(new Point2D(0, 0), 3, 8, true);
		shadowed.SetShadow(1, -1, 0.5f);
		shadowed.Draw(gpu.gl);
		// A shadowed circle draws the black shadow at alpha 0.5 before the circle in its own
		// colour.
		assertArrayEquals(new float[][] { { 0, 0, 0, 0.5f }, { 1, 1, 1, 1 } }, Floats("glColor4f"));
	}

	@Test
	public void textLaysOutOneGlyphPerCharacter()
	{
		float[] widths = new float[256];
		widths['A'] = 0.5f;
		// With ' ' as the first character, 'A' becomes glyph 65-32 = 33: column 33%16 = 1, row
		// 33/16 = 2 of a 16x14 grid.
		RenderTextBitmapCreater font = new RenderTextBitmapCreater(7, 16, 14, widths, 0, ' ');
		RenderTextBitmap text = font.CreateText(10, 20, 2, "AB", 3);
		assertEquals(3, text.mIndexOnDraw);
		text.Draw(gpu.gl);
		// Each character gets its own translate and draw. The second glyph starts 1.2 to the right
		// of the first.
		assertArrayEquals(new float[][] { { 10, 20, 0 }, { 11.2f, 20, 0 } }, Floats("glTranslatef"));
		assertEquals(2, gpu.Calls("glDrawElements").size());
		assertArrayEquals(new Object[] { GL10.GL_TEXTURE_2D, 7 }, gpu.Calls("glBindTexture").get(0));
		FloatBuffer a = (FloatBuffer) gpu.Calls("glTexCoordPointer").get(0)[3];
		// The width of 0.5 leaves 0.5 of the cell unused, so each side is inset by 0.25/16
		// horizontally. The rows run from 2/14 to 3/14.
		assertArrayEquals(new float[] { 1 / 16f + 0.25f / 16f, 2 / 14f, 2 / 16f - 0.25f / 16f, 2 / 14f }, new float[] { a.get(0), a.get(1), a.get(2), a.get(3) }, 1e-6f);
		assertEquals(3 / 14f, a.get(5), 1e-6f);
		FloatBuffer quad = (FloatBuffer) gpu.Calls("glVertexPointer").get(0)[3];
		// The quad is as wide as the character's width, 0.5.
		assertEquals(0.5f, quad.get(3), 0);

		gpu.Clear();
		text.SetCenterText(true);
		text.Draw(gpu.gl);
		text.Clone().Draw(gpu.gl);
		// Centring moves both glyphs left by 1.7, and a clone keeps the centring.
		assertArrayEquals(new float[][] { { 8.3f, 20, 0 }, { 9.5f, 20, 0 }, { 8.3f, 20, 0 }, { 9.5f, 20, 0 } }, Floats("glTranslatef"));

		gpu.Clear();
		font.DrawText(gpu.gl, 10, 20, 2, "AB");
		// DrawText lays out the glyphs the same way without keeping a text object.
		assertArrayEquals(new float[][] { { 10, 20, 0 }, { 11.2f, 20, 0 } }, Floats("glTranslatef"));
		assertEquals(2, gpu.Calls("glDrawElements").size());
	}

	@Test
	public void fpsCountsFramesOfTheLastSecond() throws Exception
	{
		FPSCounter fps = new FPSCounter();
		fps.Count();
		fps.Count();
		fps.Count();
		long first = fps.GetFPS();
		Thread.sleep(1010);
		fps.Count();
		// Within the first second GetFPS reports 1 even after three counts. Once a second has
		// passed, the next Count makes it report the three frames counted before.
		assertEquals(1, first);
		assertEquals(3, fps.GetFPS());
	}
}
