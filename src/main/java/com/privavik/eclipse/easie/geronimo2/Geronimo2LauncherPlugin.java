package com.privavik.eclipse.easie.geronimo2;

import com.privavik.eclipse.core.JavaVMUtility;
import com.privavik.eclipse.core.ParameterizedArgument;
import com.privavik.eclipse.easie.core.EASIEPlugin;

import java.io.File;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IStartup;

/**
 * Holds the shared plug-in instance, loads the resource bundle and derives launch preferences from
 * the chosen JDK and Geronimo home.
 */
public class Geronimo2LauncherPlugin extends EASIEPlugin implements IStartup {

	private static Geronimo2LauncherPlugin plugin; //The shared instance.

	public Geronimo2LauncherPlugin(IPluginDescriptor descriptor) {
		super(descriptor);
		// Set before anything else so the static fields of Geronimo2 can read from the instance
		// through getInstance().
		plugin = this;
		try {
			setResourceBundle(PropertyResourceBundle.getBundle(Geronimo2Constant.PROPERTY_FILENAME_ROOT));
		} catch (MissingResourceException x) {
			// A missing bundle is only logged, which leaves the resource strings used for
			// Geronimo2's type name, id and name unavailable.
			log("Can't find resource bundle '"+Geronimo2Constant.PROPERTY_FILENAME_ROOT+"'. Exception: " + x); //$NON-NLS-1$ //$NON-NLS-2$
		}		
		getPreferenceStore();
	}

	public static Geronimo2LauncherPlugin getInstance() {
		return plugin;
	}

	public void startup() throws CoreException {
		super.startup();
		// Initialize the Application Server
		Geronimo2.getDefault();
	}
		
	/**
	 * Fills JDK_INSTALLATION_NAME with the workspace default VM only when it is empty, keeping a
	 * value the user has already chosen.
	 */
	protected void initializeDefaultPreferences(IPreferenceStore store) {
		String key = "JDK_INSTALLATION_NAME"; //$NON-NLS-1$
		String jdkName = store.getString(key);
		if (jdkName.length()==0) {
			IVMInstall defaultJVM = JavaRuntime.getDefaultVMInstall();

			store.setValue(key, defaultJVM != null ? defaultJVM.getName() : ""); //$NON-NLS-1$

			//tell the world
			savePluginPreferences();
		}
	}

	/**
	 * Returns null when ready, otherwise a prompt message; the Geronimo home must be an existing
	 * directory before the parent's checks run.
	 */
	public String isConfigured() {
		IPreferenceStore store = getPreferenceStore();
		String geronimoHome = store.getString(Geronimo2Constant.GERONIMO_HOME_KEY);
		String jdkName = store.getString("JDK_INSTALLATION_NAME"); //$NON-NLS-1$

		if (geronimoHome == null
				|| geronimoHome.length() == 0
				|| !new File(geronimoHome).isDirectory())
			return getResourceString(Geronimo2Constant.GERONIMO_HOME_PROMPT_KEY);

		// The derived preferences are rebuilt only after the parent check passes, since the JDK
		// lookup below needs a valid JDK name.
		String result = super.isConfigured();
		if (result != null) {
			return result;
		} else {
			//change the JDK_HOME preference to the correct configuration setting. When the server
			//is run it will use just one preference, but the user should be allowed to select
			//a JDK from the list of JDKs
			getPreferenceStore().setValue(Geronimo2Constant.JDK_HOME_KEY, JavaVMUtility.getVMInstallLocation(jdkName).getAbsolutePath());
			
			// set up the JAVA_LIBRARY_PATH value to the VM ../bin directory
			buildJavaLibraryPath();

			//these are used by the startVM script and are driven by values in the preference page.
			buildEndorsedDirs();
			// Both endorsed and ext dirs read JDK_HOME, so they must run after it is set above.
			buildExtDirs();

			return null;
		}
	}
	
