/*
 * Starts, debugs and stops the configured server as a real java process, and runs the deployer and
 * undeployer, judging each step by the lines it leaves in the console copy Fixture keeps. Each
 * test begins with Fixture.configure, which clears that copy and resets the home, temp dir, JDK
 * and admin user, so output and settings from an earlier test do not leak in. Output arrives from
 * another thread, which is why every check on it goes through Fixture.waitFor.
 */
package com.privavik.eclipse.easie.geronimo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.privavik.eclipse.core.JavaVMUtility;
import com.privavik.eclipse.core.PrivavikCoreException;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.Launch;
import org.junit.Test;

/**
 * Start, debug, stop, deploy, undeploy and the launch configuration, with the stand-in Geronimo 2
 * run by the Java 6 JDK stand-in.
 */
public class LaunchTest {

	private static void startAndStop(boolean isDebug, String expected) throws Exception {
		Geronimo2 server = Fixture.configure();
		// start returns once the process is launched; the output is polled for afterwards.
		server.start(isDebug);
		try {
			assertTrue(Fixture.waitFor(expected));
			assertTrue(Fixture.waitFor("Geronimo 2 stand-in started"));
		} finally {
			// The launch must be fetched before shutdown, since getLaunchByServerId returns only
			// launches whose process is still alive.
			Launch launch = JavaVMUtility.getLaunchByServerId(server.getId());
			server.shutdown();
			// terminate waits for the process to end, so it is already dead when this is checked.
			assertFalse(launch.getProcess().isAlive());
		}
	}

	@Test
	public void startInRunModeThenStop() throws Exception {
		// The base and temp dirs printed come from GERONIMO_HOME and GERONIMO_TEMPDIR as configure
		// set them.
		startAndStop(false, "base dir " + Fixture.HOME + ", temp dir " + new File(Fixture.HOME, "var/temp"));
	}

	@Test
	public void startInDebugModeThenStop() throws Exception {
		// In debug mode the JDWP agent is added to the command line, and the JVM prints this line
		// when it starts listening.
		startAndStop(true, "Listening for transport dt_socket at address:");
	}

	@Test
	public void stopWithNothingRunningIsLoggedAndShown() throws Exception {
		Fixture.configure();
		// With no running launch, terminate throws; the error is shown in a dialog, which dialogs
		// closes because the handler is null, and the title is returned.
		assertEquals(Arrays.asList(new Object[] { "Error stopping Geronimo" }),
				Fixture.dialogs(null, () -> Geronimo2.getDefault().shutdown()));
		File log = new File(System.getProperty("user.home"), ".easie/" + Geronimo2LauncherPlugin.class.getName() + ".log");
		// The same error goes to the plug-in's log under user.home, with the cause's text
		// appended.
		assertTrue(new String(Files.readAllBytes(log.toPath())).contains("Error stopping Geronimo: No running launch"));
	}

	@Test
	public void startWhileUnconfiguredFails() throws Exception {
		Geronimo2 server = Fixture.configure();
		// Emptying the home after configure makes the start-time configuration check fail.
		Fixture.store().setValue("GERONIMO_HOME", "");
		try {
			server.start();
			fail();
		} catch (PrivavikCoreException e) {
			// The validation failure is wrapped, so its prompt is the cause's message, not the
			// outer one's.
			assertEquals(Fixture.plugin().getResourceString("prompt.geronimohome"), e.getCause().getMessage());
		}
	}

	@Test
	public void deployThenUndeploy() throws Exception {
		// Validating first writes the derived values the deployer's command line needs.
		Fixture.configure().validateConfiguration();
		File module = new File("target/app.war");
		// The module must exist so the deployer has a file to copy into home/deploy.
		Files.write(module.toPath(), "module".getBytes());
		File deployed = new File(Fixture.HOME, "deploy/app.war");
		new Geronimo2Manager().runDeployer(new Path(module.getAbsolutePath()));
		assertTrue(Fixture.waitFor("Deployed app.war"));
		assertTrue(deployed.isFile());
		new Geronimo2Manager().runUndeployer(new Path(module.getAbsolutePath()));
		assertTrue(Fixture.waitFor("Undeployed app.war"));
		assertFalse(deployed.exists());
	}

	@Test
	public void deployWithoutAdminUserIsRefusedByTheDeployer() throws Exception {
		Fixture.configure().validateConfiguration();
		Fixture.store().setValue("ADMIN_USER", "");
		// With an empty admin user the deployer exits with this error before touching the module,
		// which is never created.
		new Geronimo2Manager().runDeployer(new Path(new File("target/other.war").getAbsolutePath()));
		assertTrue(Fixture.waitFor("Error: --user needs a value"));
	}

	@Test
	public void launchConfigurationHoldsTheStartCommand() throws Exception {
		Geronimo2 server = Fixture.configure();
		server.validateConfiguration();
		Map attributes = server.createLaunchConfiguration().getAttributes();
		// "-jar" as the main type makes the command run java ... -jar followed by the quoted
		// server.jar and --long.
		assertEquals("-jar", attributes.get("MAIN_TYPE"));
		assertEquals("\"" + Fixture.HOME + "/bin/server.jar\" --long", attributes.get("PROGRAM_ARGUMENTS"));
		// The base-dir property is quoted as a whole, so a home with spaces stays one argument.
		assertTrue(((String) attributes.get("VM_ARGUMENTS")).contains("\"-Dorg.apache.geronimo.base.dir=" + Fixture.HOME + "\""));
		assertTrue(((String) attributes.get("VM_ARGUMENTS")).contains("-Djava.endorsed.dirs=\"" + new File("stubs/jdk6").getAbsolutePath()));
		assertEquals(Fixture.HOME + "/bin", attributes.get("WORKING_DIRECTORY"));
	}
}
