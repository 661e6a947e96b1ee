/*
 * Test runner that every test here names in @RunWith. It takes Robolectric's default class-loader
 * setup for each test method and changes only how the org.apache.http package is loaded.
 */
package com.teltario.server.snm;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric as the app's host. The Android releases the app was written for carried Apache
 * HttpClient whole; the SDK jar Robolectric runs holds only a few classes of an older version of
 * it, which do not fit the rest. So org.apache.http comes whole from the class path (httpclient
 * 4.5.14), as it came whole from the platform.
 */
public class HostRunner extends RobolectricTestRunner {
    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starting from the default configuration keeps all of Robolectric's own rules.
        // doNotAcquirePackage then leaves org.apache.http to the parent class path, so the sandbox
        // loader neither loads nor instruments those classes.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .build();
    }
}
