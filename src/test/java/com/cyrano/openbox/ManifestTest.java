package com.cyrano.openbox;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import publish.PublishDialogs;

@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    /** A phone refuses a permission the manifest does not declare. */
    @Test
    public void everyPermissionTheAppAsksForIsDeclared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> declared = Arrays.asList(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        List<String> asked = new ArrayList<>(Arrays.asList(PublishDialogs.permissions));
        asked.addAll(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE));
        assertTrue(declared.toString(), declared.containsAll(asked));
    }
}
