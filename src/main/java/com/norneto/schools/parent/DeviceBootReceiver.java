/*
 * Schedules a repeating wake-up alarm that fires AlarmReceiver once a day at 09:30 local time.
 * onReceive only logs the boot action. start first cancels any alarm registered with the same
 * intent, then registers a new one.
 */
package com.norneto.schools.parent;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norneto.schools.parent.alarm.AlarmReceiver;
import com.norneto.schools.parent.logging.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

@Deprecated
public class DeviceBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String cat = "norneto.p.UCE";
		Logger.info(cat, "In DeviceBootReceiver "
				+ intent.getAction() + ", Alarm intialized through Parent Context");
	}

	@SuppressLint("NewApi")
	public static void start(Context context) {
		String cat = "norneto.p.UCE";
		long currentTimestamp = System.currentTimeMillis();

		// Start timestamp
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(currentTimestamp);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 9);
		calendar.set(Calendar.MINUTE, 30);
		long startDelay = TimeUnit.MINUTES.toMillis(5);

		// Repeat Day, in millis
		long repeatTime = TimeUnit.DAYS.toMillis(1);
		// Example: at 08:00 the trigger is 09:30 today; at 10:00, 09:30 today has passed, so one
		// day is added and it fires at 09:30 tomorrow.
		final long triggerTime = ((currentTimestamp <= calendar.getTimeInMillis()) ?
				calendar.getTimeInMillis() :
				(calendar.getTimeInMillis() + repeatTime));

		// Intent to register
		Intent intent = new Intent(context, AlarmReceiver.class);
		// The data URI and action become part of the intent's identity, so later calls build an
		// equal intent and replace the same alarm instead of adding another.
		intent.setData(Uri.parse("custom://" + "1234"));

		// Action to be performed
		intent.setAction("1234");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		try {
			// Cancelling first removes an alarm already registered with an equal intent, so
			// repeated calls to start leave one schedule; a failure here is only logged.
			alarmManager.cancel(pendingIntent);
			Logger.info(cat, "In DeviceBootReceiver Cancelled previous pendingIntent=" + pendingIntent);
		} catch (Exception e) {
			Logger.error(cat, "In DeviceBootReceiver"
					+ " AlarmManager update was not canceled. " + e.toString());
		}

		// RTC_WAKEUP uses wall-clock time and wakes the device when the alarm is due.
		alarmManager.setRepeating(
				AlarmManager.RTC_WAKEUP , triggerTime, repeatTime, pendingIntent);

		Logger.info(cat, "In DeviceBootReceiver"
				+ " Registered Repeat Alarm " + (new Date(triggerTime)));
	}
}
