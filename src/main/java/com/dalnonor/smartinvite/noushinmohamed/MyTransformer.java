/*
 * Holds a complete gallery description as one XML string in a public static field; the class has
 * no methods.
 */
package com.dalnonor.smartinvite.noushinmohamed;

public class MyTransformer{

	/**
	 * The gallery root holds four blocks. The homepage block has a blank title, the primary album
	 * name, a sound file and an image file. The credits block leaves its contact fields empty
	 * apart from a sound file. The generalsettings block lists per-album settings: coordinates,
	 * event date and time, notification text and numbered Effect entries naming page transformers.
	 * The Albums block lists item file names under an Album element. The primaryalbum text equals
	 * that Album's name attribute, and DataManager.getAlbums flags an album as primary when the
	 * trimmed names match.
	 */
	public static String data = "<gallery>\n" +
			"  <homepage>\n" +
			"    <title>\n" +
			"    </title>\n" +
			"    <primaryalbum>wedding</primaryalbum>\n" +
			"    <sound>05_-_Emptiness_(Instrumental)-(MyMp3Singer.com).mp3</sound>\n" +
			"    <Image>homepage.jpg</Image>\n" +
			"  </homepage>\n" +
			"  <credits>\n" +
			"    <title>\n" +
			"    </title>\n" +
			"    <address>\n" +
			"    </address>\n" +
			"    <phone>\n" +
			"    </phone>\n" +
			"    <mobile>\n" +
			"    </mobile>\n" +
			"    <email>\n" +
			"    </email>\n" +
			"    <website>\n" +
			"    </website>\n" +
			"    <camera>\n" +
			"    </camera>\n" +
			"    <animations>\n" +
			"    </animations>\n" +
			"    <music>\n" +
			"    </music>\n" +
			"    <sound>05_-_Emptiness_(Instrumental)-(MyMp3Singer.com).mp3</sound>\n" +
			"  </credits>\n" +
			"  <generalsettings>\n" +
			"    <Albums>\n" +
			"      <albumname name=\"wedding\" />\n" +
			"      <LatLong>12.345678, 76.543210</LatLong>\n" +
			"      <EventDate>09-07-2017</EventDate>\n" +
			"      <EventTime>11:45:00 AM</EventTime>\n" +
			"      <NotificationText>Wedding of Jane Doe and John Roe , On Sunday the 9th July 2017,at Sample Event Hall,Sampletown,Nikkah at 11.45am</NotificationText>\n" +
			"      <Effect>01:Default Transformer</Effect>\n" +
			"      <Effect>02:Fadein Fadeout Transformer</Effect>\n" +
			"      <Effect>04:Background To Foreground Transformer</Effect>\n" +
			"      <Effect>11:Rotate Down Transformer</Effect>\n" +
			"      <Effect>12:Rotate Up Transformer</Effect>\n" +
			"      <Effect>13:Stack Transformer</Effect>\n" +
			"      <Effect>14:Tablet Transformer</Effect>\n" +
			"      <Effect>16:Zoomout Transformer</Effect>\n" +
			"      <Effect>17:Zoomout Slide Transformer</Effect>\n" +
			"      <Effect>18:Rotation Page Transformer</Effect>\n" +
			"    </Albums>\n" +
			"  </generalsettings>\n" +
			"  <Albums>\n" +
			"    <Album name=\"wedding\">\n" +
			"      <item image=\".jpg\">CAN_001.jpg</item>\n" +
			"      <item image=\".jpg\">CAN_002.jpg</item>\n" +
			"      <item image=\".jpg\">CAN_003.jpg</item>\n" +
			"      <item image=\".jpg\">CAN_004.jpg</item>\n" +
			"      <item image=\".jpg\">CAN_005.jpg</item>\n" +
			"      <item image=\".jpg\">CAN_006.jpg</item>\n" +
			"      <item image=\".jpg\">CAN_007.jpg</item>\n" +
			"      <item image=\".jpg\">CAN_008.jpg</item>\n" +
			"      <item image=\".jpg\">CAN_009.jpg</item>\n" +
			"      <item image=\".jpg\">CAN_010.jpg</item>\n" +
			"      <item image=\".jpg\">CAN_011.jpg</item>\n" +
			"    </Album>\n" +
			"  </Albums>\n" +
			"</gallery>";

	 

}
