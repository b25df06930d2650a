package org.eclipse.ui;

import org.eclipse.swt.widgets.Shell;

/**
 * Stand-in for the IDE's workbench window.
 */
public interface IWorkbenchWindow {

	Shell getShell();
}
