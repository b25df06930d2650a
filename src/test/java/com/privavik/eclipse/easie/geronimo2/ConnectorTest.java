/*
 * Checks the connector as Fixture's single activated plug-in presents it: what activation leaves
 * behind, how the default JDK preference is filled, the order in which the configuration check
 * reports problems and the launch values it then writes to the store, the mapping between JSP
 * paths and generated class names, and the fixed facts the host reads. Every test works on the one
 * shared preference store, so keys a test sets beyond those Fixture.configure resets are cleared
 * again in a finally block.
 */
package com.privavik.eclipse.easie.geronimo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.easie.core.EASIECore;

import java.io.File;

import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.Image;
import org.junit.Test;

/**
 * Activation, the configuration check, the JSP mapping and the server facts.
 */
public class ConnectorTest {

	@Test
	public void activationLoadsTheBundleSetsTheDefaultJdkAndRegistersTheServer() throws Exception {
		// Fixture.plugin deletes the prefs file before the host starts the plug-in, so the file
		// found below can only have been written by activation.
		Geronimo2LauncherPlugin plugin = Fixture.plugin();
		assertSame(plugin, Geronimo2LauncherPlugin.getInstance());
		assertEquals("Apache Geronimo 2", plugin.getResourceString("Geronimo2_server_typename"));
		// the default is filled only when the preference is empty, and saved
		assertTrue(new File(System.getProperty("user.home"), ".easie/" + Geronimo2LauncherPlugin.class.getName() + ".prefs")
				.isFile());
		// Looking the server up by its id must return the very instance Geronimo2.getDefault
		// returns, not a copy.
		assertSame(Geronimo2.getDefault(), EASIECore.getDefault().getServer(Geronimo2.getDefault().getId()));
	}

	@Test
	public void defaultJdkIsTheRunningJvm() throws Exception {
		IPreferenceStore store = Fixture.store();
		// An empty JDK name counts as unset, so initializeDefaultPreferences fills in the running
		// JVM's name; the second call below shows that a set name such as jdk6 is left alone.
		store.setValue("JDK_INSTALLATION_NAME", "");
		Fixture.plugin().initializeDefaultPreferences(store);
		assertEquals(JavaRuntime.getDefaultVMInstall().getName(), store.getString("JDK_INSTALLATION_NAME"));
		store.setValue("JDK_INSTALLATION_NAME", "jdk6");
		Fixture.plugin().initializeDefaultPreferences(store);
		assertEquals("jdk6", store.getString("JDK_INSTALLATION_NAME"));
	}

