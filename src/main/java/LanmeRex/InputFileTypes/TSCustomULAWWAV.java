/*
 * Wraps raw u-law bytes unchanged in a WAV container: the format declares 8-bit u-law, 8000 Hz,
 * one channel and one-byte frames at 8000 frames a second.
 */
package LanmeRex.InputFileTypes;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Raw G.711 u-law, 8000 Hz mono, to a WAV file holding the same u-law samples
 */
public class TSCustomULAWWAV extends FileConverter {

	@Override
	public void convertFile(File input, File output) throws Exception {
		byte[] ulaw = Files.readAllBytes(input.toPath());
		AudioFormat format = new AudioFormat(AudioFormat.Encoding.ULAW, 8000, 8, 1, 1, 8000, false);
		// With one-byte frames the frame count equals the byte count.
		AudioInputStream stream = new AudioInputStream(new ByteArrayInputStream(ulaw), format, ulaw.length);
		AudioSystem.write(stream, AudioFileFormat.Type.WAVE, output);
	}
}
