package com.privavik.eclipse.easie.geronimo2;

import com.privavik.eclipse.core.PrivavikCoreException;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.easie.core.EASIECore;
import com.privavik.eclipse.easie.core.IAppServer2;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.apache.jasper.compiler.JspUtil;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Server adapter for Geronimo 2, registered as a singleton through getDefault; start, stop and
 * launch configuration creation are handed to a fresh Geronimo2Manager each time.
 */
public class Geronimo2 implements IAppServer2 {

	// JSP related constants: DO NOT CHANGE THESE
	/**
	 * The default package name containing the auto-generated <![CDATA[Servlet]]> classes
	 * for JSPs produced by Geronimo. 
	 */
	private static String JSP_PACKAGE_PREFIX = "org.apache.jsp"; //$NON-NLS-1$

	/**
	 * Static fields read the plug-in's resource bundle at class load, so the plug-in instance must
	 * already be constructed before this class is first touched.
	 */
	private static String TYPE_NAME = Geronimo2LauncherPlugin.getInstance()
			.getResourceString("Geronimo2_server_typename"); //$NON-NLS-1$

	private static String DEFAULT_INST_ID = Geronimo2LauncherPlugin
			.getInstance().getResourceString("Geronimo2_server_instanceid"); //$NON-NLS-1$

	private static String DEFAULT_INST_NAME = Geronimo2LauncherPlugin
			.getInstance().getResourceString("Geronimo2_server_instancename"); //$NON-NLS-1$

	private static Geronimo2 defaultInstance;

	/**
	 * Lazily creates the single instance and registers it with EASIECore once; calls from several
	 * threads at the same moment are not guarded.
	 */
	public static Geronimo2 getDefault() {
		if (defaultInstance == null) {
			defaultInstance = new Geronimo2(Geronimo2LauncherPlugin.getInstance());

			// ensure that the singleton is registered with the EASIE server framework
			EASIECore.getDefault().registerServer(defaultInstance);
		}
		return defaultInstance;
	}

	// A reference to the plug-in and its preferences
	private Geronimo2LauncherPlugin plugin;

	/**
	 * Filled by javaClassnameNameForJspPath so jspPathForJavaClassname can map a generated class
	 * back to its JSP; entries are never removed.
	 */
	private HashMap javaToJspName;

	private IPreferenceStore prefs;

	private Image smallImage;

	/**
	 * The argument is used only for its preference store; the stored plugin reference always comes
	 * from getInstance().
	 */
	public Geronimo2(Geronimo2LauncherPlugin plugin) {
		this.plugin = Geronimo2LauncherPlugin.getInstance();
		this.prefs = plugin.getPreferenceStore();
		this.javaToJspName = new HashMap();
	}

	/**
	 * The debug flag comes from the START_IS_DEBUG preference, the same key
	 * createLaunchConfiguration reads.
	 */
	public void start() throws PrivavikCoreException {
		// start the server with the preference store's  setting for debugging
		start(prefs.getBoolean("START_IS_DEBUG")); //$NON-NLS-1$
	}

	/**
	 * Any failure, including an unconfigured plug-in, surfaces as a PrivavikCoreException wrapping
	 * the cause.
	 */
	public void start(boolean isDebug) throws PrivavikCoreException {
		try {
			// check if the launcher plug-in has been configured
			validateConfiguration();
			
			// delegate the start to the Geronimo2Manager
			Geronimo2Manager manager = new Geronimo2Manager();
			manager.start(getId(), isDebug);
		} catch (Exception exc) {
			// make exceptions easy to handle
			throw new PrivavikCoreException(exc);
		}
	}

	/**
	 * Failures are logged and shown in an error dialog rather than thrown, so callers cannot tell
	 * whether the stop succeeded.
	 */
	public void shutdown() {
		try {
			// check if the launcher plug-in has been configured
			validateConfiguration();

			// delegate the shutdown to the Geronimo2Manager
			new Geronimo2Manager().stop(getId());
		} catch (Exception exc) {
			plugin.log("Error stopping Geronimo: " //$NON-NLS-1$
					+ exc.getMessage());
			MessageDialog.openError(null, "Error stopping Geronimo", //$NON-NLS-1$
					exc.getMessage());
		}
	}

