package org.eclipse.ui;

/**
 * Stand-in for the IDE's early start-up hook, called for plug-ins that declare org.eclipse.ui.startup.
 */
public interface IStartup {

	void earlyStartup();
}
