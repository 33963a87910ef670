/*
 * Loads bundled images as class-path resources, decodes them to Bitmaps and wraps them as
 * Drawables. Missing or undecodable images give null rather than an exception, so callers must
 * check the result.
 */
package mobi.zendanix.sdk.resource;

import java.io.IOException;
import java.io.InputStream;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import mobi.zendanix.sdk.game.DebugSetting;

/**
 * 按文件名加载 SDK 自带的图片（随代码打包在 mobi/zendanix/sdk/resource/images/ 下），不需要 Context
 */
public class ResourceLoader {

	private static final String DIR = "images/";

	private static Bitmap load(String fileName) {
		// The relative name resolves against this class's package, so "a.png" becomes
		// mobi/zendanix/sdk/resource/images/a.png.
		InputStream in = ResourceLoader.class.getResourceAsStream(DIR + fileName);
		if (in == null) {
			DebugSetting.toLog("no image " + fileName);
			return null;
		}
		try {
			// decodeStream returns null for data it cannot decode, so load can return null even
			// when the file exists.
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// 已读完
			}
		}
	}

	/**
	 * @return 图片，找不到时为 null
	 */
	public static BitmapDrawable getBitmapDrawable(String fileName) {
		Bitmap bitmap = load(fileName);
		// Resources.getSystem() supplies the display metrics, so the drawable's density comes from
		// system resources rather than from the app's resources.
		return bitmap == null ? null : new BitmapDrawable(Resources.getSystem(), bitmap);
	}

	/**
	 * 带编译后九宫格信息的图片返回 NinePatchDrawable，普通图片按整张拉伸
	 */
	public static Drawable getNinePatchDrawable(String fileName) {
		Bitmap bitmap = load(fileName);
		if (bitmap == null) {
			return null;
		}
		// A plain image has no chunk, so it falls through to an ordinary stretched BitmapDrawable.
		byte[] chunk = bitmap.getNinePatchChunk();
		if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
			// The empty Rect gives zero padding, and null leaves the source name unset.
			return new NinePatchDrawable(Resources.getSystem(), bitmap, chunk, new Rect(), null);
		}
		return new BitmapDrawable(Resources.getSystem(), bitmap);
	}
}
