/*
 * Carries one member's entry in an activity ranking as public mutable fields with no accessors,
 * plus a static nested holder for that member's user details.
 */
package com.neusoft.core.entity.rungroup.event;

/**
 * 续跑详情
 */

public class ActMemberEntity {
    public int runRank;
    public boolean isChecked;
    public UserEntity user;
    public double mileage;
    public String showInfo;

    public static class UserEntity {
        public long userId;
        public String name;
        public int avatarVersion;
        public String userGender;
        public String verifyInfoStr;
    }
}
