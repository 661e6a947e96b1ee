/*
 * Turns LinkedIn API schema objects into the app's SNSPost form so one feed can show them the same
 * way. Each of three constructors takes one source: a network Update, a Person's current share, or
 * a group Post. Each fills the inherited id, creation time and display type, the LinkedIn counters
 * and flags, the poster held in from, and a LinkedinContent holding message, title, description,
 * links and attached people. The Update constructor switches on the update type and builds a
 * message for each type, mostly from string resources, which is why it needs a Context. Private
 * helpers copy poster details from a person, creator or company into the shared from object.
 */
package com.teltario.socialnetwork.linkedin.data;

import android.content.Context;
import android.text.TextUtils;

import com.teltario.socialnetwork.data.SNSPost;
import com.teltario.socialnetwork.linkedin.R;
import com.google.code.linkedinapi.schema.Attachment;
import com.google.code.linkedinapi.schema.Company;
import com.google.code.linkedinapi.schema.CompanyJobUpdate;
import com.google.code.linkedinapi.schema.CompanyPersonUpdate;
import com.google.code.linkedinapi.schema.CompanyProfileUpdate;
import com.google.code.linkedinapi.schema.Content;
import com.google.code.linkedinapi.schema.Creator;
import com.google.code.linkedinapi.schema.CurrentShare;
import com.google.code.linkedinapi.schema.DateOfBirth;
import com.google.code.linkedinapi.schema.Job;
import com.google.code.linkedinapi.schema.MemberGroup;
import com.google.code.linkedinapi.schema.NetworkUpdateReturnType;
import com.google.code.linkedinapi.schema.Person;
import com.google.code.linkedinapi.schema.Post;
import com.google.code.linkedinapi.schema.Recommendation;
import com.google.code.linkedinapi.schema.Update;
import com.google.code.linkedinapi.schema.UpdateContent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The inherited mType is set to one of "photo", "link", "status" or "job"; the LinkedIn type code
 * is kept separately in linkedinType.
 */
public class LinkedinPost extends SNSPost {

    protected boolean isCommentable;

    /**
     * Null unless the Update is commentable and carries a comments object, or the Post has a
     * comments object. Null therefore means no count was read, not zero.
     */
    protected Long numComments;

    protected boolean isLikable;

    /**
     * Null unless the Update is likable, or the Post has a likes object.
     */
    protected Long numLikes;

    protected boolean isLiked;

    protected boolean isFollowing;

    /**
     * Raw LinkedIn type code. The Update constructor can rewrite it to the status-updated code
     * when a share has neither content nor a comment.
     */
    protected String linkedinType;

    /**
     * Created in every constructor before any field is set, so the switch branches can fill it in
     * place.
     */
    protected LinkedinContent updateContent;

    /**
     * Poster details, filled in place by the setPoster helpers. Update types that call no helper
     * leave it as an empty LinkedinUser.
     */
    private LinkedinUser from;

    /**
     * Leaves both holders empty, for callers that fill the post through the setters.
     */
    public LinkedinPost() {
        updateContent = new LinkedinContent();
        from = new LinkedinUser();
    }

