package org.eclipse.jdt.launching;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IDE's JRE registry: one JRE type, whose default JRE is the running JVM, and
 * the listeners told of JREs being added or removed.
 */
public class JavaRuntime {

	private static final StandardVMType TYPE = new StandardVMType();

	private static final List listeners = new ArrayList();

	private static IVMInstall defaultVM;

	static {
		File home = new File(System.getProperty("java.home")); //$NON-NLS-1$
		VMStandin running = new VMStandin(TYPE, home.getName());
		running.setName(home.getName());
		running.setInstallLocation(home);
		defaultVM = running.convertToRealVM();
	}

	/**
	 * A single type is returned here, whereas JDT returns every registered JRE type.
	 */
	public static IVMInstallType[] getVMInstallTypes() {
		return new IVMInstallType[] { TYPE };
	}

	public static IVMInstall getDefaultVMInstall() {
		return defaultVM;
	}

	public static void addVMInstallChangedListener(IVMInstallChangedListener listener) {
		listeners.add(listener);
	}

	public static void removeVMInstallChangedListener(IVMInstallChangedListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Listeners only ever get vmAdded in this stub, never vmRemoved, vmChanged or
	 * defaultVMInstallChanged as JDT sends them.
	 */
	static IVMInstall register(IVMInstall vm) {
		TYPE.installs.add(vm);
		Object[] current = listeners.toArray();
		for (int i = 0; i < current.length; i++)
			((IVMInstallChangedListener) current[i]).vmAdded(vm);
		return vm;
	}

	/**
	 * An installed JRE.
	 */
	public static class StandardVM implements IVMInstall {

		protected IVMInstallType type;
		protected String id;
		protected String name;
		protected File location;

		StandardVM(IVMInstallType type, String id) {
			this.type = type;
			this.id = id;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public IVMInstallType getVMInstallType() {
			return type;
		}

		public File getInstallLocation() {
			return location;
		}
	}

	private static class StandardVMType implements IVMInstallType {

		private List installs = new ArrayList();

		public String getName() {
			return "Standard VM"; //$NON-NLS-1$
		}

		public IVMInstall[] getVMInstalls() {
			return (IVMInstall[]) installs.toArray(new IVMInstall[installs.size()]);
		}
	}
}
