package org.eclipse.debug.ui;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Stand-in for the IDE's debug UI: the launch groups and a plain launch configuration dialog
 * that shows the configuration's name and attributes in a group.
 */
public class DebugUITools {

	/**
	 * The configuration is ignored, so every mode gets a group and null is never returned, unlike
	 * the debug UI, which returns null when the configuration's type has no group for the mode.
	 */
	public static LaunchGroup getLaunchGroup(ILaunchConfigurationWorkingCopy configuration, String mode) {
		return new LaunchGroup("org.eclipse.debug.ui.launchGroup." + mode); //$NON-NLS-1$
	}

	public static int openLaunchConfigurationDialog(Shell shell,
			final ILaunchConfigurationWorkingCopy configuration, final String groupIdentifier,
			IStatus status) {
		return new Dialog(shell) {
			protected void configureShell(Shell newShell) {
				super.configureShell(newShell);
				newShell.setText(configuration.getName() + " - " + groupIdentifier); //$NON-NLS-1$
			}

			protected Control createDialogArea(Composite parent) {
				Composite area = (Composite) super.createDialogArea(parent);
				StringBuffer text = new StringBuffer();
				for (Iterator it = configuration.getAttributes().entrySet().iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					text.append(entry.getKey()).append(" = ").append(entry.getValue()).append('\n'); //$NON-NLS-1$
				}
				new Text(area, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER).setText(text.toString());
				return area;
			}
		}.open();
	}

	/**
	 * A launch group, known by its identifier.
	 */
	public static class LaunchGroup {

		private String identifier;

		LaunchGroup(String identifier) {
			this.identifier = identifier;
		}

		public String getIdentifier() {
			return identifier;
		}
	}
}
