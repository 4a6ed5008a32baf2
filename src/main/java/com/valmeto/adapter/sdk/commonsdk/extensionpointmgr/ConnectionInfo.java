package com.valmeto.adapter.sdk.commonsdk.extensionpointmgr;

/**
 * {@code ConnectionInfo} holds a connection contributed through the
 * <code>com.valmeto.sdk.common.connection</code> extension point.
 * 
 */
public class ConnectionInfo {

    /**
     * Display name of the connection.
     */
    private final String displayName;

    /**
     * Meta class of the connection.
     */
    private final String metaClass;

    /**
     * Constructor.
     * 
     * @param displayName
     *            display name of the connection
     * @param metaClass
     *            meta class of the connection
     */
    public ConnectionInfo(String displayName, String metaClass) {
        // Either value may be null: ExtensionptMgr passes the attributes as the registry returns
        // them, and an attribute left out of the contribution comes back null.
        this.displayName = displayName;
        this.metaClass = metaClass;
    }

    /**
     * Returns the display name of the connection.
     * 
     * @return display name
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Returns the meta class of the connection.
     * 
     * @return meta class name
     */
    public String getMetaClass() {
        return metaClass;
    }
}
