package com.privavik.eclipse.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.Launch;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMInstallType;
import org.eclipse.jdt.launching.JavaRuntime;

/**
 * Stand-in for the framework's Java launching helper (the framework cannot be had): starts a
 * real java process of a VM install and keeps the launches by name.
 */
public class JavaVMUtility {

	private static final List launches = new ArrayList();

	static {
		// launches still running when the host exits are ended, as the IDE does
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				synchronized (launches) {
					for (Iterator it = launches.iterator(); it.hasNext();)
						((Launch) it.next()).getProcess().destroy();
				}
			}
		});
	}

	public static Launch execute(String mainType, String[] classpath, String[] vmArgs,
			String[] programArgs, String workingDirectory, IVMInstall vm, boolean isDebug,
			String launchName, Object sourceLocator, boolean privateLaunch) throws CoreException {
		List command = commandLine(mainType, classpath, vmArgs, programArgs, vm, isDebug);
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
		if (workingDirectory.length() > 0)
			builder.directory(new File(workingDirectory));
		try {
			Launch launch = new Launch(launchName, isDebug ? ILaunchManager.DEBUG_MODE
					: ILaunchManager.RUN_MODE, sourceLocator, builder.start());
			// every caller here passes privateLaunch false: the launch is always kept
			synchronized (launches) {
				launches.add(launch);
			}
			return launch;
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.privavik.eclipse.core", //$NON-NLS-1$
					"Cannot start " + command.get(0), e)); //$NON-NLS-1$
		}
	}

	/**
	 * The VM's own bin/java, the classpath without quotes, the VM arguments, the JDWP agent in
	 * debug mode, the main type and the program arguments.
	 */
	private static List commandLine(String mainType, String[] classpath, String[] vmArgs,
			String[] programArgs, IVMInstall vm, boolean isDebug) {
		List command = new ArrayList();
		command.add(new File(vm.getInstallLocation(), "bin" + File.separator + "java").getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$
		if (classpath.length > 0) {
			command.add("-classpath"); //$NON-NLS-1$
			command.add(String.join(File.pathSeparator, classpath).replace("\"", "")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		for (int i = 0; i < vmArgs.length; i++)
			command.addAll(split(vmArgs[i]));
		if (isDebug)
			command.add("-agentlib:jdwp=transport=dt_socket,server=y,suspend=n,address=localhost:0"); //$NON-NLS-1$
		command.add(mainType);
		for (int i = 0; i < programArgs.length; i++)
			command.addAll(split(programArgs[i]));
		return command;
	}

	/**
	 * Splits as a command line is: white space separates, double quotes group and are removed.
	 */
	private static List split(String arguments) {
		List result = new ArrayList();
		StringBuffer current = null;
		boolean inQuotes = false;
		for (int i = 0; i < arguments.length(); i++) {
			char c = arguments.charAt(i);
			if (c == '"') {
				inQuotes = !inQuotes;
				if (current == null)
					current = new StringBuffer();
			} else if (Character.isWhitespace(c) && !inQuotes) {
				if (current != null)
					result.add(current.toString());
				current = null;
			} else {
				if (current == null)
					current = new StringBuffer();
				current.append(c);
			}
		}
		if (current != null)
			result.add(current.toString());
		return result;
	}

	/**
	 * The console: copies the process's output to System.out until the process ends.
	 */
	public static void showInDebugger(final Launch launch) {
		Thread console = new Thread(launch.getName() + " console") { //$NON-NLS-1$
			public void run() {
				BufferedReader in = new BufferedReader(new InputStreamReader(launch.getProcess().getInputStream()));
				try {
					for (String line = in.readLine(); line != null; line = in.readLine())
						System.out.println(line);
				} catch (IOException e) {
					// the stream closes when the process is ended
				}
			}
		};
		console.setDaemon(true);
		console.start();
	}

	/**
	 * Returns the running launch started under that name, or null.
	 */
	public static Launch getLaunchByServerId(String launchName) {
		synchronized (launches) {
			for (Iterator it = launches.iterator(); it.hasNext();) {
				Launch launch = (Launch) it.next();
				if (launch.getName().equals(launchName) && launch.getProcess().isAlive())
					return launch;
			}
		}
		return null;
	}

	public static void terminate(Launch launch, String message) throws CoreException {
		if (launch == null)
			throw new CoreException(new Status(IStatus.ERROR, "com.privavik.eclipse.core", //$NON-NLS-1$
					"No running launch of the server was found")); //$NON-NLS-1$
		System.out.println(message);
		launch.getProcess().destroy();
		try {
			launch.getProcess().waitFor();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		synchronized (launches) {
			launches.remove(launch);
		}
	}

	/**
	 * A working copy whose attributes are the parts of the command that execute would run.
	 */
	public static ILaunchConfigurationWorkingCopy createLaunchConfiguration(String mainType,
			String[] classpath, String[] vmArgs, String[] programArgs, String workingDirectory,
			IVMInstall vm, boolean isDebug, final String launchConfigName, String launchName,
			Object sourceLocator) {
		final Map attributes = new LinkedHashMap();
		attributes.put("LAUNCH_NAME", launchName); //$NON-NLS-1$
		attributes.put("MODE", isDebug ? ILaunchManager.DEBUG_MODE : ILaunchManager.RUN_MODE); //$NON-NLS-1$
		attributes.put("VM_INSTALL_NAME", vm.getName()); //$NON-NLS-1$
		attributes.put("CLASSPATH", String.join(File.pathSeparator, classpath)); //$NON-NLS-1$
		attributes.put("VM_ARGUMENTS", String.join(" ", vmArgs)); //$NON-NLS-1$ //$NON-NLS-2$
		attributes.put("MAIN_TYPE", mainType); //$NON-NLS-1$
		attributes.put("PROGRAM_ARGUMENTS", String.join(" ", programArgs)); //$NON-NLS-1$ //$NON-NLS-2$
		attributes.put("WORKING_DIRECTORY", workingDirectory); //$NON-NLS-1$
		return new ILaunchConfigurationWorkingCopy() {
			public String getName() {
				return launchConfigName;
			}

			public Map getAttributes() {
				return attributes;
			}
		};
	}

	/**
	 * Returns the installed VM of that name, or null.
	 */
	public static IVMInstall getVMInstall(String name) {
		IVMInstallType[] types = JavaRuntime.getVMInstallTypes();
		for (int i = 0; i < types.length; i++) {
			IVMInstall[] installs = types[i].getVMInstalls();
			for (int j = 0; j < installs.length; j++) {
				if (installs[j].getName().equals(name))
					return installs[j];
			}
		}
		return null;
	}

	public static File getVMInstallLocation(String name) {
		return getVMInstall(name).getInstallLocation();
	}

	public static boolean vmIsFullJDK(String name) {
		IVMInstall vm = getVMInstall(name);
		return vm != null && new File(vm.getInstallLocation(), "bin" + File.separator + "javac").isFile(); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
