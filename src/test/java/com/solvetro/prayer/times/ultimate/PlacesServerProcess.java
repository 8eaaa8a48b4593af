/*
 * Launches PlacesServer.java as a separate JVM on a free local port and waits for its first output
 * line as the sign that it is listening. It then points the places.base.url system property at
 * that port. stop clears the property and ends the process. Call start before stop.
 */
package com.solvetro.prayer.times.ultimate;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;

/**
 * Starts the places stand-in (stubs/places/PlacesServer.java) on a free port of this machine
 * and points the app's "places.base.url" setting at it.
 */
public class PlacesServerProcess {

	Process process;

	public PlacesServerProcess start() throws IOException {
		int port;
		// Port 0 asks the OS for any free port. The socket is closed again so the child process
		// can bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		process = new ProcessBuilder(java, "stubs/places/PlacesServer.java", String.valueOf(port))
				.redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		// Blocks until the child prints a line. null means its output ended before it printed one.
		String line = out.readLine();
		if (line == null || !line.startsWith("PlacesServer listening")) {
			process.destroy();
			throw new IOException("places stand-in did not start: " + line);
		}
		System.setProperty("places.base.url", "http://127.0.0.1:" + port + "/maps/api/place");
		return this;
	}

	public void stop() {
		System.clearProperty("places.base.url");
		if (process != null) {
			process.destroy();
		}
	}
}
