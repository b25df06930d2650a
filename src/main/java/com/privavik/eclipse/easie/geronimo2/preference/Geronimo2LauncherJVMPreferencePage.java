/*
 * Lets the user choose a VM from the workbench's installed VMs and enter optional VM arguments,
 * and stores both under JDK_INSTALLATION_NAME and OPT_VM_ARGS in the launcher plugin's store when
 * OK is pressed. createContents builds the widgets and fills the combo through
 * initializeJREComboBox, which runs initVMInfo, then populateJREComboBox, then
 * selectJREComboBoxEntry. It also registers the page with JavaRuntime as a VM-install listener,
 * and dispose removes it. The vmInfos list, the combo items and jdkName are shared state: vmAdded
 * and vmRemoved edit vmInfos, rebuild the combo and restore a selection, and the mode field tells
 * vmAdded whether it runs during initialization or during the Add JDK dialog. Selecting a VM that
 * is not a full JDK marks the page invalid.
 */
package com.privavik.eclipse.easie.geronimo2.preference;

import com.privavik.eclipse.core.JavaVMUtility;
import com.privavik.eclipse.core.ui.util.SWTUtil;
import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.easie.geronimo2.Geronimo2LauncherPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.internal.debug.ui.jres.AddVMDialog;
import org.eclipse.jdt.internal.debug.ui.jres.IAddVMDialogRequestor;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMInstallChangedListener;
import org.eclipse.jdt.launching.IVMInstallType;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.PropertyChangeEvent;
import org.eclipse.jdt.launching.VMStandin;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class Geronimo2LauncherJVMPreferencePage extends PreferencePage
		implements IWorkbenchPreferencePage, IAddVMDialogRequestor,
		IVMInstallChangedListener {

	/**
	 * Modes that tell vmAdded what to do: INIT_MODE ignores additions while the list is being
	 * rebuilt, VM_ADDING_MODE also selects the newly added VM, and RUN_MODE only refreshes the
	 * list, keeping the selected JDK.
	 */
	private static final int RUN_MODE = 0, INIT_MODE = 1, VM_ADDING_MODE = 2;

	/**
	 * initializeJREComboBox and handleJREAddButtonSelected change this and set it back to RUN_MODE
	 * in a finally block, so an exception cannot leave it in another mode.
	 */
	private int mode = RUN_MODE;

	/**
	 * True while the page is registered as a VM-install listener; it prevents a second
	 * registration and prevents removal when nothing was added.
	 */
	private boolean registered;

	/**
	 * Widgets displaying the JRE environments
	 */
	protected Label fJRELabel;
	protected Combo fJRECombo;
	protected Button fJREAddButton;

	/*
	 * Widget for holding VM arguments
	 */
	private Text text;
	/**
	 * Set by initVMInfo and passed to AddVMDialog as the VM types the user can pick from.
	 */
	protected IVMInstallType[] vmTypes;
	/**
	 * One VMInfo per known install, with the default VM first; initVMInfo skips installs named
	 * like the default, and vmAdded skips names already present.
	 */
	protected java.util.List vmInfos;
	/**
	 * Name of the workbench default VM, or null as set by initVMInfo; populateJREComboBox turns it
	 * into a trimmed, never-null string.
	 */
	protected String defaultVMName;
	/**
	 * Name currently selected in the combo, or null when nothing is selected; performOk stores
	 * this value.
	 */
	protected String jdkName;

	protected static final String EMPTY_STRING = ""; //$NON-NLS-1$

	public Geronimo2LauncherJVMPreferencePage() {
		setPreferenceStore(Geronimo2LauncherPlugin.getInstance()
				.getPreferenceStore());
	}

	/*
	 * @see IWorkbenchPreferencePage#init(IWorkbench)
	 */
	public void init(IWorkbench workbench) {
		vU.B__111164asdlkfjw2asl_23(true, true);
	}

	/*
	 * @see PreferencePage#createContents(Composite)
	 */
	protected Control createContents(final Composite parent) {
		Geronimo2LauncherPlugin instance = Geronimo2LauncherPlugin
				.getInstance();
		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		SWTUtil.createVerticalSpacer(composite, 2);

		fJRELabel = new Label(composite, SWT.NONE);
		fJRELabel.setText(Geronimo2LauncherPlugin.getInstance()
				.getResourceString("prompt.jdkInstallationName"));
		GridData gd = new GridData();
		gd.horizontalSpan = 2;
		fJRELabel.setLayoutData(gd);

		fJRECombo = new Combo(composite, SWT.READ_ONLY);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		fJRECombo.setLayoutData(gd);
		// The stored name is read before the combo is built so that initialization can select it
		// again; a blank value falls back to the default VM in selectJREComboBoxEntry.
		jdkName = getPreferenceStore().getString("JDK_INSTALLATION_NAME");
		initializeJREComboBox(jdkName);
		// selectJREComboBoxEntry already updates jdkName itself, so this listener only has to
		// cover later changes made by the user.
		fJRECombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent evt) {
				handleJREComboBoxModified();
			}
		});

		fJREAddButton = SWTUtil.createPushButton(composite, instance
				.getResourceString("prompt.addjdk"), null); //$NON-NLS-1$
		fJREAddButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleJREAddButtonSelected(parent);
			}
		});
		gd = new GridData();
		gd.horizontalAlignment = GridData.BEGINNING;
		gd.widthHint = 50;
		fJREAddButton.setLayoutData(gd);

		Label l = new Label(composite, SWT.NULL);
		l.setText(instance.getResourceString("prompt.optvmargs")); //$NON-NLS-1$
		gd = new GridData();
		gd.horizontalSpan = 2;
		l.setLayoutData(gd);

		text = new Text(composite, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		// getPlugin returns the same plugin whose store the constructor set, so this reads the
		// page's own store.
		initializeVMArgsString(getPlugin().getPreferenceStore().getString(
				"OPT_VM_ARGS"));
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.horizontalSpan = 2;
		gd.grabExcessHorizontalSpace = true;
		gd.heightHint = 100;
		text.setLayoutData(gd);
		// Caps the VM arguments at 1000 characters, which also limits what performOk can store.
		text.setTextLimit(1000);

		Group group = new Group(composite, SWT.NULL);
		group.setText(instance.getResourceString("msg.user.jmvconfig.label"));
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		gl.marginHeight = 10;
		gl.marginWidth = 5;
		group.setLayout(gl);
		GridData gd1 = new GridData();
		gd1.horizontalAlignment = GridData.FILL;
		gd1.verticalAlignment = GridData.CENTER;
		gd1.horizontalSpan = 2;
		group.setLayoutData(gd1);

		Label lbl = new Label(group, SWT.NULL);
		lbl.setText(instance.getResourceString("msg.user.jvmconfig.text"));//$NON-NLS-1$
		GridData gd2 = new GridData();
		gd2.horizontalSpan = 1;
		lbl.setLayoutData(gd2);

		// Registration happens once, after the combo is filled, so VM additions seen during
		// initialization do not come through this listener.
		if (!registered) {
			JavaRuntime.addVMInstallChangedListener(this);
			registered = true;
		}
		return composite;
	}

	public void dispose() {
		if (registered) {
			JavaRuntime.removeVMInstallChangedListener(this);
			registered = false;
		}
		super.dispose();
	}

	/*
	 * @see IPreferencePage#performOk()
	 */
	public boolean performOk() {
		// jdkName is null when the combo has no selection, and the key is then reset to its
		// default instead of being given a null value.
		if (jdkName != null)
			getPlugin().getPreferenceStore().setValue(
					"JDK_INSTALLATION_NAME", jdkName);
		else
			getPlugin().getPreferenceStore().setToDefault(
					"JDK_INSTALLATION_NAME");

		// The VM arguments are handled the same way and are stored exactly as typed, without
		// trimming.
		if (getVMArgsString() != null)
			getPlugin().getPreferenceStore().setValue(
					"OPT_VM_ARGS", getVMArgsString());
		else
			getPlugin().getPreferenceStore().setToDefault(
					"OPT_VM_ARGS");

		// Persists the plugin's preferences so the values written above last beyond the current
		// session.
		getPlugin().savePluginPreferences();
		return true;
	}

	/**
	 * Returns the plugin associated with this preference page
	 */
	public Geronimo2LauncherPlugin getPlugin() {
		return Geronimo2LauncherPlugin.getInstance();
	}

	/**
	 * JVM ARGS
	 */
	public String getVMArgsString() {
		return text.getText();
	}

	/**
	 * A stored value is trimmed before it is shown; a null argument shows the literal placeholder
	 * text instead.
	 */
	protected void initializeVMArgsString(String args) {
		String list;
		if (args != null) {
			list = args.trim();
		} else {
			list = "No Value";
		}
		text.setText(list);
	}

	private VMInfo getVMStandin(String name) {
		for (Iterator itr = getVMInfos().iterator(); itr.hasNext();) {
			VMInfo vmStandin = (VMInfo) itr.next();
			if (vmStandin.getName().equals(name)) {
				return vmStandin;
			}
		}
		return null;
	}

	/**
	 * Returns whether this name is currently used by another VM.
	 */
	public boolean isDuplicateName(IVMInstallType type, String name) {
		// The type argument is not used; the name is looked up among the combo items, which
		// include the default VM's name.
		if (getVMNameIndex(name) >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * The order matters: populateJREComboBox needs the vmInfos and defaultVMName that initVMInfo
	 * sets, and selection needs the items. INIT_MODE makes vmAdded return at once in the meantime.
	 */
	protected void initializeJREComboBox(String selected) {
		mode = INIT_MODE;
		try {
			initVMInfo();
			populateJREComboBox();
			selectJREComboBoxEntry(selected);
		} finally {
			mode = RUN_MODE;
		}
	}

	protected void handleJREComboBoxModified() {
		updateJDKNameFromSelection();
	}

	/**
	 * The selection index is -1 when nothing is selected, which gives a null name. JavaVMUtility
	 * decides whether the chosen VM is a full JDK; if it is not, an error is shown and the page is
	 * marked invalid, which disables OK. A null name or a full JDK clears the error.
	 */
	protected void updateJDKNameFromSelection() {
		int index = fJRECombo.getSelectionIndex();
		jdkName = index >= 0 ? fJRECombo.getItem(index) : null;

		if (jdkName != null
				&& !JavaVMUtility.vmIsFullJDK(jdkName)) {
			setErrorMessage(Geronimo2LauncherPlugin.getInstance()
					.getResourceString(
							"GeronimoLauncherJVMPreferencePage_error_fulljdkneeded"));
			setValid(false);
		} else {
			setErrorMessage(null);
			setValid(true);
		}
	}

	/**
	 * The page is passed as the dialog's requestor, so the dialog reports a new VM through vmAdded
	 * and checks names through isDuplicateName. VM_ADDING_MODE lasts only while the dialog is open
	 * and is reset whether the dialog is accepted or cancelled.
	 */
	protected void handleJREAddButtonSelected(Composite parent) {
		mode = VM_ADDING_MODE;
		try {
			AddVMDialog d = new AddVMDialog(this, SWTUtil.getShell(parent),
					vmTypes, null);
			d.setTitle(Geronimo2LauncherPlugin.getInstance().getResourceString(
					"GeronimoLauncherJVMPreferencePage_dialog_addjvm_title")); //$NON-NLS-1$
			if (d.open() == Window.OK) {
				return;
			}
		} finally {
			mode = RUN_MODE;
		}
	}

	/**
	 * The list is built from the trimmed default name (left out when empty) plus every VMInfo name
	 * except one equal to it, and is then sorted. For example, default jdk6 with infos jdk6 and
	 * jre5 gives items jdk6 and jre5. setItems replaces all items and drops the current selection.
	 */
	protected void populateJREComboBox() {
		java.util.List vmNames = new ArrayList();
		defaultVMName = constructDefaultJREName(defaultVMName);
		if (defaultVMName.length() > 0)
			vmNames.add(defaultVMName);
		for (Iterator itr = getVMInfos().iterator(); itr.hasNext();) {
			VMInfo vm = (VMInfo) itr.next();
			String name = vm.getName();
			if (defaultVMName != null && defaultVMName.equals(name)) {
				continue;
			}
			vmNames.add(name);
		}
		Collections.sort(vmNames);
		fJRECombo
				.setItems((String[]) vmNames.toArray(new String[vmNames.size()]));
	}

	/**
	 * Callers that rebuild the combo pass the remembered name here so the selection can be
	 * restored.
	 */
	protected void selectJREComboBoxEntry(String selected) {
		String selectedJRE = selected;

		// either the previous or default JRE is selected
		if ((selectedJRE == null) || (selectedJRE.trim().length() == 0)) {
			// A null or blank name falls back to the default VM.
			selectedJRE = defaultVMName;
		}

		// set the selection
		int index = getVMNameIndex(selectedJRE);
		fJRECombo.select(index);
		updateJDKNameFromSelection();
	}

	/**
	 * Exact, case-sensitive match against the current items; null or an unknown name gives -1.
	 */
	protected int getVMNameIndex(String name) {
		String[] items = fJRECombo.getItems();
		for (int i = 0; i < items.length; i++) {
			String itemName = items[i];
			if (itemName.equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the first entry with exactly this name, or null when there is none.
	 */
	protected VMInfo getVMInfoNamed(String name) {
		VMInfo vmInfo = null;
		for (Iterator itr = getVMInfos().iterator(); itr.hasNext();) {
			VMInfo info = (VMInfo) itr.next();
			if (info.getName().equals(name)) {
				vmInfo = info;
				break;
			}
		}
		return vmInfo;
	}

	/**
	 * Clear the Combo Box selection.
	 */
	protected void clearJREComboBoxEntry() {
		fJRECombo.deselectAll();
	}

	/**
	 * Init VMInfo objects.
	 */
	private void initVMInfo() {
		// The default VM is added first, then each install of each type except those named like
		// the default, so the default appears once. A default with a null name is not added, and
		// because defaultVMName is then null, no install is skipped.
		vmTypes = JavaRuntime.getVMInstallTypes();
		IVMInstall defaultVMInstall = JavaRuntime.getDefaultVMInstall();
		defaultVMName = defaultVMInstall != null ? defaultVMInstall.getName()
				: null;
		vmInfos = new ArrayList();
		if (defaultVMInstall != null && defaultVMInstall.getName() != null) {
			vmInfos.add(new VMInfo(defaultVMInstall));
		}
		for (int i = 0; i < vmTypes.length; i++) {
			IVMInstallType vmType = vmTypes[i];
			IVMInstall[] installs = vmType.getVMInstalls();
			for (int j = 0; j < installs.length; j++) {
				if (defaultVMName == null
						|| !defaultVMName.equals(installs[j].getName()))
					vmInfos.add(new VMInfo(installs[j]));
			}
		}
	}

	/**
	 * The default install VM has been changed.
	 */
	public void defaultVMInstallChanged(IVMInstall previous, IVMInstall current) {
		// Only logs to standard output; the combo is not rebuilt, so its entries stay as they are.
		System.out.println("Default VM Changed");
	}

	/**
	 * The details of this VM have been changed; ignored.
	 */
	public void vmChanged(PropertyChangeEvent event) {
	}

	/**
	 * Null until initVMInfo has run.
	 */
	protected java.util.List getVMInfos() {
		return vmInfos;
	}

	/**
	 * Standins are converted to real installs first. VMs with a null name, or with a name already
	 * in the list, are ignored, which keeps names unique. Rebuilding the combo clears its
	 * selection, so the selected JDK is remembered first.
	 */
	public void vmAdded(IVMInstall vm) {
		// During initialization the list is being rebuilt from JavaRuntime anyway, so additions
		// are ignored.
		if (mode == INIT_MODE)
			return;
		IVMInstall realVM = vm;
		if (realVM instanceof VMStandin) {
			realVM = ((VMStandin) realVM).convertToRealVM();
		}
		if (realVM.getName() == null) {
			return;
		}
		VMInfo vmInfo = getVMInfoNamed(realVM.getName());
		if (vmInfo != null) {
			return;
		}
		vmInfo = new VMInfo(realVM);
		vmInfos.add(vmInfo);
		String selected = jdkName;
		populateJREComboBox();
		selectJREComboBoxEntry(mode == VM_ADDING_MODE ? realVM.getName() : selected);
	}

	/**
	 * The combo box is rebuilt and the JDK selected before is selected again; when that was the
	 * removed VM, nothing is selected.
	 */
	public void vmRemoved(IVMInstall vm) {
		// Lookup is by name, so a VM that is not in the list returns without any change.
		VMInfo vmInfo = getVMInfoNamed(vm.getName());
		if (vmInfo == null) {
			return;
		}
		String selected = jdkName;
		vmInfos.remove(vmInfo);
		populateJREComboBox();
		selectJREComboBoxEntry(selected);
	}

	/**
	 * Never returns null: null becomes EMPTY_STRING and other names are trimmed, which lets
	 * populateJREComboBox call length() safely.
	 */
	protected String constructDefaultJREName(String vmName) {
		return vmName != null ? vmName.trim() : EMPTY_STRING;
	}

	/**
	 * Simple placeholder for VM information.
	 */
	public static class VMInfo {
		public String id;
		public String name;
		public String type;

		/**
		 * Copies the id, the name and the name of the install type at construction time; later
		 * changes to the install do not reach this object.
		 */
		public VMInfo(IVMInstall vm) {
			id = vm.getId();
			name = vm.getName();
			type = vm.getVMInstallType().getName();
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getType() {
			return type;
		}

		public void setId(String string) {
			id = string;
		}

		public void setName(String string) {
			name = string;
		}

		public void setType(String string) {
			type = string;
		}
	}

	/**
	 * Returns whether this name is currently used by another VM.
	 */
	public boolean isDuplicateName(String name) {
		// Checks vmInfos, unlike the two-argument form, which checks the combo items; names are
		// compared exactly.
		return (getVMInfoNamed(name) != null);
	}

}
