package com.torrovan.sam.engine;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * A ViewPager whose pages can be kept from being swiped; pages then change only through code.
 */
public class ECViewPager extends ViewPager {

	private boolean touchSlide = true;

	public ECViewPager(Context context) {
		super(context);
	}

	public void enableTouchSlide(boolean enable) {
		this.touchSlide = enable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return touchSlide && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return touchSlide && super.onTouchEvent(ev);
	}
}
