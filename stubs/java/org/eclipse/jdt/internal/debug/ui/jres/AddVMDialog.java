package org.eclipse.jdt.internal.debug.ui.jres;

import java.io.File;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMInstallType;
import org.eclipse.jdt.launching.VMStandin;
import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Stand-in for the IDE's "Add JRE" dialog: a name and a JDK directory. A duplicate name or a
 * missing directory keeps OK disabled; OK hands a VMStandin to the requestor.
 */
public class AddVMDialog extends StatusDialog {

	private IAddVMDialogRequestor requestor;
	private IVMInstallType[] vmTypes;
	private Text name;
	private Text location;

	/**
	 * editedVM is ignored, so both fields start empty, unlike the JDT dialog, which fills them
	 * from the JRE being edited.
	 */
	public AddVMDialog(IAddVMDialogRequestor requestor, Shell shell, IVMInstallType[] vmTypes,
			IVMInstall editedVM) {
		super(shell);
		this.requestor = requestor;
		this.vmTypes = vmTypes;
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		((GridLayout) area.getLayout()).numColumns = 2;
		name = createField(area, "JDK name:"); //$NON-NLS-1$
		location = createField(area, "JDK home directory:"); //$NON-NLS-1$
		return area;
	}

	private Text createField(Composite parent, String label) {
		new Label(parent, SWT.NONE).setText(label);
		Text text = new Text(parent, SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 300;
		text.setLayoutData(gd);
		text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate();
			}
		});
		return text;
	}

	public void create() {
		super.create();
		validate();
	}

	private void validate() {
		String error = null;
		String vmName = name.getText().trim();
		if (vmName.length() == 0)
			error = "Enter a name for the JDK."; //$NON-NLS-1$
		else if (requestor.isDuplicateName(vmName))
			error = "A JDK named " + vmName + " is already installed."; //$NON-NLS-1$ //$NON-NLS-2$
		else if (!new File(location.getText()).isDirectory())
			error = "The JDK home directory does not exist."; //$NON-NLS-1$
		updateStatus(new Status(error == null ? IStatus.OK : IStatus.ERROR,
				"org.eclipse.jdt.debug.ui", error == null ? "" : error)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected void okPressed() {
		VMStandin vm = new VMStandin(vmTypes[0], name.getText().trim());
		vm.setName(name.getText().trim());
		vm.setInstallLocation(new File(location.getText()).getAbsoluteFile());
		requestor.vmAdded(vm);
		super.okPressed();
	}
}
