/*
 * Plain data holder for a member type: its id and name, both strings, read and written through
 * getters and setters.
 */
package com.ELTERIA.Models;

public class MemberTypeResponseBean {
    private String memberTypeId, membertypename;

    public String getMemberTypeId() {
        return memberTypeId;
    }

    public void setMemberTypeId(String memberTypeId) {
        this.memberTypeId = memberTypeId;
    }

    public String getMembertypename() {
        return membertypename;
    }

    public void setMembertypename(String membertypename) {
        this.membertypename = membertypename;
    }
}
