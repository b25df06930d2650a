package org.eclipse.jdt.launching;

import java.io.File;

/**
 * Stand-in for the IDE's installed JRE.
 */
public interface IVMInstall {

	String getId();

	String getName();

	IVMInstallType getVMInstallType();

	File getInstallLocation();
}
