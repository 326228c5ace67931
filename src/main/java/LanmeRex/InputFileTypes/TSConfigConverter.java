package LanmeRex.InputFileTypes;

import com.talkswitch.comm.api.TSBinaryWrapper;
import com.talkswitch.comm.api.TSUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A configuration converter working on a 6.12 binary configuration wrapper
 */
public class TSConfigConverter extends FileConverter {
	// handset type codes
	private static final Integer IPOTHER = 0x8000;
	private static final Integer LinksysSPA941__942 = 0x8002;
	private static final Integer Polycom301 = 0x8003;
	private static final Integer Polycom430 = 0x8004;
	private static final Integer Polycom501 = 0x8005;
	private static final Integer Polycom601 = 0x8006;
	private static final Integer GXP_2000 = 0x8007;
	private static final Integer CPATH_EYEBEAM = 0x8008;
	private static final Integer AASTRA_9133I = 0x8009;
	private static final Integer AASTRA_9143I = 0x800A;
	private static final Integer AASTRA_480I = 0x8010;
	private static final Integer AASTRA_480ICT = 0x8011;
	private static final Integer AASTRA_9112I = 0x8012;
	private static final Integer Polycom320 = 0x8013;
	private static final Integer Polycom550 = 0x8014;
	private static final Integer Polycom650 = 0x1805;
	private static final Integer RTX_3080 = 0x8016;
	private static final Integer LG_NORTEL_8820 = 0x8017;
	private static final Integer LG_NORTEL_8815 = 0x8018;
	private static final Integer LG_NORTEL_8830 = 0x8019;
	
	/**
	 * Codes are compared as decimal text because config values are read as strings, e.g. 0x8009
	 * matches "32777".
	 */
	private static final String[] TS_PHONE_TYPES = {
		AASTRA_9133I.toString(), AASTRA_9143I.toString(),
		AASTRA_480I.toString(), AASTRA_480ICT.toString(),
		AASTRA_9112I.toString(), RTX_3080.toString(), 
		LG_NORTEL_8820.toString(), LG_NORTEL_8815.toString(),
		LG_NORTEL_8830.toString()
	};
	
	private static boolean isTSPhoneType(String type) {
		for (String tsType : TS_PHONE_TYPES) {
			if (tsType.equals(type)) return true;
		}
		return false;
	}
	
	private static final Integer LOC_INTERNAL = 1;
	private static final Integer LOC_EXTERNAL = 2;
	private static final Integer LOC_BOTH = 0;
	
	private static boolean isLocationBoth(String location) {
		// Only the exact text "0" counts as both locations.
		return LOC_BOTH.toString().equals(location);
	}

	/**
	 * Convert the file; if the conversion fails the input is copied unchanged
	 *
	 * @param input
	 * @param output
	 * @throws Exception
	 */
	@Override
	public void convertFile(File input, File output) throws Exception {
		// A null wrapper is fatal, so unlike conversion failures no output file is written.
		TSBinaryWrapper wrapper = TSUtils.constructBinaryWrapper(6, 12, input.getAbsolutePath());
		if (wrapper == null) {
			System.err.println("Could not create 6.12 Config Converter!");
			throw new Exception("Could not create 6.12 Config Converter!");
		}

		// Any failure in the conversion or the write, NoUnitsFoundException included, falls back
		// to a byte copy of the input.
		try {
			convertWrapper(wrapper);
			wrapper.getBinary(output.getAbsolutePath());
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
			FileChannel srcChannel = new FileInputStream(input).getChannel();
			FileChannel dstChannel = new FileOutputStream(output).getChannel();
			dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
			srcChannel.close();
			dstChannel.close();
		}
	}

