/*
 * Stand-in for the vendor's comm API, which no registry serves: only what TSConfigConverter calls.
 * Holds a configuration's values by "box,n1,n2,n3,COMMAND,index", in the file's order.
 */
package com.talkswitch.comm.api;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TSBinaryWrapper {

	private final LinkedHashMap<String, String> values;

	TSBinaryWrapper(LinkedHashMap<String, String> values) {
		this.values = values;
	}

	private static String key(int box, int n1, int n2, int n3, String command, int index) {
		return box + "," + n1 + "," + n2 + "," + n3 + "," + command + "," + index;
	}

	/** Appends the stored value to buff; nothing when there is none. */
	public void getConfigValue(int box, int n1, int n2, int n3, String command, int index, StringBuffer buff) {
		buff.append(values.getOrDefault(key(box, n1, n2, n3, command, index), ""));
	}

	public void setConfigValue(int box, int n1, int n2, int n3, String command, int index, String value) {
		values.put(key(box, n1, n2, n3, command, index), value);
	}

	/** Writes every value to path in the form it was read, in order. */
	public void getBinary(String path) throws IOException {
		List<String> lines = new ArrayList<String>();
		for (Map.Entry<String, String> e : values.entrySet()) {
			lines.add(e.getKey() + "=" + e.getValue());
		}
		Files.write(Paths.get(path), lines);
	}
}
