/*
 * Scales pixel sizes designed for a 720 by 1280 layout to the real screen and writes them into
 * view layout parameters. The screen size lives in static fields that the constructor overwrites,
 * so every static helper uses the most recently constructed size. Before any construction, both
 * rates are zero. Width values scale by the width ratio and height values by the height ratio,
 * except in the landscape variant, which swaps them.
 */
package com.lorvadex.ofilmbao.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.Serializable;

public class Resolution implements Serializable {
	private static final long serialVersionUID = 1L;

	public static int screenW;
	public static int screenH;

	private static float width = 720;
	private static float height = 1280;
	

	public Resolution() {}
	public Resolution(int screenW, int screenH) {
		super();
		Resolution.screenW = screenW;
		Resolution.screenH = screenH;
	
	}
	/**
	 * Example: a 1080-pixel-wide screen gives 1080 / 720 = 1.5, so getRateWidth(100) returns 150.
	 * The int cast truncates any fraction.
	 */
	public static float getRateOfWidth() {
		return screenW / width;
	}

	public static float getRateOfHeight() {
		return screenH / height;
	}
	
	public static int getRateWidth(int width) {
		// WRAP_CONTENT and FILL_PARENT are negative sentinels, returned unchanged so they keep
		// their meaning.
		if (width == ViewGroup.LayoutParams.WRAP_CONTENT || width == ViewGroup.LayoutParams.FILL_PARENT) {
			return width;
		} else {
			float rate = getRateOfWidth();
			return (int) (width * rate);
		}
	}

	public static int getRateHeight(int height) {
		if (height == ViewGroup.LayoutParams.WRAP_CONTENT || height == ViewGroup.LayoutParams.FILL_PARENT) {
			return height;
		} else {
			float rate = getRateOfHeight();
			return (int) (height * rate);
		}
	}

	/**
	 * Only positive sizes are scaled and written; a zero or negative value leaves that dimension
	 * as it was.
	 */
	public static void setViewParams(View view, int width, int height) {
		if (view != null) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			if (params != null) {
				if (width > 0)
					params.width = getRateWidth(width);
				if (height > 0)
					params.height = getRateHeight(height);
			}
		}
	}
	
	public static void setViewParamsLandscape(View view, int width, int height) {
		if (view != null) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			if (params != null) {
				if (width > 0)
					params.width = getRateHeight(width);
				if (height > 0)
					params.height = getRateWidth(height);
			}
		}
	}

	public static void setViewMarginTop(View view, int top) {
		if (view != null) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			if (params != null && params instanceof LinearLayout.LayoutParams) {
				LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) params;
				// setMargins replaces all four margins, so the other sides become zero. Params
				// that are not LinearLayout params are left untouched.
				llParams.setMargins(0, getRateHeight(top), 0, 0);
			}
		}
	}
	
	public static void setViewMarginTopAndBottom(View view, int top, int bottom) {
		if (view != null) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			if (params != null && params instanceof LinearLayout.LayoutParams) {
				LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) params;
				llParams.setMargins(0, getRateHeight(top), 0, getRateHeight(bottom));
			}
		}
	}
	
	public static void setViewMarginLeft(View view, int left) {
		if (view != null) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			if (params != null && params instanceof LinearLayout.LayoutParams) {
				LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) params;
				llParams.setMargins(getRateWidth(left), 0, 0, 0);
			}
		}
	}
	
	@Override
	public String toString() {
		return "Resolution [screenW=" + screenW + ", screenH=" + screenH + "]";
	}
	
}
