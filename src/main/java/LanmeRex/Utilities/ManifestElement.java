package LanmeRex.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the old unit's manifest: a file name, its size and its path on the unit.
 */
public class ManifestElement {

	private final String name;
	private final int size;
	private final String filePath;

	public ManifestElement(String name, int size, String filePath) {
		this.name = name;
		this.size = size;
		this.filePath = filePath;
	}

	/**
	 * One entry a line, "name,size" or "name,size,path"; the path defaults to the name and blank
	 * lines are skipped. A size that is not a whole number throws.
	 */
	public static List<ManifestElement> convertToManifest(String csv) {
		ArrayList<ManifestElement> ret = new ArrayList<ManifestElement>();
		for (String line : csv.split("\\R")) {
			if (line.isBlank()) {
				continue;
			}
			String[] p = line.split(",");
			String name = p[0].trim();
			String path = p.length > 2 ? p[2].trim() : name;
			ret.add(new ManifestElement(name, Integer.parseInt(p[1].trim()), path));
		}
		return ret;
	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return size;
	}

	public String getFilePath() {
		return filePath;
	}

	public boolean isVoiceMessage() {
		return name.equals("MSG");
	}

	public boolean isVMName() {
		return name.startsWith("FN_NAMES");
	}

	public boolean isVMGreeting() {
		return name.startsWith("FN_PERSONAL_GREETING");
	}

	public boolean isCDR() {
		return name.startsWith("FN_CALL_LOG");
	}

	public boolean isMailbox() {
		return false;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * A mailbox of the old unit, downloaded as a whole; the name carries its index, e.g. "mb3".
	 */
	public static class MailboxElement extends ManifestElement {

		public MailboxElement(int index, String name) {
			super(name, 0, name);
		}

		@Override
		public boolean isMailbox() {
			return true;
		}
	}
}
