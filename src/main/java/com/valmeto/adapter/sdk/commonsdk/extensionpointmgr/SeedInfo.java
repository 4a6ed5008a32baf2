package com.valmeto.adapter.sdk.commonsdk.extensionpointmgr;

import java.util.ArrayList;
import java.util.List;

/**
 * {@code SeedInfo} holds the seed provider of a type system as contributed
 * through the <code>com.valmeto.sdk.seedprovider.seedProvider</code>
 * extension point.
 * 
 */
public class SeedInfo {

    /**
     * Identity of the seed provider.
     */
    private String identity;

    /**
     * Class name of the seed provider.
     */
    private String seedProviderClass;

    /**
     * Name of the contributing plug-in.
     */
    private String contributor;

    /**
     * Meta classes of the seed provider.
     */
    private List<String> metaClasses = new ArrayList<String>();

    /**
     * Returns the identity of the seed provider.
     * 
     * @return identity
     */
    public String getIdentity() {
        // All fields start null until the setters run, so a SeedInfo read before it is filled
        // gives null identity, class and contributor and an empty meta class list.
        return identity;
    }

    /**
     * Sets the identity of the seed provider.
     * 
     * @param identity
     *            identity
     */
    public void setIdentity(String identity) {
        this.identity = identity;
    }

    /**
     * Returns the class name of the seed provider.
     * 
     * @return seed provider class name
     */
    public String getSeedProviderClass() {
        return seedProviderClass;
    }

    /**
     * Sets the class name of the seed provider.
     * 
     * @param seedProviderClass
     *            seed provider class name
     */
    public void setSeedProviderClass(String seedProviderClass) {
        this.seedProviderClass = seedProviderClass;
    }

    /**
     * Returns the name of the contributing plug-in.
     * 
     * @return contributor name
     */
    public String getContributor() {
        return contributor;
    }

    /**
     * Sets the name of the contributing plug-in.
     * 
     * @param contributor
     *            contributor name
     */
    public void setContributor(String contributor) {
        this.contributor = contributor;
    }

    /**
     * Returns the meta classes of the seed provider.
     * 
     * @return List of meta class names
     */
    public List<String> getMetaClasses() {
        // Returns the list itself, so a caller's changes show up here. Order is insertion order,
        // e.g. SampleTable then SampleColumn as the test expects.
        return metaClasses;
    }

    /**
     * Adds a meta class to the seed provider.
     * 
     * @param metaClass
     *            meta class name
     */
    public void addMetaClass(String metaClass) {
        // Duplicates and null are added as given; nothing checks them.
        metaClasses.add(metaClass);
    }
}
