/*
 * Carries the body of a route comment: the text, an overall star level and four further integer
 * levels. Each field is reached through a plain getter and setter with no range check.
 */
package com.neusoft.core.http.request.route;

 public class RouteCommetRequest {

    private String content;
    /**
     * The levels are primitive ints, so any level left unset stays 0.
     */
    private int starLevel;
    private int lsLevel;
    private int djLevel;
    private int smLevel;
    private int aqLevel;


    public int getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    public String getContent() {
        return content;
    }

    /**
     * Stores the text as given, including null.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public int getLsLevel() {
        return lsLevel;
    }

    public void setLsLevel(int lsLevel) {
        this.lsLevel = lsLevel;
    }

    public int getDjLevel() {
        return djLevel;
    }

    public void setDjLevel(int djLevel) {
        this.djLevel = djLevel;
    }

    public int getSmLevel() {
        return smLevel;
    }

    public void setSmLevel(int smLevel) {
        this.smLevel = smLevel;
    }

    public int getAqLevel() {
        return aqLevel;
    }

    public void setAqLevel(int aqLevel) {
        this.aqLevel = aqLevel;
    }
}
