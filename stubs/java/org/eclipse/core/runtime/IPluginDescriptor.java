package org.eclipse.core.runtime;

import java.net.URL;

/**
 * Stand-in for the IDE's plug-in descriptor: the host hands the plug-in one for its folder.
 */
public interface IPluginDescriptor {

	URL getInstallURL();
}
