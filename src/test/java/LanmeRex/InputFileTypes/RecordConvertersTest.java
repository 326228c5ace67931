/*
 * Runs the text-record converters end to end on files in a temporary folder. Each converter is
 * chosen through ManifestConversion.getConverter by manifest name, so each test also checks which
 * converter a name selects.
 */
package LanmeRex.InputFileTypes;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RecordConvertersTest {

	@TempDir
	Path dir;

	private File convert(String name, String text) throws Exception {
		File out = dir.resolve(name + ".out").toFile();
		// The input file is named after the manifest entry because that name picks the converter;
		// the output sits beside it with a .out suffix.
		ManifestConversion.getConverter(name).convertFile(Files.writeString(dir.resolve(name), text).toFile(), out);
		return out;
	}

	@Test
	void callLogBecomesQuotedCsv() throws Exception {
		// Covers a comma inside a field, a blank line that must vanish, embedded quotes that are
		// doubled, and a trailing empty field kept by the -1 split limit.
		File cdr = convert("FN_CALL_LOG", "1\tSmith, J\t120\n\n2\tsays \"hi\"\t\n");
		assertEquals(List.of("\"1\",\"Smith, J\",\"120\"", "\"2\",\"says \"\"hi\"\"\",\"\""),
				Files.readAllLines(cdr.toPath()));
	}

	@Test
	void registrationsAndSubscriptionsBecomeXmlElements() throws Exception {
		for (String[] kind : new String[][] {{"REGISTRATIONS", "registrations", "registration"},
				{"SUBSCRIPTIONS", "subscriptions", "subscription"}}) {
			// &, < and quotes must survive the round trip, escaped on write and restored on parse.
			File xml = convert(kind[0], "ext,contact\n101,a&b\n102,<\"x\">\n");
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml);
			assertEquals(kind[1], doc.getDocumentElement().getTagName());
			assertEquals(2, doc.getElementsByTagName(kind[2]).getLength());
			Element second = (Element) doc.getElementsByTagName(kind[2]).item(1);
			assertEquals("102", second.getAttribute("ext"));
			assertEquals("<\"x\">", second.getAttribute("contact"));
			assertEquals("a&b", ((Element) doc.getElementsByTagName(kind[2]).item(0)).getAttribute("contact"));
		}
	}

	@Test
	void headerThatIsNoXmlNameThrows() {
		// A header with a space is not a legal XML attribute name, so setAttribute fails and the
		// conversion throws.
		assertThrows(Exception.class, () -> convert("REGISTRATIONS", "ext,sip contact\n101,x\n"));
	}

	@Test
	void databaseIsCopied() throws Exception {
		// 0xff and a newline byte check that the copy is byte for byte, not line by line.
		byte[] bytes = {0, 1, (byte) 0xff, 10};
		File out = dir.resolve("database").toFile();
		ManifestConversion.getConverter("DATABASE_2").convertFile(Files.write(dir.resolve("DATABASE_2"), bytes).toFile(), out);
		assertArrayEquals(bytes, Files.readAllBytes(out.toPath()));
	}
}
