/*
 * Stand-in for Unity's UnityPlayer, which the Unity engine brings at run time; the engine is not
 * rebuilt here. It has only the members the plug-in calls, and logs each message sent to the game.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i("UnityPlayer", gameObject + "." + methodName + ": " + message);
	}
}
