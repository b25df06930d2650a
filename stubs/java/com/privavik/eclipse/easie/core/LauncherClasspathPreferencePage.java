package com.privavik.eclipse.easie.core;

import java.io.File;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Stand-in for the EASIE framework's classpath page (the framework cannot be had): three
 * path-separator lists in the subclass's preference store. init is the subclass's.
 */
public abstract class LauncherClasspathPreferencePage extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {

	public LauncherClasspathPreferencePage() {
		super(GRID);
	}

	protected void createFieldEditors() {
		String separated = " (separated by " + File.pathSeparator + "):"; //$NON-NLS-1$ //$NON-NLS-2$
		addField(new StringFieldEditor("PREPEND_CLASSPATH1", //$NON-NLS-1$
				"Classpath entries before the server's" + separated, getFieldEditorParent())); //$NON-NLS-1$
		addField(new StringFieldEditor("OPT_CLASSPATH1", //$NON-NLS-1$
				"Classpath entries after the server's" + separated, getFieldEditorParent())); //$NON-NLS-1$
		addField(new StringFieldEditor("OPT_LIBRARYPATH1", //$NON-NLS-1$
				"Native library folders" + separated, getFieldEditorParent())); //$NON-NLS-1$
	}
}