	/**
	 * Stores the quoted library path (the JDK bin directory plus any optional
	 * library paths) in the preference store.
	 */
	private void buildJavaLibraryPath() {
		
		IPreferenceStore preferenceStore = getPreferenceStore();
		
		// For example "C:\jdk\bin" with an optional "D:\lib" gives "C:\jdk\bin;D:\lib" inside a
		// single pair of quotes.
		StringBuffer libraryPath = new StringBuffer(128);
		
		// double-quote the paths, in case there are spaces
		libraryPath.append('"');
		
		// the JDK installation name chosen on the preference page
		String JDKName = preferenceStore.getString("JDK_INSTALLATION_NAME"); //$NON-NLS-1$
		
		// add the ../bin directory from the JDK install location
		libraryPath.append(JavaVMUtility.getVMInstallLocation(JDKName).getAbsolutePath());
		libraryPath.append(File.separator);
		libraryPath.append("bin"); //$NON-NLS-1$
		
		// check if there are any optional library paths to add to the JAVA_LIBRARARY_PATH
		String optionalLibraryPath = preferenceStore.getString("OPT_LIBRARYPATH1"); //$NON-NLS-1$
		
		if (optionalLibraryPath != null && optionalLibraryPath.trim().length() > 0) {
			
			// build a ParameterizedArgument array and use it to convert the optional path
			ParameterizedArgument pa = new ParameterizedArgument(null, "OPT_LIBRARYPATH1", 1, true); //$NON-NLS-1$
			String[] optPathArray = ParameterizedArgument.convertToStringArray(new ParameterizedArgument[]{pa}, preferenceStore);
			
			// append the optional paths, separated by the platform path separators (usually ':' or ';')
			for (int i = 0; i < optPathArray.length; i++) {
				// the whole value is already double-quoted, so strip the quotes from each path element
				libraryPath.append(File.pathSeparator);
				// Inner quotes are stripped because the whole value already sits between one pair
				// of quotes.
				libraryPath.append(optPathArray[i].replaceAll("\"", "")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		
		// close off with the trailing quote
		libraryPath.append('"');
		
		// set the preference value
		preferenceStore.setValue("LIBRARY_PATH", libraryPath.toString()); //$NON-NLS-1$
		
	}

	private void buildEndorsedDirs() {
		String jdkPath = getPreferenceStore().getString(Geronimo2Constant.JDK_HOME_KEY);
		String installPath = getPreferenceStore().getString(Geronimo2Constant.GERONIMO_HOME_KEY);

		StringBuffer buf = new StringBuffer(256);
		// Result looks like "JDK/jre/lib/endorsed" plus the path separator plus
		// "HOME/lib/endorsed", all within one pair of quotes.
		buf.append('"');
		buf.append(jdkPath);
		buf.append("/jre/lib/endorsed");  //$NON-NLS-1$
		buf.append(File.pathSeparator);
		buf.append(installPath);
		buf.append("/lib/endorsed");  //$NON-NLS-1$
		buf.append('"');
		getPreferenceStore().setValue(Geronimo2Constant.ENDORSED_DIRS_KEY, buf.toString());
	}

	private void buildExtDirs() {
		String jdkPath = getPreferenceStore().getString(Geronimo2Constant.JDK_HOME_KEY);
		String installPath = getPreferenceStore().getString(Geronimo2Constant.GERONIMO_HOME_KEY);

		StringBuffer buf = new StringBuffer(256);
		// Same shape as the endorsed dirs, pointing at the ext folders of the JDK and of Geronimo.
		buf.append('"');
		buf.append(jdkPath);
		buf.append("/jre/lib/ext"); //$NON-NLS-1$
		buf.append(File.pathSeparator);
		buf.append(installPath);
		buf.append("/lib/ext"); //$NON-NLS-1$
		buf.append('"');
		getPreferenceStore().setValue(Geronimo2Constant.EXT_DIRS_KEY, buf.toString());
	}

	/**
	 * Runs the startup path so the server registers even when the plug-in is activated through
	 * IStartup; failures are printed only.
	 */
	public void earlyStartup() {
		try {
			startup();
		} catch (CoreException ex) {
			ex.printStackTrace();
		}
	}
}
