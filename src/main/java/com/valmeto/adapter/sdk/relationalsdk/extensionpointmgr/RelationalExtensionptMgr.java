package com.valmeto.adapter.sdk.relationalsdk.extensionpointmgr;

import com.valmeto.adapter.sdk.commonsdk.extensionpointmgr.ConnectionInfo;
import com.valmeto.adapter.sdk.commonsdk.extensionpointmgr.ExtensionptMgr;
import com.valmeto.adapter.sdk.commonsdk.extensionpointmgr.MetaModelInfo;
import com.valmeto.adapter.sdk.commonsdk.extensionpointmgr.SeedInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * 
 * {@code RelationalExtensionptMgr} is used for acquiring extension points contributed
 * through
 * <code>com.valmeto.sdk.relational.relationalConnection</code> extension point
 * definition.
 * 
 */

public class RelationalExtensionptMgr {

	/**
	 * Unique ID of the relational connection extension point.
	 */
	private static final String EXTENSION_POINT_ID = "com.valmeto.sdk.relational.relationalConnection"; //$NON-NLS-1$

	/**
	 * Unique identity of the type system extension point.
	 */
	private static final String TYPESYSTEM_EXTENSION_POINT_ID = "com.valmeto.sdk.typesystem.typesystem"; //$NON-NLS-1$

	/**
	 * Unique identity of the seed provider extension point.
	 */
	private static final String SEEDPROVIDER_EXTENSION_POINT_ID ="com.valmeto.sdk.seedprovider.seedProvider"; //$NON-NLS-1$
	
	/**
	 * The constant String for Adapter name
	 */
	private static final String ATTR_ADAPTER_NAME = "name"; //$NON-NLS-1$
	
	/**
	 * The constant String for Adapter id
	 */
	private static final String ATTR_ADAPTER_ID = "id"; //$NON-NLS-1$

	/**
	 * The constant String for Adapter version
	 */
	private static final String ATTR_ADAPTER_VERSION = "version"; //$NON-NLS-1$


	/**
	 * The constant String for the relational connection extension ID.
	 */
	private static final String ATTR_CONN_EXT_ID = "connectionExtensionID"; //$NON-NLS-1$

	/**
	 * The constant String for the type system extension ID.
	 */
	private static final String ATTR_TYPESYS_EXT_ID = "typesystemExtensionId"; //$NON-NLS-1$
	
	/**
	 * The constant String for registering adapters.
	 */
	private static final String ELEM_ADAPTER_REGISTRATION = "adapterInfo"; //$NON-NLS-1$

	/**
	 * The constant String for the type system element
	 */
	private static final String ELEM_TYPESYSTEM = "typesystem"; //$NON-NLS-1$
	
	/**
	 * The constant String for the seed provider extension ID.
	 */
	private static final String ATTR_TYPESYSTEM_SEEDPROVIDEREXTENSIONID = "seedProviderExtensionId"; //$NON-NLS-1$

	/**
	 * The constant String for the seed provider id.
	 */
	private static final String ATTR_SEEDPROVIDER_ID = "id"; //$NON-NLS-1$

	/**
	 * The constant String for the seed provider element.
	 */
	private static final String ELEM_SEEDPROVIDER_SEEDPROVIDER = "seedProvider"; //$NON-NLS-1$
	
	/**
	 * The constant String for the seed class name attribute.
	 */
	
	private static final String ATTR_SEEDPROVIDER_SEEDCLASSNAME = "class"; //$NON-NLS-1$
	
	/**
	 * The constant String for metaClass element
	 */
	private static final String ELEM_SEEDPROVIDER_METACLASS = "metaClass"; //$NON-NLS-1$
	/**
	 * The constant String for metaClass attribute
	 */
	private static final String ATTR_METACLASS_METACLASS = "metaClass"; //$NON-NLS-1$

	/**
	 * The map to store the relational adapters contributed through extension
	 * point, mapping connection extension id to type system extension id.
	 */
	private HashMap<String, String> registeredAdpts = new HashMap<String, String>();

	/**
	 * The map to store the relational adapter version contributed through
	 * extension point, keyed by adapter id.
	 */
	/* BEGIN- Support for Relational Extensions */
	private HashMap<String, String> registeredAdptsIdToVersionMap = new HashMap<String, String>();

