package com.privavik.eclipse.easie.core;

/**
 * Stand-in for the EASIE framework's shared constants (the framework cannot be had).
 */
public interface EASIEConstant {

	static final String SHUTDOWN_SERVER_MESSAGE = "Shutting down the server"; //$NON-NLS-1$
}