	/**
	 * Has side effects: a successful check rewrites the derived JDK_HOME, LIBRARY_PATH,
	 * ENDORSED_DIRS and EXT_DIRS preferences.
	 */
	public boolean isConfigured() {
		try {
			// asks to configure the plug-in if not already done so
			validateConfiguration();
			return true;
		} catch (PrivavikCoreException exc) {
			
		}
		return false;
	}

	public boolean isEnabled() {
		return plugin.getPreferenceStore().getBoolean(
				"SERVER_ENABLEMENT"); //$NON-NLS-1$
	}

	/**
	 * The plug-in returns null when configured and a prompt message otherwise; that message
	 * becomes the exception text.
	 */
	public void validateConfiguration() throws PrivavikCoreException {
		String result = plugin.isConfigured();
		if (result != null) {
			throw new PrivavikCoreException(result);
		}
	}

	/**
	 * Returns the server installation directory from the preference store as a
	 * full path string; path separators are replaced with forward slashes.
	 * 
	 */
	private String getInstallationDirectoryPathString() {
		return Util.flipPathSeparatorsForward(
				prefs.getString(Geronimo2Constant.GERONIMO_HOME_KEY));
	}

	/**
	 * Returns the JDK installation directory from the preference store as a full
	 * path string; path separators are replaced with forward slashes.
	 * 
	 */
	public String getJDKPathString() throws Exception {
		return Util.flipPathSeparatorsForward(Util.getJavaVMLocation(prefs
				.getString("JDK_INSTALLATION_NAME"))); //$NON-NLS-1$
	}

	/**
	 * Returns a displayable String for this type of server.
	 */
	public String getTypeName() {
		return TYPE_NAME;
	}

	/**
	 * Returns the ID given to this instance.
	 * 
	 */
	public String getId() {
		// this is the 'instance ID' of this Geronimo installation; since the
		// application server is represented as a singleton within this plug-in,
		// a static id name is used
		return DEFAULT_INST_ID;
	}

	/**
	 * Returns the name given to this instance. This name should be used for the
	 * Run Configuration name typically.
	 * 
	 */
	public String getName() {
		// this is the 'instance name' of this Geronimo installation; since the
		// application server is represented as a singleton within this plug-in, a
		// static name is used
		return DEFAULT_INST_NAME; 
	}

	/**
	 * Returns the generated class name given a path to a <![CDATA[JSP]]> file (e.g.,
	 * /index.jsp, /WEB-INF/include.jsp). This mapping must also be stored so it can
	 * be reverse-mapped later using jspPathForJavaClassname(String javaClassname).
	 * See reverse-mapping requirements in that method.
	 * 
	 */
	public String javaClassnameNameForJspPath(String jspPath) {
		// For example "/index.jsp" becomes "org.apache.jsp." plus whatever JspUtil.makeJavaPackage
		// yields for that path.
		String javaClassname = JSP_PACKAGE_PREFIX + '.'
				+ JspUtil.makeJavaPackage(jspPath);
		// kept for jspPathForJavaClassname
		javaToJspName.put(javaClassname, jspPath);
		return javaClassname;
	}

	/**
	 * Returns a flag identifying if this server produced the given generated <![CDATA[Servlet]]>
	 * name (e.g., org.apache.jsp.index_jsp); simple implementations will just look
	 * for a naming prefix for all generated classes.
	 * 
	 */
	public boolean isProducedBy(String javaClassname) {
		// A plain prefix test, so any class in a package starting with org.apache.jsp counts, even
		// when no JSP path was recorded for it.
		return javaClassname.startsWith(JSP_PACKAGE_PREFIX);
	}

	/**
	 * Returns the <![CDATA[JSP]]> path given a generated <![CDATA[Servlet]]> name; the implementation
	 * is expected to reverse-map this naming as a reverse function to the name
	 * provided by javaClassnameNameForJspPath(String jspPath).
	 * 
	 */
	public String jspPathForJavaClassname(String javaClassname) {
		// Names never produced by javaClassnameNameForJspPath in this session come back unchanged
		// as the class name itself.
		String jspPath = (String) this.javaToJspName.get(javaClassname);
		if (jspPath == null)
			return javaClassname;
		else
			return jspPath;
	}

