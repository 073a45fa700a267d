/*
 * Sends one text message to each number in turn, one at a time, while updating a progress dialog.
 * `sendMessages` registers the sent-status receiver first, then sends to the number at the current
 * index. Each message is split into parts, and the receiver counts sent broadcasts until every
 * part of the current message is in. Only then does it move the index and send the next. After the
 * last number it releases the wake lock, unregisters the receiver, dismisses the dialog, shows a
 * popup and opens the page for `clazz`.
 */
package com.norneto.schools.framework.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.telephony.SmsManager;

import com.norneto.schools.messenger.notification.NotificationProcessor;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;

import java.util.ArrayList;
import java.util.List;

class SMSManager {
	
	private List<String> mobiles;
	private String message;
	private ProgressDialog progressDialog;
	private Class<? extends AbstractMenuHandler> clazz;
	private PowerManager.WakeLock wakeLock;
	private String SENT;
	private String DELIVERED;
	/**
	 * Counts sent broadcasts for the current message. It is reset in `sendSMS` and compared with
	 * `mMessageSentTotalParts`.
	 */
	private int mMessageSentParts;
	private int mMessageSentTotalParts;
	/**
	 * Index into `mobiles` of the message being sent. It is also the number already finished.
	 */
	private int mMessageSentCount;
	
	
	
	public SMSManager(Class<? extends AbstractMenuHandler> clazz,PowerManager.WakeLock wakeLock,ProgressDialog progressDialog,List<String> mobiles,String message) {
		this.clazz=clazz;
		this.wakeLock=wakeLock;
		this.progressDialog=progressDialog;
		this.mobiles=mobiles;
		this.message=message;
		SENT = AppContext.getBroadcastReceiver("SMS_SENT");
		DELIVERED = AppContext.getBroadcastReceiver("SMS_DELIVERED");
	}
	
	private void updateStatus(final ProgressDialog progressDialog, final String message) {
		// The dialog is changed on the UI thread because the receiver callbacks drive this flow.
		AppContext.getMenuActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialog.setMessage(message);
			}
		});
		AppContext.pause(10L);
	}
	
	/**
	 * Must be called once. The receiver has to be registered before the first send, or the first
	 * sent broadcast would be lost and the chain would stall.
	 */
	public void sendMessages(){
		registerBroadCastReceivers();
		mMessageSentCount=0;
		sendNextMessage();
	}

	private void sendNextMessage(){
		if(thereAreSmsToSend()){
			// For example, with three numbers and index 0 this shows "Sending 1 out of 3 messages
			// ...". An empty list goes straight to the success branch.
			updateStatus(progressDialog, "Sending " + (mMessageSentCount+1) + " out of "+ mobiles.size() + " messages ...");
			sendSMS(mobiles.get(mMessageSentCount), message);
			
		}else{
			updateStatus(progressDialog,"SMS have been sent successfully !!");
			if(wakeLock!=null)wakeLock.release();
			unRegisterBroadCastReceivers();
			progressDialog.dismiss();
			AppContext.longTermPopup("SMS have been sent successfully !!");
			AppContext.showPage(clazz, true);
		}
	}
	
	private boolean thereAreSmsToSend(){
		return (mMessageSentCount < mobiles.size());
	}
	
	private void sendSMS(String phoneNumber, String message) {
		
		SmsManager smsManager = SmsManager.getDefault();
		ArrayList<String> divideMessage = smsManager.divideMessage(message);
		   mMessageSentTotalParts = divideMessage.size();
		   ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
		   // One broadcast intent is reused for every part. For example, a message split into 3
		   // parts yields 3 sent broadcasts, which the receiver counts up to 3.
		   PendingIntent paIntentMessageSent = PendingIntent.getBroadcast(AppContext.getMenuActivity(), 0, new Intent(SENT),0);
		   for(int index=0;index<mMessageSentTotalParts;index++){
			   sentIntents.add(paIntentMessageSent);
		   }
		   mMessageSentParts = 0;
		   smsManager.sendMultipartTextMessage(phoneNumber, null, divideMessage,sentIntents, null);
	}

	// Counts sent parts; once all parts of a message are sent, moves on to the next one
	private BroadcastReceiver sentMessageBroadcast = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every result code, failures included, counts as a sent part, so the chain always
			// moves on to the next number.
			switch (getResultCode())
			{
				case Activity.RESULT_OK:
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					break;
					}
			++mMessageSentParts;
			if(mMessageSentParts == mMessageSentTotalParts) {
				++mMessageSentCount;
				sendNextMessage();
			}
		}
	};
	
	private void unRegisterBroadCastReceivers() {
		AppContext.getMenuActivity().unregisterReceiver(sentMessageBroadcast);
	}
	
	private void registerBroadCastReceivers() {
		NotificationProcessor.registerInternal(AppContext.getMenuActivity(), sentMessageBroadcast, SENT);
    }
	
}
