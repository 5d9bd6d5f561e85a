/*
 * Parses the gallery description with XMLParser into RamuApplication's static fields, then checks
 * that the scaled media files it names exist in the app's private files directory. parseXml must
 * run first, because filesExist reads the album map and list that it fills. Each album's cover
 * image and primary flag are worked out here from its items.
 */
package com.dalnonor.smartinvite.noushinmohamed;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DataManager 
{
	
	public static void parseXml(Context context)
	{
		
		XMLParser parser = new XMLParser(context);
		
		if (parser.parse())
			
			{
				// Order matters: getAlbums looks up each album's items in the map that
				// getAlbumItems fills, and the home page image is read using the primary album
				// name stored first.
				getHomePageDetails(parser);
				
				getAlbumItems(parser,context);
				
				getAlbums(parser,context);
				
				RamuApplication.parsed = true;
				
			}			
		
		else
			
		{
			RamuApplication.parsed = false;			
		}		
	
		
	}

	public static boolean filesExist(Context context) 
	{
		
		
		
		// Returns false at the first missing file, and checks every album cover before any item
		// file; null items are skipped.
		for(int albumCount = 0 ; albumCount<RamuApplication.albumsList.size(); ++albumCount)
		{
			Album currentAlbum = RamuApplication.albumsList.get(albumCount);
			
			if(!fileExist(currentAlbum.getImage(),context))
			{
				return false;
			}			
		}
		
			for(Album currentAlbum : RamuApplication.albumsList)
			{
				String currentAlbumName = currentAlbum.getName(); 
				ArrayList<AlbumItem> albumItemsList = RamuApplication.albums.get(currentAlbumName);
	
			
				for(AlbumItem currentItem : albumItemsList)
				{
					if(currentItem == null)
					{
						continue;
					}	
					
					if(!fileExist(currentItem.getFileName(), context))
					{
						return false;
					}
				}
			}		

			return true;		
	}
	
	public static boolean fileExist(String  filePath, Context context)
	{
		// A null path counts as present, so an album with no cover passes; any other name is
		// looked up as "scaled_" plus the path.
		if(filePath!=null)
		{
			File fileToCheck = context.getFileStreamPath("scaled_"+filePath);
			
			return fileToCheck.exists();		
		}		
		return true;		
	}
	
	private static void getHomePageDetails(XMLParser parser) {
		
		RamuApplication.primaryAlbum = parser.getPrimaryAlbum();
		
		RamuApplication.homePageSound = parser.getHomePageSound();
		
		RamuApplication.homePageImage = parser.getHomePageImage(RamuApplication.primaryAlbum);

		RamuApplication.title=parser.getTitle();
		
	}
	
	private static void getAlbumItems(XMLParser parser,Context context) 
	{
		RamuApplication.albums = parser.getAlbumItems();		
	}

	private static void getAlbums(XMLParser parser,Context context)
	{
		RamuApplication.albumsList = parser.getAlbums();

		RamuApplication.albumDetails = new HashMap<String, Album>();

		for(Album currentAlbum : RamuApplication.albumsList)
		{
			String currentAlbumName = currentAlbum.getName(); 
			RamuApplication.albumDetails.put(currentAlbumName, currentAlbum);
			ArrayList<AlbumItem> albumItemsList = RamuApplication.albums.get(currentAlbumName);

			for(AlbumItem currentItem : albumItemsList)
			{
				if(currentItem == null)
				{
					continue;
				}

				// Each matching item overwrites the cover, so the last image or video item in the
				// list becomes the album's cover.
				if(currentItem.getFileType().equals("image"))
				{
					currentAlbum.setImage(currentItem.getFileName());
				}
				else if(currentItem.getFileType().equals("video"))
				{
					// A video's cover is a .jpg named from the text before the first dot, e.g.
					// "clip.mp4" gives "video_ss_clip.jpg".
					String[] parts = currentItem.getFileName().split("\\.");
					String firstPart = parts[0];

					firstPart = "video_ss_"+firstPart+".jpg";
					currentAlbum.setImage(firstPart);
				}
			}

			// Both names are trimmed, so surrounding whitespace does not block the primary flag.
			if(currentAlbum.getName().trim().equals(RamuApplication.primaryAlbum.trim()))
			{
				currentAlbum.setPrimary();
			}
		}
	}	
}
