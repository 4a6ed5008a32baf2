package com.valmeto.adapter.sdk.commonsdk.extensionpointmgr;

/**
 * {@code MetaModelInfo} holds the meta model of a connection contributed
 * through the <code>com.valmeto.sdk.common.connection</code> extension point.
 * 
 */
public class MetaModelInfo {

    /**
     * Name of the meta model.
     */
    private final String name;

    /**
     * Namespace URI of the meta model.
     */
    private final String nsURI;

    /**
     * Constructor.
     * 
     * @param name
     *            name of the meta model
     * @param nsURI
     *            namespace URI of the meta model
     */
    public MetaModelInfo(String name, String nsURI) {
        // Both values come from the metaModel element's name and nsURI attributes and may be null
        // when the contribution omits them; nothing checks the URI.
        this.name = name;
        this.nsURI = nsURI;
    }

    /**
     * Returns the name of the meta model.
     * 
     * @return meta model name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the namespace URI of the meta model.
     * 
     * @return namespace URI
     */
    public String getNsURI() {
        return nsURI;
    }
}
