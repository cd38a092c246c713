/*
 * Reacts to call start and end events from PhonecallReceiver by starting or stopping recording
 * services. At each call start it reads the settings from the default shared preferences into
 * static fields and skips any number found in the "IgnoreContact" map. It then either starts
 * RecordService at once, starts RecordServiceManual, or posts a notification that offers one-tap
 * recording. The end and missed-call callbacks reuse the saved settings and the saved appContext
 * to stop the service that was chosen. The static fields carry this state from the start broadcast
 * to the end broadcast.
 */
package com.talnoro.callrecorder.PhoneListner;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.talnoro.callrecorder.AllList;
import com.talnoro.callrecorder.R;
import com.talnoro.callrecorder.RecordService;
import com.talnoro.callrecorder.RecordServiceManual;

import java.util.Date;

public class CallReceiver extends PhonecallReceiver {


/**
 * Written only by the start callbacks and read by the end callbacks, so an end event acts on the
 * settings of its call's start. They are static, so they outlive the receiver instance that wrote
 * them.
 */
private static int recordSetting;
private static boolean manualRecordingDialog,manualRecordingNotification;
/**
 * Context of the start callback that last started a service or posted the notification. It stays
 * null until that happens, and while it is null the end callbacks stop nothing.
 */
public static Context appContext;
/**
 * True from a start callback until an end or missed-call callback. It is set back to false at once
 * when an incoming number is missing.
 */
public static boolean callActive=false;


/**
 * Posts notification id 10, whose tap starts RecordService with the number, the direction and a
 * Notification flag. PhonecallReceiver cancels id 10 when the phone goes idle.
 */
private void showRecordingNotification(String phoneNumber,String callStatus,Context context) 
{
	Intent intent = new Intent(context, RecordService.class);
	intent.putExtra("MobileNumber", phoneNumber);
    intent.putExtra("CallStatus",callStatus);
    intent.putExtra("Notification",true);
    // With request code 10 and FLAG_UPDATE_CURRENT, an existing pending intent gets its extras
    // replaced, so a second call's number overwrites the first.
    PendingIntent pendingIntent = PendingIntent.getService(context, 10, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  

    NotificationCompat.Builder mBuilder  = new NotificationCompat.Builder(context);

    mBuilder.setAutoCancel(true).setDefaults(NotificationCompat.DEFAULT_ALL).setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.recorder).setTicker("Call Recorder").setContentTitle("Record Call On One Click").setContentText("Click Here To record")
    .setContentIntent(pendingIntent)
    .setVibrate(new long[]{0L});
    ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(10,mBuilder.build());

}

@Override
protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) 
{
	callActive=false;
	if(appContext!=null)
	{
		// With setting 1 the start may have used either service, so RecordService is stopped first
		// and then the one the flags select below.
		if(recordSetting==1)
		{
			Intent intent = new Intent(appContext, RecordService.class);
			appContext.stopService(intent);
			// The dialog option wins at call start, so with both on the manual service is stopped.
			if(manualRecordingNotification && !manualRecordingDialog)
			{
				appContext.stopService(new Intent(appContext, RecordService.class));
			
			}
			else
			{
				appContext.stopService(new Intent(appContext, RecordServiceManual.class));
			}

		}
		else
		{
			// Any setting other than 1 can only have started RecordService, so that is the only
			// service stopped.
			appContext.stopService(new Intent(appContext, RecordService.class));
		
		}
	}
}

