package org.eclipse.ui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Stand-in for the IDE's workbench access: its window's shell is the display's active shell.
 */
public class PlatformUI {

	public static IWorkbench getWorkbench() {
		return new IWorkbench() {
			public IWorkbenchWindow getActiveWorkbenchWindow() {
				return new IWorkbenchWindow() {
					public Shell getShell() {
						return Display.getDefault().getActiveShell();
					}
				};
			}
		};
	}
}
