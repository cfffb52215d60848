/*
 * Holds one photo of a run: its database id, the route id that ties it to the run, and the photo
 * string that RunPhotoDao stores and reads back.
 */
package com.neusoft.run.db;

/** 
 * Entity mapped to table "RUN_PHOTO".
 */
public class RunPhoto {

    private Long id;
    private String routeId;
    private String photo;

    public RunPhoto() {
    }

    public RunPhoto(Long id, String routeId, String photo) {
        this.id = id;
        this.routeId = routeId;
        this.photo = photo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

}