	/*
	 * Maps adapter ids to the ids under which they are registered.
	 */
	private static final Map<String, String> adapterIdToIncorrectAdapterIdMap = new HashMap<String,String>();
	
	/**
	 * The map to store the relational adapter id to adapter name 
	 */
	private static final Map<String, String> adapterIdToAdapterName = new HashMap<String, String>();

	/*END- Support for Relational Extensions */
	
	static {
		// Hive adapters declared with id "com.valmeto.sdk.hive" are recorded under
		// "com.valmeto.adapter.Hive.feature" in the version and name maps.
		adapterIdToIncorrectAdapterIdMap.put("com.valmeto.sdk.hive", "com.valmeto.adapter.Hive.feature");
	}
	
	/**
	 * Store all registered relational connections
	 */
	private List<String> registeredConns = new ArrayList<String>();

	/**
	 * Singleton instance of RelationalExtensionptMgr.
	 */
	private static RelationalExtensionptMgr sINSTANCE = null;

	/**
	 * Boolean to indicate the extension point initialization
	 */
	private boolean initialized = false;

	/**
	 * Constructor.
	 */
	private RelationalExtensionptMgr() {
	}

	/**
	 * Static method for acquiring singleton instance of RelationalExtensionptMgr.
	 * 
	 * @return Single instance of RelationalExtensionptMgr
	 */
	public static synchronized RelationalExtensionptMgr getInstance() {
		if (sINSTANCE == null) {
			sINSTANCE = new RelationalExtensionptMgr();
		}

		return sINSTANCE;
	}

	/**
	 * initialize() method obtains IExtensionRegistry and IExtensionPoint
	 * objects based on the extension point id in EXTENSION_POINT_ID. If there
	 * is a valid IExtension object, it reads all the contributions.
	 */
	private synchronized void initialize() {
		if (initialized) {
			return;
		}

		IExtensionRegistry er = Platform.getExtensionRegistry();
		// Marked initialized before the registry is checked, so if the registry or point is
		// missing on the first call, later calls never retry and all lookups stay empty.
		initialized = true;
		if (er == null) {
			return;
		}

		final IExtensionPoint ep = er.getExtensionPoint(EXTENSION_POINT_ID);
		if (ep == null) {
			return;
		}

		final IExtension[] extensions = ep.getExtensions();

		for (final IExtension extension : extensions) {
			final IConfigurationElement[] configElements = extension
					.getConfigurationElements();

			for (final IConfigurationElement configElement : configElements) {
				final String name = configElement.getName();
				if (name.compareTo(ELEM_ADAPTER_REGISTRATION) == 0) {
					final String adapterName = configElement
							.getAttribute(ATTR_ADAPTER_NAME);
					final String adapterId = configElement.getAttribute(ATTR_ADAPTER_ID);
					final String version = configElement.getAttribute(ATTR_ADAPTER_VERSION);
			
					// Keyed by connection extension id; a duplicate id overwrites the earlier type
					// system mapping, while registeredConns still receives both entries.
					registeredAdpts
							.put(configElement
									.getAttribute(ATTR_CONN_EXT_ID),
									configElement
											.getAttribute(ATTR_TYPESYS_EXT_ID));
					registeredConns.add(configElement
							.getAttribute(ATTR_CONN_EXT_ID));

					
					// The adapter name map is static, so it is shared across instances; the id and
					// version maps belong to the instance.
					if(adapterIdToIncorrectAdapterIdMap.containsKey(adapterId)) {
						registeredAdptsIdToVersionMap.put(adapterIdToIncorrectAdapterIdMap.get(adapterId),
								version);
						adapterIdToAdapterName.put(adapterIdToIncorrectAdapterIdMap.get(adapterId),
								adapterName);
					} else {
						registeredAdptsIdToVersionMap.put(adapterId,
								version);
					
						adapterIdToAdapterName.put(adapterId,
								adapterName);
					}

				}
			}
		}

	}

	/**
	 * Triggers parsing first; returns null for an unknown id or a Hive id given in its declared
	 * form rather than its mapped form.
	 */
	public String getAdapterNameById(String adapterId) {
		initialize();
		return adapterIdToAdapterName.get(adapterId);

	}
	
