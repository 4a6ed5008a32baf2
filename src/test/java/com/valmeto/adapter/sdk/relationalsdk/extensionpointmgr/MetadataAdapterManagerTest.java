package com.valmeto.adapter.sdk.relationalsdk.extensionpointmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valmeto.sdk.adapter.relational.metadata.MetadataAdapter;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

import org.junit.Test;

/**
 * Tests {@link MetadataAdapterManager} in Equinox with the sample plug-in.
 */
public class MetadataAdapterManagerTest extends EquinoxTestBase {

    /**
     * The sample adapter: registered, its class named and created as a
     * MetadataAdapter; the later registration of the same type is ignored.
     * 
     * @throws Exception
     *             if the call fails
     */
    @Test
    public void createsTheFirstRegisteredAdapterOfAResourceType() throws Exception {
        Object manager = manager(MetadataAdapterManager.class);
        // Each resource type appears once, though the method comment says SampleDatabase is
        // registered twice.
        assertEquals(Set.of("SampleDatabase", "BrokenDatabase", "PlainDatabase"),
                call(manager, "getRegisteredAdapters"));
        // The class of the first SampleDatabase registration is the one returned.
        assertEquals("com.valmeto.sample.SampleMetadataAdapter",
                call(manager, "getAdapterClass", "SampleDatabase"));
        Object adapter = call(manager, "getAdapterImplementation", "SampleDatabase");
        assertEquals("com.valmeto.sample.SampleMetadataAdapter", adapter.getClass().getName());
        // Checked against MetadataAdapter as the SDK bundle loads it; the test class path's copy
        // is a different class, so instanceof against it would fail.
        assertTrue(sdk.loadClass(MetadataAdapter.class.getName()).isInstance(adapter));
        // The same object on the second call: the adapter is created once and then kept.
        assertSame(adapter, call(manager, "getAdapterImplementation", "SampleDatabase"));
    }

    /**
     * The adapter's properties in the locale asked, kept for later calls; an
     * adapter without properties has no bundle.
     * 
     * @throws Exception
     *             if the call fails
     */
    @Test
    public void findsTheResourceBundleInTheLocaleAsked() throws Exception {
        Object manager = manager(MetadataAdapterManager.class);
        ResourceBundle french = (ResourceBundle) call(manager,
                "getAdapterImplementationResourceBundle", "SampleDatabase", Locale.FRENCH);
        assertEquals("Adaptateur de base de donn\u00e9es exemple", french.getString("description"));
        // The bundle found for the first locale asked is kept for the resource type and returned
        // for later locales too, so asking for English still gives the French bundle.
        assertSame(french, call(manager,
                "getAdapterImplementationResourceBundle", "SampleDatabase", Locale.ENGLISH));
        // PlainDatabase has no properties, so the result is null rather than an empty bundle.
        assertNull(call(manager, "getAdapterImplementationResourceBundle", "PlainDatabase",
                Locale.FRENCH));
    }

    /**
     * An unknown resource type and an adapter class that can't be created give
     * null.
     * 
     * @throws Exception
     *             if the call fails
     */
    @Test
    public void unknownTypeAndUncreatableAdapterGiveNull() throws Exception {
        Object manager = manager(MetadataAdapterManager.class);
        assertNull(call(manager, "getAdapterClass", "NoSuchDatabase"));
        assertNull(call(manager, "getAdapterImplementation", "NoSuchDatabase"));
        assertNull(call(manager, "getAdapterImplementationResourceBundle", "NoSuchDatabase",
                Locale.FRENCH));
        // The class name is read even though the class can't be created; creating it gives null
        // instead of throwing, and its bundle is null too.
        assertEquals("com.valmeto.sample.MissingAdapter",
                call(manager, "getAdapterClass", "BrokenDatabase"));
        assertNull(call(manager, "getAdapterImplementation", "BrokenDatabase"));
        assertNull(call(manager, "getAdapterImplementationResourceBundle", "BrokenDatabase",
                Locale.FRENCH));
    }
}
