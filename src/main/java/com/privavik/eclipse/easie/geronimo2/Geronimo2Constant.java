/*
 * Supplies the preference keys, resource-bundle prompt keys and argument templates for launching
 * Geronimo. Geronimo2Manager resolves each ParameterizedArgument array against the plug-in
 * preference store to build the classpath, VM arguments, program arguments and working directory
 * for the start, deploy and undeploy launches. Several of the keys read here (JDK_HOME,
 * LIBRARY_PATH, ENDORSED_DIRS, EXT_DIRS) are only written by Geronimo2LauncherPlugin.isConfigured,
 * so configuration must validate before a launch resolves these templates.
 */
package com.privavik.eclipse.easie.geronimo2;

import com.privavik.eclipse.core.ParameterizedArgument;
import com.privavik.eclipse.easie.core.EASIEConstant;

import java.io.File;

public interface Geronimo2Constant extends EASIEConstant {

	/**
	 * Base name handed to PropertyResourceBundle.getBundle in the plug-in constructor; the prompt
	 * keys below are looked up in that bundle.
	 */
	static final String PROPERTY_FILENAME_ROOT =
		"com.privavik.eclipse.easie.geronimo2.configuration"; //$NON-NLS-1$

	/**
	 * Joined to the Geronimo home with File.separator to form both the exploded and the packaged
	 * deployment location.
	 */
	static final String DEPLOY_DIR_NAME =
		"deploy"; //$NON-NLS-1$

	/**
	 * isConfigured rejects an empty value or one that is not an existing directory, returning the
	 * GERONIMO_HOME_PROMPT_KEY text instead.
	 */
	static final String GERONIMO_HOME_KEY =
		"GERONIMO_HOME"; //$NON-NLS-1$
	
	static final String GERONIMO_TEMPDIR_KEY =
		"GERONIMO_TEMPDIR"; //$NON-NLS-1$
	
	static final String ADMIN_USER_KEY =
		"ADMIN_USER" ; //$NON-NLS-1$
	
	static final String ADMIN_PASSWORD_KEY =
		"ADMIN_PASSWORD" ; //$NON-NLS-1$
	
	static final String DEBUG_KEY =
		"DEBUG" ; //$NON-NLS-1$
	
	/**
	 * Overwritten by isConfigured on each successful validation with the install location of the
	 * JDK named by JDK_INSTALLATION_NAME.
	 */
	static final String JDK_HOME_KEY =
		"JDK_HOME" ; //$NON-NLS-1$
	
	/**
	 * Rebuilt by buildExtDirs as one quoted value: the JDK jre/lib/ext, the path separator, then
	 * the Geronimo lib/ext.
	 */
	static final String EXT_DIRS_KEY =
		"EXT_DIRS"; //$NON-NLS-1$
	
	static final String ENDORSED_DIRS_KEY =
		"ENDORSED_DIRS"; //$NON-NLS-1$
	
	static final String GERONIMO_HOME_PROMPT_KEY =
		"prompt.geronimohome"; //$NON-NLS-1$
	
	static final String ADMIN_USER_PROMPT_KEY =
		"prompt.adminuser" ; //$NON-NLS-1$
	
	static final String ADMIN_PASSWORD_PROMPT_KEY =
		"prompt.adminpassword" ; //$NON-NLS-1$
	
	static final String DEBUG_PROMPT_KEY =
		"prompt.debug" ; //$NON-NLS-1$
	
	static final String JDK_HOME_PROMPT_KEY =
		"prompt.jdkhome" ; //$NON-NLS-1$
	
	static final String OPTIONAL_VM_ARGS_PROMPT_KEY =
		"prompt.optvmargs"; //$NON-NLS-1$
	
	static final String OPTIONAL_PROGRAM_ARGS_PROMPT_KEY =
		"prompt.optprogramargs"; //$NON-NLS-1$
	
	/** defaults for various startup/shutdown arguments **/
	static final ParameterizedArgument[] STARTUP_CLASSPATH = {
		new ParameterizedArgument(null,"PREPEND_CLASSPATH1",1, true), //$NON-NLS-1$
		new ParameterizedArgument(File.separator+"lib"+File.separator+"tools.jar",JDK_HOME_KEY,1, true), //$NON-NLS-1$ //$NON-NLS-2$
		new ParameterizedArgument(null,"OPT_CLASSPATH1",1, true) //$NON-NLS-1$
	};

