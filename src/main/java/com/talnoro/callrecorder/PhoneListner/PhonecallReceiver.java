package com.talnoro.callrecorder.PhoneListner;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Date;

/**
 * Tracks the phone call state and reports incoming, outgoing and missed calls.
 * 
 */
public abstract class PhonecallReceiver extends BroadcastReceiver 
{

// The last seen call state, used to detect transitions between call states
private static int lastState = TelephonyManager.CALL_STATE_IDLE;

// The time the current call started
private static Date callStartTime;

// state of the incoming call
private static boolean inCall = false;

// phone number of the incoming call, saved while ringing
private static String phoneNumber;

// the phone number of the outgoing call, cleared when the call goes idle
private static String outgoingNumber;

protected void onIncomingCallStarted(Context ctx, String number, Date start) {}

protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {}

protected void onOutgoingCallStarted(Context ctx, String number, Date start) {}

protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {}

protected void onMissedCall(Context ctx,String number, Date start) {}


/**
 * Handle declined, outgoing and miss calls
 * 
 * @param context {@link Context}
 * @param stateCode the call state code
 * @param incomingNumber {@link String}
 */
public void handleStateChange(Context context, int stateCode, String incomingNumber) {
	
	// Handles broadcasts that carry a number longer than one character, or, outside an incoming
	// call, a pending outgoing number. Other broadcasts go to the branch below.
	if ((incomingNumber!=null && incomingNumber.length()>1) || ((!inCall) && (outgoingNumber!=null && outgoingNumber.length()>1))) {	
		
		// Repeated broadcasts for the same state are dropped, so each callback fires once per
		// transition.
		if (lastState != stateCode) {
			
			switch (stateCode) {
			case TelephonyManager.CALL_STATE_IDLE:
				NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		        // Removes the notification with id 10 when any call ends.
		        notificationManager.cancel(10);
				Log.i("Call Status","state idle");
				// the call was missed
				if(lastState == TelephonyManager.CALL_STATE_RINGING) {
					onMissedCall(context, phoneNumber, callStartTime);
				}
				else if (inCall) {
					onIncomingCallEnded(context, phoneNumber, callStartTime, new Date());
				} else {
					onOutgoingCallEnded(context, outgoingNumber, callStartTime, new Date());
				}
				// Cleared on every idle so the next call starts with no leftover numbers.
				inCall = false;
				phoneNumber = null;
				outgoingNumber = null;
				
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// OFFHOOK not preceded by RINGING, with no saved incoming number and a pending
				// outgoing number, counts as an outgoing call; anything else counts as an answered
				// incoming call.
				if ((lastState != TelephonyManager.CALL_STATE_RINGING)	&&
						(!inCall) && (phoneNumber==null) && (outgoingNumber!=null)) {
					callStartTime = new Date();
					
	
					onOutgoingCallStarted(context, outgoingNumber, callStartTime);
				}
				else {
					inCall = true;
					
					callStartTime = new Date();
					onIncomingCallStarted(context, incomingNumber, callStartTime);
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				// Taken at ringing so a missed call reports when it rang.
				callStartTime = new Date();
				inCall = true;
				phoneNumber = incomingNumber;
				break;
			}
			// Updated after the switch so every case compares against the previous state.
			lastState = stateCode;
		} 
	} else {
		// Covers later broadcasts without a number once a ringing call has saved its number.
		if ((incomingNumber==null) && inCall && (phoneNumber != null)) {
			if (lastState != stateCode) {
				switch (stateCode) {
				case TelephonyManager.CALL_STATE_IDLE:
					Log.i("Call Status","state idle");
					NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			        notificationManager.cancel(10);
					// the call was missed
					if(lastState == TelephonyManager.CALL_STATE_RINGING) {
						onMissedCall(context, phoneNumber, callStartTime);
					}
					else if (inCall) {
						onIncomingCallEnded(context, phoneNumber, callStartTime, new Date());
					} else {
						onOutgoingCallEnded(context, outgoingNumber, callStartTime, new Date());
					}
					inCall = false;
					phoneNumber = null;
					outgoingNumber = null;
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					if (lastState==TelephonyManager.CALL_STATE_RINGING) {
						onIncomingCallStarted(context, phoneNumber, callStartTime);
					}
					break;
				}
				lastState = stateCode;
			} 
		}
	}
	
}

@Override
public void onReceive(Context context, Intent intent) 
{
	// Stores the outgoing number and clears incoming state so the following OFFHOOK takes the
	// outgoing path.
	if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
		// the outgoing number is only provided on a new call
		inCall = false;
		phoneNumber = null;
		outgoingNumber = intent.getExtras().getString(Intent.EXTRA_PHONE_NUMBER);
	} else {
		String phone_state=intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
		String phone_number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);

		
		// An unknown state string keeps CALL_STATE_IDLE.
		int state = TelephonyManager.CALL_STATE_IDLE;
		if(phone_state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
			state = TelephonyManager.CALL_STATE_IDLE;
		}
		else if(phone_state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
			state = TelephonyManager.CALL_STATE_OFFHOOK;
		}
		else if(phone_state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
			state = TelephonyManager.CALL_STATE_RINGING;
		}
		handleStateChange(context,state,phone_number);
	}

}
}
