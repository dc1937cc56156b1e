// Stand-in for the comScore analytics SDK (not available here): the configuration the clients
// are added to; nothing is sent, so they are not kept.
package com.comscore;

public final class Configuration {

    Configuration() {
    }

    public void addClient(PublisherConfiguration client) {
    }
}
