/*
 * Pairs a date string with the booking rows for that date. The constructor and setters store the
 * given list reference itself, with no copy.
 */
package com.alvebex.cjxc.model.CoachBookingCar;

import java.util.List;

/**
 * 预约信息
 */
public class CoachBooking {
    private String Date;
    private List<CoachBookingChlid> Rows;

    public CoachBooking(String date, List<CoachBookingChlid> rows) {
        Date = date;
        Rows = rows;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public List<CoachBookingChlid> getRows() {
        return Rows;
    }

    public void setRows(List<CoachBookingChlid> rows) {
        Rows = rows;
    }
}
