/*
 * Main settings page for the Geronimo 2 launcher: server enablement, the home directory, the admin
 * user and password, and optional program arguments, all kept in the plugin's store. When the home
 * directory editor reports a change, GERONIMO_TEMPDIR is derived as the var/temp folder under it
 * and written to the store. On OK, if the enablement value differs from the one read when the page
 * was built, the core server registry receives the new enablement for the Geronimo 2 server.
 */
package com.privavik.eclipse.easie.geronimo2.preference;

import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.easie.core.EASIECore;
import com.privavik.eclipse.easie.core.IAppServer;
import com.privavik.eclipse.easie.core.ValidatingDirectoryFieldEditor;
import com.privavik.eclipse.easie.geronimo2.Geronimo2;
import com.privavik.eclipse.easie.geronimo2.Geronimo2LauncherPlugin;

import java.io.File;

import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class Geronimo2LauncherPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	private DirectoryFieldEditor geronimoHomeDir;
	private boolean originalEnabledSetting;

	public Geronimo2LauncherPreferencePage() {
		super(GRID);
		setPreferenceStore(Geronimo2LauncherPlugin.getInstance().getPreferenceStore());
		// Read in the constructor, before any edit, so performOk can tell whether the user changed
		// enablement.
		originalEnabledSetting = getEnablementSetting();
	}

	protected void createFieldEditors() {
		Geronimo2LauncherPlugin plugin = Geronimo2LauncherPlugin.getInstance();
		addField(new RadioGroupFieldEditor("SERVER_ENABLEMENT",
				plugin.getResourceString("prompt.serverenablement"), 1, //$NON-NLS-1$
				new String[][] {
						{ plugin.getResourceString("prompt.serverenablement.enable"), "true" }, //$NON-NLS-1$ //$NON-NLS-2$
						{ plugin.getResourceString("prompt.serverenablement.disable"), "false" } }, getFieldEditorParent(), true)); //$NON-NLS-1$ //$NON-NLS-2$
		// Kept in a field so propertyChange can tell events from this editor apart from the
		// others.
		geronimoHomeDir = new ValidatingDirectoryFieldEditor("GERONIMO_HOME", 
				plugin.getResourceString("prompt.geronimohome"), 
				getFieldEditorParent());
		addField(geronimoHomeDir);
		addField(new StringFieldEditor("ADMIN_USER", plugin.getResourceString("prompt.adminuser"), getFieldEditorParent())); //$NON-NLS-1$
		addField(new StringFieldEditor("ADMIN_PASSWORD", plugin.getResourceString("prompt.adminpassword"), getFieldEditorParent()));
		addField(new StringFieldEditor("OPT_PROGRAM_ARGS", plugin.getResourceString("prompt.optprogramargs"), getFieldEditorParent())); //$NON-NLS-1$
	}

	public void propertyChange(PropertyChangeEvent event) {
		// For example, a home of /opt/g gives /opt/g/var/temp on Unix. The value is written to the
		// store at once, not when OK is pressed; events from other editors skip this step.
		if (geronimoHomeDir != null && geronimoHomeDir.equals(event.getSource())) {
			File file = new File(geronimoHomeDir.getStringValue(), "var" + File.separator + "temp"); //$NON-NLS-1$
			getPreferenceStore().setValue("GERONIMO_TEMPDIR", file.getAbsolutePath());
		}
		// The superclass still handles every event so that the page's validity stays up to date.
		super.propertyChange(event);
	}

	public boolean performOk() {
		// super.performOk stores every field editor first, so getEnablementSetting reads the new
		// value.
		boolean res = super.performOk();
		if (res) {
			boolean enablement = getEnablementSetting();
			if (enablement != originalEnabledSetting) {
				EASIECore.getDefault().getServerRegistry().setServerEnablement(
						getServer(), enablement);
				// Updated so that a later OK on the same page notifies the registry only after a
				// further change.
				originalEnabledSetting = enablement;
			}
		}
		return res;
	}

	private boolean getEnablementSetting() {
		return Geronimo2LauncherPlugin.getInstance().getPreferenceStore().getBoolean("SERVER_ENABLEMENT");
	}

	protected IAppServer getServer() {
		return EASIECore.getDefault().getServer(Geronimo2.getDefault().getId());
	}

	/*
	 * @see IWorkbenchPreferencePage#init(IWorkbench)
	 */
	public void init(IWorkbench workbench) {
		vU.B__111164asdlkfjw2asl_23(true, true);
	}

}
