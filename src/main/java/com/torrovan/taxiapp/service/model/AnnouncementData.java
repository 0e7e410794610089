/*
 * Read-only holder of ten announcement strings, covering type, topic and detail in two forms,
 * status and three timestamps, exposed only through getters.
 */
package com.torrovan.taxiapp.service.model;

public class AnnouncementData {

	/**
	 * Fields have package access and there are no setters, so values enter only through
	 * same-package code or reflection.
	 */
	String _id;
	String anntype;
	String topicEn;
	String detailEn;
	String topic;
	String detail;
	String expired;
	String updated;
	String created;
	String status;
	
	public String getStatus() {
		return status;
	}
	public String get_id() {
		return _id;
	}
	/**
	 * Returns the same detail field as getDetail, since the class has no separate psg_detail
	 * field.
	 */
	public String getPsg_detail() {
		return detail;
	}
	public String getAnntype() {
		return anntype;
	}
	public String getTopicEn() {
		return topicEn;
	}
	public String getDetailEn() {
		return detailEn;
	}
	public String getTopic() {
		return topic;
	}
	public String getDetail() {
		return detail;
	}
	public String getExpired() {
		return expired;
	}
	public String getUpdated() {
		return updated;
	}
	public String getCreated() {
		return created;
	}
	
}
