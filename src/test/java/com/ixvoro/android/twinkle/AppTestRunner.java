/*
 * Test runner that gives every test the same running StubServer, created once when this class
 * loads. It publishes the server's base URL to the app as the "twinkle.server" system property,
 * with no trailing slash. The class-loader configuration keeps the server package and this runner
 * outside each Robolectric sandbox. That way the SERVER field the tests read is the very instance
 * the app talks to.
 */
package com.ixvoro.android.twinkle;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the server stand-in: one server for the whole JVM,
 * started before any app, and the "twinkle.server" setting pointing the app at it.
 */
public class AppTestRunner extends RobolectricTestRunner {

    /**
     * Static, so it is created once per JVM before any test's app starts, and shared by every test
     * class that uses this runner.
     */
    public static final StubServer SERVER = StubServer.start(0);

    static {
        // Only one trailing slash is removed, so a base ending in "/" and one without it give the
        // same property value.
        System.setProperty("twinkle.server", SERVER.baseUrl().replaceAll("/$", ""));
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The server lives outside the app's sandbox, so every test sees the same one. Each test
        // gets a sandbox of its own, as each run of the app gets a new process: its singletons
        // start afresh.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver")
                .doNotAcquireClass(AppTestRunner.class)
                .doNotAcquireClass(method.getDeclaringClass().getName() + "#" + method.getName())
                .build();
    }
}
