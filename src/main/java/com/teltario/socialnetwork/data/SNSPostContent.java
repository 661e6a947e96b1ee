package com.teltario.socialnetwork.data;

/**
 * Content for a new post. Every field except PostType starts null until its setter runs.
 */
public class SNSPostContent {

    /**
     * Defaults to "status", the same default as SNSPost's mType.
     */
    private String PostType = "status";
    private String Link;
    private String Caption;
    private String Description;
    private String Message;
    private String Name;
    private String PictureUrl;
    /**
     * A String here, while SNSPost and SNSNotification keep their source as an int.
     */
    private String Source;

    /**
     * Nothing to do here. The defaults come from the field initializers.
     */
    public SNSPostContent() {
    }    
    
    /**
     * @param mPostType the PostType to set
     */
    public void setPostType(String mPostType) {
        // Null replaces the "status" default, and getPostType then returns null.
        this.PostType = mPostType;
    }    
    
    /**
     * @return the mPostType
     */
    public String getPostType() {
        return this.PostType;
    }
    
    /**
     * @param mLink the Link to set
     */
    public void setLink(String mLink) {
        this.Link = mLink;
    }
    
    /**
     * @return the mLink
     */
    public String getLink() {
        return this.Link;
    }    
    
    /**
     * @param mCaption the Caption to set
     */
    public void setCaption(String mCaption) {
        this.Caption = mCaption;
    }
    
    /**
     * @return the mCaption
     */
    public String getCaption() {
        return this.Caption;
    }  
    
    /**
     * @param mDescription the Description to set
     */
    public void setDescription(String mDescription) {
        this.Description = mDescription;
    }
    
    /**
     * @return the mDescription
     */
    public String getDescription() {
        return this.Description;
    }
    
    /**
     * @param mMessage the Message to set
     */
    public void setMessage(String mMessage) {
        this.Message = mMessage;
    }
    
    /**
     * @return the mMessage
     */
    public String getMessage() {
        return this.Message;
    }    
    
    /**
     * @param mName the Name to set
     */
    public void setName(String mName) {
        this.Name = mName;
    }
    
    /**
     * @return the mName
     */
    public String getName() {
        return this.Name;
    }    
    
    /**
     * @param mPictureUrl the PictureUrl to set
     */
    public void setPictureUrl(String mPictureUrl) {
        this.PictureUrl = mPictureUrl;
    }
    
    /**
     * @return the mPictureUrl
     */
    public String getPictureUrl() {
        return this.PictureUrl;
    }
    
    /**
     * @param mSource the Source to set
     */
    public void setSource(String mSource) {
        this.Source = mSource;
    }
    
    /**
     * @return the mSource
     */
    public String getSource() {
        return this.Source;
    }

}
