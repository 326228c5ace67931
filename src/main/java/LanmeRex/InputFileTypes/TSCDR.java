package LanmeRex.InputFileTypes;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The call log, tab-separated, to the new system's cdr file: one CSV line a call, every field quoted
 */
public class TSCDR extends FileConverter {

	@Override
	public void convertFile(File input, File output) throws Exception {
		List<String> calls = new ArrayList<String>();
		for (String line : Files.readAllLines(input.toPath())) {
			if (line.isBlank()) {
				continue;
			}
			List<String> fields = new ArrayList<String>();
			for (String field : line.split("\t", -1)) {
				fields.add("\"" + field.replace("\"", "\"\"") + "\"");
			}
			calls.add(String.join(",", fields));
		}
		Files.write(output.toPath(), calls);
	}
}
