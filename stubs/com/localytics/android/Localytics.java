// Stand-in for the Localytics analytics SDK (com.localytics.android.Localytics): keeps the
// integration key, every tagged event with a copy of its attributes, and the custom dimensions,
// where a caller can read them, and logs each. Nothing is sent anywhere.
package com.localytics.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Localytics {
    private static final String TAG = "Localytics";

    private static String sIntegrationKey;
    private static final List<Event> sTaggedEvents = new ArrayList<Event>();
    private static final Map<Integer, String> sCustomDimensions = new HashMap<Integer, String>();

    private Localytics() {
    }

    /** A tagged event: its name and a copy of its attributes as they were when tagged. */
    public static final class Event {
        public final String name;
        public final Map<String, String> attributes;

        Event(String name, Map<String, String> attributes) {
            this.name = name;
            this.attributes = attributes;
        }

        @Override
        public String toString() {
            return name + " " + attributes;
        }
    }

    public static synchronized void integrate(Context context, String key) {
        sIntegrationKey = key;
        Log.i(TAG, "integrate " + key);
    }

    /** The caller may reuse its map, so the attributes are copied. */
    public static synchronized void tagEvent(String eventName, Map<String, String> attributes) {
        Map<String, String> copy = attributes == null
                ? new HashMap<String, String>() : new HashMap<String, String>(attributes);
        Event event = new Event(eventName, Collections.unmodifiableMap(copy));
        sTaggedEvents.add(event);
        Log.i(TAG, "tagEvent " + event);
    }

    public static synchronized void setCustomDimension(int dimension, String value) {
        sCustomDimensions.put(dimension, value);
        Log.i(TAG, "setCustomDimension " + dimension + " = " + value);
    }

    public static synchronized String getIntegrationKey() {
        return sIntegrationKey;
    }

    /** The events tagged so far, oldest first (a copy). */
    public static synchronized List<Event> getTaggedEvents() {
        return new ArrayList<Event>(sTaggedEvents);
    }

    public static synchronized String getCustomDimension(int dimension) {
        return sCustomDimensions.get(dimension);
    }
}
