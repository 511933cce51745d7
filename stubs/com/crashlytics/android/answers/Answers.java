/* Stand-in for Fabric's Answers kit (the analytics service is not rebuilt). */
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
}
