package com.valmeto.sdk.adapter.relational.metadata;

/**
 * {@code MetadataAdapter} is implemented by the class that an adapter plug-in
 * names in the <code>adapterClass</code> attribute of its
 * <code>adapterRegistration</code> contribution to the
 * <code>com.valmeto.sdk.relational.metadataadapterRegistration</code>
 * extension point.
 * 
 */
public interface MetadataAdapter {
}
