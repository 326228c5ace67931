package LanmeRex.InputFileTypes;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Files the new system takes as they are: copied byte for byte
 */
public class CopyConverter extends FileConverter {

	@Override
	public void convertFile(File input, File output) throws Exception {
		Files.copy(input.toPath(), output.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
