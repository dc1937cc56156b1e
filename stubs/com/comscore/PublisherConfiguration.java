// Stand-in for the comScore analytics SDK (not available here): a publisher's settings; nothing
// is sent, so the builder keeps none of them.
package com.comscore;

public final class PublisherConfiguration {

    private PublisherConfiguration() {
    }

    public static final class Builder {

        public Builder publisherId(String publisherId) {
            return this;
        }

        public Builder publisherSecret(String publisherSecret) {
            return this;
        }

        public Builder applicationName(String applicationName) {
            return this;
        }

        public Builder usagePropertiesAutoUpdateMode(int mode) {
            return this;
        }

        public PublisherConfiguration build() {
            return new PublisherConfiguration();
        }
    }
}
