package com.privavik.eclipse.easie.geronimo2;

import com.privavik.eclipse.core.JavaVMUtility;

import host.EasieHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.VMStandin;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Shared by the tests: the plug-in activated once by the example host, on fresh preferences in
 * target/home (Surefire's user.home), and the stand-in Geronimo 2 and Java 6 JDK.
 */
public class Fixture {

	/**
	 * Absolute, so expected paths compare equal to the absolute paths the plugin derives.
	 */
	public static final File HOME = new File("target/geronimo").getAbsoluteFile();

	public static final ByteArrayOutputStream console = new ByteArrayOutputStream();

	private static Geronimo2LauncherPlugin plugin;

	public static synchronized Geronimo2LauncherPlugin plugin() throws Exception {
		if (plugin == null) {
			File easie = new File(System.getProperty("user.home"), ".easie");
			// The stored preferences and the log are deleted before the first start, so activation
			// writes fresh defaults and log checks see only this run.
			new File(easie, Geronimo2LauncherPlugin.class.getName() + ".prefs").delete();
			new File(easie, Geronimo2LauncherPlugin.class.getName() + ".log").delete();
			plugin = (Geronimo2LauncherPlugin) EasieHost.start(new File("").getAbsoluteFile());
			// the launches' console goes to System.out: keep a copy of it
			final PrintStream out = System.out;
			// A tee with autoflush: output still reaches the real console, and the copy lets
			// waitFor search what launches printed.
			System.setOut(new PrintStream(new java.io.OutputStream() {
				// Synchronized because launched processes write from their own threads while tests
				// read the buffer.
				public synchronized void write(int b) {
					out.write(b);
					console.write(b);
				}
			}, true));
		}
		return plugin;
	}

	public static IPreferenceStore store() throws Exception {
		return plugin().getPreferenceStore();
	}

	/**
	 * The Java 6 JDK stand-in chosen, the Geronimo 2 stand-in as home, the admin user set.
	 */
	public static Geronimo2 configure() throws Exception {
		// The buffer is emptied so waitFor matches only output produced after this call.
		console.reset();
		// The install is added only once, because a second VM named "jdk6" would clash with the
		// existing one.
		if (JavaVMUtility.getVMInstall("jdk6") == null)
			install("jdk6", new File("stubs/jdk6"));
		IPreferenceStore store = store();
		store.setValue("JDK_INSTALLATION_NAME", "jdk6");
		store.setValue("GERONIMO_HOME", HOME.getPath());
		store.setValue("GERONIMO_TEMPDIR", new File(HOME, "var/temp").getPath());
		store.setValue("ADMIN_USER", "system");
		store.setValue("ADMIN_PASSWORD", "manager");
		store.setValue("SERVER_ENABLEMENT", true);
		return Geronimo2.getDefault();
	}

	public static void install(String name, File location) {
		// The first install type is used. convertToRealVM registers the install, which notifies
		// listeners such as an open JVM page.
		VMStandin vm = new VMStandin(JavaRuntime.getVMInstallTypes()[0], name);
		vm.setName(name);
		vm.setInstallLocation(location.getAbsoluteFile());
		vm.convertToRealVM();
	}

	/**
	 * Waits until the console shows the text, for at most 20 seconds.
	 */
	public static boolean waitFor(String text) throws InterruptedException {
		// 200 checks at 100 ms each give the 20-second limit. The final contains call reports a
		// match that arrives on the last check.
		for (int i = 0; i < 200 && !console.toString().contains(text); i++)
			Thread.sleep(100);
		return console.toString().contains(text);
	}

	/**
	 * Runs the action; each shell that opens meanwhile is handed to the handler (which closes it
	 * when it is null) from the display queue. Returns the shells' titles.
	 */
	public static List dialogs(final Consumer<Shell> handler, Runnable action) {
		final Display display = Display.getDefault();
		final List titles = new ArrayList();
		Listener listener = event -> {
			if (!(event.widget instanceof Shell))
				return;
			final Shell shell = (Shell) event.widget;
			titles.add(shell.getText());
			// The handler is queued rather than called inside the show event. A blocking open has
			// already started its event loop by then, so the handler can press its buttons.
			display.asyncExec(() -> {
				if (handler != null)
					handler.accept(shell);
				else
					shell.close();
			});
		};
		display.addFilter(SWT.Show, listener);
		try {
			action.run();
			// The queue is drained before the filter is removed, so dialogs that do not block
			// still get handled.
			while (display.readAndDispatch())
				;
		} finally {
			display.removeFilter(SWT.Show, listener);
		}
		return titles;
	}
}
