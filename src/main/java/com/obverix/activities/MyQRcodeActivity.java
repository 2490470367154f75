/*
 * Shows a download QR code screen in one of two variants chosen by the "type" intent extra: "rest"
 * selects the restaurant address, texts and icon, and any other value selects the driver ones.
 * onCreate fills the labels and stores the chosen address in url. onPrepareData then encodes url
 * into a bitmap through Create2DCode and puts it in the QR image view, so it depends on onCreate
 * having set url first.
 */
package com.obverix.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.obverix.base.BaseActivity;
import com.obverix.config.Config;

/** 下载二维码
 */
public class MyQRcodeActivity extends BaseActivity {

	private ImageView mImgTitle;
	private ImageView mImgLog;
	private TextView mTxtQRcodeTitle;
	private TextView mTxtQRcodeSummary;
	private TextView mTxtQRcodeDesc;
	private ImageView mImgQRCode;
	
	/**
	 * Address that gets encoded; onCreate replaces it with one of the two Config share addresses.
	 */
	public String url = "";
	
	public static final String TYPE_DRIVER = "driver";
	public static final String TYPE_RESTAURANT = "rest";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBtnLeft.setVisibility(View.VISIBLE);
		mImgTitle = (ImageView) findViewById(R.id.edit_img_profile);
		mImgLog = (ImageView) findViewById(R.id.edit_img_profile2);
		mTxtQRcodeTitle = (TextView) findViewById(R.id.txt_title);
		mTxtQRcodeSummary = (TextView) findViewById(R.id.txt_summmary);
		mTxtQRcodeDesc = (TextView) findViewById(R.id.txt_qrcode_desc);
		mImgQRCode = (ImageView) findViewById(R.id.qrcode);
		
		
		if (getIntent().getStringExtra("type").equals(TYPE_RESTAURANT)) {
			url = Config.SHARE_REST_ADDRESS;
			mTxtTitleContent.setText("餐厅二维码");
			mImgTitle.setImageResource(R.drawable.ic_restaurant);
			mImgLog.setImageResource(R.drawable.ic_restaurant);
			mTxtQRcodeTitle.setText("互联碗餐厅端");
			mTxtQRcodeSummary.setText("提供一站式餐饮配套服务，你开店，我配送！");
			mTxtQRcodeDesc.setText(getADString(R.string.qrcode_download_restaurant));
		} else {
			url = Config.SHARE_CAR_ADDRESS;
			mTxtTitleContent.setText("司机二维码");
			mImgTitle.setImageResource(R.drawable.ic_application);
			mImgLog.setImageResource(R.drawable.ic_application);
			mTxtQRcodeTitle.setText("互联碗企业端");
			mTxtQRcodeSummary.setText("提供全套餐消企业管理解决方案！");
			mTxtQRcodeDesc.setText(getADString(R.string.qrcode_download_driver));
		}
		
		
	}
	
	@Override
	public void onPrepareData() {
			try {
				Bitmap b = Create2DCode(url);
				mImgQRCode.setImageBitmap(b);
			} catch (WriterException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Encodes str as a QR code at the pixel size from the dimension resource, then copies the
	 * module matrix row by row into an ARGB_8888 bitmap.
	 */
	public Bitmap Create2DCode(String str) throws WriterException { 
		//生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败 
		BitMatrix matrix = new MultiFormatWriter().encode(str,BarcodeFormat.QR_CODE, 
		getADDimen(R.dimen.myqrcode_img_size), getADDimen(R.dimen.myqrcode_img_size)); 
		int width = matrix.getWidth(); 
		int height = matrix.getHeight(); 
		//二维矩阵转为一维像素数组,也就是一直横着排了 
		int[] pixels = new int[width * height]; 
		for (int y = 0; y < height; y++) { 
			for (int x = 0; x < width; x++) { 
				if(matrix.get(x, y)){ 
					// Row-major index: with width 300, module x=5, y=2 lands at 2*300+5 = 605.
					pixels[y * width + x] = 0xff000000; 
				}
			} 
		} 
		
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); 
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height); 
		return bitmap; 
	} 
	
}
