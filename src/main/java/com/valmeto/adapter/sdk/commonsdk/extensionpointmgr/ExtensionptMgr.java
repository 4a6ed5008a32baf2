package com.valmeto.adapter.sdk.commonsdk.extensionpointmgr;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * {@code ExtensionptMgr} is used for acquiring connections contributed
 * through <code>com.valmeto.sdk.common.connection</code> extension point
 * definition.
 * 
 */
public class ExtensionptMgr {

    /**
     * Unique ID of the connection extension point.
     */
    private static final String EXTENSION_POINT_ID = "com.valmeto.sdk.common.connection"; //$NON-NLS-1$

    /**
     * The constant String for the connection element.
     */
    private static final String ELEM_CONNECTION = "connection"; //$NON-NLS-1$

    /**
     * The constant String for the meta model element.
     */
    private static final String ELEM_META_MODEL = "metaModel"; //$NON-NLS-1$

    /**
     * The constant String for the connection display name.
     */
    private static final String ATTR_DISPLAY_NAME = "displayName"; //$NON-NLS-1$

    /**
     * The constant String for the connection meta class.
     */
    private static final String ATTR_META_CLASS = "metaClass"; //$NON-NLS-1$

    /**
     * The constant String for the meta model name.
     */
    private static final String ATTR_NAME = "name"; //$NON-NLS-1$

    /**
     * The constant String for the meta model namespace URI.
     */
    private static final String ATTR_NS_URI = "nsURI"; //$NON-NLS-1$

    /**
     * Singleton instance of ExtensionptMgr.
     */
    private static ExtensionptMgr sINSTANCE = null;

    /**
     * Constructor.
     */
    private ExtensionptMgr() {
    }

    /**
     * Static method for acquiring singleton instance of ExtensionptMgr.
     * 
     * @return Single instance of ExtensionptMgr
     */
    public static ExtensionptMgr getInstance() {
        // Created on the first call. The manager keeps no state of its own, so every answer is
        // read from the registry at call time.
        if (sINSTANCE == null) {
            sINSTANCE = new ExtensionptMgr();
        }
        return sINSTANCE;
    }

    /**
     * Api to get connection information.
     * 
     * @param connExtID
     *            connection extension id
     * @return ConnectionInfo of the connection, or null if not contributed
     */
    public ConnectionInfo getConnectionInfo(String connExtID) {
        IConfigurationElement connection = getConnectionElement(connExtID);
        if (connection == null) {
            return null;
        }
        // Missing attributes are passed on as null, so a non-null ConnectionInfo can still hold
        // null fields.
        return new ConnectionInfo(connection.getAttribute(ATTR_DISPLAY_NAME),
                connection.getAttribute(ATTR_META_CLASS));
    }

    /**
     * Api to get meta model information.
     * 
     * @param connExtID
     *            connection extension id
     * @return MetaModelInfo of the connection, or null if not contributed
     */
    public MetaModelInfo getMetaModelInfo(String connExtID) {
        IConfigurationElement connection = getConnectionElement(connExtID);
        if (connection == null) {
            return null;
        }
        // Only the first metaModel child counts and further ones are ignored. A connection without
        // one gives null, the same as an uncontributed connection.
        IConfigurationElement[] metaModels = connection.getChildren(ELEM_META_MODEL);
        if (metaModels.length == 0) {
            return null;
        }
        return new MetaModelInfo(metaModels[0].getAttribute(ATTR_NAME),
                metaModels[0].getAttribute(ATTR_NS_URI));
    }

    /**
     * Returns the first connection element of the connection extension.
     * 
     * @param connExtID
     *            connection extension id
     * @return connection configuration element, or null if not contributed
     */
    private IConfigurationElement getConnectionElement(String connExtID) {
        // The registry can be null when the platform runtime isn't running; that case is treated
        // as "not contributed" rather than an error.
        IExtensionRegistry er = Platform.getExtensionRegistry();
        if (er == null) {
            return null;
        }

        // connExtID is the extension's unique id under this point; an id declared for another
        // extension point gives null here.
        IExtension extension = er.getExtension(EXTENSION_POINT_ID, connExtID);
        if (extension == null) {
            return null;
        }

        // Other element kinds in the same extension are skipped; with several connection elements
        // only the first is used.
        for (IConfigurationElement configElement : extension.getConfigurationElements()) {
            if (configElement.getName().equals(ELEM_CONNECTION)) {
                return configElement;
            }
        }
        return null;
    }
}
