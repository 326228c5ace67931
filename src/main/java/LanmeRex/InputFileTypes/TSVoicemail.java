package LanmeRex.InputFileTypes;

import java.io.File;

/**
 * A downloaded mailbox, a folder of ADPCM messages, to the mailbox's folder of WAV files
 */
public class TSVoicemail extends FileConverter {

	@Override
	public void convertFile(File input, File output) throws Exception {
		output.mkdirs();
		TSCustomADPCMWAV converter = new TSCustomADPCMWAV();
		for (File message : input.listFiles()) {
			converter.convertFile(message, new File(output, message.getName() + ".wav"));
		}
	}
}
