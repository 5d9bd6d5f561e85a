package com.dalnonor.smartinvite.noushinmohamed;

import android.content.Context;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * DOM reader over MyTransformer.data. parse() must succeed before the getters are used. Only
 * getPrimaryAlbum and getHomePageImage check doc for null; the others throw NullPointerException
 * without it.
 */
public class XMLParser {

    Document doc;
    Context context;

    //Constructs an XMLParser object.
    //@param context A Context object.
    XMLParser(Context context) {
        this.context = context;
    }

    public boolean parse() {
        boolean success;

        doc = getDomElement();

        success = doc != null;

        return (success);
    }

    //Parses the XML data held by MyTransformer; returns null on failure
    public Document getDomElement() {
        Document doc = null;
        String xml = MyTransformer.data;

        try {

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));

            // Any configuration, syntax or I/O error is turned into null, so callers only ever see
            // parse() return false.
            doc = db.parse(is);

        } catch (ParserConfigurationException e) {

            return null;
        } catch (SAXException e) {

            return null;
        } catch (IOException e) {

            return null;
        }
        return doc;

    }

    // Returns the text value of the first descendant of item whose tag name is str.
    // @param item An Element to search in.
    // @param str The tag name of the element whose value is needed.
    // @return A String--the text value of the aforementioned Element.
    public String getValue(Element item, String str) {
        // getElementsByTagName searches all descendants, not just direct children. item must be
        // non-null, and a missing tag yields "" rather than null.
        NodeList n = item.getElementsByTagName(str);
        return this.getElementValue(n.item(0));
    }

    // Returns the text value of the Node passed as a parameter.
    // @param elem A Node whose value is needed.
    // @return A String--the text value of the aforementioned Node.
    public final String getElementValue(Node elem) {
        Node child;
        if (elem != null) {
            if (elem.hasChildNodes()) {
                // Only the first text child is returned, so <a>x<b/>y</a> gives "x". CDATA-only or
                // element-only content gives "".
                for (child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
                    if (child.getNodeType() == Node.TEXT_NODE) {
                        return child.getNodeValue();
                    }
                }
            }
        }
        return "";
    }

    public String getPrimaryAlbum() {
        if (doc == null)
            return null;

        NodeList listOfAlbum = doc.getElementsByTagName("homepage");
        Element e = (Element) listOfAlbum.item(0);
        String albumName = this.getValue(e, "primaryalbum");

        return albumName;
    }

    public String getTitle() {
        NodeList listOfAlbum = doc.getElementsByTagName("homepage");
        Element e = (Element) listOfAlbum.item(0);
        return this.getValue(e, "title");
    }

    /*
     * <Album
     name=".(dot) Udan">
     <item
     audio="1">dot.PNG</item>
     <item
     audio="2">dot.PNG</item>
     <item
     video="3">udan.mp4</item>
     <item
     audio="4">dot.PNG</item>
     </Album>
     */
    //This method builds AlbumItems and puts them in ArrayList
    public HashMap<String, ArrayList<AlbumItem>> getAlbumItems() {
        //Create a HashMap which will hold Albums' names mapped to their AlbumItems
        HashMap<String, ArrayList<AlbumItem>> albumMap = new HashMap<>();

        // Keyed by the "name" attribute. A repeated name replaces the earlier album, and a missing
        // attribute gives the key "".
        NodeList listOfAlbum = doc.getElementsByTagName("Album");

        // This also fills Credits before any album is read, and throws if the document has no
        // credits section.
        AlbumItem credits = this.getCredits();
        for (int i = 0; i < listOfAlbum.getLength(); i++) {
            //Create a new ArrayList for each Album. Each ArrayList contains AlbumItem objects
            ArrayList<AlbumItem> albumItems = new ArrayList<>();

            //Get the album name
            Element e = (Element) listOfAlbum.item(i);
            String albumName = e.getAttribute("name");

            //Get its items
            NodeList albumItemsList = e.getElementsByTagName("item");

            // m is 1-based, hence item(m - 1).
            for (int m = 1; m <= albumItemsList.getLength(); m++) {
                Element item = (Element) albumItemsList.item(m - 1);
                // The type is the name of the item's first attribute, and its value becomes the
                // effect, for example <item video="3"> gives "video" and "3". DOM attribute maps
                // keep no order, so each item needs exactly one attribute.
                String fileType = ((Attr) item.getAttributes().item(0)).getName();
                // Files are named album name + "_" + item text, for example album "A" with
                // "dot.PNG" gives "A_dot.PNG".
                String fileName = albumName + "_" + this.getElementValue(item);

                String effect = item.getAttribute(fileType);
                AlbumItem albumItem = new AlbumItem(fileName, effect, fileType);
                albumItems.add(albumItem);
            }

            // The credits page closes every album
            albumItems.add(credits);

            //Store the album and its items to albumMap
            albumMap.put(albumName, albumItems);
        }

        return albumMap;
    }

    public String getHomePageSound() {
        NodeList listOfAlbum = doc.getElementsByTagName("homepage");
        Element e = (Element) listOfAlbum.item(0);
        String sound = this.getValue(e, "sound");

        // A blank or missing sound becomes null, so callers test for null, not for an empty
        // string.
        if (sound.trim().isEmpty()) {
            sound = null;
        }
        return sound;
    }

    public String getHomePageImage(String albumName) {
        String img = null;
        if (doc == null)
            return img;

        NodeList listOfAlbum = doc.getElementsByTagName("homepage");
        Element e = (Element) listOfAlbum.item(0);
        img = this.getValue(e, "Image");

        return img;
    }

    public ArrayList<Album> getAlbums() {
        ArrayList<Album> albums = new ArrayList<>();
        String name;
        String[] sounds;
        String[] effects;
        String latlong;

        String eventDate;
        String eventTime;

        NodeList generalSettings = doc.getElementsByTagName("generalsettings");
        // Only the first generalsettings element is read; each Albums element inside it yields one
        // Album.
        NodeList listOfAlbum = ((Element) generalSettings.item(0)).getElementsByTagName("Albums");

        for (int i = 0; i < listOfAlbum.getLength(); i++) {

            Element e = (Element) listOfAlbum.item(i);

            NodeList albumNameList = e.getElementsByTagName("albumname");
            // Every Albums block must contain an albumname element, or this throws.
            name = ((Element) albumNameList.item(0)).getAttribute("name");

            NodeList soundsList = e.getElementsByTagName("Sound");
            // Sized to the number of Sound elements. Blank entries stay null at their index.
            sounds = new String[soundsList.getLength()];

            for (int k = 0; k < soundsList.getLength(); k++) {
                try {
                    Element soundElement = (Element) soundsList.item(k);
                    NodeList soundChildren = soundElement.getChildNodes();
                    if (soundChildren.getLength() != 0) {
                        String str = soundChildren.item(0).getNodeValue();
                        if (str != null && !(str.trim().length() == 0)) {
                            sounds[k] = str;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            NodeList list = e.getElementsByTagName("Effect");
            effects = new String[list.getLength()];

            for (int j = 0; j < list.getLength(); j++) {

                Element effectElement = (Element) list.item(j);

                NodeList effectChildren = effectElement.getChildNodes();
                // Each Effect element needs at least one child node. Blank text leaves that slot
                // null.
                String str = effectChildren.item(0).getNodeValue();

                if (str != null && !(str.trim().length() == 0)) {
                    effects[j] = str;
                }
            }

            //Gets the latitudinal and longitudinal values of the event. If not specified, this value will be null.
            NodeList nlLatLong = e.getElementsByTagName("LatLong");
            latlong = null;
            if (nlLatLong.getLength() > 0) {
                Element latLongElement = (Element) nlLatLong.item(0);
                latlong = this.getElementValue(latLongElement);
            }

            //Getting the date of the event. This is used for setting the alarms. If the date is not
            //specified, this value will be null.
            NodeList nlEventDate = e.getElementsByTagName("EventDate");
            eventDate = null;

            if (nlEventDate.getLength() > 0) {
                Element eventDateElement = (Element) nlEventDate.item(0);
                eventDate = this.getElementValue(eventDateElement);
            }

            //Getting the time of the event. This is used for setting the alarms. If the time is not
            //specified, this value will be null.
            NodeList nlEventTime = e.getElementsByTagName("EventTime");
            eventTime = null;

            if (nlEventTime.getLength() > 0) {
                Element eventTimeElement = (Element) nlEventTime.item(0);
                eventTime = this.getElementValue(eventTimeElement);

                // Uppercase markers are lowercased, for example "07:30:00 PM" becomes "07:30:00
                // pm". Mixed case such as "Pm" is left unchanged.
                eventTime = eventTime.replace("AM", "am");
                eventTime = eventTime.replace("PM", "pm");
            }

            //Getting the notification message
            NodeList nlNotificationText = e.getElementsByTagName("NotificationText");
            String notificationText = null;

            if (nlNotificationText.getLength() > 0) {
                Element notificationTextElement = (Element) nlNotificationText.item(0);
                notificationText = this.getElementValue(notificationTextElement);
            }

            Album album = new Album(name, sounds, effects, latlong, eventDate, eventTime, notificationText);

            albums.add(album);
        }
        return albums;
    }

    public AlbumItem getCredits() {
        //Only the first credits section is read
        NodeList listOfCredits = doc.getElementsByTagName("credits");
        Element creditsElement = (Element) listOfCredits.item(0);

        // Each field is trimmed; a missing tag gives "".
        String title = this.getValue(creditsElement, "title").trim();
        String address = this.getValue(creditsElement, "address").trim();
        String phone = this.getValue(creditsElement, "phone").trim();
        String mobile = this.getValue(creditsElement, "mobile").trim();
        String email = this.getValue(creditsElement, "email").trim();
        String website = this.getValue(creditsElement, "website").trim();
        String camera = this.getValue(creditsElement, "camera").trim();
        String animations = this.getValue(creditsElement, "animations").trim();
        String music = this.getValue(creditsElement, "music").trim();
        String sound = this.getValue(creditsElement, "sound").trim();

        Credits.setCredits(title, address, phone, mobile, email, website,
                camera, animations, music, sound);

        AlbumItem credit = new AlbumItem(title, address, phone, mobile,
                email, website, camera, animations, music);

        return (credit);
    }

}
