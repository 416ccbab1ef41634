package com.jalnerix.model;

import java.io.Serializable;

/** Where a hotspot is: its place name, street and city. */
public class Where implements Serializable {
    private static final long serialVersionUID = 1L;
    final String location;
    final String street;
    final String city;

    public Where(String location, String street, String city) {
        this.location = location;
        this.street = street;
        this.city = city;
    }
}
