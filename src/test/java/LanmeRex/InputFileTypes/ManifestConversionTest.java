/*
 * Pins ManifestConversion's behaviour from outside: what main prints for a manifest, which entries
 * and mailboxes the download list keeps, which names are cloned, which converter each name prefix
 * picks, and the download and target paths built from a name and unit. The main tests share one
 * file named manifest in the working directory.
 */
package LanmeRex.InputFileTypes;

import static org.junit.jupiter.api.Assertions.*;

import LanmeRex.Utilities.ManifestElement;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

class ManifestConversionTest {

	/** Runs main on a manifest in the working directory (none when null); returns what it prints. */
	private static List<String> runMain(String manifest) throws Exception {
		// Deleting first keeps a manifest left by an earlier run out of the null case.
		File file = new File("manifest");
		file.delete();
		if (manifest != null) {
			Files.writeString(file.toPath(), manifest);
		}
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		// Set after setOut, so errors go to the same captured stream in print order.
		System.setErr(System.out);
		try {
			ManifestConversion.main(new String[0]);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return printed.toString().lines().collect(Collectors.toList());
	}

	@Test
	void mainPrintsNewPathsErrorsAndTotal() throws Exception {
		// Includes a padded size that trim must accept and a blank line that must be skipped.
		// FN_OGM3, FN_CONFIG_COPY, MSG and UNKNOWN print no entry, and FN_CBMSG7 prints an error
		// line.
		String manifest = "FN_CALL_LOG,10\nFN_OGM2, 100\nFN_OGM3,4\nFN_CONFIG_COPY,5\nDATABASE_2,7\n\n"
				+ "FN_NAMES21,3\nFN_CBMSG7,2\nMSG,9,vm/1/0001\nUNKNOWN,1\n";
		assertEquals(List.of("Entry : FN_CALL_LOG - /Unit1/MAIN/logging/cdr",
				"Entry : FN_OGM2 - /Local/CAPI/aa2.wav",
				"Entry : DATABASE_2 - /Unit2/MAIN/system/database",
				"Entry : FN_NAMES21 - /Unit1/CAPI/MB_32/name.wav",
				"Error - FN_CBMSG7",
				"Total Size 131"), runMain(manifest));
	}

	@Test
	void mainWithoutReadableManifestPrintsZeroTotal() throws Exception {
		// A size that is not a number makes convertToManifest throw; main must still report a zero
		// total, as it does when there is no manifest.
		assertTrue(runMain("FN_MUSIC1,big\n").contains("Total Size 0"));
		assertTrue(runMain(null).contains("Total Size 0"));
	}

	@Test
	void manifestLinesAreTrimmedAndPathDefaultsToName() {
		List<ManifestElement> list = ManifestElement.convertToManifest(" a , 1 \n\nb,2, p/b ");
		assertEquals(2, list.size());
		assertEquals("a", list.get(0).getFilePath());
		assertEquals(1, list.get(0).getSize());
		assertEquals("p/b", list.get(1).getFilePath());
	}

	@Test
	void downloadListKeepsAcceptedEntriesThenAppendsMailboxes() throws Exception {
		List<String> names = ManifestConversion.getDownloadFileList(
				"FN_OGM1,9\nFN_OGM2,8\nFN_CONFIG1,1\nFN_CONFIG_COPY,1\nmb7,1\nMSG,1\nMSGX,1\nPrompts,1\n")
				.stream().map(ManifestElement::getName).collect(Collectors.toList());
		// FN_OGM2, FN_CONFIG_COPY, MSGX and Prompts are dropped. The manifest's mb7 stays even
		// though mb7 is appended again.
		assertEquals(List.of("FN_OGM1", "FN_CONFIG1", "mb7", "MSG", "mb0"), names.subList(0, 5));
		// 36 appended mailboxes: mb0 to mb41 without mb16, mb17 and mb28 to mb31, as the index
		// checks below show.
		assertEquals(4 + 36, names.size());
		// mb15 at 19 and mb18 at 20 mark the first gap.
		assertEquals(List.of("mb15", "mb18"), names.subList(19, 21));
		// mb27 then mb32 mark the second gap.
		assertEquals(List.of("mb27", "mb32"), names.subList(29, 31));
		assertEquals("mb41", names.get(names.size() - 1));
	}

	@Test
	void clonedFilesAreStaticPrefixesButTheConfigCopy() {
		assertTrue(ManifestConversion.isClonedFile("Prompts3"));
		// Cloning goes by prefix, so Prompts3 counts, but FN_CONFIG_COPY is excluded despite
		// starting with FN_CONFIG.
		assertTrue(ManifestConversion.isClonedFile("FN_CONFIG"));
		assertFalse(ManifestConversion.isClonedFile("FN_CONFIG_COPY"));
		assertFalse(ManifestConversion.isClonedFile("DATABASE"));
	}

	@Test
	void convertersFollowTheNamePrefix() throws Exception {
		assertInstanceOf(TSCustomADPCMWAV.class, ManifestConversion.getConverter("FN_VIRTUAL_GREETING2"));
		assertInstanceOf(TSCustomULAWWAV.class, ManifestConversion.getConverter("FN_MUSIC1"));
		assertInstanceOf(TSCDR.class, ManifestConversion.getConverter("FN_CALL_LOG"));
		assertInstanceOf(TSConfigConverter.class, ManifestConversion.getConverter("FN_CONFIG"));
		assertInstanceOf(CopyConverter.class, ManifestConversion.getConverter("FN_COEFF_FILE1"));
		assertInstanceOf(TSSubscription.class, ManifestConversion.getConverter("SUBSCRIPTIONS"));
		assertInstanceOf(TSVoicemail.class, ManifestConversion.getConverter("mb3"));
		// FN_CONFIG_COPY has no converter; asking for one throws.
		assertThrows(Exception.class, () -> ManifestConversion.getConverter("FN_CONFIG_COPY"));
	}

	@Test
	void downloadPathsAppendTheUnit() {
		ManifestElement message = ManifestElement.convertToManifest("MSG,1,3/0001").get(0);
		// A voice message's target is built from its path on the unit, with an underscore and the
		// unit number appended.
		assertEquals("vm/3/0001_1", ManifestConversion.getTargetDownloadPath(message, 1));
		// MSG2 is not exactly MSG, so it counts as a system file.
		assertEquals("sys/MSG2_1", ManifestConversion.getTargetDownloadPath(
				ManifestElement.convertToManifest("MSG2,1,x").get(0), 1));
		// Mailboxes and personal greetings both go under mb/.
		assertEquals("mb/mb3_2", ManifestConversion.getTargetDownloadPath(new ManifestElement.MailboxElement(3, "mb3"), 2));
		assertEquals("mb/FN_PERSONAL_GREETING2_1", ManifestConversion.getTargetDownloadPath(
				ManifestElement.convertToManifest("FN_PERSONAL_GREETING2,1,x").get(0), 1));
	}

	@Test
	void newPathsTakeUnitAndIndexFromTheName() throws Exception {
		// A trailing _N in the name sets the unit and overrides the argument: _3 wins over 1.
		assertEquals("/Unit3/MAIN/logging/cdr", ManifestConversion.getNewPath("FN_CALL_LOG_3", 1));
		// Index handling differs by type: FN_MUSIC1 maps to moh0 while FN_COEFF_FILE2 keeps 2.
		assertEquals("/Local/CAPI/moh0.wav", ManifestConversion.getNewPath("FN_MUSIC1", 1));
		assertEquals("/Unit1/MAIN/System/coe_2.dat", ManifestConversion.getNewPath("FN_COEFF_FILE2", 1));
		assertEquals("/Unit2/CAPI/MB_2/greeting.wav", ManifestConversion.getNewPath("FN_PERSONAL_GREETING3_2", 1));
		// Without a suffix the argument's unit 4 is used, and name index 20 becomes MB_19.
		assertEquals("/Unit4/CAPI/MB_19/name.wav", ManifestConversion.getNewPath("FN_NAMES20", 4));
		assertEquals("/Unit1/MAIN/callback/prompted_cb.wav", ManifestConversion.getNewPath("FN_CBMSG5", 1));
		// FN_CBMSG1 gets the auto file and FN_CBMSG5 the prompted one.
		assertEquals("/Unit1/MAIN/callback/auto_cb_1.wav", ManifestConversion.getNewPath("FN_CBMSG1", 1));
		assertEquals("/Unit3/CAPI//MB_12", ManifestConversion.getNewPath("mb12_3", 1));
		// Index 0 and unknown names such as ADSI throw.
		assertThrows(Exception.class, () -> ManifestConversion.getNewPath("FN_CBMSG0", 1));
		assertThrows(Exception.class, () -> ManifestConversion.getNewPath("ADSI", 1));
	}
}
