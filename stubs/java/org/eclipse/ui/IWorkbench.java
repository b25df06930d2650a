package org.eclipse.ui;

/**
 * Stand-in for the IDE's workbench.
 */
public interface IWorkbench {

	IWorkbenchWindow getActiveWorkbenchWindow();
}
