/*
 * Converts dp to pixels, rounding half up: 3dp at density 1.5 gives 5.
 */
package com.prilatia.library.loadimage;

import android.content.Context;

public class Dp2Px {

	/**
	 * dp转px, 四舍五入
	 */
	public static int dip2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
