/*
 * Stands in for Android's Geocoder under Robolectric. Every reverse look-up of the app gets the
 * first entries of the static known list, whatever the coordinates, and tests fill that list with
 * Address objects built by place().
 */
package com.example.a64306.callcardriver;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The device's geocoder in the tests: answers every look-up with the places a test sets. */
@Implements(Geocoder.class)
public class Places {
    static final List<Address> known = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        // Reporting a geocoder as present lets app code that checks isPresent() go on to ask for
        // addresses.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // Gives a new list, so a caller that changes it leaves known alone. With five known places
        // and maxResults 3 the caller gets the first three; with none known it gets an empty list.
        return new ArrayList<>(known.subList(0, Math.min(maxResults, known.size())));
    }

    static Address place(String name, String street, String city, double latitude, double longitude) {
        Address address = new Address(Locale.CHINA);
        address.setFeatureName(name);
        address.setAddressLine(0, street);
        address.setLocality(city);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }
}
