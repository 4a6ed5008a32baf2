package com.valmeto.adapter.sdk.relationalsdk.extensionpointmgr;

import com.valmeto.sdk.adapter.relational.metadata.MetadataAdapter;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * {@code MetadataAdapterManager} is used for acquiring extension points
 * contributed through
 * <code>com.valmeto.sdk.relational.metadataadapterRegistration</code>
 * extension point definition.
 * 
 */

public class MetadataAdapterManager {
    /**
     * Unique ID of the meta data adapter manager extension point.
     */
    private static final String EXTENSION_POINT_ID = "com.valmeto.sdk.relational.metadataadapterRegistration"; //$NON-NLS-1$

    /**
     * The constant string for extension
     */
    private static final String ELEM_ADAPTER_REGISTRATION = "adapterRegistration"; //$NON-NLS-1$

    // Attributes for <adapterRegistration>
    /**
     * The constant string for the resource type
     */
    private static final String ATTR_RESOURCE_TYPE = "resourceType"; //$NON-NLS-1$

    /**
     * The constant string for adapter class
     */
    private static final String ATTR_ADAPTER_CLASS = "adapterClass"; //$NON-NLS-1$

    /*
     * ResourceType to AdapterRegistrationDescriptor mapping.
     */
    /**
     * The map to store the Metadata adapters contributed through extension
     * point, with the resource type map.
     */
    private Map<String, AdapterRegistrationDescriptor> resourceTypeToAdapters = new HashMap<String, AdapterRegistrationDescriptor>();

    /**
     * Singleton instance of MetadataAdapterManager.
     */
    private static MetadataAdapterManager sINSTANCE = null;

    /**
     * Boolean to indicate the extension point initialization
     */
    private boolean initialized = false;

    /**
     * Constructor.
     */
    private MetadataAdapterManager() {
    }

    /**
     * Static method for acquiring singleton instance of MetadataAdapterManager.
     * 
     * @return Single instance of MetadataAdapterManager
     */
    public static MetadataAdapterManager getInstance() {
        // Lazy creation without synchronization; two threads calling this at the same time can
        // each build an instance, and one of them is lost.
        if (sINSTANCE == null) {
            sINSTANCE = new MetadataAdapterManager();
        }
        return sINSTANCE;
    }

    /**
     * initialize() method obtains IExtensionRegistry and IExtensionPoint objects
     * based on the extension point id in EXTENSION_POINT_ID. If there is a valid
     * IExtension object, it reads all the contributions.
     */
    private synchronized void initialize() {
        if (initialized) {
            return;
        }

        // The registry can be absent outside a running platform; in that case the map stays empty
        // and every lookup returns null.
        IExtensionRegistry er = Platform.getExtensionRegistry();
        if (er == null) {
            return;
        }

        IExtensionPoint ep = er.getExtensionPoint(EXTENSION_POINT_ID);
        if (ep == null) {
            return;
        }

        IExtension[] extensions = ep.getExtensions();
        for (IExtension extension : extensions) {
            IConfigurationElement[] configElements = extension
                    .getConfigurationElements();

            for (IConfigurationElement configElement : configElements) {
                String name = configElement.getName();
                // Only elements named exactly "adapterRegistration" are read; other elements in
                // the same extension are skipped.
                if (name.compareTo(ELEM_ADAPTER_REGISTRATION) == 0) {
                    readAdapterRegistrationInfo(configElement);
                }
            }
        }
        initialized = true;
    }

    /**
     * 
     * Reads the adapter registration information from the configuration
     * element, and stores it.
     * 
     * @param element
     *            Configuration Element
     */
    private void readAdapterRegistrationInfo(IConfigurationElement element) {
        // A missing resourceType attribute gives a null key, which HashMap accepts as an ordinary
        // entry.
        String resourceName = element.getAttribute(ATTR_RESOURCE_TYPE);
        AdapterRegistrationDescriptor adapter = resourceTypeToAdapters
                .get(resourceName);
        // The first registration for a resource type wins; later contributions with the same type
        // are ignored, and the order is the order in which the registry returns extensions.
        if (adapter == null) {
            resourceTypeToAdapters.put(resourceName, new AdapterRegistrationDescriptor(element));
        }
    }

    /**
     * 
     * Returns the MetadataAdapter instance registered for the resource type.
     * 
     * @param resourceType
     *            The Resource Type of the adapter
     * @return The registered MetadataAdapter
     */
    public MetadataAdapter getAdapterImplementation(String resourceType) {
        // Make sure adapter information for all the resources are parsed.
        initialize();

        // A null or unknown resourceType yields null, not an exception.
        AdapterRegistrationDescriptor adapter = resourceTypeToAdapters
                .get(resourceType);
        if (adapter == null) {
            return null;
        }
        return adapter.getAdapterInterface();
    }

