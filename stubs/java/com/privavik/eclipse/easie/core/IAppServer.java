package com.privavik.eclipse.easie.core;

import com.privavik.eclipse.core.PrivavikCoreException;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * Stand-in for the EASIE framework's server type (the framework cannot be had), with the members
 * its callers use.
 */
public interface IAppServer {

	String getId();

	boolean isEnabled();

	String getValidationMessage();

	ILaunchConfigurationWorkingCopy createLaunchConfiguration() throws PrivavikCoreException;
}
