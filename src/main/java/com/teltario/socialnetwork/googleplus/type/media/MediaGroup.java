/*
 * Builds a media group from a DOM Element by reading four text fields through
 * Utility.getXmlElementString. It also turns every media:content and media:thumbnail element found
 * beneath the element into a MediaContent or MediaThumbnail, kept in document order. Each child
 * object parses its own attributes, so this class only gathers them. The no-argument constructor
 * leaves all fields null until the setters are called.
 */
package com.teltario.socialnetwork.googleplus.type.media;

import com.teltario.socialnetwork.googleplus.util.Utility;

import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MediaGroup {
    private String mMediaTitle;
    private String mMediaDescription;
    private String mMediaKeywords;
    private String mMediaCredit;
    /**
     * Filled only by the Element constructor; the getters hand back these same collection objects,
     * so changes made through them alter this group.
     */
    private Collection<MediaContent> mMediaContents;
    private Collection<MediaThumbnail> mMediaThumbnails;

    public MediaGroup() {
    }

    public MediaGroup(Element mediaGroupElement) {
        mMediaTitle         =  Utility.getXmlElementString(mediaGroupElement, "media:title");
        mMediaDescription   =  Utility.getXmlElementString(mediaGroupElement, "media:description");
        mMediaKeywords      =  Utility.getXmlElementString(mediaGroupElement, "media:keywords");
        mMediaCredit        =  Utility.getXmlElementString(mediaGroupElement, "media:credit");

        mMediaContents = new ArrayList<MediaContent>();
        Element tempElement;
        // getElementsByTagName matches the literal qualified name, prefix included, and searches
        // descendants at any depth, not just direct children; with no match the loop is skipped
        // and the collection stays empty.
        NodeList tempNodeList = mediaGroupElement.getElementsByTagName("media:content");
        for(int i = 0; i < tempNodeList.getLength(); i++) {
            // The cast holds because getElementsByTagName returns only element nodes.
            tempElement = (Element)tempNodeList.item(i);
            MediaContent mediaContent = new MediaContent(tempElement);
            mMediaContents.add(mediaContent);
        }

        mMediaThumbnails = new ArrayList<MediaThumbnail>();
        // The node list variable is reused for the thumbnail search, since the content elements
        // were already copied into mMediaContents.
        tempNodeList = mediaGroupElement.getElementsByTagName("media:thumbnail");
        for(int i = 0; i < tempNodeList.getLength(); i++) {
            tempElement = (Element)tempNodeList.item(i);
            MediaThumbnail mediaContent = new MediaThumbnail(tempElement);
            mMediaThumbnails.add(mediaContent);
        }
    }

    public Collection<MediaContent> getMediaContents() {
        return mMediaContents;
    }

    public void setMediaContents(Collection<MediaContent> mediaContents) {
        this.mMediaContents = mediaContents;
    }

    public String getMediaCredit() {
        return mMediaCredit;
    }

    public void setMediaCredit(String mediaCredit) {
        this.mMediaCredit = mediaCredit;
    }

    public String getMediaDescription() {
        return mMediaDescription;
    }

    public void setMediaDescription(String mediaDescription) {
        this.mMediaDescription = mediaDescription;
    }

    public String getMediaKeywords() {
        return mMediaKeywords;
    }

    public void setMediaKeywords(String mediaKeywords) {
        this.mMediaKeywords = mediaKeywords;
    }

    public Collection<MediaThumbnail> getMediaThumbnails() {
        return mMediaThumbnails;
    }

    public void setMediaThumbnails(Collection<MediaThumbnail> mediaThumbnails) {
        this.mMediaThumbnails = mediaThumbnails;
    }

    public String getMediaTitle() {
        return mMediaTitle;
    }

    public void setMediaTitle(String mMediaTitle) {
        this.mMediaTitle = mMediaTitle;
    }
}
