/*
 * Groups suggested people into five separate lists, one per reason given in the field comments,
 * each holding FriendSuggestEntity items. Every list is stored and returned by reference and stays
 * null until its setter runs, so callers should test for null before iterating.
 */
package com.neusoft.core.entity.friend;

import java.util.List;

public class SuggestFriends {
    //可能认识的人
    private List<FriendSuggestEntity> commonFriends;

    //同城车手
    private List<FriendSuggestEntity> nearbyFriends;

    //同校车手
    private List<FriendSuggestEntity> schoolFriends;

    //同赛车手
    private List<FriendSuggestEntity> activityFriends;

    //同俱乐部车手
    private List<FriendSuggestEntity> sameClubFriendsList;

    public List<FriendSuggestEntity> getCommonFriends() {
        return commonFriends;
    }

    public void setCommonFriends(List<FriendSuggestEntity> commonFriends) {
        this.commonFriends = commonFriends;
    }

    public List<FriendSuggestEntity> getNearbyFriends() {
        return nearbyFriends;
    }

    public void setNearbyFriends(List<FriendSuggestEntity> nearbyFriends) {
        this.nearbyFriends = nearbyFriends;
    }

    public List<FriendSuggestEntity> getSchoolFriends() {
        return schoolFriends;
    }

    public void setSchoolFriends(List<FriendSuggestEntity> schoolFriends) {
        this.schoolFriends = schoolFriends;
    }

    public List<FriendSuggestEntity> getActivityFriends() {
        return activityFriends;
    }

    public void setActivityFriends(List<FriendSuggestEntity> activityFriends) {
        this.activityFriends = activityFriends;
    }

    /**
     * The accessors are named for clubFriends while the field is sameClubFriendsList; tools that
     * derive property names from getters and setters will use clubFriends, while ones reading
     * fields will see sameClubFriendsList.
     */
    public List<FriendSuggestEntity> getClubFriends() {
        return sameClubFriendsList;
    }

    public void setClubFriends(List<FriendSuggestEntity> clubFriends) {
        this.sameClubFriendsList = clubFriends;
    }
}
