/*
 * Checks under HostRunner that the committed R ids match the packaged resources: the package name,
 * the manifest label, a drawable from another package's R class, and a string shown by an inflated
 * layout.
 */
package com.teltario.server.snm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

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
        // The label is read through the PackageManager from the manifest's application entry, so
        // equality with app_name shows that the manifest's reference and the R id point at the
        // same string.
        assertEquals(context.getString(R.string.app_name),
                context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        // the Sina sync screen's icon, and the reminder box's label before anything is ticked
        assertNotNull(context.getDrawable(com.teltario.socialnetwork.weibo.R.drawable.sync_auth_icon_weibo));
        // Inflating with a null parent is enough here, since only the TextView's text is read; an
        // id the packaged layout lacks gives no view and the test fails.
        assertEquals(context.getString(R.string.add_reminder_info), ((TextView) LayoutInflater.from(context)
                .inflate(R.layout.set_sync_activity, null).findViewById(R.id.tv_reminder_info)).getText().toString());
    }
}
