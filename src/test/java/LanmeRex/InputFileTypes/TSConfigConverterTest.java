/*
 * Exercises TSConfigConverter on small configurations in the plain-text form the comm API reader
 * parses, one box,n1,n2,n3,COMMAND,index=value line each. Only the board version changes between
 * cases: with 1,1,0,0 the lines are rewritten and extended, and with 0,0,0,0 the output matches
 * the input. An unreadable input throws before any output exists.
 */
package LanmeRex.InputFileTypes;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TSConfigConverterTest {

	@TempDir
	Path dir;

	private File config(String boardVersion) throws Exception {
		// Every case gets the same codec, line-appearance, handset and registration lines, so only
		// the board version differs.
		return Files.write(dir.resolve("FN_CONFIG"), List.of(
				"0,0,0,0,CMD_SYS_BOARD_VERSION,0=" + boardVersion,
				"0,0,0,0,CMD_SYS_VOIP_CODEC_ORDER,0=33",
				"0,0,0,0,CMD_SYS_SP1_VOIP_CODEC_ORDER,0=17185",
				"0,0,0,0,CMD_SYS_SP2_VOIP_CODEC_ORDER,0=1",
				"0,0,0,0,CMD_SYS_SP3_VOIP_CODEC_ORDER,0=1",
				"0,0,0,0,CMD_SYS_SP4_VOIP_CODEC_ORDER,0=1",
				"1,0,0,0,CMD_BOX_LINE_APPEARANCE_1,5=e163",
				"2,0,0,0,CMD_BOX_LINE_APPEARANCE_1,0=q123-02",
				"1,0,0,0,CMD_BOX_EXT1_HANDSET_TYPE,3=32777",
				"1,0,0,0,CMD_BOX_RMT_SIPEXT_REGISTRATION_TYPE_1,3=0",
				"1,0,0,0,CMD_BOX_EXT1_HANDSET_TYPE,4=32768",
				"1,0,0,0,CMD_BOX_RMT_SIPEXT_REGISTRATION_TYPE_1,4=0")).toFile();
	}

	@Test
	void convertsKeysLocationsCodecsAndNumbering() throws Exception {
		File out = dir.resolve("cmdTable").toFile();
		// containsAll checks the chosen lines only, so extra lines and their order are not pinned.
		new TSConfigConverter().convertFile(config("1,1,0,0"), out);
		List<String> lines = Files.readAllLines(out.toPath());
		// Expects rewritten line appearances and codec orders. The registration type of index 3
		// becomes 1 while index 4 stays 0, the two differing only in handset value. Lines for
		// commands and boxes absent from the input, such as box 3, are added.
		assertTrue(lines.containsAll(List.of(
				"1,0,0,0,CMD_BOX_LINE_APPEARANCE_1,5=e12011",
				"2,0,0,0,CMD_BOX_LINE_APPEARANCE_1,0=q12003-02",
				"1,0,0,0,CMD_BOX_RMT_SIPEXT_REGISTRATION_TYPE_1,3=1",
				"1,0,0,0,CMD_BOX_RMT_SIPEXT_REGISTRATION_TYPE_1,4=0",
				"0,0,0,0,CMD_SYS_VOIP_CODEC_ORDER,0=1",
				"0,0,0,0,CMD_SYS_SP1_VOIP_CODEC_ORDER,0=12801",
				"0,0,0,0,CMD_SYS_MULTICAST_ADDR,0=4009754735",
				"0,0,0,0,CMD_SYS_VOIP_NUM1_DIAL_NUMBER,49=299",
				"0,0,0,0,CMD_SYS_VOIP_NUM1_DIAL_NUMBER,50=",
				"2,0,0,0,CMD_BOX_LOCAL_EXT1_DIAL_NUMBER,7=128",
				"2,0,0,0,CMD_BOX_LOCAL_EXT1_DIAL_NUMBER,16=169",
				"2,0,0,0,CMD_BOX_LOCAL_ACTIVATE_ONE,16=0",
				"2,0,0,0,CMD_BOX_REMOTE_EXT1_DIAL_NUMBER,9=220",
				"1,0,0,0,CMD_BOX_GENERAL_VM1_DIAL_NUMBER,5=415",
				"3,0,0,0,CMD_BOX_LOCAL_EXT1_DIAL_NUMBER,0=",
				"3,0,0,0,CMD_BOX_LOCAL_ACTIVATE_ONE,0=0")));
		// Index 15 of box 2's activate command must stay unwritten while index 16 is written.
		assertFalse(lines.contains("2,0,0,0,CMD_BOX_LOCAL_ACTIVATE_ONE,15=0"));
	}

	@Test
	void configWithoutUnitsIsCopied() throws Exception {
		File in = config("0,0,0,0");
		File out = dir.resolve("cmdTable").toFile();
		new TSConfigConverter().convertFile(in, out);
		// Byte equality, so the copy keeps line order and endings exactly.
		assertArrayEquals(Files.readAllBytes(in.toPath()), Files.readAllBytes(out.toPath()));
	}

	@Test
	void unreadableConfigThrowsAndWritesNothing() {
		File out = dir.resolve("cmdTable").toFile();
		Exception ex = assertThrows(Exception.class,
				() -> new TSConfigConverter().convertFile(dir.resolve("missing").toFile(), out));
		// constructBinaryWrapper returns null when the file can't be read; the converter must turn
		// that into this exception without creating the output.
		assertEquals("Could not create 6.12 Config Converter!", ex.getMessage());
		assertFalse(out.exists());
	}
}
