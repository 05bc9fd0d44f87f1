/*
 * Bridge with two handlers that each take a JSON parameter object and check its "path" entry. If
 * the entry is present, the handler opens a local activity by explicit class name and passes the
 * path as an extra. Otherwise it shows a toast saying which input is missing. Both handlers start
 * activities through the inherited context.
 */
package com.peldelia.sdk.demo;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.bridge.BaseBridge;
import com.peldelia.sdk.demo.ui.PhotoEditActivity;
import com.peldelia.sdk.demo.ui.TakePhotoActivityLocal;
import com.peldelia.sdk.demo.utils.PeldeliaUtils;

public class PhoneGapBridge extends BaseBridge {

	public PhoneGapBridge() {
	}

	public PhoneGapBridge(BaseActivity context) {
		super(context);
	}

	/**
	 * 跳转相机
	 */
	public void start(JSONObject param) {
		// A null param or a missing key shows the not-passed toast. A key whose value is null or
		// "" shows the empty-parameter toast, because StringUtils.isEmpty is true for both.
		String outPath = "";
		if (param != null && param.containsKey("path")){
			outPath = param.getString("path");
			if (!StringUtils.isEmpty(outPath)) {
				Intent intent = new Intent();
				intent.setClassName( context.getPackageName(), TakePhotoActivityLocal.class.getName());
				intent.putExtra("outputPath", outPath);
				context.startActivity(intent);
			}else {
				ToastUtils.showShort("存储路径参数为空！");
			}
		}else {
			ToastUtils.showShort("未传递存储路径！");
		}
	}

	/**
	 * 打开图片编辑
	 */
	public void startEditPhoto(JSONObject param){
		String photoPath ="";
		if (param!=null && param.containsKey("path")){
			photoPath = param.getString("path");
			if (!StringUtils.isEmpty(photoPath)){
				Intent intent = new Intent();
				intent.putExtra("isFromTakePhoto",false);
				intent.setClassName(context.getPackageName(), PhotoEditActivity.class.getName());
				// Unlike start, this handler converts the path with PeldeliaUtils.parsePimetonPath
				// before passing it on, and sets the isFromTakePhoto extra to false for this entry
				// point.
				intent.putExtra("photoPath", PeldeliaUtils.parsePimetonPath(photoPath));
				context.startActivity(intent);
			}else {
				ToastUtils.showShort("存储图片路径参数为空！");
			}
		}else {
			ToastUtils.showShort("未传递存储图片路径！");
		}
	}

}