    /**
     * 
     * If property files are provided for the resources, returns the
     * ResourceBundle for the resource locale.
     * 
     * @param resourceType
     *            Resource Type
     * @param locale
     *            Locale of the resource
     * @return ResourceBundle for the resource
     */
    public ResourceBundle getAdapterImplementationResourceBundle(
            String resourceType, Locale locale) {
        // Make sure adapter information for all the resources are parsed.
        initialize();

        AdapterRegistrationDescriptor adapter = resourceTypeToAdapters
                .get(resourceType);
        if (adapter == null) {
            return null;
        }
        return adapter.getAdapterInterfaceBundle(locale);
    }

    /**
     * 
     * Returns the resource types of the currently registered adapters.
     * 
     * @return Set of registered resource types
     */
    public Set<String> getRegisteredAdapters() {
        // Make sure adapter information for all the resources are parsed.
        initialize();

        // Returns the live key set of the internal map, so later registrations show through and
        // removals on it change this manager.
        return resourceTypeToAdapters.keySet();
    }

    /**
     * Returns the adapter class name registered for the resource type.
     * 
     * @param resourceType
     *            The Resource Type of the adapter
     * @return adapter class name, or null if no adapter is registered
     */
    public String getAdapterClass(String resourceType) {
        // Make sure adapter information for all the resources are parsed.
        initialize();

        AdapterRegistrationDescriptor adapter = resourceTypeToAdapters.get(resourceType);
        
        if (adapter == null) {
            return null;
        }
        return adapter.getAdapterClass();
    }



    /**
     * Class representing adapter registration descriptor information.
     */
    private class AdapterRegistrationDescriptor {
        /**
         * Configuration Element of the extension
         */
        private IConfigurationElement element;

        /**
         * Resource Type name
         */
        private String resourceType;
        
        /**
         * Raw value of the adapterClass attribute, kept as text so the class name can be reported
         * without loading the class.
         */
        private String adapterClass;

        /**
         * Adapter Interface
         */
        private MetadataAdapter adapterInterface;

        /**
         * Boolean to load the adapter interface
         */
        private boolean fetched;

        /**
         * Resource Bundle for the resource
         */
        private ResourceBundle bundle = null;

        /**
         * Constructor.
         * 
         * @param element
         *            Configuration Element
         */
        public AdapterRegistrationDescriptor(IConfigurationElement element) {
            // The element is kept so the adapter can be instantiated lazily on the first
            // getAdapterInterface call.
            this.element = element;
            this.resourceType = element.getAttribute(ATTR_RESOURCE_TYPE);
            this.adapterClass = element.getAttribute(ATTR_ADAPTER_CLASS);
        }

        /**
         * 
         * This method is to create executable extensions. Instantiates the class
         * specified in adapterClass attribute in the extension as a
         * MetadataAdapter.
         * 
         * @return metadataAdapter object
         */
        public synchronized MetadataAdapter getAdapterInterface() {
            // The flag is set before the attempt, so a failed instantiation is not retried and
            // null is returned from then on.
            if (!fetched) {
                fetched = true;
                try {
                    // Uses the platform's loader for the contributing bundle; a class that is not
                    // a MetadataAdapter throws ClassCastException, which is not caught here.
                    adapterInterface = (MetadataAdapter) element
                            .createExecutableExtension(ATTR_ADAPTER_CLASS);
                } catch (CoreException ce) {
                    // adapter could not be instantiated; null is returned
                }
            }
            return adapterInterface;
        }

        /**
         * 
         * getResourceType() method returns the resource name.
         * 
         * @return resource name
         */
        public String getResourceType() {
            return resourceType;
        }
        
        public String getAdapterClass() {
        	return adapterClass;
        }

        /**
         * 
         * If resource bundle is null this method loads the ResourceBundle for
         * the specified baseName (resource type) and the given locale, using
         * the class loader of the adapter.
         * 
         * @param locale
         *            Resource locale
         * @return ResourceBundle for the resource, or null if not available
         */
        public ResourceBundle getAdapterInterfaceBundle(Locale locale) {
            // A null bundle is not remembered, so a missing bundle is looked up again on every
            // call, each time with the locale passed in that call. Once found, the bundle is
            // cached and later locales are ignored.
            if (bundle == null) {
                MetadataAdapter adapter = getAdapterInterface();
                if (adapter != null) {
                    try {
                        // The resource type is used as the bundle base name, resolved with the
                        // adapter's class loader so property files packaged with the adapter are
                        // found.
                        bundle = ResourceBundle.getBundle(resourceType, locale,
                                adapter.getClass().getClassLoader());
                    } catch (MissingResourceException mre) {
                        // no bundle available; null is returned
                    } catch (Throwable t) {
                        // bundle could not be loaded; null is returned
                    }
                }
            }
            return bundle;
        }
    }
}
