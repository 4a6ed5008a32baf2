/*
 * Prints a report of what the SDK managers answer when the sample plug-in is started, so a
 * platform run shows the adapter and connection registrations at work. The start method first
 * walks every resource type that MetadataAdapterManager has registered. For each one it prints the
 * adapter class, the adapter created for it and its resource bundle text in the default locale. It
 * then asks RelationalExtensionptMgr for each adapter id with its version and name, and for each
 * relational connection its display name, meta class, meta model and type system seed, and whether
 * the seed class loads. Both managers are reached through their getInstance singletons and nothing
 * is kept between calls, so stop has nothing to undo.
 */
package com.valmeto.sample;

import com.valmeto.adapter.sdk.commonsdk.extensionpointmgr.MetaModelInfo;
import com.valmeto.adapter.sdk.commonsdk.extensionpointmgr.SeedInfo;
import com.valmeto.adapter.sdk.relationalsdk.extensionpointmgr.MetadataAdapterManager;
import com.valmeto.adapter.sdk.relationalsdk.extensionpointmgr.RelationalExtensionptMgr;
import com.valmeto.sdk.adapter.relational.metadata.MetadataAdapter;

import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The example: when the platform starts the sample plug-in, it prints what the
 * SDK answers for every registered resource type and relational connection.
 */
public class Activator implements BundleActivator {

    /**
     * Prints the report.
     * 
     * @param context
     *            bundle context
     */
    @Override
    public void start(BundleContext context) {
        MetadataAdapterManager adapters = MetadataAdapterManager.getInstance();
        for (String resourceType : adapters.getRegisteredAdapters()) {
            // The adapter can be null, as for a registered class that can't be created, so its
            // class name is printed only behind the null check below.
            MetadataAdapter adapter = adapters.getAdapterImplementation(resourceType);
            System.out.println("resource type " + resourceType);
            System.out.println("  adapter class: " + adapters.getAdapterClass(resourceType));
            System.out.println("  created adapter: "
                    + (adapter == null ? null : adapter.getClass().getName()));
            ResourceBundle bundle = adapters.getAdapterImplementationResourceBundle(resourceType,
                    Locale.getDefault());
            // Stays null when the type has no bundle, so the report prints null; otherwise each
            // key is copied into a TreeMap so the text prints in sorted key order.
            Map<String, String> text = null;
            if (bundle != null) {
                text = new TreeMap<String, String>();
                for (String key : bundle.keySet()) {
                    text.put(key, bundle.getString(key));
                }
            }
            System.out.println("  bundle text (" + Locale.getDefault() + "): " + text);
        }

        RelationalExtensionptMgr relational = RelationalExtensionptMgr.getInstance();
        for (Map.Entry<String, String> entry : relational.getAllAdaptersWithVersion().entrySet()) {
            System.out.println("adapter " + entry.getKey() + ": "
                    + relational.getAdapterNameById(entry.getKey()) + " " + entry.getValue());
        }
        for (String conn : relational.getRegisteredRelationalConnections()) {
            // Either may be null, for a connection without a meta model or without a seed, hence
            // the null checks where they are printed.
            MetaModelInfo metaModel = relational.getMetaModelInfo(conn);
            SeedInfo seed = relational.getTypeSystemSeedInfo(conn);
            System.out.println("connection " + conn);
            System.out.println("  display name: " + relational.getConnectionDisplayName(conn));
            System.out.println("  meta class: " + relational.getConnectionMetaClassName(conn));
            System.out.println("  meta model: " + (metaModel == null ? null
                    : metaModel.getName() + " " + metaModel.getNsURI()));
            System.out.println("  type system class: " + relational.getTypeSystemClassName(conn));
            System.out.println("  seed info: " + (seed == null ? null
                    : seed.getIdentity() + " " + seed.getSeedProviderClass() + " from "
                            + seed.getContributor() + " meta classes " + seed.getMetaClasses()));
            // Prints false when the seed provider class can't be loaded from its contributing
            // plug-in, even though its name was found.
            System.out.println("  loadTypeSystemClass: " + relational.loadTypeSystemClass(conn));
        }
    }

    /**
     * Nothing to release.
     * 
     * @param context
     *            bundle context
     */
    @Override
    public void stop(BundleContext context) {
    }
}
