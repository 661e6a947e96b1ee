/*
 * Holds a thumbnail's url and its height and width parsed from a DOM Element's attributes, plus
 * their product as an area, with -1 standing for any value that is unknown or failed to parse.
 */
package com.teltario.socialnetwork.googleplus.type.media;

import org.w3c.dom.Element;

public class MediaThumbnail {
    private String mAttrUrl;
    private int    mAttrHeight  = -1;
    private int    mAttrWidth   = -1;
    private long mAreaSize      = -1;

    public MediaThumbnail() {
    }

    public MediaThumbnail(Element mediaThumbnailElement) {
        mAttrUrl           =  mediaThumbnailElement.getAttribute("url");
        // Each dimension is parsed on its own, so a bad width still keeps a valid height; a
        // NumberFormatException sets just that field to -1.
        try {
            mAttrHeight       =  Integer.valueOf(mediaThumbnailElement.getAttribute("height"));
        } catch (NumberFormatException e) {
            mAttrHeight       =  -1;
        }
        try {
            mAttrWidth        =  Integer.valueOf(mediaThumbnailElement.getAttribute("width"));
        } catch (NumberFormatException e) {
            mAttrWidth        =  -1;
        }
        // area stays -1 when either dimension is unknown
        if (mAttrHeight != -1 && mAttrWidth != -1) {
            // A height of 50 and a width of 80 give 4000; later calls to setHeight or setWidth do
            // not update this area.
            mAreaSize         =  mAttrHeight * mAttrWidth;
        } else {
            mAreaSize         =  -1;
        }
    }

    public String getUrl() {
        return mAttrUrl;
    }

    public void setUrl(String url) {
        this.mAttrUrl = url;
    }

    public int getHeight() {
        return mAttrHeight;
    }

    public void setHeight(int height) {
        this.mAttrHeight = height;
    }

    public int getWidth() {
        return mAttrWidth;
    }

    public void setWidth(int width) {
        this.mAttrWidth = width;
    }

    public long getAreaSize() {
        return mAreaSize;
    }

    public void setAreaSize(long areaSize) {
        this.mAreaSize = areaSize;
    }
}