	/**
	 * 
	 * Returns list of currently registered Relational Connections.
	 * 
	 * @return List of system names
	 */
	public List<String> getRegisteredRelationalConnections() {
		// Make sure adapter information for all the resources are parsed.
		initialize();

		// Returns the internal list itself, so callers see and can change the stored connections.
		return registeredConns;
	}

	/**
	 * Checks whether seed class is present in corresponding bundle
	 * 
	 * @param connExtensionID
	 *            connection extension id
	 */
	public boolean loadTypeSystemClass(String connExtensionID) {
		// Make sure registry is populated
		initialize();

		// check if connection extension id is valid
		String typesystemExtensionID = registeredAdpts.get(connExtensionID);

		// Unknown connection ids are reported as false rather than an error.
		if (typesystemExtensionID == null) {
			return false;
		}

		// check get seed provider extension from type system
		IConfigurationElement spConfig = getSeedConfigfromTypeSystem(typesystemExtensionID);

		if (spConfig == null) {
			return false;
		}

		// check if seedClass is available
		Bundle contributingBundle = Platform.getBundle(spConfig
				.getContributor().getName());

		// try to load class
		try {
			// A missing contributor bundle leaves contributingBundle null and throws
			// NullPointerException. Only ClassNotFoundException is turned into false.
			Class<?> clazz = contributingBundle
					.loadClass(spConfig.getAttribute(ATTR_SEEDPROVIDER_SEEDCLASSNAME));

			// Forces static initialization of the seed class, so failures in its initializers
			// surface here as errors.
			Class.forName(clazz.getName(), true, clazz.getClassLoader());

			return true;
		} catch (ClassNotFoundException ce) {
			// class not found
			return false;
		}
	}
	
	/**
	 * This method is used for getting the Typesystem class name in plugin.xml
	 * file
	 * 
	 * @param connExtensionID as connExtensionID
	 * @return seedClass as String
	 */
	
	public String getTypeSystemClassName(String connExtensionID) {
        // Make sure registry is populated
        initialize();

        // check if connection extension id is valid
        String typesystemExtensionID = registeredAdpts.get(connExtensionID);

        if (typesystemExtensionID == null) {
            return null;
        }

        // check get seed provider extension from type system
        IConfigurationElement spConfig = getSeedConfigfromTypeSystem(typesystemExtensionID);

        if (spConfig == null) {
            return null;
        }

        // check if seedClass is available
        return spConfig
                .getAttribute(ATTR_SEEDPROVIDER_SEEDCLASSNAME);
    }
	

	/**
	 * Api to fetch seed provider extension point
	 * 
	 * @param typesystemExtensionID
	 *            type system extension id
	 * @return seed provider configuration element
	 */
	private IConfigurationElement getSeedConfigfromTypeSystem(
			String typesystemExtensionID) {

		// Stays null unless a "typesystem" element with a seedProviderExtensionId attribute is
		// found.
		String seedProviderExtensionID = null;
		IExtension extension = getExtension(TYPESYSTEM_EXTENSION_POINT_ID,
				typesystemExtensionID);
		if (extension == null) {
			return null;
		}

		// check if type system was successfully found
		IConfigurationElement[] tsConfigElements = extension
				.getConfigurationElements();
		for (IConfigurationElement tsConfigElement : tsConfigElements) {
			// Element names are matched case-insensitively here, unlike initialize, which uses an
			// exact comparison. Only the first matching element is used.
			if (tsConfigElement.getName().equalsIgnoreCase(ELEM_TYPESYSTEM)) {

				seedProviderExtensionID = tsConfigElement
						.getAttribute(ATTR_TYPESYSTEM_SEEDPROVIDEREXTENSIONID);
				break;
			}
		}

		if (seedProviderExtensionID == null) {
			return null;
		}

		// get extensions from seed provider point
		extension = getExtension(SEEDPROVIDER_EXTENSION_POINT_ID,
				seedProviderExtensionID);
		if (extension == null) {
			return null;
		}

		IConfigurationElement[] spConfigElements = extension
				.getConfigurationElements();
		for (IConfigurationElement spConfigElement : spConfigElements) {
			// The first "seedProvider" element of the extension is returned; others are ignored.
			if (spConfigElement.getName().equalsIgnoreCase(
					ELEM_SEEDPROVIDER_SEEDPROVIDER)) {
				return spConfigElement;
			}
		}

		return null;
	}

