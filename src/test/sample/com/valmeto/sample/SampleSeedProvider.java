package com.valmeto.sample;

/**
 * The seed provider class of the sample plug-in's type system.
 */
public class SampleSeedProvider {
}
