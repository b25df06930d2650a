package geronimo;

import java.util.Arrays;

/**
 * Stand-in for Apache Geronimo 2's bin/server.jar (the real server is not in a registry): prints
 * its base dir, temp dir and arguments, says it started, and runs until its process is ended.
 */
public class Server {

	public static void main(String[] args) throws InterruptedException {
		System.out.println("Geronimo 2 stand-in: base dir " + System.getProperty("org.apache.geronimo.base.dir") //$NON-NLS-1$ //$NON-NLS-2$
				+ ", temp dir " + System.getProperty("java.io.tmpdir")); //$NON-NLS-1$ //$NON-NLS-2$
		System.out.println("Arguments: " + Arrays.asList(args)); //$NON-NLS-1$
		System.out.println("Geronimo 2 stand-in started"); //$NON-NLS-1$
		Thread.sleep(Long.MAX_VALUE);
	}
}
