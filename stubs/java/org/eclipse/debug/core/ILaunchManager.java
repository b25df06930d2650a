package org.eclipse.debug.core;

/**
 * Stand-in for the IDE's launch manager: its launch modes.
 */
public interface ILaunchManager {

	static final String RUN_MODE = "run"; //$NON-NLS-1$

	static final String DEBUG_MODE = "debug"; //$NON-NLS-1$
}