	/**
	 * Implementation of the conversion
	 *
	 * @param wrapper
	 * @throws Exception
	 */
	public static void convertWrapper(TSBinaryWrapper wrapper) throws Exception {

		// RegEx Expressions to match extension keys
		String extRegex = "^e(\\d{3})$";
		String qRegex = "^q(\\d{3})-(\\d{2})$";

		// Compile the patterns
		Pattern pExt = Pattern.compile(extRegex);
		Pattern pQ = Pattern.compile(qRegex);

		StringBuffer buff = new StringBuffer();
		// One comma-separated entry per unit, "0" meaning absent; later loops read bUnits[0] to
		// bUnits[3], so fewer than four entries throw and lead to the copy.
		wrapper.getConfigValue(0, 0, 0, 0, "CMD_SYS_BOARD_VERSION", 0, buff);
		String vals = buff.toString();
		String[] units = vals.split(",");
		boolean[] bUnits = new boolean[units.length];
		boolean activeUnitFound = false;
		for(int i = 0; i < units.length; i++)
		{
			bUnits[i] = !units[i].equals("0");
			activeUnitFound = activeUnitFound || bUnits[i];
		}
		
		// If no units were found, then throw NoUnitsFound exception.
		if(!activeUnitFound) throw new NoUnitsFoundException();
			
		wrapper.setConfigValue(0, 0, 0, 0, "CMD_SYS_MULTICAST_ADDR", 0, "4009754735"); // 239.0.0.111 as an integer
		
		// registrations of these phone types that are set to both locations become internal
		for (int box = 1; box <= 4; box++) {
			for (int ext = 0; ext < 32; ext++) {
				// check phone type
				buff = new StringBuffer();
				wrapper.getConfigValue(box, 0, 0, 0, "CMD_BOX_EXT1_HANDSET_TYPE", ext, buff);
				String phoneType = buff.toString();
				if (isTSPhoneType(phoneType)) {
					// check the registration location
					buff = new StringBuffer();
					wrapper.getConfigValue(box, 0, 0, 0, "CMD_BOX_RMT_SIPEXT_REGISTRATION_TYPE_1", ext, buff);
					String location = buff.toString();
					if (isLocationBoth(location)) {
						// change location to internal
						wrapper.setConfigValue(box, 0, 0, 0, "CMD_BOX_RMT_SIPEXT_REGISTRATION_TYPE_1", ext, LOC_INTERNAL.toString());
					}
				}
			}
		}

		// fill ring group phones, hunt groups, etc so that everything is populated
		for (int j = 0; j < 10; j++) {
			// Ring groups become 300-309, distribution mailboxes 400-409 with activation off, VoIP
			// numbers 250-299 with the last 50 slots cleared, and speed dials *300-*399.
			String val = String.format("30%d", j);
			wrapper.setConfigValue(0, 0, 0, 0, "CMD_SYS_RING_GROUP1_DIAL_NUMBER", j, val);
		}
		for (int j = 0; j < 10; j++) {
			String val = String.format("40%d", j);
			wrapper.setConfigValue(0, 0, 0, 0, "CMD_SYS_DISTRIBUTION_VM1_DIAL_NUMBER", j, val);
			wrapper.setConfigValue(0, 0, 0, 0, "CMD_SYS_DISTRIBUTION_MAILBOX_1_ACTIVATE", j, "0");
		}
		for (int j = 0; j < 100; j++) {
			String val;
			if (j < 50) {
				val = String.format("%d", 250 + j);
			} else {
				val = "";
			}
			wrapper.setConfigValue(0, 0, 0, 0, "CMD_SYS_VOIP_NUM1_DIAL_NUMBER", j, val);
		}
		for (int j = 0; j < 100; j++) {
			String val = String.format("*%d", 300 + j);
			wrapper.setConfigValue(0, 0, 0, 0, "CMD_SYS_SPEED_DIAL_NUMBER_1", j, val);
		}

		// Fill in the empty extensions
		// NOTE: 1,2,3,4 is the 4 units 
		for (int i = 1; i <= 4; i++) {

			// Local Numbers
			for (int j = 0; j < 32; j++) {
				// Unit 2 gives 121-128 for slots 0-7 and 161-169 for slots 8-16; an absent unit
				// leaves every slot blank.
				String val = "";

				// Extensions 0-7 are numbered under unit i, extensions 8-16 under unit i + 4
				if (j <= 16 && bUnits[i-1]) {
					if (j >= 8) {
						val = String.format("1%d%d", i + 4, j - 7);
					} else {
						val = String.format("1%d%d", i, j + 1);
					}
				}
				wrapper.setConfigValue(i, 0, 0, 0, "CMD_BOX_LOCAL_EXT1_DIAL_NUMBER", j, val);
				// Slots 16-31 and all slots of an absent unit are deactivated; slot 16 keeps the
				// number assigned above.
				if (j >= 16 || !bUnits[i-1]) {
					wrapper.setConfigValue(i, 0, 0, 0, "CMD_BOX_LOCAL_ACTIVATE_ONE", j, "0");
				}
			}

			// 16 remote numbers, the first 10 filled for active units
			for (int j = 0; j < 16; j++) {
				String val = "";
				// Unit 3 gives 231-239 for slots 0-8 and 230 for slot 9; the rest stay blank.
				if (j <= 9 && bUnits[i-1]) {

					if (j == 9) {
						val = String.format("2%d0", i);
					} else {
						val = String.format("2%d%d", i, j + 1);
					}

				}
				wrapper.setConfigValue(i, 0, 0, 0, "CMD_BOX_REMOTE_EXT1_DIAL_NUMBER", j, val);
			}
			
			// Fill the groups
			for (int j = 0; j < 10; j++) {
				String val = "";

				// For example unit 1, slot 5 gives "415".
				if (bUnits[i-1]) {
					val = String.format("4%d%d", i, j);
				}
				wrapper.setConfigValue(i, 0, 0, 0, "CMD_BOX_GENERAL_VM1_DIAL_NUMBER", j, val);

			}

			// Loop through the keys and fix the line appearances
			for (int j = 0; j < 256; j++) {

				//get the key value
				buff = new StringBuffer();
				wrapper.getConfigValue(i, 0, 0, 0, "CMD_BOX_LINE_APPEARANCE_1", j, buff);
				String val = buff.toString();

				// Check to see if it is an extension key, and modify it
				Matcher m = pExt.matcher(val);
				// The first digit is dropped: "e123" becomes "e12003", and "e163" becomes
				// "e12011".
				if (m.matches()) {
					String value = m.group(1);

					int box = Integer.parseInt(value.substring(1, 2));
					int ext = Integer.parseInt(value.substring(2, 3));

					// boxes above 4 map onto box - 4 with the extension offset by 8
					if (box > 4) {
						ext += 8;
						box -= 4;
					}

					System.out.println("Converting " + val + " to " + String.format("e1%d%03d", box, ext));
					val = String.format("e1%d%03d", box, ext);

					//save the key changes
					wrapper.setConfigValue(i, 0, 0, 0, "CMD_BOX_LINE_APPEARANCE_1", j, val);
				} else {
					m = pQ.matcher(val);
					// Same mapping with the two-digit instance kept: "q163-02" becomes
					// "q12011-02".
					if (m.matches()) {
						String value = m.group(1);
						int box = Integer.parseInt(value.substring(1, 2));
						int ext = Integer.parseInt(value.substring(2, 3));
						int inst = Integer.parseInt(m.group(2));

						// boxes above 4 map onto box - 4 with the extension offset by 8
						if (box > 4) {
							ext += 8;
							box -= 4;
						}

						System.out.println("Converting " + val + " to " + String.format("q1%d%03d-%02d", box, ext, inst));
						val = String.format("q1%d%03d-%02d", box, ext, inst);
						wrapper.setConfigValue(i, 0, 0, 0, "CMD_BOX_LINE_APPEARANCE_1", j, val);

					}
				}
			}

		}

		String[] commands = new String[]{"CMD_SYS_VOIP_CODEC_ORDER",
			"CMD_SYS_SP1_VOIP_CODEC_ORDER",
			"CMD_SYS_SP2_VOIP_CODEC_ORDER",
			"CMD_SYS_SP3_VOIP_CODEC_ORDER",
			"CMD_SYS_SP4_VOIP_CODEC_ORDER"};

		for (String commandToFix : commands) {
			buff = new StringBuffer();
			wrapper.getConfigValue(0, 0, 0, 0, commandToFix, 0, buff);
			String val = buff.toString();
			// A non-numeric codec order throws here and leads to the copy fallback in convertFile.
			Integer numericCodecs = Integer.parseInt(val);

			// If bits 4-7 (G726 position) are set, clear them and move down by one the
			// 4-bit positions at or above it, except those equal to 1
			if ((numericCodecs & 0xf0) != 0) {
				Integer g726Position = (numericCodecs & 0xf0)>>4;
				// The mask also drops any bits above the low 16, and only four 4-bit positions are
				// rebuilt below.
				numericCodecs = numericCodecs & 0xff0f;
				Integer tempCodecs = 0;
				for (int iCodecPos = 0; iCodecPos < 4; iCodecPos++) {
					if ((numericCodecs & (0xf << (iCodecPos*4))) >= (g726Position << (iCodecPos*4)) 
							&& (numericCodecs & (0xf << (iCodecPos*4))) != (1 << (iCodecPos*4))) {
						tempCodecs |= ((numericCodecs & (0xf << (iCodecPos*4))) - (1 << (iCodecPos*4)));
					}
					else {
						tempCodecs |= (numericCodecs & (0xf << (iCodecPos*4)));
					}
				}
				numericCodecs = tempCodecs;
				val = String.format("%d", numericCodecs);
				wrapper.setConfigValue(0, 0, 0, 0, commandToFix, 0, val);
			}
		}
	}
}
