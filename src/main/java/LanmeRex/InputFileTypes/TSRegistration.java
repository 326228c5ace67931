/*
 * Turns a CSV file whose first line names the columns into an XML document, with one child under
 * the root for each later line and one attribute per header column. The root and element names
 * come from the constructor, so a subclass reuses the whole conversion with other tags.
 */
package LanmeRex.InputFileTypes;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * SIP registrations, comma-separated with a header line naming the fields, to sipReg.xml: one
 * element a line with an attribute a field
 */
public class TSRegistration extends FileConverter {

	private final String rootName;
	private final String elementName;

	public TSRegistration() {
		this("registrations", "registration");
	}

	/**
	 * The no-argument constructor and subclasses supply the tag names.
	 */
	protected TSRegistration(String rootName, String elementName) {
		this.rootName = rootName;
		this.elementName = elementName;
	}

	@Override
	public void convertFile(File input, File output) throws Exception {
		List<String> lines = Files.readAllLines(input.toPath());
		// The -1 limit keeps trailing empty fields, so a header ending in a comma still yields
		// that column; an empty file throws here.
		String[] fields = lines.get(0).split(",", -1);
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement(rootName);
		doc.appendChild(root);
		for (String line : lines.subList(1, lines.size())) {
			String[] values = line.split(",", -1);
			Element e = doc.createElement(elementName);
			for (int i = 0; i < fields.length; i++) {
				// Values are matched to headers by position: extra values are ignored, and a line
				// with fewer values throws ArrayIndexOutOfBoundsException. A header that is not a
				// legal XML name throws DOMException.
				e.setAttribute(fields[i], values[i]);
			}
			root.appendChild(e);
		}
		// The identity transformer writes the tree, escaping &, < and quotes in attribute values.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(output));
	}
}
