/*
 * Stores whether starting the server means debug or run, as "true" or "false" under
 * START_IS_DEBUG, and offers a button that builds a launch configuration for the Geronimo 2
 * server. createLaunchConfiguration first applies the page's values. It stops with an error dialog
 * if SERVER_ENABLEMENT is off or if the server reports a validation message. Otherwise it creates
 * a launch configuration working copy and later opens the launch configuration dialog on the
 * display queue, in the debug or run group. Core failures are shown as an error that uses the
 * cause's message when there is one.
 */
package com.privavik.eclipse.easie.geronimo2.preference;

import com.privavik.eclipse.core.PrivavikCoreException;
import com.privavik.eclipse.core.ui.util.SWTUtil;
import com.privavik.eclipse.core.util.UIUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.easie.core.EASIECore;
import com.privavik.eclipse.easie.core.IAppServer;
import com.privavik.eclipse.easie.geronimo2.Geronimo2;
import com.privavik.eclipse.easie.geronimo2.Geronimo2LauncherPlugin;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class Geronimo2LauncherModesPreferencePage extends
		FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public Geronimo2LauncherModesPreferencePage() {
		// GRID style lays the field editors out in a single shared grid, and the label and button
		// added below are placed in it too.
		super(FieldEditorPreferencePage.GRID);
		setPreferenceStore(Geronimo2LauncherPlugin.getInstance()
				.getPreferenceStore());
	}

	protected void createFieldEditors() {
		// The radio values are the strings true and false so that getBoolean can read the choice
		// back in the runnable below; one column stacks the two choices.
		addField(new RadioGroupFieldEditor(
				"START_IS_DEBUG", Geronimo2LauncherPlugin
						.getInstance().getResourceString("prompt.startiswhat"),
				1, new String[][] {
						{
								Geronimo2LauncherPlugin.getInstance()
										.getResourceString(
												"prompt.startisdebug"), "true" },
						{
								Geronimo2LauncherPlugin.getInstance()
										.getResourceString("prompt.startisrun"),
								"false" } }, getFieldEditorParent(), true));
		// In GRID style this returns the same composite as before, so the label and button follow
		// the radio group.
		Composite parent = getFieldEditorParent();
		Label l = new Label(parent, SWT.NONE);
		l.setText(Geronimo2LauncherPlugin.getInstance().getResourceString(
				"prompt.optional"));

		Button button = SWTUtil.createPushButton(parent, Geronimo2LauncherPlugin
				.getInstance().getResourceString("prompt.createconfig"), null);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				createLaunchConfiguration();
			}
		});
	}

	protected void createLaunchConfiguration() {
		try {
			// A PrivavikCoreException thrown by any step in this block is reported by the catch
			// below.
			IAppServer server = getServer();
			// Stores the current radio choice first, so the runnable reads what the user sees
			// rather than the last saved value.
			performApply();
			// Enablement is set on the main launcher page, so the error text adds the apply
			// warning.
			if (!Geronimo2LauncherPlugin.getInstance().getPreferenceStore().getBoolean(
					"SERVER_ENABLEMENT")) {
				MessageDialog
						.openError(
								getShell(),
								Geronimo2LauncherPlugin
										.getInstance()
										.getResourceString(
												"msg.enablementerrortitle"), //$NON-NLS-1$
								Geronimo2LauncherPlugin
										.getInstance()
										.getResourceString("msg.enablementerrormessage") + //$NON-NLS-1$
										Geronimo2LauncherPlugin
												.getInstance()
												.getResourceString("msg.applywarning")); //$NON-NLS-1$
				return;
			}

			// A non-null message stops the process and is formatted into the configuration error
			// text.
			String error = server.getValidationMessage();
			if (error != null) {
				MessageDialog.openError(
						getShell(),
						Geronimo2LauncherPlugin.getInstance()
								.getResourceString("msg.configurationerrortitle"), //$NON-NLS-1$
						Util.format(
								Geronimo2LauncherPlugin
										.getInstance()
										.getResourceString("msg.configurationerrormessage"), error) //$NON-NLS-1$
								+ Geronimo2LauncherPlugin
										.getInstance()
										.getResourceString("msg.applywarning")); //$NON-NLS-1$
				return;
			}

			final ILaunchConfigurationWorkingCopy config = server
					.createLaunchConfiguration();
			// Opening the dialog is deferred until after this handler returns; config is final so
			// the anonymous runnable can use it.
			SWTUtil.postOnDisplayQueue(new Runnable() {
				public void run() {
					Shell shell = PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getShell();
					// The stored choice selects the debug or run launch group, and the dialog
					// opens in that group.
					boolean isDebug = getPreferenceStore().getBoolean(
							"START_IS_DEBUG");
					String groupIdentifier = DebugUITools.getLaunchGroup(
							config, isDebug ? ILaunchManager.DEBUG_MODE
									: ILaunchManager.RUN_MODE).getIdentifier();
					DebugUITools.openLaunchConfigurationDialog(shell, config,
							groupIdentifier, null);
				}
			});
		} catch (PrivavikCoreException e) {
			// Shows the wrapped cause's message when there is one, otherwise the exception's own
			// message.
			MessageDialog
					.openError(
							UIUtil.getActiveShell(),
							Geronimo2LauncherPlugin
									.getInstance()
									.getResourceString(
											"GeronimoLauncherModesPreferencePage_dialog_errorcreatinglaunchconfig_title"),
							Util
									.format(
											Geronimo2LauncherPlugin
													.getInstance()
													.getResourceString(
															"GeronimoLauncherModesPreferencePage_dialog_errorcreatinglaunchconfig_message"),
											e.getCause() != null ? e.getCause()
													.getMessage() : e
													.getMessage()));
		}
	}

	/**
	 * Looks up the server registered in EASIECore under the Geronimo2 id.
	 */
	protected IAppServer getServer() {
		return EASIECore.getDefault().getServer(
				Geronimo2.getDefault().getId());
	}

	/*
	 * @see IWorkbenchPreferencePage#init(IWorkbench)
	 */
	public void init(IWorkbench workbench) {
		vU.B__111164asdlkfjw2asl_23(true, true);
	}
}
