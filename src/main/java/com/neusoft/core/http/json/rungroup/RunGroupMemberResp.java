/*
 * Holds a decoded club member reply: a status, male and female counts, a gender index, and the
 * member entries. Each entry has a role, a checked flag and the member's user details.
 */
package com.neusoft.core.http.json.rungroup;

import java.io.Serializable;
import java.util.List;

public class RunGroupMemberResp {

    public int status;

    public int maleCount;

    public int famaleCount;

    public double genderIndex;

    public List<MemberListEntity> memberList;

    /**
     * Serializable, as is its nested user type, so member entries can pass through Java
     * serialization; the outer reply class is not Serializable.
     */
    public static class MemberListEntity implements Serializable {

        public int role; // 2 :manager 3: creator

        /**
         * A plain boolean that defaults to false and can be set on the entry directly.
         */
        public boolean isChecked;

        public MemberEntity user;

        public static class MemberEntity implements Serializable {
            public String userGender;

            public int userId;

            public String name;

            public int avatarVersion;

            public String verifyInfo;
        }
    }
}