	@Test
	public void configurationCheckAsksForTheHomeThenTheJdkThenDerivesTheLaunchValues() throws Exception {
		Geronimo2 server = Fixture.configure();
		IPreferenceStore store = Fixture.store();
		Geronimo2LauncherPlugin plugin = Fixture.plugin();
		String homePrompt = plugin.getResourceString("prompt.geronimohome");

		// The home is checked before the JDK, so while it is empty or invalid the home prompt is
		// returned whatever the JDK name is.
		store.setValue("GERONIMO_HOME", "");
		assertEquals(homePrompt, server.getValidationMessage());
		assertFalse(server.isConfigured());
		// A path to a file inside the home, not the home directory itself, is still refused with
		// the home prompt.
		store.setValue("GERONIMO_HOME", new File(Fixture.HOME, "bin/server.jar").getPath());
		assertEquals(homePrompt, server.getValidationMessage());

		store.setValue("GERONIMO_HOME", Fixture.HOME.getPath());
		// With a valid home, an unknown installation name gives the JDK prompt.
		store.setValue("JDK_INSTALLATION_NAME", "no such JDK");
		assertEquals(plugin.getResourceString("prompt.jdkhome"), server.getValidationMessage());

		store.setValue("JDK_INSTALLATION_NAME", "jdk6");
		// Two library paths joined by the platform separator; they are cleared in finally so later
		// LIBRARY_PATH values do not carry them.
		store.setValue("OPT_LIBRARYPATH1", "/opt/a" + File.pathSeparator + "/opt/b");
		try {
			// validateConfiguration writes JDK_HOME, LIBRARY_PATH, ENDORSED_DIRS and EXT_DIRS,
			// which are checked below.
			server.validateConfiguration();
			assertTrue(server.isConfigured());
		} finally {
			store.setValue("OPT_LIBRARYPATH1", "");
		}
		String jdk = new File("stubs/jdk6").getAbsolutePath();
		String home = Fixture.HOME.getPath();
		assertEquals(jdk, store.getString("JDK_HOME"));
		// Example on Unix: with the JDK at /w/stubs/jdk6 this is
		// "/w/stubs/jdk6/bin:/opt/a:/opt/b", one quoted string with the JDK's bin first and the
		// optional paths after it in order.
		assertEquals('"' + jdk + File.separator + "bin" + File.pathSeparator + "/opt/a" + File.pathSeparator + "/opt/b\"",
				store.getString("LIBRARY_PATH"));
		// The JDK's directory comes before the home's, and both sides use a literal slash, not
		// File.separator.
		assertEquals('"' + jdk + "/jre/lib/endorsed" + File.pathSeparator + home + "/lib/endorsed\"", store.getString("ENDORSED_DIRS"));
		assertEquals('"' + jdk + "/jre/lib/ext" + File.pathSeparator + home + "/lib/ext\"", store.getString("EXT_DIRS"));
	}

	@Test
	public void jspPathsMapToGeneratedClassesAndBack() throws Exception {
		// Called only so the plug-in is activated before Geronimo2.getDefault is used.
		Fixture.plugin();
		Geronimo2 server = Geronimo2.getDefault();
		assertEquals("org.apache.jsp.index_jsp", server.javaClassnameNameForJspPath("/index.jsp"));
		// The hyphen in WEB-INF is written as _002d, its Unicode value in hex, and each directory
		// becomes a package segment.
		assertEquals("org.apache.jsp.WEB_002dINF.include_jsp", server.javaClassnameNameForJspPath("/WEB-INF/include.jsp"));
		// The reverse lookup is asserted after the forward mapping of the same path above.
		assertEquals("/WEB-INF/include.jsp", server.jspPathForJavaClassname("org.apache.jsp.WEB_002dINF.include_jsp"));
		// Any class in org.apache.jsp counts as produced by the server, even one never mapped; a
		// class outside that package does not.
		assertTrue(server.isProducedBy("org.apache.jsp.never_mapped_jsp"));
		assertFalse(server.isProducedBy("com.example.Servlet"));
		// a class name never mapped comes back unchanged
		assertEquals("org.apache.jsp.never_mapped_jsp", server.jspPathForJavaClassname("org.apache.jsp.never_mapped_jsp"));
	}

	@Test
	public void serverFactsForTheHost() throws Exception {
		Geronimo2 server = Fixture.configure();
		assertEquals("Apache Geronimo 2", server.getTypeName());
		assertEquals("com.privavik.eclipse.easie.geronimo2.server", server.getId());
		assertEquals("Geronimo 2", server.getName());
		assertTrue(server.isEnabled());
		// The exploded and packaged locations are both home/deploy, whichever index is passed.
		assertEquals(Fixture.HOME.getPath() + File.separator + "deploy", server.getExplodedDeploymentLocation(0));
		assertEquals(Fixture.HOME.getPath() + File.separator + "deploy", server.getPackagedDeploymentLocation(1));
		assertEquals("root", server.getExplodedRootContextDirName());
		assertTrue(server.useSuffixOnExplodedDirs());
		assertEquals("com.privavik.eclipse.easie.geronimo2.preferencepage", server.getPreferenceRoot());
		Image image = server.getSmallImage();
		assertEquals(16, image.getBounds().width);
		// The same Image instance comes back on a second call, so the image is created once and
		// kept.
		assertSame(image, server.getSmallImage());
	}
}
