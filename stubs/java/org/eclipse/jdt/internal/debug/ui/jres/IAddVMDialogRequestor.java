package org.eclipse.jdt.internal.debug.ui.jres;

import org.eclipse.jdt.launching.IVMInstall;

/**
 * Stand-in for the IDE's receiver of the JREs added in AddVMDialog.
 */
public interface IAddVMDialogRequestor {

	boolean isDuplicateName(String name);

	void vmAdded(IVMInstall vm);
}
