// Stand-in for Crashlytics (not available here): the crash-reporting kit; no report is sent.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
