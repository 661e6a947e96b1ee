/*
 * Adds LinkedIn job, group and company calls to SocialNetworkOperation: resharing posts, reading
 * and bookmarking jobs, following and flagging group posts, and looking up groups and companies.
 */
package com.teltario.socialnetwork;

import com.teltario.socialnetwork.data.SNSJob;
import com.teltario.socialnetwork.data.SNSUser;
import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.parameters.FlagParameters;
import com.teltario.socialnetwork.parameters.JobParameters;
import com.teltario.socialnetwork.parameters.LikeParameters;
import com.teltario.socialnetwork.parameters.PostParameters;
import com.teltario.socialnetwork.parameters.UserParameters;

import java.util.List;

public interface LinkedinEngineInterface extends SocialNetworkOperation {
	public String reShare(PostParameters params) throws SNSException;
	/**
	 * getJob and bookmarkJob both take JobParameters, while getJobs and getJobBookmarks take no
	 * arguments and return lists.
	 */
	public SNSJob getJob(JobParameters params) throws SNSException;
	public List<SNSJob> getJobs() throws SNSException;
	public boolean bookmarkJob(JobParameters params) throws SNSException;
	public List<SNSJob> getJobBookmarks() throws SNSException;
	/**
	 * Following a group post reuses LikeParameters, whereas flagging one takes its own
	 * FlagParameters.
	 */
	public boolean followPostOfGroup(LikeParameters params) throws SNSException;
	public boolean flagPostOfGroup(FlagParameters params) throws SNSException;
	/**
	 * Both getGroup and getCompany return SNSUser, so groups and companies are represented by the
	 * user type.
	 */
	public SNSUser getGroup(UserParameters parameters) throws SNSException;
	public SNSUser getCompany(UserParameters parameters) throws SNSException;
}
