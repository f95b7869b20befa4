/*
 * Gson fills the private fields by their JSON names; only getters are exposed.
 */
package com.evvolin.kiosoft2.models;

/**
 * Gson model of the user's loyalty points at the location: balance, points per currency unit
 * redeemed, and whether points are open ("1").
 */
public class AccountPoints {
    private int points;
    private int redeem_points;
    private String open;

    public int getPoints() {
        return points;
    }

    public int getRedeem_points() {
        return redeem_points;
    }

    public boolean isOpen() {
        // A missing open value, or anything other than "1", reads as closed.
        return "1".equals(open);
    }
}
