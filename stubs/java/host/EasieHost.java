package host;

import com.privavik.eclipse.easie.core.EASIECore;
import com.privavik.eclipse.easie.geronimo2.Geronimo2;
import com.privavik.eclipse.easie.geronimo2.Geronimo2LauncherPlugin;
import com.privavik.eclipse.easie.geronimo2.Geronimo2Manager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.VMStandin;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The example host: plays the IDE with the EASIE framework (not in any registry) for this
 * plug-in. Reads plugin.xml in the working directory, builds the plug-in class, calls
 * earlyStartup when plugin.xml asks for it, then runs one command a line from standard input.
 * Commands run on the display thread, so they go on while a dialog that one opened is shown.
 */
public class EasieHost {

	private static final String COMMANDS = "set KEY VALUE, jdk NAME DIR, check, start, debug, stop, " //$NON-NLS-1$
			+ "deploy FILE, undeploy FILE, config, jsp PATH, class NAME, info, prefs, quit"; //$NON-NLS-1$

	private static List pageClasses = new ArrayList();

	public static void main(String[] args) throws Exception {
		final Display display = new Display();
		// a dialog is printed as well, for a host run without a screen to read it on
		display.addFilter(SWT.Show, new Listener() {
			public void handleEvent(Event event) {
				if (event.widget instanceof Shell)
					System.out.println("Dialog: " + ((Shell) event.widget).getText() + texts((Shell) event.widget)); //$NON-NLS-1$
			}
		});
		start(new File("").getAbsoluteFile()); //$NON-NLS-1$
		System.out.println("Started. Commands: " + COMMANDS); //$NON-NLS-1$

		Thread reader = new Thread("stdin") { //$NON-NLS-1$
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
					for (String line = in.readLine(); line != null; line = in.readLine())
						post(display, line);
				} catch (Exception e) {
					System.out.println("Can't read the commands: " + e); //$NON-NLS-1$
				}
				post(display, "quit"); //$NON-NLS-1$
			}
		};
		reader.setDaemon(true);
		reader.start();
		while (true) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	/**
	 * Builds the plug-in class that plugin.xml in the folder names, with a descriptor of that
	 * folder, calls earlyStartup when plugin.xml declares org.eclipse.ui.startup, and keeps the
	 * preference pages it declares.
	 */
	public static Object start(final File folder) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(folder, "plugin.xml")).getDocumentElement(); //$NON-NLS-1$
		IPluginDescriptor descriptor = new IPluginDescriptor() {
			public URL getInstallURL() {
				try {
					return folder.toURI().toURL();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		};
		// Only the constructor runs here: this host never calls the plug-in's startup(), which
		// Eclipse calls when it activates a plug-in.
		Object plugin = Class.forName(root.getAttribute("class")) //$NON-NLS-1$
				.getConstructor(new Class[] { IPluginDescriptor.class }).newInstance(new Object[] { descriptor });
		NodeList extensions = root.getElementsByTagName("extension"); //$NON-NLS-1$
		for (int i = 0; i < extensions.getLength(); i++) {
			Element extension = (Element) extensions.item(i);
			// earlyStartup is called on the plug-in object itself, on the main thread, before the
			// event loop starts, and once per startup extension. Eclipse instead builds the class
			// that a startup element names, when it names one, and calls it in a separate thread
			// after the workbench starts.
			if (extension.getAttribute("point").equals("org.eclipse.ui.startup")) //$NON-NLS-1$ //$NON-NLS-2$
				((IStartup) plugin).earlyStartup();
			// Page elements are kept from every extension, whatever its point, whereas Eclipse
			// takes preference pages only from org.eclipse.ui.preferencePages.
			NodeList pages = extension.getElementsByTagName("page"); //$NON-NLS-1$
			for (int j = 0; j < pages.getLength(); j++)
				pageClasses.add(((Element) pages.item(j)).getAttribute("class")); //$NON-NLS-1$
		}
		return plugin;
	}

	private static void post(final Display display, final String line) {
		display.asyncExec(new Runnable() {
			public void run() {
				try {
					runCommand(line.trim().split("\\s+", 3)); //$NON-NLS-1$
				} catch (Throwable e) {
					while (e.getCause() != null)
						e = e.getCause();
					System.out.println("Error: " + e.getMessage()); //$NON-NLS-1$
				}
			}
		});
	}

	private static void runCommand(String[] words) throws Exception {
		String command = words[0];
		String argument = words.length > 1 ? words[1] : ""; //$NON-NLS-1$
		Geronimo2 server = Geronimo2.getDefault();
		IPreferenceStore store = Geronimo2LauncherPlugin.getInstance().getPreferenceStore();
		if (command.equals("set")) { //$NON-NLS-1$
			String value = words.length > 2 ? words[2] : ""; //$NON-NLS-1$
			store.setValue(argument, new File(value).exists() ? new File(value).getAbsolutePath() : value);
			Geronimo2LauncherPlugin.getInstance().savePluginPreferences();
		} else if (command.equals("jdk")) { //$NON-NLS-1$
			VMStandin vm = new VMStandin(JavaRuntime.getVMInstallTypes()[0], argument);
			vm.setName(argument);
			vm.setInstallLocation(new File(words[2]).getAbsoluteFile());
			vm.convertToRealVM();
		} else if (command.equals("check")) { //$NON-NLS-1$
			String message = server.getValidationMessage();
			System.out.println(message != null ? "Not configured: " + message : "Configured: " //$NON-NLS-1$ //$NON-NLS-2$
					+ values(store, new String[] { "JDK_HOME", "LIBRARY_PATH", "ENDORSED_DIRS", "EXT_DIRS" })); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		} else if (command.equals("start") || command.equals("debug")) { //$NON-NLS-1$ //$NON-NLS-2$
			server.start(command.equals("debug")); //$NON-NLS-1$
		} else if (command.equals("stop")) { //$NON-NLS-1$
			server.shutdown();
		} else if (command.equals("deploy")) { //$NON-NLS-1$
			server.validateConfiguration();
			new Geronimo2Manager().runDeployer(new Path(new File(argument).getAbsolutePath()));
		} else if (command.equals("undeploy")) { //$NON-NLS-1$
			server.validateConfiguration();
			new Geronimo2Manager().runUndeployer(new Path(new File(argument).getAbsolutePath()));
		} else if (command.equals("config")) { //$NON-NLS-1$
			server.validateConfiguration();
			ILaunchConfigurationWorkingCopy config = server.createLaunchConfiguration();
			System.out.println("Launch configuration " + config.getName()); //$NON-NLS-1$
			for (Iterator it = config.getAttributes().entrySet().iterator(); it.hasNext();)
				System.out.println("  " + it.next()); //$NON-NLS-1$
		} else if (command.equals("jsp")) { //$NON-NLS-1$
			System.out.println(server.javaClassnameNameForJspPath(argument));
		} else if (command.equals("class")) { //$NON-NLS-1$
			System.out.println(server.jspPathForJavaClassname(argument) + (server.isProducedBy(argument)
					? " (produced by Geronimo 2)" : " (not produced by Geronimo 2)")); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (command.equals("info")) { //$NON-NLS-1$
			Image image = server.getSmallImage();
			System.out.println("Type name: " + server.getTypeName() + "\nId: " + server.getId() //$NON-NLS-1$ //$NON-NLS-2$
					+ "\nName: " + server.getName() + "\nEnabled: " + server.isEnabled() //$NON-NLS-1$ //$NON-NLS-2$
					+ " (registry: " + EASIECore.getDefault().getServerRegistry().isServerEnabled(server) //$NON-NLS-1$
					+ ")\nExploded deployment location: " + server.getExplodedDeploymentLocation(0) //$NON-NLS-1$
					+ "\nPackaged deployment location: " + server.getPackagedDeploymentLocation(0) //$NON-NLS-1$
					+ "\nRoot context dir name: " + server.getExplodedRootContextDirName() //$NON-NLS-1$
					+ "\nSuffix on exploded dirs: " + server.useSuffixOnExplodedDirs() //$NON-NLS-1$
					+ "\nPreference root: " + server.getPreferenceRoot() //$NON-NLS-1$
					+ "\nSmall image: " + (image != null ? image.getBounds().width + "x" + image.getBounds().height : "none")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else if (command.equals("prefs")) { //$NON-NLS-1$
			for (Iterator it = pageClasses.iterator(); it.hasNext();) {
				String pageClass = (String) it.next();
				try {
					((IWorkbenchPreferencePage) Class.forName(pageClass).newInstance()).init(PlatformUI.getWorkbench());
					System.out.println(pageClass + ": initialized"); //$NON-NLS-1$
				} catch (RuntimeException e) {
					System.out.println(pageClass + ": " + e.getMessage()); //$NON-NLS-1$
				}
			}
		} else if (command.equals("quit")) { //$NON-NLS-1$
			System.exit(0);
		} else if (command.length() > 0) {
			System.out.println("Unknown command. Commands: " + COMMANDS); //$NON-NLS-1$
		}
	}

	private static String values(IPreferenceStore store, String[] keys) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < keys.length; i++)
			result.append("\n  ").append(keys[i]).append('=').append(store.getString(keys[i])); //$NON-NLS-1$
		return result.toString();
	}

	/**
	 * The texts of a dialog's labels.
	 */
	private static String texts(Composite composite) {
		StringBuffer result = new StringBuffer();
		Control[] children = composite.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Label && ((Label) children[i]).getText().length() > 0)
				result.append(" | ").append(((Label) children[i]).getText()); //$NON-NLS-1$
			else if (children[i] instanceof Composite)
				result.append(texts((Composite) children[i]));
		}
		return result.toString();
	}
}
