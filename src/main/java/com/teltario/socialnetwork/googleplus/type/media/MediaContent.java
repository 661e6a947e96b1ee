/*
 * Holds the attributes of one media content element read from a DOM Element. The url, type, medium
 * and file size are kept as raw attribute strings, while height and width are parsed to ints and
 * multiplied into an area. The value -1 marks any dimension or area that is unknown, and the
 * no-argument constructor leaves them at that value until setters fill the object by hand.
 */
package com.teltario.socialnetwork.googleplus.type.media;

import org.w3c.dom.Element;

public class MediaContent{
    private String mAttrUrl;
    private String mAttrType;
    private String mAttrMedium;
    private String mAttrFileSize;
    private int    mAttrHeight       = -1;
    private int    mAttrWidth        = -1;
    /**
     * Derived from height and width only by the Element constructor; setHeight and setWidth do not
     * recompute it, so a caller changing a dimension must also call setAreaSize.
     */
    private long   mAreaSize         = -1;

    public MediaContent() {
    }

    public MediaContent(Element mediaContentElement) {
        mAttrUrl              =  mediaContentElement.getAttribute("url");
        mAttrType             =  mediaContentElement.getAttribute("type");
        mAttrMedium           =  mediaContentElement.getAttribute("medium");
        mAttrFileSize         =  mediaContentElement.getAttribute("fileSize");
        // A missing or non-numeric height makes Integer.valueOf throw NumberFormatException, which
        // is caught so parsing carries on with -1.
        try {
            mAttrHeight       =  Integer.valueOf(mediaContentElement.getAttribute("height"));
        } catch (NumberFormatException e) {
            mAttrHeight       =  -1;
        }
        try {
            mAttrWidth        =  Integer.valueOf(mediaContentElement.getAttribute("width"));
        } catch (NumberFormatException e) {
            mAttrWidth        =  -1;
        }

        // area stays -1 when either dimension is unknown
        if (mAttrHeight != -1 && mAttrWidth != -1) {
            // For height 300 and width 400 this stores 120000.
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

    public String getType() {
        return mAttrType;
    }

    public void setType(String type) {
        this.mAttrType = type;
    }

    public String getMedium() {
        return mAttrMedium;
    }

    public void setMedium(String medium) {
        this.mAttrMedium = medium;
    }

    public String getFileSize() {
        return mAttrFileSize;
    }

    public void setFileSize(String fileSize) {
        this.mAttrFileSize = fileSize;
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
