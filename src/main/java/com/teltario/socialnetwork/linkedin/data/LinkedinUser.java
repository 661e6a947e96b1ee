/*
 * Maps linkedin-j schema objects (a member profile, a group, a company or a post creator) onto the
 * shared SNSUser model. It fills the inherited id, name, picture and location fields, plus
 * LinkedIn-only extras such as industry, headline, phone numbers and follower counts. Each
 * constructor reads only the fields its source type offers and leaves the rest at their defaults,
 * so which extras are set depends on the constructor used. The no-argument constructor and the
 * setters let an instance be filled field by field instead.
 */
package com.teltario.socialnetwork.linkedin.data;

import com.teltario.socialnetwork.data.SNSPlace;
import com.teltario.socialnetwork.data.SNSUser;
import com.google.code.linkedinapi.schema.Address;
import com.google.code.linkedinapi.schema.Company;
import com.google.code.linkedinapi.schema.Creator;
import com.google.code.linkedinapi.schema.DateOfBirth;
import com.google.code.linkedinapi.schema.Education;
import com.google.code.linkedinapi.schema.Group;
import com.google.code.linkedinapi.schema.Location;
import com.google.code.linkedinapi.schema.Person;
import com.google.code.linkedinapi.schema.PhoneNumber;
import com.google.code.linkedinapi.schema.Skill;
import com.google.code.linkedinapi.schema.TwitterAccount;

import java.util.ArrayList;
import java.util.List;

public class LinkedinUser extends SNSUser{
	private String mIndustry;
	private String mHeadline;
	private String mInterests;
	private String mSkills;
	private String mEducations;
	/**
	 * The three counts stay 0 whenever the source omits them or its constructor doesn't read them.
	 */
	private long mNumConnections;
	/**
	 * Stays null unless a member profile lists phone numbers; an empty number list gives an empty
	 * list, not null.
	 */
	private List<String> mPhone;
	private long mNumMembers;
	private String mDescription;
	private long mNumfollowers;
	/**
	 * Starts as "" so the profile constructor can append to it; the company constructor overwrites
	 * it with the company's Twitter id.
	 */
	private String mTwitterAccount = "";
	
	public LinkedinUser() {
	}
	
	/**
	 * A profile whose id is the literal "private" gets accountName as its id instead.
	 */
	public LinkedinUser(Person person, String accountName) {
		if(person.getId().equals("private"))
			mUserId = accountName;
		else
			mUserId = person.getId();
		mName = person.getFirstName() + " " + person.getLastName();
		mUserImageUrl = person.getPictureUrl();
		DateOfBirth date = person.getDateOfBirth();
		if(date != null)
		{
			// Month and day are zero-padded: month 3, day 7 and a year give "03/07/" plus the
			// year; a year alone gives just the year; month without year gives "03/07"; with no
			// month and no year the birthday is left unset.
			if(date.getYear() != null && date.getMonth() != null)
				mBirthday = String.valueOf(getBirthdayFormat(date.getMonth())) + "/" + getBirthdayFormat(date.getDay()) + "/" + date.getYear();
			else if(date.getYear() != null && date.getMonth() == null)
				mBirthday = String.valueOf(date.getYear());
			else if(date.getMonth() != null && date.getYear() == null)
				mBirthday = String.valueOf(getBirthdayFormat(date.getMonth())) + "/" + getBirthdayFormat(date.getDay()) ;
		}
		if(person.getLocation() != null)
		{
			SNSPlace place = new SNSPlace();
	    	// The place id is the location name with a "linkedinloc-" prefix, so two people in the
	    	// same named location share one place id.
	    	place.setPlaceId("linkedinloc-" + person.getLocation().getName());
	    	place.setName(person.getLocation().getName());
			mCurrentLocation = place;
		}
		mIndustry = person.getIndustry();
		mHeadline = person.getHeadline();
		mInterests = person.getInterests();
		if(person.getNumConnections() != null)
			mNumConnections = person.getNumConnections();
		// Only the first skill's name and the first school name are kept, not the full lists.
		if(person.getSkills() != null && person.getSkills().getSkillList().size() > 0)
			mSkills = ((Skill) person.getSkills().getSkillList().get(0)).getSkill().getName();
		if(person.getEducations() != null && person.getEducations().getEducationList().size() > 0)
			mEducations = ((Education) person.getEducations().getEducationList().get(0)).getSchoolName();
		if(person.getPhoneNumbers() != null)
		{
			List<String> phone = new ArrayList<String>();
			for (PhoneNumber number : person.getPhoneNumbers().getPhoneNumberList()) {
				phone.add(number.getPhoneNumber());
			}
			mPhone = phone;
		}
		if(person.getTwitterAccounts() != null)
		{
			// Each account id is appended with ", ", so accounts "a" and "b" build "a, b, " before
			// trimming; an empty list leaves "".
			for(TwitterAccount taccount : person.getTwitterAccounts().getTwitterAccountList()){
				mTwitterAccount += taccount.getProviderAccountId() + ", ";
			}
			// drop the trailing ", " separator
			mTwitterAccount = (mTwitterAccount.length() > 0) ? mTwitterAccount.substring(0, mTwitterAccount.length() - 2) : "";
		}
	}
	
