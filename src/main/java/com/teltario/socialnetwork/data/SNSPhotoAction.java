/*
 * Contract for acting on a photo: like, favorite, comment, open a dialog and read its tags.
 */
package com.teltario.socialnetwork.data;

import java.util.List;

public interface SNSPhotoAction {
    public void startLikeAsyncTask();
    public boolean isLike();
    public void startFavoriteAsyncTask();
    public void startComment();
    public void openAlertDialog();
    public List<SNSPhotoTag> getTags();
}
