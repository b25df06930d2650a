package com.privavik.eclipse.easie.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the EASIE framework's core (the framework cannot be had): the registered servers
 * and the registry of their enablement.
 */
public class EASIECore {

	private static final EASIECore defaultInstance = new EASIECore();

	private Map servers = new HashMap();

	private ServerRegistry registry = new ServerRegistry();

	public static EASIECore getDefault() {
		return defaultInstance;
	}

	public void registerServer(IAppServer server) {
		servers.put(server.getId(), server);
		registry.setServerEnablement(server, server.isEnabled());
	}

	public IAppServer getServer(String id) {
		return (IAppServer) servers.get(id);
	}

	public ServerRegistry getServerRegistry() {
		return registry;
	}

	/**
	 * Keeps each server's enablement by its id.
	 */
	public static class ServerRegistry {

		private Map enablement = new HashMap();

		public void setServerEnablement(IAppServer server, boolean enabled) {
			enablement.put(server.getId(), Boolean.valueOf(enabled));
		}

		public boolean isServerEnabled(IAppServer server) {
			return Boolean.TRUE.equals(enablement.get(server.getId()));
		}
	}
}
