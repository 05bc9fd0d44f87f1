/*
 * Lets a Cordova web app open local, downloaded or new Word-style documents in an external office
 * app through the IAppOffice library. Each execute call first rebuilds the shared library instance
 * and re-registers broadcast receivers. It then copies the action's arguments into fields, which
 * openDoc, openWebFile or newDoc push into the library before opening the document. The office app
 * reports back by broadcast: GetReceiver tracks saves and, on close, answers the stored
 * CallbackContext with whether a save happened, while ImgPathReceiver inserts images and shows
 * signatures. Local copies are deleted only when no save was reported or an upload succeeded, and
 * only when their path resolves inside DOWNLOAD_DIR.
 */
package com.Veldetra.Plugin;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.wps.moffice.client.ActionType;
import cn.wps.moffice.client.ViewType;

import com.talrira.im.utils.ToastUtils;
import com.talrira.util.KinggridUtils;
import com.talrira.util.LogUtil;
import com.kinggrid.iappoffice.IAppOffice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class iAppOffice extends CordovaPlugin implements Constant {
	/**
	 * A non-null value means receivers from an earlier init are still registered and must be
	 * unregistered before new ones are added.
	 */
	private GetReceiver getRec;
	/**
	 * Replaced on every execute call, so the close broadcast, which arrives later, answers only
	 * the most recent caller.
	 */
	private CallbackContext callbackContext;
	private String copyRight = COPYRIGHT_VALUE_FORTRY;
	private String userName = KinggridUtils.PUBLIC_USER_NAME;
	private Context mContext;
	/**
	 * Relative to SDCARD_ROOT_PATH for openDoc, a bare name without extension for newDoc, and
	 * fileId plus fileType for openWebFile; deleteFile and fileIsExists resolve it under
	 * DOWNLOAD_DIR.
	 */
	private String fileName = SDCARD_ROOT_PATH+"/123.doc";
	private String fileType = ".doc";
	/**
	 * The trailing slash lets plain concatenation build a path inside the folder, e.g. fileName
	 * 42.doc gives .../localfiles/42.doc.
	 */
	private static String DOWNLOAD_DIR = Environment
			.getExternalStorageDirectory().getPath() + "/localfiles/";
	private boolean isReadOnly;
	private boolean isPGF;
	private String url;
	private boolean isReviseMode;
	private String fileId;
	/**
	 * Set by the save broadcast and cleared by init and openWebFile; a close without it deletes
	 * the local copy.
	 */
	private boolean hasSaved;
	private boolean isGIF;
	/**
	 * Static, so one instance is shared by every plugin object in the process; init unInits the
	 * old one before creating the next.
	 */
	private static IAppOffice iappoffice;
	private boolean isNeedLog = true;
	private float log_Version = 1.0f;
	private boolean isScreenShotForbidden;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		 // init runs before the action is checked, so even an unknown action recreates the library
		 // instance and its receivers.
		 init(action);
		this.callbackContext = callbackContext;
		boolean ret = true;
		// Returning false here makes Cordova report an invalid action; no callback is sent.
		if (!iappoffice.isWPSInstalled()) {
			Toast.makeText(cordova.getActivity().getApplicationContext(), "wps未安装！", Toast.LENGTH_SHORT).show();
			return false;
		} 
		if (action.equals("openDoc")) {
			Log.v("zxg", "iappoffice plugin open Do");
			fileName = args.getString(0);
			fileType = args.getString(1);
			// Flags arrive as strings and only 1 means true, so 0 or 2 both give false; a
			// non-numeric string throws NumberFormatException out of execute.
			isPGF = (1 == Integer.valueOf(args.getString(2))) ? true : false;
			isReadOnly = (1 == Integer.valueOf(args
					.getString(3))) ? true : false;
			userName=args.getString(4);
			openDoc();
		} else if (action.equals("openWebFile")) {
			// This action takes seven arguments; fileType is not read, so it keeps the value from
			// an earlier openDoc or the .doc default.
			url = args.getString(0);
			fileId = args.getString(1);
			isPGF = (1 == Integer.valueOf(args.getString(2))) ? true : false;
			isReadOnly = (1 == Integer.valueOf(args.getString(3))) ? true
					: false;
			userName=args.getString(4);
			isReviseMode=(1 == Integer.valueOf(args.getString(5))) ? true : false;
			isScreenShotForbidden=(1 == Integer.valueOf(args.getString(6))) ? true : false;
			openWebFile();
		} else if (action.equals("newDoc")) {
			newDoc();
		} else if (action.equals("setCopyRight")) {
			String copyRight = args.getString(0);
			setCopyRight(copyRight);
		} else {
			ret = false;
		}
		// 返回值
		return ret;
	}
    	
	 private void setCopyRight(String copyRight) {
		
	}

	/**
	 * Layout and field ids are looked up by name with getIdentifier, so the host app must ship a
	 * newfile_dialog layout containing an editname view.
	 */
	private void newDoc(){
    		 LayoutInflater inflater = LayoutInflater.from(mContext);  
    		    View mView = inflater.inflate(mContext.getResources().getIdentifier(  
    		      "newfile_dialog", "layout", mContext.getPackageName()), null);  
    		    final EditText editName = (EditText) mView.findViewById(mContext.getResources().getIdentifier(  
    		      "editname", "id", mContext.getPackageName()));  
    		    AlertDialog.Builder builder 	= new AlertDialog.Builder(cordova.getActivity()); // 创建一个AlertDialog.Builder实例  
    		    builder.setTitle("提示");  
    		    builder.setView(mView);
    		  
    		    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {  
    		 
    		     public void onClick(DialogInterface dialog, int which) {  
    		      dialog.dismiss();
    		      String newFileName=editName.getText().toString();
    		      // Empty input falls back to test, so openNewFile creates
    		      // SDCARD_ROOT_PATH/test.doc.
    		      if(!"".equals(newFileName)){
    		    	  fileName=newFileName;      
    		      } else{
    		    	  fileName="test";
    		      }
    		      openNewFile();
    		     }

    		    });  
    		    // Cancelling sends nothing back, so the JavaScript side gets no callback for this
    		    // call.
    		    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
    		     public void onClick(DialogInterface dialog, int which) {  
    		         
    		     }  
    		 
    		    });  
    		    builder.create().show();  
    	}
	 
	 /**
	  * The extension is always .doc here, whatever fileType holds; this is the only open path that
	  * reports its failure through callbackContext.error.
	  */
	 protected void openNewFile() {
		 	try {
		 		
		 	    String filePath=SDCARD_ROOT_PATH+"/"+fileName + ".doc";
		 	    iappoffice.setFileName(filePath);
		 	  iappoffice.setFileType(".doc");
		 	  iappoffice.newAndOpen();
		 	     
		 	    } catch (Exception e) {
		 	     e.printStackTrace();
		 	     callbackContext.error(e.getMessage());
		 	    }		
			}

	private void init(String action) {
		 if (iappoffice != null) {
		 	   iappoffice.unInit();
		 	  }
		 	  iappoffice = new IAppOffice(cordova.getActivity());
		 	  iappoffice.setCopyRight(copyRight);
		 	  iappoffice.init();
		 	 // Binds the library to the service agent and client named by these action strings.
		 	 iappoffice.setServiceAction(
		 			 "cn.wps.moffice.agent.OfficeServiceAgent_jxsw",
		 			 "cn.wps.moffice.client.OfficeServiceClient_jxsw");
		 	   LogForDebug("iAppOffice Inited");
		 	   iappoffice.setIsClearTrace(true);
		 	   iappoffice.setModuleType("govdocument");
		 	   hasSaved = false;
		 	   // Receivers go on the application context, so they outlive the activity until they
		 	   // are unregistered explicitly.
		 	   mContext = cordova.getActivity().getApplicationContext();
		 	   if (getRec != null) {
		 	       // the receivers of an earlier call give way to this call's
		 	       mContext.unregisterReceiver(getRec);
		 	       mContext.getApplicationContext().unregisterReceiver(imgReceiver);
		 	   }
		 	   registerIntentFilters();
		 	   IntentFilter imgpahtfilter = new IntentFilter();
		 	   imgpahtfilter.addAction("com.kinggrid.imgpath");
		 	   imgpahtfilter.addAction("com.kinggrid.iappoffice.fullsignature.show");
		 	   imgReceiver = new ImgPathReceiver(); 
		 	   mContext.getApplicationContext().registerReceiver(imgReceiver, imgpahtfilter);
		 	  
		 	    

		 	   // 上传文件需要相关设置
		       iappoffice.setOnUpnLoadStateListener(new IAppOffice.OnUpLoadStateListener() {

		        @Override
		        public void success(String filePath) {
		     deleteFile();  
		     LogForDebug("iappoffice Update Success");

		        }

		        @Override
		        public void success() {
		     LogForDebug("iappoffice Update Success");

		        }

		        @Override
		        public void error() {
		     LogForDebug("iappoffice Update Error");

		        }
		       });
	}
	/**
	 * Writes to both LogUtil and logcat when isNeedLog is set, e.g. FingerMessage_1.0:Delete for
	 * the message log.
	 */
	private void LogForDebug(String logString)
	 {
	  if(isNeedLog)
	  { 
	   LogUtil.writeMsg("FingerMessage_"+log_Version+":"+logString);
	   Log.e("TalriRa_"+log_Version+"======",logString);
	  }
	 }
	/**
	 * Only openWebFile calls this, and init creates a fresh instance each time, so documents
	 * opened through openDoc keep these menu actions.
	 */
	private void setCommonMenuHidden() {

    	  ArrayList<ActionType> actionlist = new ArrayList<ActionType>();
    	  actionlist.add(ActionType.AT_COPY);
    	  actionlist.add(ActionType.AT_CUT);
    	  actionlist.add(ActionType.AT_QUICK_CLOSE_REVISEMODE);
    	  actionlist.add(ActionType.AT_SHARE);
    	  actionlist.add(ActionType.AT_SAVEAS);
    	  iappoffice.setMenuHiddenList(actionlist);

    	 }

    	 /**
    	  * Hides the share and save-as views and the file menu; like the menu list, only
    	  * openWebFile applies it.
    	  */
    	 private void setCommonViewHidden() {

    	  ArrayList<ViewType> list = new ArrayList<ViewType>();
    	  list.add(ViewType.VT_FILE_SHARE);
    	  list.add(ViewType.VT_FILE_SAVEAS);
    	  list.add(ViewType.VT_MENU_FILE);
    	  iappoffice.setViewHiddenList(list);

    	 }
	// 方法--打开文件
	private void openDoc() {
		// execute returns before the document opens; the outcome reaches JavaScript only through
		// the later close broadcast.
		try {
		 	    iappoffice.setUserName(userName);
		 	    iappoffice.setFileType(fileType);
		 	    iappoffice.setPGFType(isPGF);
		 	    iappoffice.setReadOnly(isReadOnly);
				iappoffice.setFileName(SDCARD_ROOT_PATH+"/"+fileName);
				ToastUtils.show("正在打开");
				new Thread(new Runnable() {
		            
		            public void run() {
					   try {
						// The delay runs off the calling thread; if the thread is interrupted
						// during the sleep, appOpen is skipped and the document never opens.
						Thread.sleep(2000);
						iappoffice.appOpen(true);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
		            }
		             
		        }).start();
		 	     
		 	    } catch (Exception e) {
		 	     e.printStackTrace();
		 	    }
			}

    	 private void openWebFile() {
    	  try {
    	   hasSaved = false;
    	   // The local copy is named from the record id, e.g. fileId 42 with fileType .doc gives
    	   // 42.doc under DOWNLOAD_DIR.
    	   fileName = fileId + fileType;
    	   iappoffice.setFileName(fileName);
    	   iappoffice.setUserName(userName);
    	   iappoffice.setRecordId(fileId);
    	   iappoffice.setPGFType(isPGF);
    	   iappoffice.setReadOnly(isReadOnly);
    	   iappoffice.setIsReviseMode(isReviseMode);
    	   if (isReviseMode) {
    	    // The reviewing pane is configured only in revise mode; otherwise the library keeps
    	    // its own setting.
    	    iappoffice.setShowReviewingPaneRightDefault(false);
    	   }
    	   iappoffice.setIsScreenshotForbid(isScreenShotForbidden);
    	   iappoffice.setWebUrl(url);
    	   iappoffice.setEditType(0);
    	   // 设置部分功能隐藏
    	   setCommonViewHidden();
    	   setCommonMenuHidden();
    	   LogForDebug("OpenWebFileBegin");
    	   ToastUtils.show("正在打开");
    	   // A leftover copy with the same name is removed before opening, so the library starts
    	   // from the file at url.
    	   if(fileIsExists())
    	   {
    	    deleteFile();
    	   }
    	   new Thread(new Runnable() {
    	    
  
        public void run() {
  	   try {
  		Thread.sleep(2000);
  		iappoffice.appOpen(false);
  	} catch (InterruptedException e) {
  		e.printStackTrace();
  	}
        }
         
    	       

    	    }).start();
    	  } catch (Exception e) {
    	   e.printStackTrace();
    	  }
    	 } 

	// 广播注册
	public void registerIntentFilters() {
		// One filter per action, all feeding the same receiver, so a single
		// unregisterReceiver(getRec) removes all seven registrations.
		IntentFilter backFilter = new IntentFilter();
		backFilter.addAction("com.kinggrid.iappoffice.back"); // 返回键

		IntentFilter homeFilter = new IntentFilter();
		homeFilter.addAction("com.kinggrid.iappoffice.home"); // Home键

		IntentFilter saveFilter = new IntentFilter();
		saveFilter.addAction("com.kinggrid.iappoffice.save"); // 保存

		IntentFilter closeFilter = new IntentFilter();
		closeFilter.addAction("com.kinggrid.iappoffice.close"); // 关闭

		IntentFilter notFindFilter = new IntentFilter();
		notFindFilter.addAction("com.kinggrid.notfind.office"); // 通知未找到wps

		IntentFilter addPicFilter = new IntentFilter();
		addPicFilter.addAction("com.kinggrid.iappoffice.save.pic");

		IntentFilter homekeyFilter = new IntentFilter();
		homekeyFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");

		// getRec is overwritten here, which is why init unregisters the previous receiver before
		// calling this method.
		getRec = new GetReceiver();

		mContext.registerReceiver(getRec, backFilter);
		mContext.registerReceiver(getRec, homeFilter);
		mContext.registerReceiver(getRec, saveFilter);
		mContext.registerReceiver(getRec, closeFilter);
		mContext.registerReceiver(getRec, notFindFilter);
		mContext.registerReceiver(getRec, addPicFilter);
		mContext.registerReceiver(getRec, homekeyFilter);

	}

	/**
	 * Recreated by every init; onDestroy unregisters the latest one.
	 */
	private ImgPathReceiver imgReceiver;


	/**
	 * Inserts an image whose path arrives in the imgpath extra, or shows the full signature view
	 * for the current userName.
	 */
	public class ImgPathReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		    if ("com.kinggrid.imgpath".equals(intent.getAction())) {
		        //在intent中获得返回值
		        Bundle extras = intent.getExtras();
		        String imgPathString = extras.getString("imgpath");
		        Log.d("zxg", "imgPathString: " + imgPathString);
		        try {
		            IAppOffice.insertImage(imgPathString);
		        } catch (RemoteException e) {
		            e.printStackTrace();
		        }
		    }else if("com.kinggrid.iappoffice.fullsignature.show".equals(intent.getAction())){
		    	   IAppOffice.showSignature(mContext, userName, 1);
		    }
		}
	}

	/**
	 * Unlike hasSaved, cleared right after each close is reported, so it covers only saves since
	 * the previous close.
	 */
	boolean isSave = false;
	/**
	 * Each action is tested by a separate if, and one broadcast matches at most one; back, home,
	 * not-found and system-dialog cases only log.
	 */
	private class GetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if ("com.kinggrid.iappoffice.back".equals(intent.getAction())) {
				Log.v("zxg", "BROADCAST_BACK_DOWN");				
			}

			if ("com.kinggrid.iappoffice.home".equals(intent.getAction())) {
				Log.v("zxg", "BROADCAST_HOME_DOWN");
			}

			if ("com.kinggrid.iappoffice.save".equals(intent.getAction())) {
				Log.v("zxg", "BROADCAST_FILE_SAVE");
				hasSaved = true;
				isSave = true;
			}

			if ("com.kinggrid.iappoffice.close".equals(intent.getAction())) {
				Log.v("zxg", "BROADCAST_FILE_CLOSE");
				// Sends, for example, {"isSave":false} when no save broadcast arrived since the
				// last close.
				JSONObject js = new JSONObject();
				try {
					js.put("isSave", isSave);
				} catch (Exception e) {
				    e.printStackTrace();
				}
				callbackContext.success(js);
				isSave = false;
				// Unsaved documents lose their local copy, still subject to the DOWNLOAD_DIR check
				// in deleteFile.
				if (!hasSaved) {
					deleteFile();
				}
			}

			if ("com.kinggrid.notfind.office".equals(intent.getAction())) {
				Log.v("zxg", "com.kinggrid.notfind.office");
			}
			
			if ("com.kinggrid.iappoffice.save.pic".equals(intent.getAction())) {
				Log.v("zxg", "BROADCAST_FILE_SAVE_PIC");
				// Re-runs init on the current instance without recreating it or its receivers.
				iappoffice.init();
			}

			if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(intent
					.getAction())) {
				// The reason extra tells home-key and recent-apps presses apart from other system
				// dialog closes.
				String reason = intent.getStringExtra("reason");
				if (("homekey".equals(reason)) || ("recentapps".equals(reason))) {
                    // 处理按下home逻辑
					Log.v("zxg", "homekey || recentapps key pressed ");
				}
			}
		}
	}

	/**
	 * Counts as present only when the file exists and resolves inside DOWNLOAD_DIR; any exception
	 * counts as absent.
	 */
	public boolean fileIsExists() {
		try {
			File f = new File(DOWNLOAD_DIR + fileName);
			if (!isInDownloadDir(f) || !f.exists()) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public boolean deleteFile() {
		// A fileName such as ../x resolves outside the folder, so nothing is deleted and false is
		// returned.
		File file = new File(DOWNLOAD_DIR + fileName);
		if (isInDownloadDir(file) && file.exists()) {
			LogForDebug("Delete");
			return file.delete();
		} else {
			return false;
		}
	}

	/**
	 * Canonical paths resolve .. segments and symbolic links, and the added separator stops a
	 * sibling such as localfiles2 from matching the prefix localfiles.
	 */
	private boolean isInDownloadDir(File file) {
		try {
			String base = new File(DOWNLOAD_DIR).getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private void copyAssetsFileToSDCard(String assetFileName, String path)
			throws IOException {

		File file = new File(path);

		if (!file.exists()) {

			OutputStream myOutput = new FileOutputStream(path);

			InputStream myInput = cordova.getActivity().getAssets()
					.open(assetFileName);

			byte[] buffer = new byte[1024];

			int length = myInput.read(buffer);

			while (length > 0) {

				myOutput.write(buffer, 0, length);

				length = myInput.read(buffer);
			}

			myOutput.flush();

			myInput.close();

			myOutput.close();

		}
	}

	@Override
	public void onPause(boolean multitasking) {

		super.onPause(multitasking);
	}

	@Override
	public void onResume(boolean multitasking) {

		super.onResume(multitasking);
	}

	/**
	 * Releases the receivers from the last init and unInits the shared instance before Cordova
	 * tears the plugin down.
	 */
	@Override
	public void onDestroy() {
		mContext.getApplicationContext().unregisterReceiver(imgReceiver);
		mContext.unregisterReceiver(getRec);
		iappoffice.unInit();
		
		super.onDestroy();

		Log.v("zxg", "phonegap, onDestroy");

	}

	@Override
	public void onReset() {

		super.onReset();

		Log.v("zxg", "phonegap, onReset");

	}
}
