/*
 * Mutable bean with one getter and setter per field and no logic, so any mix of null fields is
 * valid. The list setters store the caller's list itself, so later changes to that list show
 * through the getters. shareId, linkSrc, thumbnailUrl and pictureUrl are plain strings; nothing
 * here checks that they hold ids or URLs.
 */
package com.teltario.socialnetwork.linkedin.data;

import java.util.List;

/**
 * Holds what an update, share or group post carries besides its poster: the text, the shared
 * link with its title, description and image, a location, and attached texts and people, as
 * filled by LinkedinPost; fields that the update type does not carry stay null.
 */
public class LinkedinContent {
    private String shareId;
    private String title;
    private String description;
    private String linkSrc;
    private String thumbnailUrl;
    private String pictureUrl;
    private String message;
    private String location;
    /**
     * Null until set, not an empty list, so callers must check for null before iterating.
     */
    private List<String> attachedData;
    private List<LinkedinUser> attachedPerson;

    public void setShareId(String shareId) {this.shareId = shareId;}
    public String getShareId() {return shareId;}

    public void setTitle(String title) {this.title = title;}
    public String getTitle() {return title;}

    public void setDescription(String description) {this.description = description;}
    public String getDescription() {return description;}

    public void setLinkSrc(String linkSrc) {this.linkSrc = linkSrc;}
    public String getLinkSrc() {return linkSrc;}

    public void setThumbnailUrl(String thumbnailUrl) {this.thumbnailUrl = thumbnailUrl;}
    public String getThumbnailUrl() {return thumbnailUrl;}

    public void setPictureUrl(String pictureUrl) {this.pictureUrl = pictureUrl;}
    public String getPictureUrl() {return pictureUrl;}

    public void setMessage(String message) {this.message = message;}
    public String getMessage() {return message;}

    public void setLocation(String location) {this.location = location;}
    public String getLocation() {return location;}

    /**
     * Stores the given reference with no copy; null is kept as null.
     */
    public void setAttachedData(List<String> attachedData) {this.attachedData = attachedData;}
    public List<String> getAttachedData() {return attachedData;}

    public void setAttachedPerson(List<LinkedinUser> attachedPerson) {this.attachedPerson = attachedPerson;}
    public List<LinkedinUser> getAttachedPerson() {return attachedPerson;}
}
