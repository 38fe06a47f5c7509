/*
 * Drives UIButton and UIScrollBar through OnTouch and checks their state and listener callbacks.
 * The first pointer down owns a control until it lifts or any cancel arrives, and other pointers
 * are ignored. Disabled or hidden controls ignore touches, and Draw emits GL calls that follow
 * state and value.
 */
package com.selnonor.opengllib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The touch rules of UIButton and UIScrollBar; each listener call is logged as a word.
 */
public class UIControlTest
{
	/**
	 * Both listeners write to this one log, so it shows the order of callbacks, and JUnit builds a
	 * new instance for each test, so each test starts empty.
	 */
	StringBuilder log = new StringBuilder();

	UIButtonListener buttonLog = new UIButtonListener()
	{
		public void OnDown() { log.append("down "); }
		public void OnUp() { log.append("up "); }
		public void OnPush(boolean push) { log.append("push" + push + " "); }
	};

	UIScrollBarListener barLog = new UIScrollBarListener()
	{
		public void OnDown() { log.append("down "); }
		public void OnUp() { log.append("up "); }
		public void OnValueChanged(int value) { log.append(value + " "); }
	};

	UIButton Button(boolean isPush)
	{
		// The rect spans 0 to 10 on both axes, so (5,5) is inside and (50,5) is outside.
		UIButton b = new UIButton(new Rect(0, 0, 10, 10), 1, 2, -1, 3, isPush);
		b.SetButtonListener(buttonLog);
		return b;
	}

	UIScrollBar Bar(Rect rect)
	{
		// Range 0 to 60, starting at 30; the asserted values fit value = (pos - 10) * 60 / 180
		// along the long side, clamped to the range.
		UIScrollBar bar = new UIScrollBar(rect, 60, 30, 1, 2, 1, 2, 1, 2);
		bar.SetScrollBarListener(barLog);
		return bar;
	}

	@Test
	public void pushButtonTogglesOnlyOnReleaseInsideByTheOwningPointer()
	{
		UIButton b = Button(true);
		b.OnTouch(1, UIActionEnum.ACTION_DOWN, 5, 5);
		assertTrue(b.IsFocus());
		// Pointer 2 does not own the button, so its down and up log nothing.
		b.OnTouch(2, UIActionEnum.ACTION_DOWN, 5, 5);
		b.OnTouch(2, UIActionEnum.ACTION_UP, 5, 5);
		assertEquals("down ", log.toString());
		b.OnTouch(1, UIActionEnum.ACTION_UP, 5, 5);
		assertEquals("down pushtrue up ", log.toString());
		assertTrue(b.IsPush());

		b.OnTouch(1, UIActionEnum.ACTION_DOWN, 5, 5);
		// A release outside the rect drops focus without toggling push or calling OnUp.
		b.OnTouch(1, UIActionEnum.ACTION_UP, 50, 5);
		assertFalse(b.IsFocus());
		assertTrue(b.IsPush());
		assertEquals("down pushtrue up down ", log.toString());

		UIButton plain = Button(false);
		plain.OnTouch(1, UIActionEnum.ACTION_DOWN, 5, 5);
		plain.OnTouch(1, UIActionEnum.ACTION_UP, 5, 5);
		assertFalse(plain.IsPush());
	}

	@Test
	public void disabledHiddenOrCancelledButtonIgnoresTouches()
	{
		UIButton b = Button(true);
		b.SetEnable(false);
		b.OnTouch(1, UIActionEnum.ACTION_DOWN, 5, 5);
		b.SetEnable(true);
		b.SetVisible(false);
		b.OnTouch(1, UIActionEnum.ACTION_DOWN, 5, 5);
		assertEquals("", log.toString());

		b.SetVisible(true);
		b.OnTouch(1, UIActionEnum.ACTION_DOWN, 5, 5);
		// A cancel with any pointer id drops the owner, so the later up of pointer 1 logs nothing.
		b.OnTouch(7, UIActionEnum.ACTION_CANCEL, 0, 0);
		b.OnTouch(1, UIActionEnum.ACTION_UP, 5, 5);
		assertFalse(b.IsFocus() || b.IsPush());
		assertEquals("down ", log.toString());
	}

