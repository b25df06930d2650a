package org.eclipse.jdt.launching;

/**
 * Stand-in for the IDE's JRE type, which holds the installed JREs of that type.
 */
public interface IVMInstallType {

	String getName();

	IVMInstall[] getVMInstalls();
}