	/**
	 * Every servlet-engine should have a directory to drop applications for
	 * deployment (ex. /install-dir/webapps, /install-dir/hotdeploy). This
	 * returns the absolute path.
	 * 
	 * @param model
	 */
	public String getExplodedDeploymentLocation(int model) {
		// The model is ignored; exploded and packaged deployments both go to the install
		// directory's deploy folder.
		return getInstallationDirectoryPathString() + File.separator + Geronimo2Constant.DEPLOY_DIR_NAME;
	}

	public String getPackagedDeploymentLocation(int model) {
		return getInstallationDirectoryPathString() + File.separator + Geronimo2Constant.DEPLOY_DIR_NAME;
	}

	/**
	 * Every model is accepted, which matches the deployment locations ignoring the model.
	 */
	public boolean isSupportedModel(int model) {
		return true; // accept all models
	}

	/**
	 * Hidden constructor
	 */
	private Geronimo2() {

	}

	/**
	 * There is generally a convention to name deployed applications (ex.
	 * /install-dir/webapps/appname, /install-dir/hot-deploy/appname.jar).
	 * Geronimo uses the suffix on exploded directories.
	 * 
	 */
	public boolean useSuffixOnExplodedDirs() {
		return true;
	}

	/**
	 * The image is cached after the first successful creation; a failed load returns null and is
	 * retried on the next call.
	 */
	public Image getSmallImage() {
		if (smallImage != null)
			return smallImage;

		try {
			URL installURL = Geronimo2LauncherPlugin.getInstance().getDescriptor()
					.getInstallURL();
			URL url = new URL(installURL, "icons/geronimo_logo.gif"); //$NON-NLS-1$
			ImageDescriptor defaultDescriptor = url != null ? ImageDescriptor
					.createFromURL(url) : null;
			smallImage = defaultDescriptor != null ? defaultDescriptor
					.createImage() : null;
			return smallImage;
		} catch (MalformedURLException e) {
			Geronimo2LauncherPlugin.getInstance().log(
					"Error initializing default image descriptor." + e); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * @see com.privavik.eclipse.easie.core.IAppServer2#getExplodedRootContextDirName()
	 */
	public String getExplodedRootContextDirName() {
		return "root";
	}

	/**
	 * @param path
	 *            the path to resource that was just deployed
	 * @param shouldBeExploded
	 *            whether this resource should be exploded or not
	 * @param model
	 *            the server model that this resource was deployed to
	 */
	public void afterDeployment(IPath path, boolean shouldBeExploded, int model) throws PrivavikCoreException {
		// no extra steps required on default implementation
	}

	/**
	 * @param path
	 *            the path to resource that is about to be undeployed
	 * @param shouldBeExploded
	 *            whether this resource is located in an exploded directory or as
	 *            archive
	 * @param model
	 *            the server model that this resource is about to be undeployed from
	 */
	public void beforeUndeployment(IPath path, boolean shouldBeExploded, int model) throws PrivavikCoreException {
		// no extra steps required on default implementation
	}

	public String getPreferenceRoot() {
		return "com.privavik.eclipse.easie.geronimo2.preferencepage"; //$NON-NLS-1$
	}

	/**
	 * Returns null when configured, otherwise the prompt text explaining what is missing.
	 */
	public String getValidationMessage() {
		try {
			// check if this launcher plug-in was configured
			validateConfiguration();
			return null;
		} catch (PrivavikCoreException exc) {
			return exc.getMessage();
		}
	}

	/**
	 * The configuration is given the instance id and name, and the debug flag follows the
	 * START_IS_DEBUG preference.
	 */
	public ILaunchConfigurationWorkingCopy createLaunchConfiguration() throws PrivavikCoreException {
		try {
			// delegate the launch configuration creation to the Geronimo2Manager
			Geronimo2Manager manager = new Geronimo2Manager();
			return manager.createLaunchConfiguration(getId(), getName(), prefs
					.getBoolean("START_IS_DEBUG")); //$NON-NLS-1$
		} catch (Exception exc) {
			throw new PrivavikCoreException(exc);
		}
	}

}
