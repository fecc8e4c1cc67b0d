/*
 * Plain stand-in for the Mixpanel Android SDK's MixpanelAPI (mixpanel-android is not served here),
 * with only the members this project calls. Analytics is a third-party service: the stand-in keeps
 * the opt-out state, the identity and the super properties that the project reads back, and sends
 * nothing anywhere.
 */
package com.mixpanel.android.mpmetrics;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class MixpanelAPI {

    private static final Map<String, MixpanelAPI> INSTANCES = new HashMap<>();

    private boolean optedOut;
    private String distinctId = UUID.randomUUID().toString();
    private final People people = new People();
    private final Map<String, Object> superProperties = new HashMap<>();

    private MixpanelAPI(boolean optOutTrackingDefault) {
        optedOut = optOutTrackingDefault;
    }

    /** One instance per project token; a new one starts opted out when optOutTrackingDefault is true. */
    public static synchronized MixpanelAPI getInstance(Context context, String token, boolean optOutTrackingDefault) {
        MixpanelAPI instance = INSTANCES.get(token);
        if (instance == null) {
            instance = new MixpanelAPI(optOutTrackingDefault);
            INSTANCES.put(token, instance);
        }
        return instance;
    }

    public boolean hasOptedOutTracking() {
        return optedOut;
    }

    public String getDistinctId() {
        return distinctId;
    }

    public void optInTracking(String distinctId) {
        optedOut = false;
        this.distinctId = distinctId;
    }

    public void optOutTracking() {
        optedOut = true;
    }

    /** Starts a new anonymous identity. */
    public void reset() {
        distinctId = UUID.randomUUID().toString();
    }

    public People getPeople() {
        return people;
    }

    /** Adds the properties to those registered before, replacing any with the same name. */
    public synchronized void registerSuperProperties(JSONObject properties) {
        for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
            String key = keys.next();
            superProperties.put(key, properties.opt(key));
        }
    }

    /** A copy of the registered super properties. */
    public synchronized JSONObject getSuperProperties() {
        return new JSONObject(superProperties);
    }

    public void track(String eventName) {
    }

    public void track(String eventName, JSONObject properties) {
    }

    public void flush() {
    }

    public static class People {
        public void identify(String distinctId) {
        }
    }
}
