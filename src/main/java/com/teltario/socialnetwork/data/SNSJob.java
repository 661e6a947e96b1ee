/*
 * Holds one job listing: id, position, company, poster, code, descriptions, location, salary, URL,
 * referral bonus, type and skills. The position is an SNSPlace, while the company and the poster
 * are both SNSUser objects. All fields start as null and are read and written through plain
 * getters and setters. None of the setters check or convert their input.
 */
package com.teltario.socialnetwork.data;

public class SNSJob {

	protected String id;
	protected SNSPlace position;
	protected SNSUser company;

	protected SNSUser jobPoster;
	protected String customerJobCode;
	protected String description;
	protected String descriptionSnippet;
	protected String locationDescription;
	protected String salary;
	/**
	 * Both timestamps are boxed Long, so they are null until set, and unboxing them into a long
	 * throws NullPointerException.
	 */
	protected Long postingTimestamp;
	protected Long expirationTimestamp;
	protected String siteJobUrl;
	protected String referralBonus;
	protected String jobType;
	protected String skillsAndExperience;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCustomerJobCode() {
		return customerJobCode;
	}

	public void setCustomerJobCode(String customerJobCode) {
		this.customerJobCode = customerJobCode;
	}

	/**
	 * The company is kept as an SNSUser, the same type as the job poster, so code that reads it
	 * uses user fields.
	 */
	public SNSUser getCompany() {
		return company;
	}

	public void setCompany(SNSUser company) {
		this.company = company;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The snippet is stored separately from the full description and is never derived from it
	 * here.
	 */
	public String getDescriptionSnippet() {
		return descriptionSnippet;
	}

	public void setDescriptionSnippet(String descriptionSnippet) {
		this.descriptionSnippet = descriptionSnippet;
	}

	public String getSkillsAndExperience() {
		return skillsAndExperience;
	}

	public void setSkillsAndExperience(String skillsAndExperience) {
		this.skillsAndExperience = skillsAndExperience;
	}

	public SNSPlace getPosition() {
		return position;
	}

	public void setPosition(SNSPlace position) {
		this.position = position;
	}

	/**
	 * Callers should check for null before comparing this with another time.
	 */
	public Long getPostingTimestamp() {
		return postingTimestamp;
	}

	public void setPostingTimestamp(Long postingTimestamp) {
		this.postingTimestamp = postingTimestamp;
	}

	public Long getExpirationTimestamp() {
		return expirationTimestamp;
	}

	public void setExpirationTimestamp(Long expirationTimestamp) {
		this.expirationTimestamp = expirationTimestamp;
	}
	
	public SNSUser getJobPoster() {
		return jobPoster;
	}

	public void setJobPoster(SNSUser jobPoster) {
		this.jobPoster = jobPoster;
	}
	
	public String getLocationDescription() {
		return locationDescription;
	}

	public void setLocationDescription(String locationDescription) {
		this.locationDescription = locationDescription;
	}
	
	/**
	 * Salary and referral bonus are free-form strings, so no number parsing or currency handling
	 * happens here.
	 */
	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}
	
	public String getSiteJobUrl() {
		return siteJobUrl;
	}

	public void setSiteJobUrl(String siteJobUrl) {
		this.siteJobUrl = siteJobUrl;
	}
	
	public String getReferralBonus() {
		return referralBonus;
	}

	public void setReferralBonus(String referralBonus) {
		this.referralBonus = referralBonus;
	}
	
	public String getJobType() {
		return jobType;
	}

	public void setJobType(String jobType) {
		this.jobType = jobType;
	}
}
