// Stand-in for Fabric / Crashlytics, a crash-reporting service: it reports nothing.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
}