    /**
     * Reads the fields common to every update first, then lets the type switch fill the poster and
     * content. Each branch reaches into nested schema objects without null checks, except where a
     * check is shown.
     */
    public LinkedinPost(Context context, Update update) {
        updateContent = new LinkedinContent();
        from = new LinkedinUser();
        this.mPostId = String.valueOf(update.getUpdateKey());
        // The timestamp's long value is used directly as the Date's millisecond count.
        this.mCreatedTime = new Date(update.getTimestamp().longValue());

        this.isCommentable = update.isIsCommentable();
        // Both conditions must hold; a commentable update without a comments object leaves the
        // count null.
        if (this.isCommentable && update.getUpdateComments() != null)
            this.numComments = update.getUpdateComments().getTotal();

        this.isLikable = update.isIsLikable();
        if (this.isLikable)
            this.numLikes = update.getNumLikes();

        this.isLiked = update.isIsLiked();
        // Set from the update type here; the SHARED_ITEM branch may overwrite it below.
        this.linkedinType = update.getUpdateType().value();

        UpdateContent updatecontent = update.getUpdateContent();

        switch (update.getUpdateType()) {
            case SHARED_ITEM:

                setPosterWithUser(updatecontent);
                // The share id is kept so the share itself can be identified later, separately
                // from the update key used as the post id.
                updateContent.setShareId(updatecontent.getPerson().getCurrentShare().getId());

                Content sharContent = updatecontent.getPerson().getCurrentShare().getContent();
                String sharComment = updatecontent.getPerson().getCurrentShare().getComment();

                String sharMessage = "";
                if (sharContent != null) {
                    // String.valueOf turns a null image URL into "null", so a missing URL falls to
                    // the link branch instead of throwing. Only an image URL containing the fixed
                    // image-host prefix makes a photo, and then title, description and link are
                    // not copied.
                    if (String.valueOf(sharContent.getSubmittedImageUrl())
                            .contains("http://image-store.slidesharecdn.com/")) {
                        this.mType = "photo";
                    } else {
                        updateContent.setTitle(sharContent.getTitle());
                        updateContent.setDescription(sharContent.getDescription());
                        updateContent.setLinkSrc(sharContent.getSubmittedUrl());
                        this.mType = "link";
                    }
                    // Thumbnail and picture get the same URL; for a link with no image both are
                    // null.
                    updateContent.setThumbnailUrl(sharContent.getSubmittedImageUrl());
                    updateContent.setPictureUrl(sharContent.getSubmittedImageUrl());

                    // With content present, the message is the person's current status, not the
                    // share comment.
                    sharMessage = updatecontent.getPerson().getCurrentStatus();
                } else if (sharComment != null) {
                    sharMessage = sharComment;
                } else {
                    this.mType = "status";
                    this.linkedinType = NetworkUpdateReturnType.STATUS_UPDATED.value();
                    sharMessage = updatecontent.getPerson().getCurrentStatus();
                }
                updateContent.setMessage(sharMessage);
                break;
            case CONNECTION_RECOMMENDED:

                setPosterWithUser(updatecontent);

                // Parallel lists: the snippet at index i belongs to the person at index i, and
                // both go into the content together.
                List<String> precRecomDiscri = new ArrayList<String>();
                List<LinkedinUser> precRecomUser = new ArrayList<LinkedinUser>();
                String precMessage = "";
                // Given recommendations win; received ones are read only when none were given. If
                // neither exists, both lists stay empty and no message is set.
                if (updatecontent.getPerson().getRecommendationsGiven() != null) {
                    for (Recommendation recommendee : updatecontent.getPerson()
                            .getRecommendationsGiven().getRecommendationList()) {
                        LinkedinUser luser = new LinkedinUser();
                        luser.setUserId(recommendee.getRecommendee().getId());
                        luser.setUserName(recommendee.getRecommendee().getFirstName() + " "
                                + recommendee.getRecommendee().getLastName());
                        luser.setUserImageUrl(recommendee.getRecommendee().getPictureUrl());
                        precRecomUser.add(luser);
                        precRecomDiscri.add(recommendee.getRecommendationSnippet());
                    }
                    precMessage = context.getResources().getString(
                            R.string.update_recu_er_fixed_message);
                    updateContent.setMessage(precMessage);
                } else if (updatecontent.getPerson().getRecommendationsReceived() != null) {
                    for (Recommendation recommender : updatecontent.getPerson()
                            .getRecommendationsReceived().getRecommendationList()) {
                        LinkedinUser luser = new LinkedinUser();
                        luser.setUserId(recommender.getRecommender().getId());
                        luser.setUserName(recommender.getRecommender().getFirstName() + " "
                                + recommender.getRecommender().getLastName());
                        luser.setUserImageUrl(recommender.getRecommender().getPictureUrl());
                        precRecomUser.add(luser);
                        precRecomDiscri.add(recommender.getRecommendationSnippet());
                    }
                    precMessage = context.getResources().getString(
                            R.string.update_recu_ee_fixed_message);
                    updateContent.setMessage(precMessage);
                }
                updateContent.setAttachedData(precRecomDiscri);
                updateContent.setAttachedPerson(precRecomUser);
                this.mType = "status";
                break;
            case APPLICATION_CONNECTION_UPDATE:
            case APPLICATION_TO_MEMBER_UPDATE:

                setPosterWithUser(updatecontent);

                // Only the first activity's body is used, as the description; no message is set
                // for these two types.
                updateContent.setDescription(updatecontent.getPerson().getPersonActivities()
                        .getActivityList().get(0).getBody());
                this.mType = "status";
                break;
            case CONNECTION_JOINED_GROUP:

                setPosterWithUser(updatecontent);

                String jgrpMessage = context.getResources().getString(
                        R.string.update_jgrp_fixed_message);
                updateContent.setMessage(jgrpMessage);

                // Groups are stored as LinkedinUser entries carrying the group id and name, with
                // no image URL.
                List<LinkedinUser> jgrpGroup = new ArrayList<LinkedinUser>();
                for (MemberGroup group : updatecontent.getPerson().getMemberGroups()
                        .getMemberGroupList()) {
                    LinkedinUser luser = new LinkedinUser();
                    luser.setUserId(group.getId());
                    luser.setUserName(group.getName());
                    jgrpGroup.add(luser);
                }
                updateContent.setAttachedPerson(jgrpGroup);
                this.mType = "status";
                break;
            case CONNECTION_ADDED_CONNECTIONS:

                // Appends the timestamp to the key, e.g. key K at timestamp 1700 gives "K-1700".
                // Two such updates that share a key but differ in time therefore get different
                // ids.
                this.mPostId = String.valueOf(update.getUpdateKey()) + "-"
                        + String.valueOf(update.getTimestamp());
                setPosterWithUser(updatecontent);

                // The fixed text is extended with each name in turn, e.g. "X" with Ann Lee and Bo
                // Wu becomes "X Ann Lee Bo Wu".
                String conn_message = context.getResources().getString(
                        R.string.update_conn_fixed_message);

                List<LinkedinUser> connectedListPerson = new ArrayList<LinkedinUser>();
                for (Person connectedPerson : updatecontent.getPerson().getConnections()
                        .getPersonList()) {
                    String connectedName = connectedPerson.getFirstName() + " "
                            + connectedPerson.getLastName();

                    conn_message += " " + connectedName;
                    connectedListPerson.add(new LinkedinUser(connectedPerson, ""));
                }
                updateContent.setMessage(conn_message);
                updateContent.setAttachedPerson(connectedListPerson);
                this.mType = "status";
                break;
            case CONNECTION_UPDATED_PROFILE:

                setPosterWithUser(updatecontent);

                String profMessage = context.getResources().getString(
                        R.string.update_prfu_fixed_message);
                updateContent.setMessage(profMessage);
                this.mType = "status";
                break;
            case CONNECTION_UPDATED_PICTURE:

                setPosterWithUser(updatecontent);

                String picuMessage = context.getResources().getString(
                        R.string.update_picu_fixed_message);

                updateContent.setMessage(picuMessage);
                this.mType = "status";
                break;
            case CONTACT_JOINED:

                setPosterWithUser(updatecontent);

                String ccem_message = context.getResources().getString(
                        R.string.update_ccem_fixed_message);
                updateContent.setMessage(ccem_message);

                this.mType = "status";
                break;
            case STATUS_UPDATED:

                setPosterWithUser(updatecontent);

                String stat_message = updatecontent.getPerson().getCurrentStatus();

                updateContent.setMessage(stat_message);
                this.mType = "status";
                break;
            case NEW_CONNECTIONS:

                setPosterWithUser(updatecontent);

                String ncon_message = context.getResources().getString(
                        R.string.update_ncon_fixed_message);

                updateContent.setMessage(ncon_message);
                this.mType = "status";
                break;
            case JOB_POSTED: {

                // The poster comes from the job poster, not the update's person. Only id and name
                // are set, so from keeps no picture URL.
                Job job = updatecontent.getJob();
                setPosterId(job.getJobPoster().getId());
                setPosterName(job.getJobPoster().getFirstName() + " "
                        + job.getJobPoster().getLastName());

                String jobpMessage = context.getResources().getString(
                        R.string.update_jobs_fixed_message);
                updateContent.setMessage(jobpMessage);

                // Title reads "position at company", e.g. "Engineer at Acme".
                String jobpTitle = job.getPosition().getTitle() + " at "
                        + job.getCompany().getName();
                updateContent.setTitle(jobpTitle);
                updateContent.setLinkSrc(job.getSiteJobRequest().getUrl());
                this.mType = "status";
                break;
            }
            // The company is the poster. The job, person and profile sub-updates are checked in
            // that order, and each one present overwrites the message set before it.
            case COMPANY_UPDATED:

                setPosterWithCompany(updatecontent);

                this.mType = "status";
                // A job sub-update is the only case in which mType becomes "job"; otherwise it
                // stays "status".
                CompanyJobUpdate comjob = updatecontent.getCompanyJobUpdate();
                if (comjob != null) {
                    Job job = comjob.getJob();
                    updateContent.setTitle(job.getPosition().getTitle());
                    updateContent.setDescription(job.getDescription());
                    updateContent.setLocation(job.getLocationDescription());
                    updateContent.setLinkSrc(job.getSiteJobRequest().getUrl());
                    // Message = action code + resource text + fixed English suffix, joined with no
                    // added spaces.
                    String cmpy_message = comjob.getAction().getCode()
                            + context.getResources()
                                    .getString(R.string.update_cmpy_fixed_message)
                            + " you might be interested in:";
                    updateContent.setMessage(cmpy_message);

                    this.mType = "job";
                }

                CompanyPersonUpdate comperson = updatecontent.getCompanyPersonUpdate();
                if (comperson != null) {
                    Person relationshipPerson = comperson.getPerson();
                    String action = comperson.getAction().getCode();
                    // Hyphens in the action code become spaces so it reads as words, e.g. "a-b"
                    // becomes "a b". The message is then "Ann Lee a b Acme.".
                    action = action.replace("-", " ");

                    String cmpy_message = getPersonName(relationshipPerson) + " " + action + " "
                            + getCompanyName(updatecontent) + ".";

                    updateContent.setMessage(cmpy_message);

                    List<LinkedinUser> relationshipListPerson = new ArrayList<LinkedinUser>();
                    // The person the company update is about is attached so it can be shown with
                    // the message.
                    relationshipListPerson.add(new LinkedinUser(relationshipPerson, ""));
                    updateContent.setAttachedPerson(relationshipListPerson);
                }

                // linkedin-j 1.0.416 does not read company-status-update, so a company's status
                // share adds nothing here.

                CompanyProfileUpdate comprofile = updatecontent.getCompanyProfileUpdate();
                // Message is the editor's full name, the action code and the profile field code
                // separated by spaces. Because this check runs last, it wins over the earlier
                // sub-updates.
                if (comprofile != null) {
                    String cmpy_editor_name = comprofile.getEditor().getFirstName() + " "
                            + comprofile.getEditor().getLastName();
                    String cmpy_message = cmpy_editor_name
                            + " " + comprofile.getAction().getCode()
                            + " " + comprofile.getProfileField().getCode();
                    updateContent.setMessage(cmpy_message);
                }
                break;
            case EXTENDED_PROFILE_UPDATED:

                setPosterWithUser(updatecontent);
                String prfxMessage = context.getResources().getString(
                        R.string.update_prfx_fixed_message);

                updateContent.setMessage(prfxMessage);
                // The description gathers one line per contact detail present on the person, each
                // written as "label - value".
                Person prfxPerson = updatecontent.getPerson();
                String prfxDescri = "";
                if (prfxPerson.getPhoneNumbers() != null) {
                    // Only the first phone number is shown, with its type in parentheses. The same
                    // first-entry rule applies to IM and Twitter accounts below.
                    prfxDescri += context.getResources().getString(R.string.phone)
                            + " - "
                            + prfxPerson.getPhoneNumbers().getPhoneNumberList().get(0)
                                    .getPhoneNumber() + " ("
                            + prfxPerson.getPhoneNumbers().getPhoneNumberList().get(0)
                                    .getPhoneType() + ") \n";
                }
                if (prfxPerson.getImAccounts() != null) {
                    prfxDescri += context.getResources().getString(R.string.im_account)
                            + " - "
                            + prfxPerson.getImAccounts().getImAccountList().get(0)
                                    .getImAccountName() + " ("
                            + prfxPerson.getImAccounts().getImAccountList().get(0)
                                    .getImAccountType() + ") \n";
                }
                if (prfxPerson.getMainAddress() != null) {
                    prfxDescri += context.getResources().getString(R.string.address)
                            + " - " + prfxPerson.getMainAddress() + "\n";
                }
                if (prfxPerson.getTwitterAccounts() != null) {
                    prfxDescri += context.getResources().getString(R.string.twitter_account)
                            + " - "
                            + prfxPerson.getTwitterAccounts().getTwitterAccountList().get(0)
                                    .getProviderAccountId() + "\n";
                }
                // Written as month/day/year, e.g. month 3, day 7, year 1980 gives "3/7/1980".
                if (prfxPerson.getDateOfBirth() != null) {
                    DateOfBirth birthday = prfxPerson.getDateOfBirth();
                    prfxDescri += context.getResources().getString(R.string.birthday)
                            + " - " + birthday.getMonth() + "/" + birthday.getDay() + "/"
                            + birthday.getYear() + "\n";
                }

                // Drop the trailing line separator
                if (!TextUtils.isEmpty(prfxDescri)) {
                    // trim also removes the space left before the newline on the phone and IM
                    // lines when one of them is last.
                    prfxDescri = prfxDescri.trim();
                }

                updateContent.setDescription(prfxDescri);
                this.mType = "status";
                break;
            // Any other type sets no poster and no message, so from and the content stay empty.
            default:
                this.mType = "status";
                break;
        }
    }

