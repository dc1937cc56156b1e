// Stand-in for Google Play Services ads (not available here): an ad request with its targeting.
// No ad server is reached, so nothing reads it back.
package com.google.android.gms.ads.doubleclick;

import android.location.Location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builder collects a publisher-provided id, test device ids, custom targeting pairs and a
 * location; build() copies the list and map into a request that offers no getters.
 */
public final class PublisherAdRequest {

    private final String publisherProvidedId;
    private final List<String> testDevices;
    private final Map<String, String> customTargeting;
    private final Location location;

    private PublisherAdRequest(Builder builder) {
        this.publisherProvidedId = builder.publisherProvidedId;
        this.testDevices = new ArrayList<String>(builder.testDevices);
        this.customTargeting = new HashMap<String, String>(builder.customTargeting);
        this.location = builder.location;
    }

    public static final class Builder {
        private String publisherProvidedId;
        private List<String> testDevices = new ArrayList<String>();
        private Map<String, String> customTargeting = new HashMap<String, String>();
        private Location location;

        public Builder setPublisherProvidedId(String publisherProvidedId) {
            this.publisherProvidedId = publisherProvidedId;
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, value);
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
