/*
 * Process-wide static store of the credits text. setCredits assigns all ten fields at once and
 * builds display strings from them, and the getters read the fields back.
 */
package com.dalnonor.smartinvite.noushinmohamed;

public class Credits {

    public static String title;
    public static String address;
    public static String phone;
    public static String mobile;
    public static String email;
    public static String website;
    public static String camera;
    public static String animations;
    public static String music;
    public static String sound;

    /**
     * detailsString joins the non-empty parts for display; detailString1 to detailString7 each
     * hold one part, title through camera, in that order.
     */
    public static String detailsString;
    public static String detailString1;
    public static String detailString2;
    public static String detailString3;
    public static String detailString4;
    public static String detailString5;
    public static String detailString6;
    public static String detailString7;

    /**
     * Builds detailsString from title, address, phone, mobile, email, website and camera, each
     * non-empty one followed by a newline, then animations with no newline. Music and sound are
     * stored but never added. For example, title "A", phone "B" and email "C" with the rest empty
     * give "A\nB\nC\n".
     */
    public static void setCredits(String t,String a, String p,String m, String e, String w, String c, String an, String mu, String so){

        title = t;
        address = a;
        phone = p;
        mobile = m;
        email = e;
        website = w;
        camera = c;
        animations = an;
        music = mu;
        sound = so;
        if(title!=null && !title.isEmpty()) {
            // Only a non-empty title restarts detailsString; every later part appends to whatever
            // it holds.
            detailsString = title + "\n";
            detailString1 = title;
        }

        // A null or empty part leaves its detailString field holding its earlier value; nothing is
        // cleared.
        if(address!=null && !address.isEmpty()) {
            detailsString += address + "\n";
            detailString2 = address;
        }

        if(phone!=null && !phone.isEmpty()) {
            detailsString += phone +"\n";
            detailString3 = phone;
        }
        if(mobile!=null && !mobile.isEmpty()) {
            detailsString+= mobile +"\n";
            detailString4 = mobile;
        }
        if(email!=null && !email.isEmpty()) {
           detailsString += email + "\n";
            detailString5 = email;
        }
        if(website!=null && !website.isEmpty())  {
            detailsString += website + "\n";
            detailString6 = website;
        }
        if(camera!=null && !camera.isEmpty())   {
            detailsString += camera + "\n";
            detailString7 = camera;
        }
        if(animations!=null && !animations.isEmpty())  detailsString+= animations;


    }

    public static String getTitle(){
        return title;
    }
    public static String getAddress(){
        return address;
    }
    public static String getPhone(){
        return phone;
    }
    public static String getMobile(){
        return mobile;
    }
    public static String getEmail(){
        return email;
    }
    public static String getWebsite(){
        return website;
    }
    public static String getCamera(){return camera;}
    public static String getAnimations(){
        return animations;
    }
    public static String getMusic(){
        return music;
    }

    public static String getSound(){return sound;}
}
