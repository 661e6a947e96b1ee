package com.teltario.server.snm;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class ResourcesTest {
    /** The packaged resources answer the ids of the committed R class, and the manifest takes them. */
    @Test
    public void committedIdsResolveInThePackagedResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.teltario.server.snm", context.getPackageName());
        assertEquals(context.getString(R.string.app_name),
                context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
    }
}