    /**
     * Builds a post from the person's current share rather than from a network update. The share
     * supplies the id and time, and the person is the poster.
     */
    public LinkedinPost(Person person) {
        updateContent = new LinkedinContent();
        from = new LinkedinUser();

        CurrentShare share = person.getCurrentShare();
        this.mPostId = share.getId();
        this.mCreatedTime = new Date(share.getTimestamp().longValue());
        setPosterWithUser(person);
        updateContent.setShareId(share.getId());

        Content sharContent = share.getContent();

        if (sharContent != null) {
            // Same photo-versus-link test as the shared-item branch; a null image URL becomes
            // "null" and counts as a link.
            if (String.valueOf(sharContent.getSubmittedImageUrl()).contains(
                    "http://image-store.slidesharecdn.com/")) {
                this.mType = "photo";
            } else {
                updateContent.setTitle(sharContent.getTitle());
                updateContent.setDescription(sharContent.getDescription());
                updateContent.setLinkSrc(sharContent.getSubmittedUrl());
                this.mType = "link";
            }
            updateContent.setThumbnailUrl(sharContent.getSubmittedImageUrl());
            updateContent.setPictureUrl(sharContent.getSubmittedImageUrl());
            // The type code is chosen here from whether content exists, because a Person carries
            // no update type.
            this.linkedinType = NetworkUpdateReturnType.SHARED_ITEM.value();
        } else {
            this.mType = "status";
            this.linkedinType = NetworkUpdateReturnType.STATUS_UPDATED.value();
        }

        // Whatever the content, the message is always the person's current status, which may be
        // null.
        String sharMessage = person.getCurrentStatus();

        updateContent.setMessage(sharMessage);
    }

