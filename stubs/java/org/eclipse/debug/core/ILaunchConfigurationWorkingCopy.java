package org.eclipse.debug.core;

import java.util.Map;

/**
 * Stand-in for the IDE's launch configuration: a name and its attributes.
 */
public interface ILaunchConfigurationWorkingCopy {

	String getName();

	Map getAttributes();
}
