/*
 * Decides which device manifest entries get downloaded, which converter handles each one, and
 * where each one is written. `main` reads a file named "manifest" as text and passes it to
 * `getDownloadFileList`. It then totals the sizes and prints each non-mailbox, non-voice-message
 * entry with its new path for unit 1. `getDownloadFileList` parses the text, keeps the entries
 * that `isDownloadableFile` accepts, and appends synthetic mailbox entries. `getConverter` and
 * `getNewPath` test largely the same name prefixes as `isDownloadableFile`.
 */
package LanmeRex.InputFileTypes;

import LanmeRex.Utilities.ManifestElement;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ManifestConversion {

	public static void main(String[] args) {
		int totalSize = 0;
		try (InputStream in = new FileInputStream("manifest")) {
			byte[] b = new byte[in.available()];
			in.read(b);
			List<ManifestElement> list = getDownloadFileList(new String(b));
			for (ManifestElement s : list) {
				// The size is added before the skip below, so mailbox and voice-message entries
				// still count toward the total.
				totalSize += s.getSize();
				if (s.isMailbox() || s.isVoiceMessage()) {
					continue;
				}
				try {
					System.out.println("Entry : "+s+" - "+getNewPath(s.getName(), 1));
				} catch (Exception ex){
					System.err.println("Error - "+s);
				}
			}
			
		} catch (Exception ex) {
			Logger.getLogger(ManifestConversion.class.getName()).log(Level.SEVERE, null, ex);
		}
		System.out.println("Total Size " + totalSize);
	}

	public static List<ManifestElement> getDownloadFileList(String csv) throws Exception {
		return getDownloadFileList(ManifestElement.convertToManifest(csv));
	}

	public static List<ManifestElement> getDownloadFileList(List<ManifestElement> manifest) throws Exception {
		ArrayList<ManifestElement> ret = new ArrayList<ManifestElement>();

		for (ManifestElement m : manifest) {
			if (isDownloadableFile(m)) {
				ret.add(m);
			}

		}

		// One `MailboxElement` named "mb"+i is appended for each index that `isValidMailbox`
		// accepts. That gives 36 of them (0–15, 18–27, 32–41), and they come after all filtered
		// manifest entries.
		for (int i = 0; i < 64; i++) {
			if (isValidMailbox(i)) {
				ret.add(new ManifestElement.MailboxElement(i, "mb" + i));
			}
		}

		return ret;
	}

	private static boolean isDownloadableFile(ManifestElement m) {

		String fileName = m.getName();

		// Greeting files of 8 bytes or fewer are left out.
		if (fileName.startsWith("FN_OGM")) {
			return m.getSize() > 8;
		}
		if (fileName.startsWith("FN_MUSIC")) {
			return true;
		}
		if (fileName.startsWith("FN_CALL_LOG")) {
			return true;
		}
		// "FN_CONFIG_COPY" also starts with "FN_CONFIG", so it has to be rejected inside this
		// branch.
		if (fileName.startsWith("FN_CONFIG")) {
			return !fileName.startsWith("FN_CONFIG_COPY");
		}

		if (fileName.startsWith("DATABASE")) {
			return true;
		}
		if (fileName.startsWith("REGISTRATIONS")) {
			return true;
		}
		if (fileName.startsWith("SUBSCRIPTIONS")) {
			return true;
		}
		if (fileName.startsWith("FN_PERSONAL_GREETING")) {
			return true;
		}
		if (fileName.startsWith("FN_VIRTUAL_GREETING")) {
			return true;
		}
		if (fileName.startsWith("FN_NAMES")) {
			return true;
		}
		if (fileName.startsWith("FN_CBMSG")) {
			return true;
		}
		if (fileName.startsWith("FN_COEFF_FILE")) {
			return true;
		}
		if (fileName.startsWith("mb")) {
			return true;
		}
		if (fileName.equals("MSG")) {
			return true;
		}

		return false;
	}

	private static boolean isValidMailbox(int i) {
		// Indices 16, 17, 28–31 and anything from 42 up are rejected. For example, 17 gives false
		// and 20 gives true.
		return ((i >= 0 && i < 8) || (i >= 8 && i < 16) || (i >= 18 && i < 28) || (i >= 32 && i < 40) || (i >= 40 && i < 42));
	}

	/**
	 * Returns true if this file is a static file
	 */
	public static boolean isClonedFile(String name) {
		// `&&` binds tighter than `||`, so the FN_CONFIG_COPY exclusion applies only to the
		// FN_CONFIG term.
		return(name.startsWith("FN_OGM") 
				|| name.startsWith("FN_MUSIC") 
				|| name.startsWith("Prompts") 
				|| name.startsWith("ADSI") 
				|| name.startsWith("TALKSET") 
				|| name.startsWith("FN_CONFIG") && !name.startsWith("FN_CONFIG_COPY"));
	}

	/**
	 * Prefixes are tested in order and the first match wins. A name that matches none of them,
	 * "MSG" included, ends in the exception at the bottom.
	 */
	public static FileConverter getConverter(String fileName) throws Exception {
		if (fileName.startsWith("FN_OGM")) {
			return new TSCustomADPCMWAV();
		}
		if (fileName.startsWith("FN_MUSIC")) {
			return new TSCustomULAWWAV();
		}
		if (fileName.startsWith("FN_CALL_LOG")) {
			return new TSCDR();
		}
		if (fileName.startsWith("FN_CONFIG") && !fileName.startsWith("FN_CONFIG_COPY")) {
			return new TSConfigConverter();
		}

		if (fileName.startsWith("DATABASE")) {
			return new CopyConverter();
		}
		if (fileName.startsWith("REGISTRATIONS")) {
			return new TSRegistration();
		}
		if (fileName.startsWith("SUBSCRIPTIONS")) {
			return new TSSubscription();
		}
		if (fileName.startsWith("FN_PERSONAL_GREETING")) {
			return new TSCustomADPCMWAV();
		}
		if (fileName.startsWith("FN_VIRTUAL_GREETING")) {
			return new TSCustomADPCMWAV();
		}
		if (fileName.startsWith("FN_NAMES")) {
			return new TSCustomADPCMWAV();
		}
		if (fileName.startsWith("FN_CBMSG")) {
			return new TSCustomADPCMWAV();
		}
		if (fileName.startsWith("FN_COEFF_FILE")) {
			return new CopyConverter();
		}
		if (fileName.startsWith("mb")) {
			return new TSVoicemail();
		}

		throw new Exception("No Converter - " + fileName);
	}

	/**
	 * Voice messages and mailboxes are keyed by file path, and every other type by name. For
	 * example, a CDR named "FN_CALL_LOG" with unit 2 gives "sys/FN_CALL_LOG_2".
	 */
	public static String getTargetDownloadPath(ManifestElement manifest, int unit){
		if(manifest.isVoiceMessage()){
			return "vm/" + manifest.getFilePath()+"_"+unit;
		}
		if (manifest.isMailbox()){
			return "mb/" + manifest.getFilePath()+"_"+unit;
		}
		if (manifest.isVMName()){
			return "mb/" + manifest.getName()+"_"+unit;
		}
		if (manifest.isVMGreeting()){
			return "mb/" + manifest.getName()+"_"+unit;
		}
		if (manifest.isCDR()){
			return "sys/" + manifest.getName()+"_"+unit;
		}
		return "sys/" + manifest.getName()+"_"+unit;
	}

	public static String getNewPath(String fileName, int defaultBox) throws Exception {

		int unit = defaultBox;

		// The unit is the last underscore-separated token. "DATABASE_3" gives unit 3, while
		// "DATABASE" fails to parse and keeps `defaultBox`.
		try {
			String[] p = fileName.split("_");
			unit = Integer.parseInt(p[p.length - 1]);
		} catch (Exception ex) {
		}

		if (fileName.startsWith("FN_OGM")) {
			// Index 6 is the first character after "FN_OGM", so "FN_OGM2" gives
			// "/Local/CAPI/aa2.wav".
			return "/Local/CAPI/aa" + fileName.charAt(6) + ".wav";
		}
		if (fileName.startsWith("FN_COEFF_FILE")) {
			// Index 13 is the first character after "FN_COEFF_FILE".
			return "/Unit" + unit + "/MAIN/System/coe_" + fileName.charAt(13) + ".dat";
		}

		if (fileName.startsWith("FN_MUSIC")) {
			// The digit after "FN_MUSIC" becomes zero-based, so "FN_MUSIC1" gives moh0.wav.
			int index = fileName.charAt(8) - '1';
			return "/Local/CAPI/moh" + index + ".wav";
		}
		if (fileName.startsWith("FN_CALL_LOG")) {
			return "/Unit" + unit + "/MAIN/logging/" + "cdr";
		}
		// This branch is also reached for FN_CONFIG_COPY names, because nothing here excludes
		// them.
		if (fileName.startsWith("FN_CONFIG")) {
			return "/Local/CAPI/cmdTable";
		}

		if (fileName.startsWith("DATABASE")) {
			return "/Unit" + unit + "/MAIN/system/" + "database";
		}
		if (fileName.startsWith("REGISTRATIONS")) {
			return "/Unit" + unit + "/CAPI/" + "sipReg.xml";
		}
		if (fileName.startsWith("SUBSCRIPTIONS")) {
			return "/Unit" + unit + "/CAPI/" + "Subscriptions.xml";
		}

		if (fileName.startsWith("FN_PERSONAL_GREETING")) {
			String mbI = fileName.substring("FN_PERSONAL_GREETING".length(), fileName.length());
			// The text between the prefix and the next underscore is taken as a one-based mailbox
			// number. For "FN_PERSONAL_GREETING3_2", mbI is "3_2", so mb is 2, the unit is 2, and
			// the result is "/Unit2/CAPI/MB_2/greeting.wav".
			int mb = Integer.parseInt(mbI.split("_")[0]) - 1;
			return "/Unit" + unit + "/CAPI/MB_" + mb + "/greeting.wav";
		}

		if (fileName.startsWith("FN_VIRTUAL_GREETING")) {
			String mbI = fileName.substring("FN_VIRTUAL_GREETING".length(), fileName.length());
			int mb = Integer.parseInt(mbI.split("_")[0]) - 1;
			return "/Local/CAPI/distGrt" + mb + ".wav";
		}

		if (fileName.startsWith("FN_NAMES")) {
			String mbI = fileName.substring("FN_NAMES".length(), fileName.length());
			int mb = Integer.parseInt(mbI.split("_")[0]) - 1;
			// Names 1–20 map to MB_0..MB_19, and later ones shift by 12. For example, "FN_NAMES21"
			// gives mb 20, which maps to MB_32.
			if (mb < 20) {
				return "/Unit" + unit + "/CAPI/MB_" + mb + "/name.wav";
			}
			return "/Unit" + unit + "/CAPI/MB_" + (mb + 12) + "/name.wav";
		}

		if (fileName.startsWith("FN_CBMSG")) {
			String mbI = fileName.substring("FN_CBMSG".length(), fileName.length());
			int mb = Integer.parseInt(mbI.split("_")[0]);
			// Index 5 selects the prompted callback, 1–4 select auto_cb_N, and any other value
			// throws.
			if (mb == 5) {
				return "/Unit" + unit + "/MAIN/callback/" + "prompted_cb.wav";
			} else if (mb >= 1 && mb <= 4) {
				return "/Unit" + unit + "/MAIN/callback/" + "auto_cb_" + mb + ".wav";
			} else {
				throw new Exception("Invalid Callback index " + mb);
			}
		}

		if (fileName.startsWith("mb")) {
			String mailbox = fileName.split("_")[0];
			// The number after "mb" in the first token is the mailbox, so "mb12_1" gives mailbox
			// 12 on unit 1.
			int mb = Integer.parseInt(mailbox.substring(2, mailbox.length()));
			return "/Unit" + unit + "/CAPI/" + "/MB_" + mb;
		}

		throw new Exception("No Conversion - " + fileName);
	}
}
