/*
 * Request values for flagging a post, fixed at construction because there are no setters. The flag
 * is stored unchecked, so null passes through to whoever reads getPostCategoryFlag.
 */
package com.teltario.socialnetwork.parameters;

/**
 * Flags a group post as a job or a promotion.
 */
public class FlagParameters {

    private String mId;
    private int mIdType;
    private PostCategoryFlag mPostCategoryFlag;

    public FlagParameters(String id, int idType, PostCategoryFlag flag) {
        this.mId = id;
        this.mIdType = idType;
        this.mPostCategoryFlag = flag;
    }

    public String getId() {
        return mId;
    }

    public int getIdType() {
        return mIdType;
    }

    public PostCategoryFlag getPostCategoryFlag() {
        return mPostCategoryFlag;
    }
}
