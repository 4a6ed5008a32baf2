package com.valmeto.adapter.sdk.relationalsdk.extensionpointmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Tests {@link RelationalExtensionptMgr} in Equinox with the sample plug-in.
 */
public class RelationalExtensionptMgrTest extends EquinoxTestBase {

    /**
     * Connection extension id of the sample adapter.
     */
    private static final String SAMPLE_CONN = "com.valmeto.sample.sampleConnection"; //$NON-NLS-1$

    /**
     * Connection extension id of the adapter declared with the Hive id.
     */
    private static final String HIVE_CONN = "com.valmeto.sample.hiveConnection"; //$NON-NLS-1$

    /**
     * The relational adapters with their connections, names and versions; the
     * Hive id is recorded under the Hive feature id.
     * 
     * @throws Exception
     *             if the call fails
     */
    @Test
    public void readsTheRelationalAdapters() throws Exception {
        Object manager = manager(RelationalExtensionptMgr.class);
        // List equality checks the order of the connections as well as their contents.
        assertEquals(List.of(SAMPLE_CONN, HIVE_CONN), call(manager, "getRegisteredRelationalConnections"));
        // The Hive adapter is recorded under the Hive feature id, not under its own id.
        assertEquals(Map.of("com.valmeto.sample.adapter", "1.0.0",
                "com.valmeto.adapter.Hive.feature", "2.1.0"),
                call(manager, "getAllAdaptersWithVersion"));
        assertEquals("Sample Adapter", call(manager, "getAdapterNameById", "com.valmeto.sample.adapter"));
        assertEquals("Hive Adapter",
                call(manager, "getAdapterNameById", "com.valmeto.adapter.Hive.feature"));
        // Its own id finds no name, because only the feature id is recorded.
        assertNull(call(manager, "getAdapterNameById", "com.valmeto.sdk.hive"));
    }

    /**
     * The type system seed of a connection, and its class loaded from the
     * contributing plug-in.
     * 
     * @throws Exception
     *             if the call fails
     */
    @Test
    public void readsAndLoadsTheTypeSystemSeed() throws Exception {
        Object manager = manager(RelationalExtensionptMgr.class);
        assertEquals("com.valmeto.sample.SampleSeedProvider",
                call(manager, "getTypeSystemClassName", SAMPLE_CONN));
        Object seed = call(manager, "getTypeSystemSeedInfo", SAMPLE_CONN);
        assertEquals("com.valmeto.sample.seed", call(seed, "getIdentity"));
        assertEquals("com.valmeto.sample.SampleSeedProvider", call(seed, "getSeedProviderClass"));
        // The contributor is the symbolic name of the plug-in that made the contribution.
        assertEquals("com.valmeto.sample", call(seed, "getContributor"));
        // Meta classes keep the order in which they were added.
        assertEquals(List.of("SampleTable", "SampleColumn"), call(seed, "getMetaClasses"));
        // True only when the seed provider class can be loaded.
        assertTrue((Boolean) call(manager, "loadTypeSystemClass", SAMPLE_CONN));
    }

    /**
     * The connection's display name, meta class and meta model.
     * 
     * @throws Exception
     *             if the call fails
     */
    @Test
    public void readsTheConnectionInfo() throws Exception {
        Object manager = manager(RelationalExtensionptMgr.class);
        assertEquals("Sample Connection", call(manager, "getConnectionDisplayName", SAMPLE_CONN));
        assertEquals("SampleConnection", call(manager, "getConnectionMetaClassName", SAMPLE_CONN));
        Object metaModel = call(manager, "getMetaModelInfo", SAMPLE_CONN);
        assertEquals("sample", call(metaModel, "getName"));
        assertEquals("http://sample/1.0", call(metaModel, "getNsURI"));
    }

    /**
     * An unknown connection, a seed class that isn't there and a connection
     * without a meta model.
     * 
     * @throws Exception
     *             if the call fails
     */
    @Test
    public void unknownConnectionAndMissingPartsGiveNullOrFalse() throws Exception {
        Object manager = manager(RelationalExtensionptMgr.class);
        String unknown = "com.valmeto.sample.noConnection";
        // An unknown connection gives false or null from every call rather than an exception.
        assertFalse((Boolean) call(manager, "loadTypeSystemClass", unknown));
        assertNull(call(manager, "getTypeSystemClassName", unknown));
        assertNull(call(manager, "getTypeSystemSeedInfo", unknown));
        assertNull(call(manager, "getConnectionDisplayName", unknown));
        assertNull(call(manager, "getMetaModelInfo", unknown));

        // The class name is returned even though the class doesn't exist; loading it then gives
        // false.
        assertEquals("com.valmeto.sample.MissingSeedProvider",
                call(manager, "getTypeSystemClassName", HIVE_CONN));
        assertFalse((Boolean) call(manager, "loadTypeSystemClass", HIVE_CONN));
        assertEquals("HiveConnection", call(manager, "getConnectionMetaClassName", HIVE_CONN));
        // HIVE_CONN has a connection element but no metaModel child, so the answer is null, the
        // same as for an unknown connection.
        assertNull(call(manager, "getMetaModelInfo", HIVE_CONN));
    }
}
