/*
 * Checks the audio converters by writing raw bytes to a temporary folder, converting through the
 * converter ManifestConversion picks for the file name, and reading the result back with Java
 * Sound. ADPCM output is compared as decoded 16-bit samples, u-law output as untouched bytes, and
 * mailboxes by the files and frame counts produced.
 */
package LanmeRex.InputFileTypes;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SoundConvertersTest {

	@TempDir
	Path dir;

	private File write(String name, byte... bytes) throws Exception {
		return Files.write(dir.resolve(name), bytes).toFile();
	}

	/** Converts through the converter that the name maps to and returns the 16-bit samples. */
	private short[] adpcmSamples(String name, byte... adpcm) throws Exception {
		File wav = dir.resolve(name + ".wav").toFile();
		ManifestConversion.getConverter(name).convertFile(write(name, adpcm), wav);
		AudioInputStream in = AudioSystem.getAudioInputStream(wav);
		// Formats are compared through toString, which lists encoding, rate, sample size, channels
		// and byte order.
		assertEquals(new AudioFormat(8000, 16, 1, true, false).toString(), in.getFormat().toString());
		// Two frames per input byte.
		assertEquals(adpcm.length * 2, in.getFrameLength());
		short[] samples = new short[adpcm.length * 2];
		ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
		return samples;
	}

	@Test
	void adpcmBecomesPcmWav() throws Exception {
		// Code 7 from step 7 gives 11, code 7 from step 16 adds 30 to reach 41, then two zero
		// codes add 4 and 3.
		assertArrayEquals(new short[] {11, 41, 45, 48}, adpcmSamples("FN_OGM2", (byte) 0x77, (byte) 0x00));
	}

	@Test
	void adpcmDecoderSignsStepsAndClamps() throws Exception {
		// 0xff is code 15, the magnitude of 7 with the sign bit set, so the samples mirror the
		// first test.
		assertArrayEquals(new short[] {-11, -41}, adpcmSamples("FN_NAMES3", (byte) 0xff));
		byte[] up = new byte[30];
		Arrays.fill(up, (byte) 0x77);
		// 60 codes of 7 push the index to its cap of 88 and the predictor past 16 bits, so the
		// last sample must be clamped at 32767; the falling case must clamp at -32768.
		assertEquals(32767, adpcmSamples("FN_PERSONAL_GREETING1", up)[59]);
		byte[] down = new byte[30];
		Arrays.fill(down, (byte) 0xff);
		assertEquals(-32768, adpcmSamples("FN_VIRTUAL_GREETING1", down)[59]);
	}

	@Test
	void ulawKeepsItsSamplesInAWav() throws Exception {
		byte[] ulaw = {0, 127, -1, 42};
		File wav = dir.resolve("moh0.wav").toFile();
		// The converter is picked by the name passed to getConverter, not by the output file's
		// name.
		ManifestConversion.getConverter("FN_MUSIC1").convertFile(write("FN_MUSIC1", ulaw), wav);
		AudioInputStream in = AudioSystem.getAudioInputStream(wav);
		assertEquals(AudioFormat.Encoding.ULAW, in.getFormat().getEncoding());
		assertEquals(8000, in.getFormat().getSampleRate());
		assertEquals(1, in.getFormat().getChannels());
		// Every byte, including 0 and -1, must come back unchanged.
		assertArrayEquals(ulaw, in.readAllBytes());
	}

	@Test
	void mailboxMessagesBecomeWavFiles() throws Exception {
		File mailbox = dir.resolve("mb3_1").toFile();
		mailbox.mkdir();
		Files.write(mailbox.toPath().resolve("0001"), new byte[] {0x77});
		// A one-byte and a two-byte message should give 2 and 4 frames, each in a file named after
		// its message with .wav added.
		Files.write(mailbox.toPath().resolve("0002"), new byte[] {0x00, 0x01});
		File out = dir.resolve("MB_3").toFile();
		// The output folder does not exist yet, so the converter must create it.
		ManifestConversion.getConverter("mb3").convertFile(mailbox, out);
		assertEquals(2, out.list().length);
		assertEquals(2, AudioSystem.getAudioInputStream(new File(out, "0001.wav")).getFrameLength());
		assertEquals(4, AudioSystem.getAudioInputStream(new File(out, "0002.wav")).getFrameLength());
	}
}
