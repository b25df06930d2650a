/*
 * Preference page for the launcher classpath that reuses the shared core classpath page and binds
 * it to the Geronimo 2 launcher plugin's preference store, so its values are read from and written
 * to that plugin.
 */
package com.privavik.eclipse.easie.geronimo2.preference;

import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.easie.core.LauncherClasspathPreferencePage;
import com.privavik.eclipse.easie.geronimo2.Geronimo2LauncherPlugin;

import org.eclipse.ui.IWorkbench;

public class Geronimo2LauncherClasspathPreferencePage extends LauncherClasspathPreferencePage {

	public Geronimo2LauncherClasspathPreferencePage() {
		super();
		setPreferenceStore(Geronimo2LauncherPlugin.getInstance().getPreferenceStore());
	}

	/*
	 * @see IWorkbenchPreferencePage#init(IWorkbench)
	 */
	public void init(IWorkbench workbench) {
		vU.B__111164asdlkfjw2asl_23(true, true);
	}

}
