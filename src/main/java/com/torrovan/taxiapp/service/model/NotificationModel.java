/*
 * A no-argument constructor serves JSON parsing and the nine-argument one rebuilds a database row,
 * so an object's origin decides which fields are filled. Built from a row, admin is always false
 * because neither that constructor nor any setter touches it. Built from JSON, id stays 0 unless
 * the answer carries an id key, and every field except imageUrl is matched by its own name.
 */
package com.torrovan.taxiapp.service.model;

import com.google.gson.annotations.SerializedName;

/**
 * One notification: a row of DBHelper's "notification" table and the JSON the server sends.
 * id is the local row id; _id is the server's id, kept in the ref_id column.
 */
public class NotificationModel {

    /**
     * The status field is a plain String, so nothing here ties its value to these constants.
     */
    public enum STATE {
        UNREAD, READ, DELETED
    }

    private int id;
    private String _id;
    private String title;
    private String message;
    /**
     * Maps the JSON key image_url onto imageUrl; renaming the Java field alone does not change the
     * key.
     */
    @SerializedName("image_url")
    private String imageUrl;
    private String type;
    private String cgroup;
    private String status;
    private String created;
    /**
     * Only JSON parsing can set this, since there is no setter and the row constructor does not
     * take it.
     */
    private boolean admin;

    public NotificationModel() {
    }

    /**
     * The argument order is fixed, and refId lands in _id, not id. Swapping two String arguments
     * compiles silently and stores values in the wrong fields.
     */
    public NotificationModel(int id, String refId, String title, String message, String imageUrl, String type,
                             String cgroup, String status, String created) {
        this.id = id;
        this._id = refId;
        this.title = title;
        this.message = message;
        this.imageUrl = imageUrl;
        this.type = type;
        this.cgroup = cgroup;
        this.status = status;
        this.created = created;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The accessor spelling CGroup differs from the field name cgroup; the stored key stays
     * cgroup.
     */
    public String getCGroup() {
        return cgroup;
    }

    public void setCGroup(String cgroup) {
        this.cgroup = cgroup;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public boolean isAdmin() {
        return admin;
    }
}
