/*
 * Checks runtime permissions and asks the user for any that are missing, on Android M and later.
 * The permission list depends on the app type. A missing permission leads to an explanation
 * dialog, then the system request, and then `onRequestPermissionsResult`, which shows the dialog
 * again for mandatory permissions that were denied. `requestedPermissions` records what this
 * instance has already asked for. A permission that was asked for before and no longer shows a
 * rationale counts as permanently denied, so the user is sent to a Settings dialog instead.
 * Pressing Cancel on a mandatory dialog closes the app.
 */
package com.norneto.schools.framework.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.widget.Button;

import com.norneto.schools.framework.modal.AppType;
import com.norneto.schools.parent.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PermissionsUtil{
	
	/**
	 * Static and shared by every instance, and the constructor rewrites the Camera entry, so the
	 * Camera text shown is the one set by the last instance built. A permission with no entry here
	 * gets no paragraph in the rationale dialog.
	 */
	public static final Map<String,PermissionReason> PERMISSION_REASON_MAP = new HashMap<String,PermissionReason>();
	static{
		PERMISSION_REASON_MAP.put(Manifest.permission.GET_ACCOUNTS, new PermissionReason("Accounts", "To receive instant notifications from School Unique services."));
		PERMISSION_REASON_MAP.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionReason("Storage", "To store images and documents from School Unique services."));
		PERMISSION_REASON_MAP.put(Manifest.permission.CAMERA, new PermissionReason("Camera", "To capture Photos & Videos and share with with Parents."));
		PERMISSION_REASON_MAP.put(Manifest.permission.CALL_PHONE, new PermissionReason("Phone Call", "To make calls to Parents and support Team."));
		PERMISSION_REASON_MAP.put(Manifest.permission.SEND_SMS, new PermissionReason("Send SMS", "To send SMS to Parents without SMS package."));
	}
	public static final List<String> PARENT_MANIFEST_PERMISSIONS =Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
	public static final List<String> SCHOOL_MANIFEST_PERMISSIONS =Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
	public static final List<String> TRANSAPP_MANIFEST_PERMISSIONS =Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
	
	
	/**
	 * The result handler and both dialogs use these two codes to tell mandatory requests from
	 * optional ones.
	 */
	public static final int MANDATORY_PERMISSIONS_REQUEST_CODE =123;
	public static final int OPTIONAL_PERMISSIONS_REQUEST_CODE =321;
	
	private Activity activity;
	private List<String> manifestPermissions;
	private AppType appType;
	/**
	 * Filled just before each system request. It lasts only as long as this instance, so a new
	 * instance treats every permission as never asked.
	 */
	private Set<String> requestedPermissions = new HashSet<String>();
	
	private String mandatoryRationaleMessage  = "<b>School Unique</b> requires the following mandatory permissions to proceed further!";
	private String optionalRationaleMessage  = "<b>School Unique</b> requires the following permissions to proceed further!";
	
	public PermissionsUtil(AppType appType,Activity activity){
		this.appType=appType;
		this.activity=activity;
		// Only the three app types below set `manifestPermissions`. The school app keeps the
		// default Camera reason.
		if(appType.isTrasApp()){
			manifestPermissions=TRANSAPP_MANIFEST_PERMISSIONS;
			PERMISSION_REASON_MAP.put(Manifest.permission.CAMERA, new PermissionReason("Camera", "To update profile picture of self."));
		}else if(appType.isParentApp()){
			manifestPermissions=PARENT_MANIFEST_PERMISSIONS;
			PERMISSION_REASON_MAP.put(Manifest.permission.CAMERA, new PermissionReason("Camera", "To update profile picture of self and others."));
		}else if(appType.isSchoolApp()){
			manifestPermissions=SCHOOL_MANIFEST_PERMISSIONS;
		}
	}
	
	
	  /**
	   * Returns true when nothing is missing or the OS is older than M, where permissions are
	   * granted at install. Otherwise it shows the mandatory rationale dialog for only the
	   * ungranted permissions and returns false, and the caller must wait for
	   * `onRequestPermissionsResult`.
	   */
	  public boolean checkAndRequestPermissions() {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && manifestPermissions.size()>0) {
	      List<String> permissionsNeeded = new ArrayList<String>();
	      for(int i=0;i<manifestPermissions.size();i++){
			if (ContextCompat.checkSelfPermission(activity, manifestPermissions.get(i))!= PackageManager.PERMISSION_GRANTED) {
		        permissionsNeeded.add(manifestPermissions.get(i));
		      }
	      }
	      if (permissionsNeeded.size()>0) {
	    	showRationaleDialog(activity,permissionsNeeded,MANDATORY_PERMISSIONS_REQUEST_CODE);
	        return false;
	      }
	    }
	    return true;
	  }
	  
	  /**
	   * Same as the mandatory check but for one permission. Cancel on its dialog just closes the
	   * dialog instead of exiting.
	   */
	  public boolean checkAndRequestOptionalPermission(String manifestPermission){
		  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			      if (ContextCompat.checkSelfPermission(activity, manifestPermission)!= PackageManager.PERMISSION_GRANTED) {
			        showRationaleDialog(activity,Arrays.asList(manifestPermission),OPTIONAL_PERMISSIONS_REQUEST_CODE);
			        return false;
			      }
		  }
		  
		  return true;
	  }
	  
	  public boolean requestSendSMSPermission(){
		  return checkAndRequestOptionalPermission(Manifest.permission.SEND_SMS);
	  }

	  /**
	   * Returns true for request codes this class does not own, and for any optional result. Only
	   * a mandatory request with at least one denial reopens the rationale dialog and returns
	   * false. The loop assumes `grantResults` is index-aligned with `permissions`.
	   */
	  public boolean onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
	    if(requestCode!=MANDATORY_PERMISSIONS_REQUEST_CODE && requestCode!=OPTIONAL_PERMISSIONS_REQUEST_CODE){
	    	return true;
	    }
	    List<String> permissionsNeeded = new ArrayList<String>();
		for(int i=0;i<permissions.length;i++){
			if(grantResults[i]!=PackageManager.PERMISSION_GRANTED){
				permissionsNeeded.add(permissions[i]);
			}
		}
	    if(requestCode==MANDATORY_PERMISSIONS_REQUEST_CODE && permissionsNeeded.size()>0){
	    	showRationaleDialog(activity,permissionsNeeded,requestCode);
	    	return false;
	    }	
	    return true;
	  }
	  
	  private void showRationaleDialog(Activity activity,List<String> permissionsNeeded,int requestCode){
		  RationaleDialogClickListener clickListener = new RationaleDialogClickListener(activity,permissionsNeeded, requestCode);
		  // For example, denied Storage and Camera produce the mandatory header, then a bold
		  // "Storage" with its reason, then a bold "Camera" with its reason. Each block is
		  // separated by blank lines rendered through `Html.fromHtml`.
		  StringBuilder rationaleMessage =new StringBuilder(requestCode==MANDATORY_PERMISSIONS_REQUEST_CODE?mandatoryRationaleMessage:optionalRationaleMessage);
		  PermissionReason permissionReason;
		  for(String manifestPermission:permissionsNeeded){
			  permissionReason = PERMISSION_REASON_MAP.get(manifestPermission);
			  if(permissionReason!=null){
				  rationaleMessage.append("<br/><br/><b>").append(permissionReason.getTitle()).append("</b>");
				  rationaleMessage.append("<br/>").append(permissionReason.getDescription());
			  }
			}
		  // Not cancelable, so the dialog only closes through Proceed or Cancel. Both buttons
		  // share one listener that tells them apart by `which`.
		  AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle("Manage App Permissions").setMessage(Html.fromHtml(rationaleMessage.toString())).setPositiveButton("Proceed", clickListener).setNegativeButton("Cancel", clickListener).setCancelable(false).create();
		  showDialog(alertDialog);
	  }
	  
	  /**
	   * Recolours the buttons after `show()`, because `getButton` only returns them once the
	   * dialog has been shown. Any failure while showing is swallowed and no dialog appears.
	   */
	  private void showDialog(AlertDialog alertDialog){
		  try{
			  alertDialog.show();
			  Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			  if(negativeButton!=null){
				  negativeButton.setTextColor(Color.parseColor("#ff2d29"));
			  }
			  Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
			  if(positiveButton!=null){
				  positiveButton.setTextColor(Color.parseColor("#24b322"));
			  }
		  }catch(Exception ex){
		  }
	  }
	  
	  /**
	   * Inner class, so it reads the enclosing instance's requestedPermissions.
	   */
	  protected class RationaleDialogClickListener implements DialogInterface.OnClickListener {
		/**
		 * The permissions this dialog was opened for. Proceed requests exactly these.
		 */
		private List<String> permissionsNeeded;
		private int requestCode;
		private Activity activity;
		public RationaleDialogClickListener(Activity activity,List<String> permissionsNeeded,int requestCode) {
			this.requestCode = requestCode;
			this.activity = activity;
			this.permissionsNeeded = permissionsNeeded;
		}
		@Override
		public void onClick(final DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:
				// Proceed either launches the system request or, if something was permanently
				// denied, switches to the Settings dialog.
				checkAndRequestPermissions(dialog,requestCode);
			  break;
			case AlertDialog.BUTTON_NEGATIVE:
				if(requestCode==MANDATORY_PERMISSIONS_REQUEST_CODE){
					Logger.info("Required Permissions have not been Granted. So closing the application");
					exitApp(activity);
				}
			  break;
			}
		}
		
		/**
		 * Example with two permissions: if each either shows rationale or has not been requested
		 * yet by this instance, they are requested. If one was already requested and no longer
		 * shows rationale, the settings dialog appears.
		 */
		public void checkAndRequestPermissions(DialogInterface dialog,int requestCode){
			List<String> listPermissionsNeeded = new ArrayList<String>();
			for(String manifestPermission:this.permissionsNeeded){
				if (ActivityCompat.shouldShowRequestPermissionRationale(activity,manifestPermission) || !requestedPermissions.contains(manifestPermission)){
					listPermissionsNeeded.add(manifestPermission);
				}
			}
			// Ask again on first request or while the system still shows rationale; otherwise the permission was permanently denied
			if(listPermissionsNeeded.size()==permissionsNeeded.size()) {
				// Recorded before requesting. On the next round, a permission that is in this set
				// and no longer shows a rationale is treated as permanently denied.
				requestedPermissions.addAll(permissionsNeeded);
				ActivityCompat.requestPermissions(activity,permissionsNeeded.toArray(new String[permissionsNeeded.size()]),requestCode);
					return;
			}else{
				showPermissionDeniedDialog(activity,requestCode);
			}
		}
	}
	
	  /**
	   * Falls back to a fixed label by app type if the label lookup throws. The transport app,
	   * like any other type, gets the generic label.
	   */
	  public CharSequence getApplicationName(Context context){
		  try {
			  PackageManager packageManager = context.getPackageManager();
			  ApplicationInfo applicationInfo = context.getApplicationInfo();
			  return applicationInfo.loadLabel(packageManager);
		  } catch (Exception e) {
			  if(appType.isParentApp()){
				  return "Parent App";
			  }else if(appType.isSchoolApp()){
				  return "School App";
			  }
			  return "App Name";
		  }
	  }
	  
	  private void gotoSettings(Activity activity){
		  try {
			  // Opens the general Settings screen rather than this app's details page. The dialog
			  // text therefore tells the user the path to follow.
			  Intent intent = new Intent(Settings.ACTION_SETTINGS);
              // These flags start Settings as a fresh task.
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
              activity.startActivity(intent);
              }catch(Exception  e){
              }
	  }
	  
	  /**
	   * Cancel exits only for mandatory requests. Settings opens system settings without exiting,
	   * so the app must check permissions again when it resumes.
	   */
	  private void showPermissionDeniedDialog(Activity activity,int requestCode){
		  String message = "You have permanently denied one or more required App Permissions."+
		  " Please enable all Permissions in Android App Settings to use this application."+
		  " App Permissions are typically available under <b>Settings > Apps > "+getApplicationName(activity)+" > Permissions</b>";
		  AlertDialog alertDialog=new AlertDialog.Builder(activity)
		  .setTitle("Manage App Permissions").setMessage(Html.fromHtml(message))
		  .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
					if(requestCode==MANDATORY_PERMISSIONS_REQUEST_CODE){
						exitApp(activity);
					}
				}
			})
		    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
				@Override
						public void onClick(DialogInterface dialog, int which) {
							gotoSettings(activity);
					}
				})
					.setCancelable(false).create();
		  showDialog(alertDialog);
	  }
	  
	  /**
	   * Finishes the activity and then moves its task to the background. Any exception is ignored.
	   */
	  public static void exitApp(Activity activity) {
		    try {
		      activity.finish();
		      activity.moveTaskToBack(true);
		    } catch (Exception e) {
		    }
		  }
	  
	  /**
	   * The bold title and the description line for one permission in the rationale message.
	   */
	  private static class PermissionReason{
		  private String title;
		  private String description;
		  public PermissionReason(String title,String description){
			  this.title=title;
			  this.description=description;
		  }
		public String getTitle() {
			return title;
		}
		public String getDescription() {
			return description;
		}
	  }
}
