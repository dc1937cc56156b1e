// Stand-in for Fabric (not available here): a library that Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
