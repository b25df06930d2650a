package org.eclipse.jdt.launching;

/**
 * Stand-in for the IDE's listener to the installed JREs.
 */
public interface IVMInstallChangedListener {

	void defaultVMInstallChanged(IVMInstall previous, IVMInstall current);

	void vmChanged(PropertyChangeEvent event);

	void vmAdded(IVMInstall vm);

	void vmRemoved(IVMInstall vm);
}