    /**
     * Builds a post from a group Post. The counts are read only when present, and comments and
     * likes are not checked for permission first.
     */
    public LinkedinPost(Post post) {
        updateContent = new LinkedinContent();
        from = new LinkedinUser();
        this.mPostId = post.getId();
        this.mCreatedTime = new Date(post.getCreationTimestamp().longValue());
        if (post.getComments() != null)
            this.numComments = post.getComments().getTotal();
        if (post.getLikes() != null)
            this.numLikes = post.getLikes().getTotal();
        // These flags describe the viewing member's relation to the post.
        this.isLiked = post.getRelationToViewer().isIsLiked();
        this.isFollowing = post.getRelationToViewer().isIsFollowing();
        // The type code comes from the post's own type, not from NetworkUpdateReturnType.
        this.linkedinType = post.getType().getCode().value();

        setPosterWithUser(post.getCreator());

        Attachment postcontent = post.getAttachment();
        // An attachment supplies link, image, title and summary; its image URL serves as both
        // picture and thumbnail.
        if (postcontent != null) {
            updateContent.setLinkSrc(postcontent.getContentUrl());
            updateContent.setPictureUrl(postcontent.getImageUrl());
            updateContent.setThumbnailUrl(postcontent.getImageUrl());
            updateContent.setTitle(postcontent.getTitle());
            updateContent.setDescription(postcontent.getSummary());
            this.mType = "link";
        }
        // The post title is always used as the message, whether or not there is an attachment.
        updateContent.setMessage(post.getTitle());
        if (postcontent == null)
            this.mType = "status";
    }

