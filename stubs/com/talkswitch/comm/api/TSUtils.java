/*
 * Stand-in for the vendor's comm API, which no registry serves: only what TSConfigConverter calls.
 * The configuration file is plain text, one value a line: "box,n1,n2,n3,COMMAND,index=value".
 */
package com.talkswitch.comm.api;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;

public class TSUtils {

	/**
	 * Reads the configuration at path; null when it can't be read or a line has no "=". The stand-in
	 * reads one file form whatever the major and minor version.
	 */
	public static TSBinaryWrapper constructBinaryWrapper(int major, int minor, String path) {
		LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
		try {
			for (String line : Files.readAllLines(Paths.get(path))) {
				int eq = line.indexOf('=');
				if (eq < 0) {
					return null;
				}
				values.put(line.substring(0, eq), line.substring(eq + 1));
			}
		} catch (Exception ex) {
			return null;
		}
		return new TSBinaryWrapper(values);
	}
}
