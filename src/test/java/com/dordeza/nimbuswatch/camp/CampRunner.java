package com.dordeza.nimbuswatch.camp;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.util.Properties;

/**
 * Runs a test class as the company flavour: Robolectric gets this flavour's manifest
 * (src/camp/AndroidManifest.xml) and resources apk (resources-camp.ap_, linked by
 * scripts/link-resources.sh next to resources.ap_) in place of the internal flavour's.
 */
public class CampRunner extends RobolectricTestRunner {
    public CampRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties camp = new Properties();
        camp.putAll(super.getBuildSystemApiProperties());
        camp.setProperty("android_merged_manifest", camp.getProperty("android_merged_manifest").replace("/src/main/", "/src/camp/"));
        camp.setProperty("android_resource_apk", camp.getProperty("android_resource_apk").replace("resources.ap_", "resources-camp.ap_"));
        return camp;
    }
}
