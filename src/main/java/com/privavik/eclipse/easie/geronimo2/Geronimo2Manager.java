package com.privavik.eclipse.easie.geronimo2;

import com.privavik.eclipse.core.JavaVMUtility;
import com.privavik.eclipse.core.ParameterizedArgument;
import com.privavik.eclipse.easie.core.EASIEConstant;
import com.privavik.eclipse.wdt.jsp.debug.JSPSourceLocator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.Launch;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Builds and runs the Java launches for starting, deploying and undeploying Geronimo from the
 * preference store's values.
 */
public class Geronimo2Manager {

	public void start( String launchConfigName, boolean isDebug ) throws CoreException {

		Launch startupLaunch = startGeronimo( launchConfigName, isDebug );

		JavaVMUtility.showInDebugger( startupLaunch );

	}

	public void stop(String launchConfigName) throws CoreException {

		// Stops by terminating the launch found by server id rather than sending a shutdown
		// command to the server.
		JavaVMUtility.terminate( JavaVMUtility.getLaunchByServerId(launchConfigName), EASIEConstant.SHUTDOWN_SERVER_MESSAGE );

	}

	public void runDeployer(IPath deploymentResourcePath) throws CoreException {

		Launch debuggerLaunch = deployToGeronimo( deploymentResourcePath );

		JavaVMUtility.showInDebugger( debuggerLaunch );

	}

	public void runUndeployer(IPath deploymentResourcePath) throws CoreException {

		Launch debuggerLaunch = undeployFromGeronimo( deploymentResourcePath );

		JavaVMUtility.showInDebugger( debuggerLaunch );
	}
	
	/**
	 * The classpath, VM arguments and working directory all come from preferences, so they reflect
	 * the last configuration check.
	 */
	private Launch startGeronimo( String launchName, boolean isDebug ) throws CoreException {
		//Start Geronimo (i.e. the jar that contains the class performing the startup)
		
		IPreferenceStore preferenceStore = Geronimo2LauncherPlugin.getInstance().getPreferenceStore();

		return JavaVMUtility.execute(
				"-jar", //this is the specification of an executable jar, so next we need the jar: //$NON-NLS-1$
				getStartupClasspathArgs(),	//the classpath entries from the preferences and the JDK tools.jar
				getStartupVMArgs(),	//the VM args, including the optional ones from the preferences
				getStartupProgramArgs(), //the application arguments, starting with server.jar
				Geronimo2Constant.STARTUP_DIRECTORY_ARG.getParameterString(preferenceStore),	//directory for the parameterized arg, the "bin" subdir
				JavaVMUtility.getVMInstall(preferenceStore.getString("JDK_INSTALLATION_NAME")),	//the real JDK //$NON-NLS-1$
				isDebug, //we're debugging only if one has been requested
				launchName,
				new JSPSourceLocator(),
				false
				);
	}

	private Launch deployToGeronimo(IPath deploymentResourcePath) throws CoreException {

		IPreferenceStore preferenceStore = Geronimo2LauncherPlugin
				.getInstance().getPreferenceStore();

		// convertToStringArray builds a fresh array on each call, so replacing its last entry
		// leaves the shared templates unchanged.
		String[] deployProgramArgs = getDeploymentProgramArgs();
		// put the deploy resource name in as the last argument
		deployProgramArgs[deployProgramArgs.length-1] = deploymentResourcePath.toOSString();

		return JavaVMUtility.execute("-jar", //this is the specification of an executable jar, so next we need the jar: //$NON-NLS-1$
					getStartupClasspathArgs(), // the classpath entries from the preferences and the JDK tools.jar
					getStartupVMArgs(), // the VM args, including the optional ones from the preferences
					deployProgramArgs, // these are the application arguments
					Geronimo2Constant.STARTUP_DIRECTORY_ARG.getParameterString(preferenceStore), // directory for the parameterized arg, the "bin" subdir
					JavaVMUtility.getVMInstall(preferenceStore.getString("JDK_INSTALLATION_NAME")), // the real JDK //$NON-NLS-1$
					false, // always run deployment regardless debug/run preference
					"Geronimo Deployer", //$NON-NLS-1$
					new JSPSourceLocator(),
					false);
	}