	/**
	 * Api to get meta model information.
	 * 
	 * @param connExtID
	 *            connection extension id
	 * @return MetaModelInfo of the connection
	 */
	public MetaModelInfo getMetaModelInfo(String connExtID) {

		// Does not call initialize; the metadata comes from the common ExtensionptMgr.
		ExtensionptMgr extMgr = ExtensionptMgr.getInstance();

		if (extMgr != null) {
			return extMgr.getMetaModelInfo(connExtID);
		}

		return null;
	}

	/**
	 * Api to get meta class
	 * @param connExtID
	 * 			connection extension id      
	 * @return 
	 * 			metaclass
	 */
	public String getConnectionMetaClassName(String connExtID) {

		ExtensionptMgr extMgr = ExtensionptMgr.getInstance();
		// No null check on extMgr here, unlike getMetaModelInfo.
		ConnectionInfo connInfo = extMgr.getConnectionInfo(connExtID);

		return connInfo == null ? null : connInfo.getMetaClass();

	}

	/**
	 * Api to get connection display name
	 * @param connExtID
	 * 			connection extension id
	 * @return
	 * 			display name
	 */
	public String getConnectionDisplayName(String connExtID) {

		ExtensionptMgr extMgr = ExtensionptMgr.getInstance();
		ConnectionInfo connInfo = extMgr.getConnectionInfo(connExtID);

		return connInfo == null ? null : connInfo.getDisplayName();

	}

	/**
	 * Api to get seed info from plugin.xml
	 * 
	 * @param connExtID
	 *            connection Extension id
	 * @return SeedInfo object
	 */
	public SeedInfo getTypeSystemSeedInfo(String connExtID) {
		initialize();

		String typesystemExtensionID = registeredAdpts.get(connExtID);
		if (typesystemExtensionID == null) {
			return null;
		}

		// check get seed provider extension from type system
		IConfigurationElement spConfig = getSeedConfigfromTypeSystem(typesystemExtensionID);
		if (spConfig == null) {
			return null;
		}
		String seedProviderClassName = spConfig
				.getAttribute(ATTR_SEEDPROVIDER_SEEDCLASSNAME);
		String identity = spConfig.getAttribute(ATTR_SEEDPROVIDER_ID);

		SeedInfo seedInfo = new SeedInfo();
		seedInfo.setIdentity(identity);
		seedInfo.setSeedProviderClass(seedProviderClassName);
		seedInfo.setContributor(spConfig.getContributor().getName());
		// The meta classes are filled from the child metaClass elements after the identity, class
		// and contributor are set.
		addMetaClassToSeedInfo(spConfig, seedInfo);

		return seedInfo;
	}

	/**
	 * Method to return all registered adapters with versions
	 * 
	 * @return Map of adapter id to adapter version
	 */
	public Map<String, String> getAllAdaptersWithVersion() {
		// Make sure adapter information for all the resources are parsed.
		initialize();

		// Returns the live internal map; keys for Hive use the mapped id from the static table.
		return registeredAdptsIdToVersionMap;
	}

	/**
	 * Api to add metaClass to SeedInfo object
	 * 
	 * @param seedProviderConfigElement
	 *            seed provider configuration element
	 * @param seedInfo
	 *            SeedInfo object to fill
	 */
	private void addMetaClassToSeedInfo(
			IConfigurationElement seedProviderConfigElement, SeedInfo seedInfo) {

		IConfigurationElement[] metaClassConfigElements = seedProviderConfigElement
				.getChildren(ELEM_SEEDPROVIDER_METACLASS);

		for (IConfigurationElement metaClassConfigElement : metaClassConfigElements) {
			String metaClass = metaClassConfigElement
					.getAttribute(ATTR_METACLASS_METACLASS);

			// metaClass children with no metaClass attribute are skipped.
			if (metaClass != null) {
				seedInfo.addMetaClass(metaClass);
			}

		}

	}

	private IExtension getExtension(String extensionPoint,
			String extensionID) {
		IExtensionRegistry er = Platform.getExtensionRegistry();
		if (er == null) {
			return null;
		}

		// Looks up an extension by its own unique id within the given point; null when it is not
		// contributed.
		return er.getExtension(extensionPoint,
				extensionID);
	}

}