@Override
protected void onIncomingCallStarted(Context ctx, String number, Date start) 
{
	Log.i("Call Status","Incoming Call Start");
	callActive=true;

	if(number!=null && number.length()>=1)
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		// record_setting is stored as a string. A missing key gives 0, which records every call
		// that is not ignored, and a non-numeric value makes parseInt throw.
		recordSetting=Integer.parseInt(settings.getString("record_setting",  "0"));
		manualRecordingDialog=settings.getBoolean("manual_recording_dialog", false);
		manualRecordingNotification=settings.getBoolean("manual_recording_notification", false);
		
		// A number found in the IgnoreContact map starts nothing and leaves appContext unchanged.
		if(AllList.loadContactMap("IgnoreContact",ctx).get(number)==null)
		{
			if(recordSetting==1)
			{
				// Under setting 1, numbers in ContactToRecord are recorded at once. Other numbers
				// fall to the dialog service, then to the notification, and with neither flag set
				// nothing starts.
				if(AllList.loadContactMap("ContactToRecord",ctx).get(number)!=null)
				{
					Intent intent = new Intent(ctx, RecordService.class);
					appContext=ctx;
					intent.putExtra("MobileNumber", number);
					intent.putExtra("CallStatus","IN");
					ctx.startService(intent);
				}
				else if(manualRecordingDialog)
				{
					Intent intent = new Intent(ctx, RecordServiceManual.class);
					appContext=ctx;
					intent.putExtra("MobileNumber", number);
					intent.putExtra("CallStatus","IN");
					ctx.startService(intent);
				
				}
				else if(manualRecordingNotification)
				{
					appContext=ctx;
					showRecordingNotification(number,"IN",ctx);
			    } 
			}
			else if(recordSetting==0)
			{
				Intent intent = new Intent(ctx, RecordService.class);
				appContext=ctx;
				intent.putExtra("MobileNumber", number);
				intent.putExtra("CallStatus", "IN");
				ctx.startService(intent);
			}
		}
	}
	else
	{
		Toast.makeText(ctx, "Unable to get Incoming call number "+number, Toast.LENGTH_LONG).show();
		callActive=false;
	}

}

@Override
protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) 
{
	Log.i("Call Status","Outgoing Call End");
	callActive=false;
	if(appContext!=null)
	{
		if(recordSetting==1)
		{
			Intent intent = new Intent(appContext, RecordService.class);
			appContext.stopService(intent);
			// The dialog option wins at call start, so with both on the manual service is stopped.
			if(manualRecordingNotification && !manualRecordingDialog)
			{
				appContext.stopService(new Intent(appContext, RecordService.class));
				
			}
			else
			{
				appContext.stopService(new Intent(appContext, RecordServiceManual.class));
			}
			
		}
		else
		{
			appContext.stopService(new Intent(appContext, RecordService.class));
		}
	}
}

@Override
protected void onOutgoingCallStarted(Context ctx, String number, Date start) 
{
	Log.i("Call Status","Outgoing Call Start");
	callActive=true;
	// Unlike the incoming case, a missing outgoing number only shows a toast; the settings and
	// lookups below still run.
	if(number==null || number.length()<1)
	{
		Toast.makeText(ctx, "Unable to get Outgoing call number "+number, Toast.LENGTH_LONG).show();
	}
	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
	recordSetting=Integer.parseInt(settings.getString("record_setting",  "0"));
	manualRecordingDialog=settings.getBoolean("manual_recording_dialog", false);
	manualRecordingNotification=settings.getBoolean("manual_recording_notification", false);
	
	if(AllList.loadContactMap("IgnoreContact",ctx).get(number)==null)
	{
		if(recordSetting==1)
		{
			if(AllList.loadContactMap("ContactToRecord",ctx).get(number)!=null)
			{
				Intent intent = new Intent(ctx, RecordService.class);
				appContext=ctx;
				intent.putExtra("MobileNumber", number);
				intent.putExtra("CallStatus", "OUT");
				ctx.startService(intent);
			}
			else if(manualRecordingDialog)
			{
				Intent intent = new Intent(ctx, RecordServiceManual.class);
				appContext=ctx;
				intent.putExtra("MobileNumber", number);
				intent.putExtra("CallStatus", "OUT");
				ctx.startService(intent);
			}
			else if(manualRecordingNotification)
			{
				showRecordingNotification(number,"OUT",ctx);
				appContext=ctx;
		    } 
		}
		else if(recordSetting==0)
		{
			Intent intent = new Intent(ctx, RecordService.class);
			appContext=ctx;
			intent.putExtra("MobileNumber", number);
			intent.putExtra("CallStatus", "OUT");
			ctx.startService(intent);
		}
	}
	
}

@Override
protected void onMissedCall(Context ctx,String number,Date start)
{
	Log.i("Call Status","Missed Cal");
	callActive=false;
	if(appContext!=null)
	{
		if(recordSetting==1)
		{
			// Missed calls check only the notification flag: with it on, RecordService is stopped,
			// and otherwise RecordServiceManual is stopped.
			if(manualRecordingNotification)
			{
				appContext.stopService(new Intent(appContext, RecordService.class));
				
			}
			else
			{
				appContext.stopService(new Intent(appContext, RecordServiceManual.class));
			}
			
		}
		else
		{
			appContext.stopService(new Intent(appContext, RecordService.class));
		}
	}
}


}
