/*
 * One avatar entry of a booking row (element type of CoachBookingChlid.Avatar).
 */
package com.alvebex.cjxc.model.CoachBookingCar;

public class CoachBookingChlidNext {
}
