/*
 * Keeps process-wide static state: the parsed gallery data that DataManager fills, plus flags and
 * counters that decide when MusicManager starts or stops the music. Music follows the visible
 * activities, either by counting resume and pause calls or by reading the platform's live activity
 * map through reflection.
 */
package com.dalnonor.smartinvite.noushinmohamed;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RamuApplication extends Application
{
	static Credits credits;
	static ArrayList<Album> albumsList;
	static HashMap<String,ArrayList<AlbumItem>> albums;
	static HashMap<String,Album> albumDetails;	
	
	static String primaryAlbum;
	static String title;
	static boolean parsed = false;
	/**
	 * resumedActivity raises this count and pausedActivity lowers it, so the calls must pair up;
	 * music stops only when the count returns exactly to zero.
	 */
	static int activeActivityCount = 0;
	static String homePageImage;
	static String homePageSound;
	static boolean musicPlaying = false;
	static int color;	
	static int previousCount = 0;
	
	
	final static String ALARMTYPE = "ALARMTYPE";
	final static int FIRST_REMINDER = 0;
	final static int SECOND_REMINDER = 1;
	final static int THIRD_REMINDER = 2;
	final static int NEW_REMINDER = 3;
	final static String ALBUMNAME = "ALBUMNAME";
	final static String NOTIFICATIONMESSAGE = "NOTIFICATIONMESSAGE"; 
	
	@Override
	public void onTerminate() 
	{
		super.onTerminate();
	}
	
	public static void pausedActivity(String classname) 
	{	
		activeActivityCount--;

		if(activeActivityCount ==0)
		{
			MusicManager.stopPlayer();
			musicPlaying = false;
		}

	}
	
	public static void resumedActivity(String classname) 
	{
		activeActivityCount++;		
	}

	public static void startMusic(Context context) 
	{
		// Starts nothing when music is already flagged as playing or when no activity has reported
		// being resumed.
		if(!musicPlaying)
		{
			if(activeActivityCount>0)
			{
				musicPlaying = true;
				MusicManager.startPlayer(context);	
			}
		}		
	}
	
	public static void manageActivities(Context context)
	{
		try 
		{
	        // Reads the private mActivities map of android.app.ActivityThread by reflection; any
	        // failure is caught and printed, leaving the music state unchanged.
	        Class activityThreadClass = Class.forName("android.app.ActivityThread");
	        Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
	        Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
	        activitiesField.setAccessible(true);
	        
	        @SuppressWarnings("unchecked")
	        Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);
	        
	        if (activities != null) 
	        {
	        	if(activities.size()==1)
	        	{
	        		musicPlaying = false;
	        		MusicManager.stopPlayer();
	        	}
	        	else if(activities.size()>1)
		        {
		        	if(!musicPlaying)
		        	{
		        		// Starts music only when the activity count has grown since the last call,
		        		// e.g. from 1 to 2; staying at 2 does not restart it.
		        		if(previousCount<activities.size())
		        		{
			        		musicPlaying = true;
			        		MusicManager.startPlayer(context);
		        		}
		        	}
		        }
	        	previousCount = activities.size();
	        }
	    } 
	        
		catch (Exception e) 
	    {
	        e.printStackTrace();
	    }
	}
	
	public static void pausePlayer()
	{
		// The playing flag becomes false exactly when MusicManager.pausePlayer returns true.
		musicPlaying = !MusicManager.pausePlayer();
	}
	
	public static void resumePlayer(Context context)
	{		
		musicPlaying = MusicManager.resumePlayer(context);

	}

}
