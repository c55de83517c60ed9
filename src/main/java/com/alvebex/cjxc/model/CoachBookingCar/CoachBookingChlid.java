/*
 * Describes one booking row within a date: id, name, avatar list, content and time text, and an
 * integer status. Fields are set through the constructor or setters.
 */
package com.alvebex.cjxc.model.CoachBookingCar;

import java.util.List;

/**
 * 日期内的数据
 */
public class CoachBookingChlid {
    private String Id;
    private String Name;
    private List<CoachBookingChlidNext> Avatar;
    private String ContentDesc;
    private String TimeDesc;
    /**
     * Any int is accepted; neither the constructor nor setStatus checks a range.
     */
    private int Status;

    /**
     * Avatar and ContentDesc are not assigned here, so they stay null until setAvatar or
     * setContentDesc is called, and their getters return null before that.
     */
    public CoachBookingChlid(String id, String name, String timeDesc, int status) {
        Id = id;
        Name = name;
        TimeDesc = timeDesc;
        Status = status;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public List<CoachBookingChlidNext> getAvatar() {
        return Avatar;
    }

    public void setAvatar(List<CoachBookingChlidNext> avatar) {
        Avatar = avatar;
    }

    public String getContentDesc() {
        return ContentDesc;
    }

    public void setContentDesc(String contentDesc) {
        ContentDesc = contentDesc;
    }

    public String getTimeDesc() {
        return TimeDesc;
    }

    public void setTimeDesc(String timeDesc) {
        TimeDesc = timeDesc;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
