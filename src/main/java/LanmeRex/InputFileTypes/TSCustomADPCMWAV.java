/*
 * Decodes a headerless IMA ADPCM stream into 16-bit signed little-endian PCM and wraps it as an
 * 8000 Hz mono WAV through Java Sound. Each input byte holds two samples, low nibble first. The
 * predictor and step index carry over from one nibble to the next, so the bytes must be decoded in
 * order from the start.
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
 * Raw 4-bit IMA ADPCM, 8000 Hz mono, low nibble first, to a 16-bit PCM WAV file
 */
public class TSCustomADPCMWAV extends FileConverter {

	/**
	 * Index change for each 4-bit code; the sign bit 8 has no effect here, so codes 0 to 3 and 8
	 * to 11 step down by one and the others step up.
	 */
	private static final int[] INDEX_TABLE = {-1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8};

	/**
	 * The 89 step sizes are why the index is clamped to 0..88 below.
	 */
	private static final int[] STEP_TABLE = {
		7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45,
		50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307,
		337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066,
		2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899,
		15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767
	};

	@Override
	public void convertFile(File input, File output) throws Exception {
		byte[] adpcm = Files.readAllBytes(input.toPath());
		// Two samples a byte, two bytes a sample.
		byte[] pcm = new byte[adpcm.length * 4];
		int predictor = 0;
		int index = 0;
		for (int i = 0; i < adpcm.length * 2; i++) {
			// Even i takes the low nibble and odd i the high; the mask drops the sign bits that
			// shifting a negative byte brings in.
			int nibble = (adpcm[i / 2] >> (i % 2 * 4)) & 0xf;
			int step = STEP_TABLE[index];
			// Example for 0x77: code 7 at step 7 gives 0+7+3+1=11 and index 8; the next code 7 at
			// step 16 adds 2+16+8+4=30, giving 41 and index 16.
			int diff = step >> 3;
			if ((nibble & 4) != 0) diff += step;
			if ((nibble & 2) != 0) diff += step >> 1;
			if ((nibble & 1) != 0) diff += step >> 2;
			predictor += (nibble & 8) != 0 ? -diff : diff;
			// Clamp before the value is split into bytes, or the casts below would wrap loud
			// signals around.
			predictor = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, predictor));
			index = Math.max(0, Math.min(88, index + INDEX_TABLE[nibble]));
			// 16-bit little-endian samples
			pcm[i * 2] = (byte) predictor;
			pcm[i * 2 + 1] = (byte) (predictor >> 8);
		}
		// 8000 Hz, 16 bits, mono, signed, little-endian, matching the byte order written above.
		AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
		// Length counts frames, one per nibble, not bytes.
		AudioInputStream stream = new AudioInputStream(new ByteArrayInputStream(pcm), format, adpcm.length * 2);
		AudioSystem.write(stream, AudioFileFormat.Type.WAVE, output);
	}
}
