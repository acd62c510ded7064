package dataset.create;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads a ground truth in XML: an events element holding event elements, each with one photo
 * element per photo (attribute id).
 */
public class FlickrEventParser {

	/**
	 * One list of photo ids per event, events and photos in file order.
	 */
	public List<List<Long>> getEvents(String xmlFile) throws SAXException, ParserConfigurationException, IOException {
		// getElementsByTagName searches the whole document, so event elements count at any depth,
		// not only under events.
		NodeList eventElements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(xmlFile))
			.getElementsByTagName("event");
		List<List<Long>> events = new ArrayList<List<Long>>(eventElements.getLength());
		for (int i = 0; i < eventElements.getLength(); i++) {
			NodeList photos = ((Element) eventElements.item(i)).getElementsByTagName("photo");
			List<Long> photoIds = new ArrayList<Long>(photos.getLength());
			for (int x = 0; x < photos.getLength(); x++) {
				// A missing id attribute reads as an empty string, and parseLong then throws
				// NumberFormatException.
				photoIds.add(Long.parseLong(((Element) photos.item(x)).getAttribute("id")));
			}
			events.add(photoIds);
		}
		return events;
	}
}
