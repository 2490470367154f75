/*
 * Loads images from URLs into Drawables, caching them as files under ADConfig.FILE_IMG. getImage
 * returns a cached file synchronously; otherwise it downloads on a new thread, writes the cache
 * file and hands the result to the callback through a Handler. readBitMap and makeSmallPic are
 * independent decode helpers: one decodes a resource cheaply, the other decodes a file scaled down
 * toward 160 pixels high.
 */
package com.zaltavo.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.zaltavo.activities.R;
import com.zaltavo.config.ADConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ADImageLoader {
	private Context mContext;
	
	public ADImageLoader(Context context) {
		this.mContext=context;
	}
	
	public interface ImageLoaderCallBack {
		public void imageLoaded(Drawable result);
	}
	/**
	 * 异步获取图片，已缓存时直接返回，否则下载后通过回调返回
	 * @param callback 下载完成后的回调
	 * @param url 图片地址
	 * @return 已缓存的图片，未缓存时为null
	 */
	public Drawable getImage(final ImageLoaderCallBack callback,
			final String url) {

		// An empty imgname makes the cache key come from the URL.
		return getImage(callback, url, "");

	}
	
	/**
	 * 异步获取图片，已缓存时直接返回，否则下载后通过回调返回
	 * @param callback 下载完成后的回调
	 * @param imgurl 图片地址
	 * @param imgname 缓存文件名，为空时使用图片地址
	 * @return 已缓存的图片，未缓存时为null
	 */
	@SuppressLint("HandlerLeak")
	public Drawable getImage(final ImageLoaderCallBack callback,
			final String imgurl, String imgname) {

		// A null URL or the literal text "null" yields null and no callback. imgname must not be
		// null because equals is called on it.
		if (null == imgurl || imgurl.equals("null")) {
			return null;
		}

		String name = "";
		if (imgname.equals("")) {
			name = MD5.MD5(imgurl);
		} else {
			name = MD5.MD5(imgname);
		}

		// Final copy so the download thread can rebuild the same cache path.
		final String s = name;

		File file = new File(ADConfig.FILE_IMG,
				name + ".png");

		// Creates the cache directory up front so the download thread can create the file inside
		// it.
		if (file.exists() == false) {
			file.getParentFile().mkdirs();
		}

		// 如果文件存在，返回
		if (file.exists() && file.isFile()) {
			String imgpath = file.getAbsolutePath();
			ADDebugger.LogDeb("path-->" + imgpath);
			// A cache hit returns the drawable directly and never calls the callback.
			// createFromPath gives null for an undecodable file.
			Drawable d = Drawable.createFromPath(imgpath);
			return d;
		}
		// Created on the calling thread, so that thread needs a Looper, and the callback runs on
		// it rather than on the download thread.
		final Handler hander = new Handler() {
			@Override
			public void handleMessage(Message message) {
				try {
					callback.imageLoaded((Drawable) message.obj);
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				InputStream mInputStream = null;
				BufferedOutputStream bos = null;
				// Set once the file is fully written, so the catch deletes only a partial download
				// and keeps a complete one.
				boolean written = false;
				File file = new File(ADConfig.FILE_IMG,
						s + ".png");
				try {
					URL url = new URL(imgurl);
					URLConnection mConnection = url.openConnection();
					mConnection.connect();
					mInputStream = mConnection.getInputStream();

					file.createNewFile();
					bos = new BufferedOutputStream(
							new FileOutputStream(file));

					byte[] by = new byte[4096];
					for (int i = mInputStream.read(by); i != -1; i = mInputStream
							.read(by)) {
						bos.write(by, 0, i);
					}

					bos.flush();
					if (bos != null) {
						bos.close();
					}
					written = true;
					if (mInputStream != null) {
						mInputStream.close();
					}
					Message m;
					// If the downloaded bytes don't decode, the callback receives the
					// ad_ic_pic_error resource instead of null.
					Drawable drawable = Drawable.createFromPath(file.getAbsolutePath());
					if (drawable != null) {
						m = hander.obtainMessage(
								0, drawable);
					} else {
						m = hander.obtainMessage(
								0, new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(
										mContext.getResources(), R.drawable.ad_ic_pic_error)));
					}

					hander.sendMessage(m);
					mInputStream.close();

				} catch (Exception e) {
					// A failed connection or download never calls the callback; open streams are
					// closed quietly.
					e.printStackTrace();
					if (bos != null) {
						try {
							bos.close();
						} catch (IOException e2) {
						}
					}
					if (mInputStream != null) {
						try {
							mInputStream.close();
						} catch (IOException e2) {
						}
					}
					if (!written) {
						file.delete();
					}
				}
			}
		}.start();
		return null;

	}
	public static Bitmap readBitMap(Context context, int resId){
		  BitmapFactory.Options opt = new BitmapFactory.Options();
		  // RGB_565 uses two bytes per pixel and drops alpha.
		  opt.inPreferredConfig = Bitmap.Config.RGB_565; 
		  opt.inPurgeable = true;
		  opt.inInputShareable = true;
		  //获取资源图片
		  InputStream is = context.getResources().openRawResource(resId);
		  try {
		    return BitmapFactory.decodeStream(is,null,opt);
		  } finally {
		    try {
		      is.close();
		    } catch (IOException e) {
		    }
		  }
		 }
	  public static Bitmap makeSmallPic(File picfile,Context context){
		    InputStream iput1 = null;
		    InputStream iput2 = null;
		    Bitmap hotSmallPicBitmap = null;
		    try {
		      if(picfile == null){
		        return null;
		      }
		      iput1=new FileInputStream(picfile);
		      // Two streams are needed because the bounds-only decode consumes the first, and the
		      // pixels are then decoded from the second.
		      iput2=new FileInputStream(picfile);
		      //先取出图片的宽高，并压缩图片
		      BitmapFactory.Options opts = new BitmapFactory.Options();
		      //只取bitmap的宽和高
		      opts.inJustDecodeBounds = true;
		      BitmapFactory.decodeStream(iput1,null,opts);
		      //按目标高度计算采样比例
		      double defaultHeight = 160f;
		      // Sample size is the height divided by 160, truncated: 1000 px high gives 6.25, so
		      // 6. Anything under 160 px, or a failed bounds decode (height -1), gives 0, which is
		      // raised to 1.
		      int be = (int)(opts.outHeight / (float)defaultHeight);
		      if (be <= 0)
		        be = 1;
		      opts.inSampleSize = be;
		      //new 一个新的压缩配置
		      BitmapFactory.Options smallOpts = new BitmapFactory.Options();
		      smallOpts.inSampleSize = be;
		      smallOpts.inPurgeable = true;
		      smallOpts.inJustDecodeBounds = false;
		      //取出小图片
		      Bitmap b = BitmapFactory.decodeStream(iput2, null, smallOpts);
		      return b;
		    } catch (Exception e) {
		      // Any exception, such as a missing file, returns null.
		      return hotSmallPicBitmap;
		    }  finally {
		      if(iput1!=null){
		        try {
		          iput1.close();
		        } catch (IOException e) {
		        }
		      }
		      if(iput2!=null){
		        try {
		          iput2.close();
		        } catch (IOException e) {
		        }
		      }
		    }
		  }

}
