/*
 * Serializable value object for one album entry, in one of two shapes: a media file (name, file
 * type, file name, extension, optional effect and sound) or a credits page (title and contact
 * fields). isCredit tells the shapes apart: every constructor sets it, and only the nine-argument
 * credits constructor sets it to true.
 */
package com.dalnonor.smartinvite.noushinmohamed;

import java.io.Serializable;

public class AlbumItem implements Serializable{

    private String name;

    private String file_type;
    private String file_extension;
    private String file_name;
    private String effect;
    private String sound;
    /**
     * Public and read directly by AlbumItemFragment to choose the credits layout.
     */
    public boolean isCredit;
    private String title;
    private String address;
    private String phone;
    private String mobile;
    private String email;
    private String website;
    private String camera;
    private String animations;
    private String music;



    /**
     * Leaves name and file type null; only the file name and extension are set.
     */
    public AlbumItem(String fileName, String file_extension){
        file_name = fileName;
        this.file_extension = file_extension;
        isCredit = false;
    }

    public AlbumItem(String fileName, String file_extension, String file_type){
        file_name = fileName;
        this.file_extension = file_extension;
        this.file_type =  file_type;
        isCredit = false;
    }

    /**
     * The package-private constructors fill the full media shape; the six-argument one adds effect
     * and sound.
     */
    AlbumItem(String name, String file_type, String file_name,String file_extension){
        this.name = name;
        this.file_type = file_type;
        this.file_name = file_name;
        this.file_extension = file_extension;
        isCredit = false;
    }

    AlbumItem(String name, String file_type, String file_name,String file_extension,String effect, String sound){
        this.name = name;
        this.file_type = file_type;
        this.file_name = file_name;
        this.file_extension = file_extension;
        this.effect = effect;
        this.sound = sound;
        isCredit = false;
    }

    /**
     * Credits shape: the media fields other than file type stay null.
     */
    AlbumItem(String title, String address, String phone,String mobile,String email,
              String website, String camera, String animations, String music){
        isCredit = true;
        this.title = title;
        this.address = address;
        this.phone = phone;
        this.mobile = mobile;
        this.email = email;
        this.website = website;
        this.camera = camera;
        this.animations = animations;
        this.music = music;


        // A non-null file type lets AlbumItemFragment's getFileType().equals("video") test run on
        // credit items and fall through to the isCredit branch.
        file_type = "credits";
    }



    public void setName(String name){
        this.name = name;
    }

    public String getName(){
        return this.name;
    }

    public void setFileType(String file_type){
        this.file_type = file_type;
    }

    public String getFileType(){
        return this.file_type;
    }

    public void setFileExtension(String extension){
        this.file_extension = extension;
    }

    public String getFileExtension(){
        return this.file_extension;
    }

    public void setFileName(String fileName){
        this.file_name = fileName;
    }

    public String getFileName(){
        return this.file_name;
    }

    public void setEffect(String effect){
        this.effect = effect;
    }

    public String getEffect(){
        return this.effect;
    }

    public void setSound(String sound){
        this.sound = sound;
    }

    public String getSound(){
        return this.sound;
    }


    /**
     * The credit fields have no setters, so they are fixed once the credits constructor has run.
     */
    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    public String getCamera() {
        return camera;
    }

    public String getAnimations() {
        return animations;
    }

    public String getMusic() {
        return music;
    }
}
