package com.quamevik.ymLifeStyle.wxapi.wxpay;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Helpers for WeChat messages.
 */
public final class Util {

	private Util() {
	}

	/**
	 * The bitmap as PNG bytes (for a message thumbnail); the bitmap is recycled afterwards when
	 * needRecycle is set.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
