// Stand-in for Crashlytics: a plain Fabric kit; crash reports are not sent anywhere.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
