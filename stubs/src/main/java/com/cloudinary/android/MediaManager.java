// Stand-in for Cloudinary's Android MediaManager (its AARs declare AAR dependencies as jars and pull a job scheduler): init only reads the CLOUDINARY_URL meta-data.
package com.cloudinary.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class MediaManager {
    private static String cloudinaryUrl;

    private MediaManager() {
    }

    public static synchronized void init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            cloudinaryUrl = meta != null ? meta.getString("CLOUDINARY_URL") : null;
        } catch (PackageManager.NameNotFoundException e) {
            cloudinaryUrl = null;
        }
    }
}
