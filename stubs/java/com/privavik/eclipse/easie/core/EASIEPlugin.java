package com.privavik.eclipse.easie.core;

import com.privavik.eclipse.core.JavaVMUtility;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

/**
 * Stand-in for the EASIE framework's plug-in class (the framework cannot be had). Preferences
 * and the log are files in the user's home: ~/.easie/CLASSNAME.prefs and .log.
 */
public abstract class EASIEPlugin {

	private IPluginDescriptor descriptor;

	private ResourceBundle resourceBundle;

	private PreferenceStore preferenceStore;

	public EASIEPlugin(IPluginDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	public IPluginDescriptor getDescriptor() {
		return descriptor;
	}

	/**
	 * Called by the host when the plug-in starts; the framework itself has nothing to do then.
	 */
	public void startup() throws CoreException {
	}

	/**
	 * A file of this plug-in in ~/.easie, which is created when missing.
	 */
	private File getFile(String extension) {
		File folder = new File(System.getProperty("user.home"), ".easie"); //$NON-NLS-1$ //$NON-NLS-2$
		folder.mkdirs();
		return new File(folder, getClass().getName() + extension);
	}

	/**
	 * Loads the store on first use, then lets the subclass fill in its defaults.
	 */
	public IPreferenceStore getPreferenceStore() {
		if (preferenceStore == null) {
			preferenceStore = new PreferenceStore(getFile(".prefs").getPath()); //$NON-NLS-1$
			try {
				preferenceStore.load();
			} catch (IOException e) {
				// no file yet: it is written on the first save
			}
			initializeDefaultPreferences(preferenceStore);
		}
		return preferenceStore;
	}

	protected abstract void initializeDefaultPreferences(IPreferenceStore store);

	public void savePluginPreferences() {
		try {
			preferenceStore.save();
		} catch (IOException e) {
			log("Can't save the preferences: " + e); //$NON-NLS-1$
		}
	}

	public void setResourceBundle(ResourceBundle resourceBundle) {
		this.resourceBundle = resourceBundle;
	}

	/**
	 * Returns the key itself when the bundle or the key is missing.
	 */
	public String getResourceString(String key) {
		try {
			return resourceBundle != null ? resourceBundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}

	public void log(String message) {
		System.err.println(message);
		try {
			FileWriter out = new FileWriter(getFile(".log"), true); //$NON-NLS-1$
			out.write(new Date() + " " + message + System.lineSeparator()); //$NON-NLS-1$
			out.close();
		} catch (IOException e) {
			System.err.println("Can't write the log: " + e); //$NON-NLS-1$
		}
	}

	/**
	 * Returns null when JDK_INSTALLATION_NAME names an installed full JDK, else the JDK prompt.
	 */
	public String isConfigured() {
		if (JavaVMUtility.vmIsFullJDK(getPreferenceStore().getString("JDK_INSTALLATION_NAME"))) //$NON-NLS-1$
			return null;
		return getResourceString("prompt.jdkhome"); //$NON-NLS-1$
	}
}
