/*
 * Copies a LinkedIn API Job into the shared SNSJob fields. It builds a place from the position's
 * location, and LinkedinUser records for the hiring company and the poster. Nested position data
 * is checked for null before use, while company and poster are read directly.
 */
package com.teltario.socialnetwork.linkedin.data;

import com.teltario.socialnetwork.data.SNSJob;
import com.teltario.socialnetwork.data.SNSPlace;
import com.google.code.linkedinapi.schema.Company;
import com.google.code.linkedinapi.schema.Job;
import com.google.code.linkedinapi.schema.JobPoster;

public class LinkedinJob extends SNSJob {

    public LinkedinJob() {
        super();
    }

    public LinkedinJob(Job job) {
        super();
        this.id = job.getId();
        this.customerJobCode = job.getCustomerJobCode();
        this.description = job.getDescription();
        this.descriptionSnippet = job.getDescriptionSnippet();
        this.postingTimestamp = job.getPostingTimestamp();
        this.expirationTimestamp = job.getExpirationTimestamp();
        // A place is created only when both position and location are present; otherwise the
        // position is left as the superclass set it.
        if (job.getPosition() != null) {
            if (job.getPosition().getLocation() != null) {
                this.position = new SNSPlace();
                // The place id comes from the location name, so a location named Paris gives
                // linkedinloc-Paris.
                this.position.setPlaceId("linkedinloc-"
                        + job.getPosition().getLocation().getName());
                this.position.setName(job.getPosition().getLocation().getName());
            }
        }
        this.company = new LinkedinUser();
        Company linkedinCompany = job
                .getCompany();
        // A company without an id gets an id built from its name, such as linCompany-Acme. Only
        // companies that have an id get a logo URL.
        if (linkedinCompany.getId() != null) {
            this.company.setUserId(linkedinCompany.getId());
            this.company.setUserImageUrl(linkedinCompany.getLogoUrl());
        } else {
            this.company.setUserId("linCompany-" + linkedinCompany.getName());
        }
        this.company.setUserName(linkedinCompany.getName());
        this.jobPoster = new LinkedinUser();
        JobPoster poster = job.getJobPoster();
        this.jobPoster.setUserId(poster.getId());
        this.jobPoster.setUserName(poster.getFirstName() + " "
                + poster.getLastName());
        // linkedin-j 1.0.416 does not read the poster's picture-url, so it stays unset.
        this.referralBonus = job.getReferralBonus();
        this.salary = job.getSalary();
        this.siteJobUrl = job.getSiteJobUrl();
        this.skillsAndExperience = job.getSkillsAndExperience();
        this.locationDescription = job.getLocationDescription();
        // The job type name is copied only when both the position and its job type are present.
        if (job.getPosition() != null) {
            if (job.getPosition().getJobType() != null) {
                this.jobType = job.getPosition().getJobType().getName();
            }
        }
    }
}
