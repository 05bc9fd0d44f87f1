/*
 * Serves three Cordova actions: current location, QR scanning and image picking. getLocation
 * answers from a LocationListener. The other two actions launch activities under request codes
 * 161, 162 or 176, and onActivityResult turns each code into a reply on the stored
 * callbackContext. The camera path is a chain: capture (176) writes to cameraUri, then a crop
 * (177) rewrites that same file, and its path is returned. Actions not listed return false.
 */
package com.Veldetra.Plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.talrira.android.app.PermissionUtils;
import com.talrira.im.ui.scanreader.CustomCaptureActivity;
import com.talrira.im.utils.LogUtils;
import com.talrira.im.webview.CommonWebViewActivity;
import com.talrira.util.location.ConvertGPSUtil;
import com.talrira.util.location.Gps;
import com.talrira.util.location.LocationUtil;
import com.google.zxing.activity.CaptureActivity;
import com.synconset.MultiImageChooserActivity;

import java.io.File;
import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompatibleWXPlugin extends CordovaPlugin {

	private String TAG = "CompatibleWXPlugin";
	/**
	 * Overwritten on every execute call, so a pending activity result replies to the most recent
	 * call.
	 */
	private CallbackContext callbackContext;
	/** Where the camera writes the picture, which the crop then replaces. */
	private Uri cameraUri;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

		this.callbackContext = callbackContext;
		// 获取当前位置
		if (action.equals("getLocation")) {

			Log.i(TAG, "execute().getLocation");

			try {
				JSONObject params = args.getJSONObject(0);
				// "wgs84" sends the raw fix; any other value sends coordinates converted by
				// gps84_To_Gcj02.
				final String type = params.getString("type");

				final LocationUtil locationUtil = LocationUtil.getInstance(cordova.getActivity().getApplicationContext());
				// The listener replies through the execute parameter, not the field, so a later
				// execute call does not redirect this location reply.
				locationUtil.getLocation(new LocationListener() {

					@Override
					public void onStatusChanged(String provider, int status, Bundle extras) {
					}

					@Override
					public void onProviderEnabled(String provider) {
					}

					@Override
					public void onProviderDisabled(String provider) {

						// A disabled provider ends the call with an error whose message is the
						// provider name.
						callbackContext.error(provider);
					}

					@Override
					public void onLocationChanged(Location location) {

						Log.i(TAG, "onLocationChanged(),location is null?"
								+ (location == null));

						JSONObject result = new JSONObject();

						try {

							if (type.equals("wgs84")) {
								result.put("latitude", location.getLatitude());
								result.put("longitude", location.getLongitude());
							} else {
								Gps gps = ConvertGPSUtil.gps84_To_Gcj02(location.getLatitude(), location.getLongitude());
								result.put("latitude", gps.getWgLat());
								result.put("longitude", gps.getWgLon());
							}

							// The speed comes from LocationUtil.getSpeed, and the accuracy is the
							// fix's own value in meters.
							result.put("speed", locationUtil.getSpeed(location));
							result.put("accuracy", location.getAccuracy());
							callbackContext.success(result);

						} catch (Exception e) {
							e.printStackTrace();
							callbackContext.error(e.getMessage());
						}
					}
				});

			} catch (Exception e) {
				// A missing first argument or "type" key lands here as an error reply; the action
				// still returns true.
				e.printStackTrace();
				callbackContext.error(e.getMessage());
			}

			return true;
		}
		// 调起扫一扫界面
		else if (action.equals("scanQRCode")) {
			/**
			 * 确定是哪种扫描
			 */
			JSONObject params = args.getJSONObject(0);
			String needResult = params.getString("needResult");
			// Only the brackets are removed, so "[qrCode,barCode]" becomes "qrCode,barCode".
			final String scanType = params.getString("scanType").replaceAll("[\\[\\]]", "");

			// With needResult "1" the scan result comes back through code 161. Any other value
			// starts CustomCaptureActivity and replies success at once, with no scan data.
			if ("1".equals(needResult)) {

				PermissionUtils.RequestPermissionsCallback callback = new PermissionUtils.RequestPermissionsCallback() {
					@Override
					public void approved() {
						LogUtils.e("DDD action.equals(\"scanQRCode\" approved");
						gotoScanQRActivity(callbackContext, scanType);
					}

					@Override
					public void rejected() {
						LogUtils.e("DDD action.equals(\"scanQRCode\" approved");
					}
				};
				// When checkPermission returns true the scan starts here; otherwise it starts only
				// from approved(). rejected() only logs, so no reply is sent.
				if (checkPageNeedPermissions(callback)) {
					LogUtils.e("DDD checkPageNeedPermissions(callback) is true");
					gotoScanQRActivity(callbackContext, scanType);
				}
			} else {
				CustomCaptureActivity.start(cordova.getActivity(), scanType);
				callbackContext.success();
			}

			return true;
		}
		// 调起拍照和相册界面
		else if (action.equals("chooseImage")) {
			// Width 0, height 0 and quality 100 reach the chooser unchanged.
			int width = 0;
			int height = 0;
			int quality = 100;
			JSONObject params = args.getJSONObject(0);
			// count is later parsed with Integer.parseInt, so a non-numeric value throws
			// NumberFormatException out of execute.
			String count = params.getString("count");
			JSONArray sizeType = params.getJSONArray("sizeType");
			JSONArray sourceType = params.getJSONArray("sourceType");

			/**
			 * 选择图片的入口
			 */
			Intent imagIntent;
			imagIntent = new Intent(cordova.getActivity(), MultiImageChooserActivity.class);

			// With exactly one sizeType, sourceType[0] picks the path: "camera" takes a picture
			// and returns early; "album" continues to the chooser launch below.
			if (sizeType.length() == 1) {
				if ((sourceType.getString(0).equals("camera"))) {
					takePicture();
					PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
					pluginResult.setKeepCallback(true);
					callbackContext.sendPluginResult(pluginResult);
					return true;
				}
			}
			// Reached when sizeType has zero or several entries, or when sourceType[0] is not
			// "camera"; e.g. count "9" sets MAX_IMAGES to 9.
			imagIntent.putExtra("MAX_IMAGES", Integer.parseInt(count));
			imagIntent.putExtra("WIDTH", width);
			imagIntent.putExtra("HEIGHT", height);
			imagIntent.putExtra("QUALITY", quality);

			if (this.cordova != null) {
				this.cordova.startActivityForResult(this, imagIntent, 162);
			}

			// The picked paths are sent later from the 162 branch, so the callback is kept open.
			PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
			pluginResult.setKeepCallback(true);
			callbackContext.sendPluginResult(pluginResult);

			return true;
		}
		return false;
	}

	/**
	 * 检查页面需要的权限
	 *
	 * @param callback 请求权限的回调
	 */
	private boolean checkPageNeedPermissions(PermissionUtils.RequestPermissionsCallback callback) {
		// The host activity must be a CommonWebViewActivity; any other activity makes this cast
		// throw ClassCastException.
		CommonWebViewActivity activity = ((CommonWebViewActivity) cordova.getActivity());
		return activity.getPermissionUtils().checkPermission(Manifest.permission.CAMERA, callback);
	}

	/**
	 * 跳转到扫码界面
	 */
	private void gotoScanQRActivity(CallbackContext callbackContext, String scanType) {
		Intent intent = new Intent(cordova.getActivity(), CaptureActivity.class);
		// 告诉扫码界面需要进行什么样的扫描
		intent.putExtra("scanType", scanType);
		this.cordova.startActivityForResult(this, intent, 161);

		PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
		pluginResult.setKeepCallback(true);
		callbackContext.sendPluginResult(pluginResult);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Example: a scan returning "abc" replies {"resultStr":"abc"}. A cancel or a null intent
		// replies the error "Read Failed".
		if (requestCode == 161) {
			// 通过扫码可以获取到的数据
			if (resultCode == Activity.RESULT_OK && intent != null) {
				String resultStr = intent.getStringExtra("qr_scan_result");
				JSONObject result = new JSONObject();
				try {
					result.put("resultStr", resultStr);
				} catch (JSONException e) {
					this.callbackContext.error(e.getMessage());
					e.printStackTrace();
				}
				this.callbackContext.success(result);
			} else {
				this.callbackContext.error("Read Failed");
			}

		}

		// OK gives {"localIds":[paths...]}. A cancel with an intent sends its ERRORMESSAGE as the
		// error. A cancel without an intent sends success with an empty array; any other code
		// sends the error "No images selected".
		if (requestCode == 162) {
			// 返回的是文件的本地路径（多个路径），使用的是android选择图片的界面
			if (resultCode == Activity.RESULT_OK && intent != null) {
				ArrayList<String> fileNames = intent.getStringArrayListExtra("MULTIPLEFILENAMES");
				JSONObject res = new JSONObject();
				try {
					res.put("localIds", new JSONArray(fileNames));
				} catch (JSONException e) {
					this.callbackContext.error(e.getMessage());
					e.printStackTrace();
				}
				this.callbackContext.success(res);
			} else if (resultCode == Activity.RESULT_CANCELED && intent != null) {
				String error = intent.getStringExtra("ERRORMESSAGE");
				this.callbackContext.error(error);

			} else if (resultCode == Activity.RESULT_CANCELED) {
				JSONArray res = new JSONArray();
				this.callbackContext.success(res);
			} else {
				this.callbackContext.error("No images selected");
			}
		}

		// 通过相机界面进行了拍照
		if (requestCode == 176) {
			// 开启图片裁剪界面
			if (resultCode == Activity.RESULT_OK) {
				// The crop reads cameraUri, writes an 800 by 800 result back to it, and reports
				// under code 177.
				compressPicture(cameraUri, 800, 800, 177);
			} else {
				// A cancelled capture replies success with an empty array rather than an error.
				this.callbackContext.success(new JSONArray());
			}
		}

		if (requestCode == 177) {
			if (resultCode != Activity.RESULT_OK) {
				this.callbackContext.success(new JSONArray());
				return;
			}
			JSONObject res = new JSONObject();
			try {
				// localIds here is one path string, the external-storage file "temp", not an array
				// as in the 162 branch.
				res.put("localIds", cameraUri.getPath());
			} catch (JSONException e) {
				this.callbackContext.error(e.getMessage());
				e.printStackTrace();
			}
			this.callbackContext.success(res);

		}

		// Every request code, handled or not, is passed on to CordovaPlugin as well.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	private void takePicture() {
		// Every capture targets the same file "temp" in external storage, where the camera app can
		// write, so each photo replaces the previous one.
		String filePath = "temp";
		Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
		cameraUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), filePath));
		captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		// Code 176 sends the result to the capture branch of onActivityResult.
		cordova.startActivityForResult(this, captureIntent, 176);
	}

	/**
	 * 裁剪图片
	 *
	 * @param uri  图片uri
	 * @param outputWidth  输出宽度
	 * @param outputHeight 输出高度
	 */
	private void compressPicture(Uri uri, int outputWidth, int outputHeight, int code) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX and aspectY set a 2:1 crop box, while outputX and outputY set the saved size.
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputWidth);
		intent.putExtra("outputY", outputHeight);
		intent.putExtra("scale", true);
		// Output goes to the input uri, so the cropped image replaces the captured one in place.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		cordova.startActivityForResult(this, intent, code);
	}
}
