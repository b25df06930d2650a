package org.eclipse.ui;

import org.eclipse.jface.preference.IPreferencePage;

/**
 * Stand-in for the IDE's preference page type: a JFace page that the workbench initializes.
 */
public interface IWorkbenchPreferencePage extends IPreferencePage {

	void init(IWorkbench workbench);
}
