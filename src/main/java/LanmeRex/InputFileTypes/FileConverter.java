package LanmeRex.InputFileTypes;

import java.io.File;

/**
 * Converts one file downloaded from the old unit into its form on the new system.
 */
public abstract class FileConverter {

	public abstract void convertFile(File input, File output) throws Exception;
}
