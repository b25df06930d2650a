package geronimo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Apache Geronimo 2's bin/deployer.jar (the real server is not in a registry):
 * with --user and --password values, `deploy FILE` copies FILE into BASE/deploy and
 * `undeploy NAME` removes the module of that name, less its extension, there. BASE is the
 * org.apache.geronimo.base.dir property, else the working directory's parent.
 */
public class Deployer {

	public static void main(String[] args) throws IOException {
		String user = null, password = null;
		List command = new ArrayList();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--user") || args[i].equals("--password")) { //$NON-NLS-1$ //$NON-NLS-2$
				String value = i + 1 < args.length && !args[i + 1].startsWith("--") ? args[i + 1] : null; //$NON-NLS-1$
				if (value == null)
					fail(args[i] + " needs a value"); //$NON-NLS-1$
				if (args[i++].equals("--user")) //$NON-NLS-1$
					user = value;
				else
					password = value;
			} else {
				command.add(args[i]);
			}
		}
		if (user == null || password == null || command.size() != 2)
			fail("Usage: --user USER --password PASSWORD deploy FILE | undeploy NAME"); //$NON-NLS-1$
		File deployDir = new File(System.getProperty("org.apache.geronimo.base.dir", ".."), "deploy"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String module = (String) command.get(1);
		if (command.get(0).equals("deploy")) { //$NON-NLS-1$
			File file = new File(module);
			if (!file.isFile())
				fail("No such module: " + file); //$NON-NLS-1$
			deployDir.mkdirs();
			Files.copy(file.toPath(), new File(deployDir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			System.out.println("Deployed " + file.getName() + " to " + deployDir); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (command.get(0).equals("undeploy")) { //$NON-NLS-1$
			File[] deployed = deployDir.listFiles();
			for (int i = 0; deployed != null && i < deployed.length; i++) {
				String name = deployed[i].getName();
				if (name.replaceFirst("\\.[^.]*$", "").equals(module) && deployed[i].delete()) { //$NON-NLS-1$ //$NON-NLS-2$
					System.out.println("Undeployed " + name + " from " + deployDir); //$NON-NLS-1$ //$NON-NLS-2$
					return;
				}
			}
			fail("No module " + module + " is deployed in " + deployDir); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			fail("Unknown command: " + command.get(0)); //$NON-NLS-1$
		}
	}

	private static void fail(String message) {
		System.out.println("Error: " + message); //$NON-NLS-1$
		System.exit(1);
	}
}
