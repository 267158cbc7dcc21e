/*
 * Keeps downloaded pictures as files in the picture cache, one file per url, and decodes them to
 * bitmaps. getPic always downloads again, overwriting the cached file, and then decodes it through
 * getPicWithoutDownload, which only reads the cache and never touches the network.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.games.gp.sdks.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;

public class ImageDownloader {
	private final Context mContext;

	public ImageDownloader(Context context) {
		mContext = context;
	}

	/**
	 * Downloads the picture into the cache and decodes it; null on failure.
	 */
	public Bitmap getPic(String url) {
		try {
			OutputStream out = new FileOutputStream(getFile(url));
			try {
				HttpClientUtil.copy(new URL(url).openStream(), out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Logger.e("getPic " + url + ": " + e);
			return null;
		}
		return getPicWithoutDownload(url);
	}

	/**
	 * The cached picture, or null.
	 */
	public Bitmap getPicWithoutDownload(String url) {
		File file = getFile(url);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	private File getFile(String url) {
		return new File(PathConfig.getPicDir(mContext), url.replaceAll("[^A-Za-z0-9._-]", "_"));
	}
}