	/**
	 * LIBRARY_PATH is the quoted JDK bin directory plus any OPT_LIBRARYPATH1 entries, written by
	 * buildJavaLibraryPath.
	 */
	static final ParameterizedArgument[] STARTUP_VM_ARGS = {
		new ParameterizedArgument("-Djava.library.path=", "LIBRARY_PATH",0),  //$NON-NLS-1$ //$NON-NLS-2$
		new ParameterizedArgument("-Dorg.apache.geronimo.base.dir=", GERONIMO_HOME_KEY,0, true), //$NON-NLS-1$
		new ParameterizedArgument("-Djava.io.tmpdir=", GERONIMO_TEMPDIR_KEY,0, true), //$NON-NLS-1$
		new ParameterizedArgument("-Djava.ext.dirs=", EXT_DIRS_KEY, 0, false), //$NON-NLS-1$
		new ParameterizedArgument("-Djava.endorsed.dirs=", ENDORSED_DIRS_KEY, 0, false), //$NON-NLS-1$
		new ParameterizedArgument(null, "OPT_VM_ARGS", 0), //$NON-NLS-1$
	};
	
	static final ParameterizedArgument[] STARTUP_PROGRAM_ARGS = {
		new ParameterizedArgument(File.separator+"bin"+File.separator+"server.jar", GERONIMO_HOME_KEY,1, true),  //$NON-NLS-1$ //$NON-NLS-2$
		new ParameterizedArgument("--long",null,0,false), //$NON-NLS-1$
		new ParameterizedArgument(null, "OPT_PROGRAM_ARGS", 0), //$NON-NLS-1$
	};
	
	/**
	 * deployToGeronimo replaces the last converted argument with the OS path of the resource, so
	 * the placeholder must stay last.
	 */
	static final ParameterizedArgument[] DEPLOY_PROGRAM_ARGS = {
		new ParameterizedArgument( File.separator+"bin"+File.separator+"deployer.jar", GERONIMO_HOME_KEY,1, true),  //$NON-NLS-1$ //$NON-NLS-2$
		new ParameterizedArgument("--user", null, 0), //$NON-NLS-1$
		new ParameterizedArgument(null, ADMIN_USER_KEY, 1),
		new ParameterizedArgument("--password", null, 0), //$NON-NLS-1$
		new ParameterizedArgument(null, ADMIN_PASSWORD_KEY, 1),
		new ParameterizedArgument("deploy", null, 0), //$NON-NLS-1$
		new ParameterizedArgument("placeholder-for-jar-name", null, 0), //$NON-NLS-1$
	};

	/**
	 * undeployFromGeronimo replaces the last argument with the resource name minus its extension,
	 * e.g. /ws/app.war becomes app.
	 */
	static final ParameterizedArgument[] UNDEPLOY_PROGRAM_ARGS = {
		new ParameterizedArgument( File.separator+"bin"+File.separator+"deployer.jar", GERONIMO_HOME_KEY,1, true),  //$NON-NLS-1$ //$NON-NLS-2$
		new ParameterizedArgument("--user", null, 0), //$NON-NLS-1$
		new ParameterizedArgument(null, ADMIN_USER_KEY, 1),
		new ParameterizedArgument("--password", null, 0), //$NON-NLS-1$
		new ParameterizedArgument(null, ADMIN_PASSWORD_KEY, 1),
		new ParameterizedArgument("undeploy", null, 0), //$NON-NLS-1$
		new ParameterizedArgument("placeholder-for-jar-name", null, 0), //$NON-NLS-1$
	};

	/**
	 * Resolves to the Geronimo bin directory, used as the working directory for start, deploy,
	 * undeploy and launch configuration creation.
	 */
	static final ParameterizedArgument STARTUP_DIRECTORY_ARG = new ParameterizedArgument(File.separator+"bin", GERONIMO_HOME_KEY, 1); //$NON-NLS-1$

	/**
	 * Shares the same array object as STARTUP_CLASSPATH, so a change to either affects both.
	 */
	static final ParameterizedArgument[] SHUTDOWN_CLASSPATH = STARTUP_CLASSPATH;

	static final ParameterizedArgument SHUTDOWN_DIRECTORY_ARG = STARTUP_DIRECTORY_ARG;

}
