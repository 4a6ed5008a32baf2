package com.valmeto.sample;

import com.valmeto.sdk.adapter.relational.metadata.MetadataAdapter;

/**
 * The metadata adapter that the sample plug-in registers for the
 * <code>SampleDatabase</code> resource type.
 */
public class SampleMetadataAdapter implements MetadataAdapter {
}