	public LinkedinUser(Group group) {
		mUserId = group.getId();
		mName = group.getName();
		mUserImageUrl = group.getLargeLogoUrl();
		mDescription = group.getDescription();
		// linkedin-j 1.0.416 does not read num-members, so mNumMembers stays 0.
	}
	
	/**
	 * Builds from a company page, taking its follower count and using only the first listed office
	 * as the current location.
	 */
	public LinkedinUser(Company company) {
		mUserId = company.getId();
		mName =company.getName();
		mUserImageUrl = company.getLogoUrl();
		if(company.getLocations() != null){
			SNSPlace place = new SNSPlace();
			List<Location> locationList = company.getLocations().getLocationList();
			if(locationList.size() > 0)
			{
				Address address = locationList.get(0).getAddress();
				// The place id and name are both built from street and city, so a street "Main St"
				// and city "Springfield" give the name "Main St, Springfield".
				place.setPlaceId("linkedinloc-" + address.getStreet1() + ", " + address.getCity());
				place.setName(address.getStreet1() + ", " + address.getCity());
				mCurrentLocation = place;
			}
		}
		mIndustry = company.getIndustry();
		mTwitterAccount = company.getTwitterId();
		mDescription = company.getDescription();
		mNumfollowers =  company.getNumFollowers();
	}
	
	/**
	 * Builds a minimal user from a post creator; the null-safe comparison gives the same "private"
	 * fallback to accountName as the profile constructor.
	 */
	public LinkedinUser(Creator creator, String accountName) {
		if("private".equals(creator.getId()))
			mUserId = accountName;
		else
			mUserId = creator.getId();
		mName = creator.getFirstName() + " " + creator.getLastName();
		mUserImageUrl = creator.getPictureUrl();
	}
	
	/**
	 * Pads to at least two digits: 7 gives "07", 12 stays "12".
	 */
	private String getBirthdayFormat(long day)
	{
		return String.format("%02d", day);
	}

	public String getIndustry() {
		return mIndustry;
	}
	
	public void setIndustry(String mIndustry) {
		this.mIndustry = mIndustry;
	}
	public String getHeadline() {
		return mHeadline;
	}
	public void setHeadline(String mHeadline) {
		this.mHeadline = mHeadline;
	}
	public String getInterests() {
		return mInterests;
	}
	public void setInterests(String mInterests) {
		this.mInterests = mInterests;
	}
	public String getSkills() {
		return mSkills;
	}
	public void setSkills(String mSkills) {
		this.mSkills = mSkills;
	}
	public String getEducations() {
		return mEducations;
	}
	public void setEducations(String mEducations) {
		this.mEducations = mEducations;
	}
	public long getNumConnections() {
		return mNumConnections;
	}
	public void setNumConnections(long mNumConnections) {
		this.mNumConnections = mNumConnections;
	}
	public List<String> getPhone() {
		return mPhone;
	}
	public void setPhone(List<String> mPhone) {
		this.mPhone = mPhone;
	}

	public Long getNumMembers() {
		return mNumMembers;
	}
	public void setNumMembers(Long mNumMembers) {
		this.mNumMembers = mNumMembers;
	}
	public String getDescription() {
		return mDescription;
	}
	public void setDescription(String mDescription) {
		this.mDescription = mDescription;
	}
	public long getmNumfollowers() {
		return mNumfollowers;
	}
	public void setmNumfollowers(long mNumfollowers) {
		this.mNumfollowers = mNumfollowers;
	}
}