    /**
     * Reads the name of the company carried in the update content; used for the person sub-update
     * message.
     */
    private String getCompanyName(UpdateContent updatecontent) {
        Company company = updatecontent.getCompany();
        return company.getName();
    }

    /**
     * Joins first and last name with one space, e.g. "Ann" and "Lee" give "Ann Lee".
     */
    private String getPersonName(Person person) {
        return person.getFirstName() + " " + person.getLastName();
    }

    /**
     * The three overloads do the same copy of id, "First Last" name and picture URL into from.
     * They differ only in the schema type supplied: Person, the person inside UpdateContent, or
     * Creator.
     */
    private void setPosterWithUser(Person person) {
        from.setUserId(person.getId());
        from.setUserName(person.getFirstName() + " " + person.getLastName());
        from.setUserImageUrl(person.getPictureUrl());
    }

    private void setPosterWithUser(UpdateContent updatecontent) {
        Person person = updatecontent.getPerson();
        from.setUserId(person.getId());
        from.setUserName(person.getFirstName() + " " + person.getLastName());
        from.setUserImageUrl(person.getPictureUrl());
    }

    private void setPosterWithUser(Creator person) {
        from.setUserId(person.getId());
        from.setUserName(person.getFirstName() + " " + person.getLastName());
        from.setUserImageUrl(person.getPictureUrl());
    }

