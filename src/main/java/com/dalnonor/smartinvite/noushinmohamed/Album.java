package com.dalnonor.smartinvite.noushinmohamed;

/**
 * One album of the gallery's general settings: its sounds, page effects, event place, date and
 * time, and the reminder text.
 */
public class Album {

    private String name;
    private String[] sounds;
    private String[] effects;
    private String latLng;
    private String date;
    private String time;
    String notificationMessage;
    private String image;
    private boolean primary;

    public Album(String name, String[] sounds, String[] effects, String latLng, String date,
                 String time, String notificationMessage) {
        this.name = name;
        this.sounds = sounds;
        this.effects = effects;
        this.latLng = latLng;
        this.date = date;
        this.time = time;
        this.notificationMessage = notificationMessage;
    }

    public String getName() {
        return name;
    }

    public String[] getSounds() {
        return sounds;
    }

    public String[] getEffects() {
        return effects;
    }

    /**
     * "lat,lng", or null when the gallery gives no LatLong.
     */
    public String getLatLng() {
        return latLng;
    }

    /**
     * Part 0 (latitude) or 1 (longitude) of getLatLng(); an empty or missing part is 0.
     */
    public float getCoordinate(int part) {
        String[] parts = latLng.split(",", -1);
        return part < parts.length && !parts[part].isEmpty() ? Float.parseFloat(parts[part]) : 0;
    }

    /**
     * The event date as dd-MM-yyyy.
     */
    public String getDate() {
        return date;
    }

    /**
     * The event time as hh:mm:ss aa.
     */
    public String getTime() {
        return time;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPrimary() {
        primary = true;
    }
}