	@Test
	public void buttonDrawsItsStateAndFocusOnTop()
	{
		GL10StandIn gpu = new GL10StandIn();
		UIButton b = Button(true);
		b.SetPush(true);
		b.OnTouch(1, UIActionEnum.ACTION_DOWN, 5, 5);
		b.Draw(gpu.gl);
		// The pushed state binds texture 3 first, and focus adds a second draw whose third
		// glColor4f has alpha 0.5.
		assertEquals(3, gpu.Calls("glBindTexture").get(0)[1]);
		assertEquals(2, gpu.Calls("glDrawElements").size());
		assertEquals(0.5f, (Float) gpu.Calls("glColor4f").get(2)[3], 0);

		gpu.Clear();
		b.SetEnable(false);
		b.Draw(gpu.gl);
		// Disabled, the button binds texture 2 and draws once, with no focus layer.
		assertEquals(2, gpu.Calls("glBindTexture").get(0)[1]);
		assertEquals(1, gpu.Calls("glDrawElements").size());
	}

	@Test
	public void barValueFollowsTheOwningPointerClampedToItsEnds()
	{
		UIScrollBar bar = Bar(new Rect(0, 0, 200, 20));
		// x = 10 maps to 0, a change from 30, so "down 0" is logged.
		bar.OnTouch(1, UIActionEnum.ACTION_DOWN, 10, 10);
		assertEquals(0, bar.GetValue());
		bar.OnTouch(1, UIActionEnum.ACTION_MOVE, 500, 10);
		assertEquals(60, bar.GetValue());
		bar.OnTouch(2, UIActionEnum.ACTION_MOVE, 100, 10);
		bar.OnTouch(2, UIActionEnum.ACTION_UP, 100, 10);
		assertEquals(60, bar.GetValue());
		bar.OnTouch(1, UIActionEnum.ACTION_MOVE, 55, 10);
		// The move to 55 gives (55 - 10) * 60 / 180 = 15, and the up far outside only logs "up".
		bar.OnTouch(1, UIActionEnum.ACTION_UP, 900, 900);
		assertEquals("down 0 60 15 up ", log.toString());

		UIScrollBar tall = Bar(new Rect(0, 0, 20, 200));
		tall.OnTouch(1, UIActionEnum.ACTION_DOWN, 10, 130);
		// A tall bar uses y: (130 - 10) * 60 / 180 = 40.
		assertEquals(40, tall.GetValue());
		tall.OnTouch(1, UIActionEnum.ACTION_MOVE, 10, -50);
		assertEquals(0, tall.GetValue());
	}

	@Test
	public void barCancelDropsThePointerWithoutUpAndDisabledBarIgnoresTouches()
	{
		UIScrollBar bar = Bar(new Rect(0, 0, 200, 20));
		// x = 100 maps to 30, the starting value, so only "down" is logged.
		bar.OnTouch(1, UIActionEnum.ACTION_DOWN, 100, 10);
		bar.OnTouch(5, UIActionEnum.ACTION_CANCEL, 0, 0);
		bar.OnTouch(1, UIActionEnum.ACTION_MOVE, 10, 10);
		bar.OnTouch(1, UIActionEnum.ACTION_UP, 10, 10);
		assertFalse(bar.IsFocus());
		assertEquals("down ", log.toString());

		bar.SetEnable(false);
		bar.OnTouch(1, UIActionEnum.ACTION_DOWN, 10, 10);
		bar.SetEnable(true);
		bar.SetVisible(false);
		bar.OnTouch(1, UIActionEnum.ACTION_DOWN, 10, 10);
		assertEquals(30, bar.GetValue());
		assertEquals("down ", log.toString());
	}

	@Test
	public void barDrawsItsThumbAtTheValue()
	{
		GL10StandIn gpu = new GL10StandIn();
		UIScrollBar bar = Bar(new Rect(0, 0, 200, 20));
		bar.SetValue(15);
		bar.Draw(gpu.gl);
		// Value 15 puts the thumb at 15 * 180 / 60 = 45 along x, with no y offset.
		assertEquals(45f, (Float) gpu.Calls("glTranslatef").get(0)[0], 1e-4f);
		assertEquals(0f, (Float) gpu.Calls("glTranslatef").get(0)[1], 0);
	}
}
