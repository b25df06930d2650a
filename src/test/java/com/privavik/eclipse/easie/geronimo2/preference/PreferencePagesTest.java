/*
 * Opens each of the four pages in a non-blocking JFace PreferenceDialog without calling init,
 * finds its widgets by type and depth-first order, and drives them by setting values and firing
 * SWT events directly. It then checks what performOk or a field's listener writes to the shared
 * preference store, what the server registry is told, and which dialogs a button opens, using
 * Fixture.dialogs to answer or close them from the display queue. Store keys a test changes beyond
 * those Fixture.configure resets are cleared before the test ends.
 */
package com.privavik.eclipse.easie.geronimo2.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.privavik.eclipse.easie.core.EASIECore;
import com.privavik.eclipse.easie.geronimo2.Fixture;
import com.privavik.eclipse.easie.geronimo2.Geronimo2;
import com.privavik.eclipse.easie.geronimo2.Geronimo2LauncherPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

/**
 * The four pages in a JFace PreferenceDialog, built without init, which the licence check refuses.
 */
public class PreferencePagesTest {

	/**
	 * Kept so close can dispose the dialog even when an assertion fails.
	 */
	private PreferenceDialog dialog;

	private IPreferenceStore store;

	/**
	 * Wraps the page in a single-node PreferenceManager; the page's control exists only after open
	 * has created the contents.
	 */
	private Composite open(IWorkbenchPreferencePage page) throws Exception {
		PreferenceManager manager = new PreferenceManager();
		manager.addToRoot(new PreferenceNode("page", page));
		dialog = new PreferenceDialog(null, manager);
		// Without this, open would block the test thread until the dialog closed.
		dialog.setBlockOnOpen(false);
		dialog.open();
		Composite control = (Composite) page.getControl();
		// every text comes from the bundle: a missing key would show as the key
		for (String text : texts(control))
			assertFalse(text, text.matches("(?s).*(prompt\\.|msg\\.|PreferencePage_).*"));
		return control;
	}

	@After
	public void close() {
		// Null when a test never opened a page, as in the init test.
		if (dialog != null)
			dialog.close();
	}

