/*
 * Converts between pixels and dp using the horizontal physical density xdpi over the 160 baseline,
 * and reads the density bucket. It also keeps a static flag whose value every caller in the
 * process sees until setHomeEnableChecked changes it.
 */
package com.garreza.crayon.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class UtilEdge {
	private DisplayMetrics displayMetrics = null; 

	private static boolean isHomeEnableSet = false;

	public static int apl_PxToDp(Context context, float px)
	{
		DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
		// With an xdpi of 320, 100 px gives 50 dp.
		return Math.round(px / (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	/**
	 * dp 값을 px 값으로 리턴 한다.
	 *
	 * dp * (xdpi / 160.f) = px
	 *
	 * @param dp
	 * @return
	 */
	public static int apl_DpToPx(Context context, float dp)
	{
		DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
		return Math.round(dp * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	/**
	 * dpi 값을 리턴하는 함수.
	 *
	 * @param mContext
	 * @return
	 */
	public static int getDpi(Context mContext)
	{
		int dpi = 0;
		if(mContext != null)
		{
			DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
			// Returns 0 when mContext is null.
			dpi = metrics.densityDpi;
		}
		return dpi;
	}

	public static boolean isHomeEnableChecked() {
		return isHomeEnableSet;
	}

	public static void setHomeEnableChecked(boolean homeEnableSet) {
		isHomeEnableSet = homeEnableSet;
	}
}