    /**
     * Uses the company as poster, with its square logo as the picture.
     */
    private void setPosterWithCompany(UpdateContent updatecontent) {
        Company company = updatecontent.getCompany();
        from.setUserId(company.getId());
        from.setUserName(company.getName());
        from.setUserImageUrl(company.getSquareLogoUrl());
    }

    /**
     * The accessors below read and replace fields directly with no checks.
     */
    public boolean isCommentable() {
        return isCommentable;
    }

    public void setCommentable(boolean isCommentable) {
        this.isCommentable = isCommentable;
    }

    public boolean isLikable() {
        return isLikable;
    }

    public void setLikable(boolean isLikable) {
        this.isLikable = isLikable;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    public Long getNumLikes() {
        return numLikes;
    }

    public void setNumLikes(Long numLikes) {
        this.numLikes = numLikes;
    }

    public Long getNumComments() {
        return numComments;
    }

    public void setNumComments(Long numComments) {
        this.numComments = numComments;
    }

    public String getLinkedinType() {
        return linkedinType;
    }

    public void setLinkedinType(String linkedinType) {
        this.linkedinType = linkedinType;
    }

    /**
     * Returns the object the constructors filled, not a copy, so changes made through it change
     * this post.
     */
    public LinkedinContent getUpdateContent() {
        return updateContent;
    }

    /**
     * Replaces the whole content object; later reads see only the new one.
     */
    public void setUpdateContent(LinkedinContent updateContent) {
        this.updateContent = updateContent;
    }

    /**
     * Returns the same LinkedinUser the poster helpers filled.
     */
    public LinkedinUser getFrom() {
        return from;
    }

    public void setFrom(LinkedinUser from) {
        this.from = from;
    }
}
