package org.eclipse.jdt.launching;

import java.io.File;

/**
 * Stand-in for the IDE's editable JRE description; convertToRealVM installs it.
 */
public class VMStandin extends JavaRuntime.StandardVM {

	public VMStandin(IVMInstallType type, String id) {
		super(type, id);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setInstallLocation(File location) {
		this.location = location;
	}

	/**
	 * Registers a JRE like this one with its type and tells the listeners.
	 */
	public IVMInstall convertToRealVM() {
		// This always adds a JRE. Eclipse reuses one with the same id.
		JavaRuntime.StandardVM vm = new JavaRuntime.StandardVM(type, id);
		vm.name = name;
		vm.location = location;
		return JavaRuntime.register(vm);
	}
}
