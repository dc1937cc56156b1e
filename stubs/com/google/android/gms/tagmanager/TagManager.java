// Stand-in for Google Tag Manager (not available here): one instance per process with its data
// layer. A container cannot be had here, so a load answers with a holder whose status is not
// success.
package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class TagManager {

    private static TagManager instance;

    private final DataLayer dataLayer = new DataLayer();

    private TagManager() {
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager();
        }
        return instance;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    public void setVerboseLoggingEnabled(boolean enable) {
    }

    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId,
            int defaultContainerResourceId) {
        // The default container resource is never loaded here; Tag Manager falls back to it.
        return new PendingResult<ContainerHolder>(
                new ContainerHolder(new Container(), new Status(false)));
    }
}
