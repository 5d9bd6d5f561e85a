/*
 * Receives scheduled alarm broadcasts and hands each one to AlarmService, choosing the start
 * method by the reminder type in the extras and passing on the album name. Only the new-reminder
 * path also passes on the notification message, and a type matching none of the four constants is
 * dropped.
 */
package com.dalnonor.smartinvite.noushinmohamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String albumName = intent.getExtras().getString(RamuApplication.ALBUMNAME);
		int alarmtype = intent.getExtras().getInt(RamuApplication.ALARMTYPE);
		String notificationMessage = intent.getExtras().getString(RamuApplication.NOTIFICATIONMESSAGE);
		
		if(alarmtype == RamuApplication.FIRST_REMINDER){
			AlarmService.startActionFirstReminder(context, albumName,alarmtype);
		}
		else if(alarmtype == RamuApplication.SECOND_REMINDER){
			AlarmService.startActionSecondReminder(context, albumName,alarmtype);
		}
		else if(alarmtype == RamuApplication.THIRD_REMINDER){
			AlarmService.startActionThirdReminder(context,albumName,alarmtype);
		}
		else if(alarmtype == RamuApplication.NEW_REMINDER){
			AlarmService.startActionNewReminder(context,albumName,notificationMessage);
		}
	}

}
