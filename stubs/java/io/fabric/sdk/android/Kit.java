// Stand-in for Fabric / Crashlytics, a crash-reporting service: it reports nothing.
package io.fabric.sdk.android;

public abstract class Kit {
}
