package com.valmeto.adapter.sdk.relationalsdk.extensionpointmgr;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.jar.Manifest;

import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * Starts Equinox in this process with the Eclipse runtime and the SDK bundle
 * found on the class path, and installs adapter plug-ins from folders or jars.
 * Its {@code main} is the example: it runs the sample plug-in, whose activator
 * prints the report, with any further plug-ins named on the command line.
 */
public final class EquinoxLauncher {

    /**
     * Folder of the sample adapter plug-in, as the build leaves it.
     */
    public static final String SAMPLE_PLUGIN = "target/sample"; //$NON-NLS-1$

    /**
     * The bundle manifest that marks a bundle on the class path.
     */
    private static final String MANIFEST = "META-INF/MANIFEST.MF"; //$NON-NLS-1$

    /**
     * Constructor.
     */
    private EquinoxLauncher() {
    }

    /**
     * Starts the framework, installs and starts every bundle on the class path
     * (the Eclipse runtime and the SDK), then installs the plug-ins.
     * 
     * @param startPlugins
     *            whether the plug-ins are started as well as resolved
     * @param plugins
     *            plug-in folders or jars
     * @return the running framework
     * @throws Exception
     *             if the framework or a bundle fails
     */
    public static Framework launch(boolean startPlugins, List<String> plugins) throws Exception {
        Map<String, String> config = new HashMap<String, String>();
        // Each launch gets a fresh storage folder, so bundles cached by an earlier run aren't
        // picked up. The target folder must already exist or createTempDirectory throws.
        config.put(Constants.FRAMEWORK_STORAGE,
                Files.createTempDirectory(Paths.get("target"), "equinox").toString());
        // Takes the first FrameworkFactory on the class path; with none, next() throws
        // NoSuchElementException.
        Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next()
                .newFramework(config);
        framework.start();

        List<Bundle> platform = new ArrayList<Bundle>();
        // Every class path entry that carries a manifest is looked at; only those with a
        // Bundle-SymbolicName are installed.
        for (URL url : Collections.list(EquinoxLauncher.class.getClassLoader().getResources(MANIFEST))) {
            String name;
            try (InputStream in = url.openStream()) {
                name = new Manifest(in).getMainAttributes().getValue(Constants.BUNDLE_SYMBOLICNAME);
            }
            // The symbolic name may carry directives such as ";singleton:=true", so only the part
            // before the first semicolon is compared. The framework's own jar is skipped because
            // it already runs as the system bundle.
            if (name != null && !name.split(";")[0].trim().equals(framework.getSymbolicName())) {
                // Turns the manifest URL into the bundle root, e.g.
                // "jar:file:/x/a.jar!/META-INF/MANIFEST.MF" becomes "file:/x/a.jar" and
                // "file:/x/classes/META-INF/MANIFEST.MF" becomes "file:/x/classes/".
                String location = url.toString().replace(MANIFEST, "").replace("jar:", "")
                        .replace("!/", "");
                // "reference:" installs in place, without copying, so folders and jars are used
                // where they are.
                platform.add(framework.getBundleContext().installBundle("reference:" + location));
            }
        }
        List<Bundle> installed = new ArrayList<Bundle>();
        for (String plugin : plugins) {
            installed.add(framework.getBundleContext()
                    .installBundle("reference:" + new File(plugin).toURI()));
        }
        // Resolving all bundles at once before any start lets them wire to each other whatever
        // their install order; null means every installed bundle.
        framework.adapt(FrameworkWiring.class).resolveBundles(null);
        for (Bundle bundle : platform) {
            bundle.start();
        }
        // Tests pass false so the plug-ins are only resolved and the sample activator prints
        // nothing; main passes true to get the report.
        if (startPlugins) {
            for (Bundle bundle : installed) {
                bundle.start();
            }
        }
        return framework;
    }

    /**
     * Runs the example: the sample plug-in and the plug-ins named, then stops.
     * 
     * @param args
     *            further plug-in folders or jars
     * @throws Exception
     *             if the framework or a bundle fails
     */
    public static void main(String[] args) throws Exception {
        List<String> plugins = new ArrayList<String>();
        plugins.add(SAMPLE_PLUGIN);
        Collections.addAll(plugins, args);
        Framework framework = launch(true, plugins);
        framework.stop();
        // 0 means wait with no time limit.
        framework.waitForStop(0);
    }
}
