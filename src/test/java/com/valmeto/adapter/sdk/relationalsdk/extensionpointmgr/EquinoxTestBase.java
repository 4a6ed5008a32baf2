package com.valmeto.adapter.sdk.relationalsdk.extensionpointmgr;

import java.lang.reflect.Method;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.osgi.framework.Bundle;
import org.osgi.framework.launch.Framework;

/**
 * Runs a test class against Equinox with the sample plug-in resolved, and
 * reaches the SDK inside the framework through its bundle and reflection.
 */
public abstract class EquinoxTestBase {

    /**
     * Symbolic name of the SDK bundle.
     */
    private static final String SDK_BUNDLE = "com.valmeto.adapter.sdk.relationalsdk"; //$NON-NLS-1$

    /**
     * The running framework.
     */
    private static Framework framework;

    /**
     * The installed SDK bundle.
     */
    protected static Bundle sdk;

    /**
     * Starts the framework with the sample plug-in.
     * 
     * @throws Exception
     *             if the framework fails
     */
    @BeforeClass
    public static void startEquinox() throws Exception {
        // Plug-ins are resolved but not started, so the sample activator's report doesn't run
        // during tests.
        framework = EquinoxLauncher.launch(false,
                Collections.singletonList(EquinoxLauncher.SAMPLE_PLUGIN));
        // If no bundle has the SDK symbolic name, sdk stays null and every manager call throws
        // NullPointerException.
        for (Bundle bundle : framework.getBundleContext().getBundles()) {
            if (SDK_BUNDLE.equals(bundle.getSymbolicName())) {
                sdk = bundle;
            }
        }
    }

    /**
     * Stops the framework.
     * 
     * @throws Exception
     *             if the framework fails
     */
    @AfterClass
    public static void stopEquinox() throws Exception {
        // The framework is static and shared by all tests of a class, and stopped once after them.
        framework.stop();
        framework.waitForStop(0);
    }

    /**
     * Returns the instance of an SDK manager as the SDK bundle holds it.
     * 
     * @param manager
     *            the manager class
     * @return the singleton inside the framework
     * @throws Exception
     *             if the call fails
     */
    protected static Object manager(Class<?> manager) throws Exception {
        // The class is loaded through the SDK bundle, not the test class path, so this is the
        // singleton inside the framework. The test's own copy of the class is a different class
        // with its own instance.
        return sdk.loadClass(manager.getName()).getMethod("getInstance").invoke(null);
    }

    /**
     * Calls the public method of that name and number of arguments.
     * 
     * @param target
     *            the object inside the framework
     * @param method
     *            method name
     * @param args
     *            arguments
     * @return what the method returns
     * @throws Exception
     *             if the call fails
     */
    protected static Object call(Object target, String method, Object... args) throws Exception {
        // Matched by name and argument count only, not by types. With overloads of the same count
        // the first one getMethods lists wins, and that order is unspecified. This lets tests call
        // objects whose classes come from another class loader without casting.
        for (Method candidate : target.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
                return candidate.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(method);
    }
}