	/**
	 * Depth-first and parents before children, so the indexes text uses are stable; a matching
	 * Composite is both added and searched.
	 */
	private static List<Control> controls(Composite parent, Class type) {
		List<Control> result = new ArrayList<Control>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child))
				result.add(child);
			if (child instanceof Composite)
				result.addAll(controls((Composite) child, type));
		}
		return result;
	}

	/**
	 * Only labels, buttons and groups are read, not the contents of Text fields.
	 */
	private static List<String> texts(Composite parent) {
		List<String> result = new ArrayList<String>();
		for (Control control : controls(parent, Control.class)) {
			if (control instanceof Label)
				result.add(((Label) control).getText());
			else if (control instanceof Button)
				result.add(((Button) control).getText());
			else if (control instanceof Group)
				result.add(((Group) control).getText());
		}
		return result;
	}

	/**
	 * Matches by shown text or by widget data; JFace dialog buttons hold their id as an Integer in
	 * their data, which is how OK is found.
	 */
	private static Button button(Composite parent, Object textOrId) {
		for (Control control : controls(parent, Button.class)) {
			if (textOrId.equals(((Button) control).getText()) || textOrId.equals(control.getData()))
				return (Button) control;
		}
		throw new AssertionError("no button " + textOrId);
	}

	/**
	 * Index counts Text widgets in the depth-first order of controls, e.g. 0 is the first field on
	 * the page.
	 */
	private static Text text(Composite parent, int index) {
		return (Text) controls(parent, Text.class).get(index);
	}

	private static void fire(Control control, int type) {
		// Runs the page's listeners synchronously with an empty event, since setSelection sends no
		// Selection event of its own.
		control.notifyListeners(type, new Event());
	}

	private String bundle(String key) throws Exception {
		return Fixture.plugin().getResourceString(key);
	}

	@Test
	public void mainPageSetsTheTempDirAndTellsTheRegistryOnlyOfAChangedEnablement() throws Exception {
		Geronimo2 server = Fixture.configure();
		store = Fixture.store();
		// Store and registry are both set to disabled so the later enable click is a real change.
		store.setValue("SERVER_ENABLEMENT", false);
		EASIECore.ServerRegistry registry = EASIECore.getDefault().getServerRegistry();
		registry.setServerEnablement(server, false);
		Geronimo2LauncherPreferencePage page = new Geronimo2LauncherPreferencePage();
		Composite control = open(page);

		File home = new File("target").getAbsoluteFile();
		text(control, 0).setText(home.getPath());
		// Leaving the home field derives home/var/temp and stores it at once, before OK is
		// pressed.
		fire(text(control, 0), SWT.FocusOut);
		assertEquals(new File(home, "var/temp").getPath(), store.getString("GERONIMO_TEMPDIR"));

		Button enable = button(control, bundle("prompt.serverenablement.enable"));
		enable.setSelection(true);
		fire(enable, SWT.Selection);
		// The changed enablement reaches the registry, and the home typed above is saved.
		assertTrue(page.performOk());
		assertTrue(registry.isServerEnabled(server));
		assertEquals(home.getPath(), store.getString("GERONIMO_HOME"));
		// unchanged since the last OK: the registry is not told again
		registry.setServerEnablement(server, false);
		assertTrue(page.performOk());
		assertFalse(registry.isServerEnabled(server));
	}

	@Test
	public void jvmPageListsTheVmsRefusesAJreAndStoresAJdkAddedThroughItsDialog() throws Exception {
		Fixture.configure();
		store = Fixture.store();
		Geronimo2LauncherJVMPreferencePage page = new Geronimo2LauncherJVMPreferencePage();
		Composite control = open(page);
		final Combo combo = (Combo) controls(control, Combo.class).get(0);
		// configure chose jdk6, and the list also holds the running JVM's install.
		assertEquals("jdk6", combo.getText());
		assertTrue(Arrays.asList(combo.getItems()).contains(JavaRuntime.getDefaultVMInstall().getName()));

		// a VM installed elsewhere appears in the open page and the choice stays; without bin/javac
		// it is refused
		File jre = new File("target/jre");
		jre.mkdirs();
		// target/jre has no bin/javac, so vmIsFullJDK is false for it; adding it while the page is
		// open adds an item without changing the selection.
		Fixture.install("jre", jre);
		assertEquals("jdk6", combo.getText());
		combo.select(Arrays.asList(combo.getItems()).indexOf("jre"));
		// The Modify event makes the page re-check the chosen VM.
		fire(combo, SWT.Modify);
		assertFalse(page.isValid());
		assertEquals(bundle("GeronimoLauncherJVMPreferencePage_error_fulljdkneeded"), page.getErrorMessage());

		final Button add = button(control, bundle("prompt.addjdk"));
		final boolean[] duplicateRefused = new boolean[1];
		// The handler runs from the display queue while dialogs pumps it; field 1 is the location
		// and field 0 the name, and the name jdk6 already exists, so OK is disabled until the name
		// is changed.
		List titles = Fixture.dialogs(shell -> {
			Button ok = button(shell, Integer.valueOf(IDialogConstants.OK_ID));
			text(shell, 1).setText(new File("stubs/jdk6").getAbsolutePath());
			text(shell, 0).setText("jdk6");
			duplicateRefused[0] = !ok.isEnabled();
			text(shell, 0).setText("jdk6 again");
			fire(ok, SWT.Selection);
		}, () -> fire(add, SWT.Selection));
		// Exactly one shell opened, the add-JDK dialog.
		assertEquals(Arrays.asList(bundle("GeronimoLauncherJVMPreferencePage_dialog_addjvm_title")), titles);
		assertTrue(duplicateRefused[0]);
		// The new VM becomes the selection, and the page is valid again because stubs/jdk6 has
		// bin/javac.
		assertEquals("jdk6 again", combo.getText());
		assertTrue(page.isValid());

		// Field 0 on this page holds the optional VM arguments, saved as OPT_VM_ARGS.
		text(control, 0).setText("-Xmx256m");
		assertTrue(page.performOk());
		assertEquals("jdk6 again", store.getString("JDK_INSTALLATION_NAME"));
		assertEquals("-Xmx256m", store.getString("OPT_VM_ARGS"));
		// Cleared so later launches in the same run do not get -Xmx256m.
		store.setValue("OPT_VM_ARGS", "");
	}

	@Test
	public void classpathPageValuesReachTheNextLaunch() throws Exception {
		Geronimo2 server = Fixture.configure();
		store = Fixture.store();
		Geronimo2LauncherClasspathPreferencePage page = new Geronimo2LauncherClasspathPreferencePage();
		Composite control = open(page);
		String separator = File.pathSeparator;
		// Fields 0, 1 and 2 feed PREPEND_CLASSPATH1, OPT_CLASSPATH1 and OPT_LIBRARYPATH1, as the
		// resets in finally show.
		text(control, 0).setText("/first.jar" + separator + "/second.jar");
		text(control, 1).setText("/last.jar");
		text(control, 2).setText("/native");
		page.performOk();
		try {
			// Validation recomputes LIBRARY_PATH, so the new native path shows up in it.
			server.validateConfiguration();
			Map attributes = server.createLaunchConfiguration().getAttributes();
			String tools = new File("stubs/jdk6/lib/tools.jar").getAbsolutePath();
			// Each path is quoted on its own and the JDK's tools.jar sits between the prepended
			// and optional entries; on Unix:
			// "/first.jar":"/second.jar":"<abs>/stubs/jdk6/lib/tools.jar":"/last.jar".
			assertEquals("\"/first.jar\"" + separator + "\"/second.jar\"" + separator + '"' + tools + '"'
					+ separator + "\"/last.jar\"", attributes.get("CLASSPATH"));
			// The native path is the last element, inside the closing quote of the whole list.
			assertTrue(store.getString("LIBRARY_PATH").endsWith(separator + "/native\""));
		} finally {
			store.setValue("PREPEND_CLASSPATH1", "");
			store.setValue("OPT_CLASSPATH1", "");
			store.setValue("OPT_LIBRARYPATH1", "");
		}
	}

	@Test
	public void modesPageChecksEnablementAndConfigurationThenOpensTheLaunchGroupOfTheMode() throws Exception {
		Fixture.configure();
		store = Fixture.store();
		Composite control = open(new Geronimo2LauncherModesPreferencePage());
		final Button create = button(control, bundle("prompt.createconfig"));
		Runnable click = () -> fire(create, SWT.Selection);

		store.setValue("SERVER_ENABLEMENT", false);
		// With the server disabled, the click opens only the enablement error dialog, which
		// dialogs closes.
		assertEquals(Arrays.asList(bundle("msg.enablementerrortitle")), Fixture.dialogs(null, click));

		store.setValue("SERVER_ENABLEMENT", true);
		store.setValue("GERONIMO_HOME", "");
		final List<String> message = new ArrayList<String>();
		// Enablement is checked first; with it on and the home empty, the configuration error
		// dialog opens, and its texts are collected before it is closed.
		assertEquals(Arrays.asList(bundle("msg.configurationerrortitle")), Fixture.dialogs(shell -> {
			message.addAll(texts((Composite) shell));
			shell.close();
		}, click));
		assertTrue(message.toString().contains(bundle("prompt.geronimohome")));

		String id = Geronimo2.getDefault().getId();
		store.setValue("GERONIMO_HOME", Fixture.HOME.getPath());
		Button debug = button(control, bundle("prompt.startisdebug"));
		debug.setSelection(true);
		fire(debug, SWT.Selection);
		// The launch group dialog's title is the server id plus the group id, so the chosen radio
		// button decides between debug and run.
		assertEquals(Arrays.asList(id + " - org.eclipse.debug.ui.launchGroup.debug"), Fixture.dialogs(null, click));
		Button run = button(control, bundle("prompt.startisrun"));
		run.setSelection(true);
		fire(run, SWT.Selection);
		assertEquals(Arrays.asList(id + " - org.eclipse.debug.ui.launchGroup.run"), Fixture.dialogs(null, click));
	}

	@Test
	public void everyPageIsRefusedByTheLicenceCheck() throws Exception {
		// Activates the plug-in so the pages can read their strings before init is tried.
		Fixture.plugin();
		IWorkbenchPreferencePage[] pages = { new Geronimo2LauncherPreferencePage(), new Geronimo2LauncherJVMPreferencePage(),
				new Geronimo2LauncherClasspathPreferencePage(), new Geronimo2LauncherModesPreferencePage() };
		for (IWorkbenchPreferencePage page : pages) {
			try {
				// Each of the four pages must throw IllegalStateException from init; one that
				// accepts it fails the test with its class name.
				page.init(PlatformUI.getWorkbench());
				fail(page.getClass().getName());
			} catch (IllegalStateException e) {
				// refused
			}
		}
	}
}