	private Launch undeployFromGeronimo(IPath deploymentResourcePath) throws CoreException {

		IPreferenceStore preferenceStore = Geronimo2LauncherPlugin
				.getInstance().getPreferenceStore();

		// For example "/ws/app.war" gives "app" as the module to undeploy.
		String[] undeployProgramArgs = getUndeploymentProgramArgs();

		// put the base name of the resource, without extension, in as the last argument
		undeployProgramArgs[undeployProgramArgs.length-1] = deploymentResourcePath.removeFileExtension().lastSegment();

		return JavaVMUtility.execute("-jar", // this is the specification of an executable jar, so next we need the jar: //$NON-NLS-1$
				getStartupClasspathArgs(), // the classpath entries from the preferences and the JDK tools.jar
				getStartupVMArgs(), // the VM args, including the optional ones from the preferences
				undeployProgramArgs, // these are the application arguments 
				Geronimo2Constant.STARTUP_DIRECTORY_ARG.getParameterString(preferenceStore), // directory for the parameterized arg, the "bin" subdir
				JavaVMUtility.getVMInstall(preferenceStore.getString("JDK_INSTALLATION_NAME")), // the real JDK //$NON-NLS-1$
				false, // always run undeployment regardless debug/run preference
				"Geronimo Deployer", //$NON-NLS-1$
				new JSPSourceLocator(),
				false);

	}

	private String[] getStartupVMArgs() {
		return ParameterizedArgument.convertToStringArray(
				Geronimo2Constant.STARTUP_VM_ARGS, Geronimo2LauncherPlugin
						.getInstance().getPreferenceStore());
	}

	private String[] getStartupClasspathArgs() {
		return ParameterizedArgument.convertToStringArray(
				Geronimo2Constant.STARTUP_CLASSPATH, Geronimo2LauncherPlugin
						.getInstance().getPreferenceStore());
	}

	private String[] getStartupProgramArgs() {
		return ParameterizedArgument.convertToStringArray(
				Geronimo2Constant.STARTUP_PROGRAM_ARGS, Geronimo2LauncherPlugin
						.getInstance().getPreferenceStore());
	}
	private String[] getDeploymentProgramArgs() {
		return ParameterizedArgument.convertToStringArray(
				Geronimo2Constant.DEPLOY_PROGRAM_ARGS, Geronimo2LauncherPlugin
						.getInstance().getPreferenceStore());
	}
	private String[] getUndeploymentProgramArgs() {
		return ParameterizedArgument.convertToStringArray(
				Geronimo2Constant.UNDEPLOY_PROGRAM_ARGS, Geronimo2LauncherPlugin
						.getInstance().getPreferenceStore());
	}

	/**
	 * Uses the same argument sources as startGeronimo, so a saved configuration matches a direct
	 * start.
	 */
	public ILaunchConfigurationWorkingCopy createLaunchConfiguration(
			String launchConfigName, String launchName, boolean isDebug)
			throws CoreException {

		IPreferenceStore preferenceStore = Geronimo2LauncherPlugin
				.getInstance().getPreferenceStore();

		return JavaVMUtility
				.createLaunchConfiguration("-jar", //this is the specification of an executable jar, so next we need the jar: //$NON-NLS-1$
						getStartupClasspathArgs(),
						//the classpath entries from the preferences and the JDK tools.jar
						getStartupVMArgs(),
						//the VM args, including the optional ones from the preferences
						getStartupProgramArgs(),
						//the application arguments, starting with server.jar
						Geronimo2Constant.STARTUP_DIRECTORY_ARG.getParameterString(preferenceStore),
						//directory for the parameterized arg, the "bin" subdir
						JavaVMUtility.getVMInstall(preferenceStore.getString("JDK_INSTALLATION_NAME")), //$NON-NLS-1$
						//the real JDK
						isDebug,
						//we're debugging only if one has been requested
						launchConfigName,
						launchName,
						new JSPSourceLocator());
	}
}
