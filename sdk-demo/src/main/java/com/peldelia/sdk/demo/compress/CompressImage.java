/*
 * Contract for an image compression step: compress() runs it, and CompressListener receives the
 * TImage list on success, or the list plus an error message on failure.
 */
package com.peldelia.sdk.demo.compress;

import com.peldelia.sdk.demo.model.TImage;

import java.util.ArrayList;

/**
 * <p>Class Desc:该类用于图片压缩配置</p>
 */
public interface CompressImage {
	
	/** 执行压缩动作 */
	void compress();
	
	public interface CompressListener{
		void onCompressSuccess(ArrayList<TImage> images);
		void onCompressFailed(ArrayList<TImage> images, String error);
	}
}
