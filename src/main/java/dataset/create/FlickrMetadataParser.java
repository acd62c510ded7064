package dataset.create;

import geo.Geo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import model.FlickrImageMetadata;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the photo metadata XML: a photos element holding one photo element per photo, with the
 * attributes id, url, userid, username and dateTaken, and the child elements title, description,
 * tags (one tag element each) and, for geotagged photos, location (latitude, longitude).
 */
public class FlickrMetadataParser {

	public Map<Long, FlickrImageMetadata> getFlickrMetadataMap(String xmlFile) throws IOException, ParserConfigurationException, SAXException {
		Map<Long, FlickrImageMetadata> metadataMap = new HashMap<Long, FlickrImageMetadata>();
		for (FlickrImageMetadata metadata : getFlickrMetadataList(xmlFile)) {
			// If an id repeats, the photo that comes last in the file wins.
			metadataMap.put(metadata.getId(), metadata);
		}
		return metadataMap;
	}

	/**
	 * The photos in file order.
	 */
	public List<FlickrImageMetadata> getFlickrMetadataList(String xmlFile) throws IOException, ParserConfigurationException, SAXException {
		NodeList photos = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(xmlFile))
			.getElementsByTagName("photo");
		List<FlickrImageMetadata> metadataList = new ArrayList<FlickrImageMetadata>(photos.getLength());
		for (int i = 0; i < photos.getLength(); i++) {
			Element photo = (Element) photos.item(i);

			List<String> tags = new ArrayList<String>();
			// Tag elements anywhere inside the photo count, in document order.
			NodeList tagElements = photo.getElementsByTagName("tag");
			for (int x = 0; x < tagElements.getLength(); x++) {
				tags.add(tagElements.item(x).getTextContent());
			}

			// A missing id makes parseLong throw. The other missing attributes read as empty
			// strings, not null.
			FlickrImageMetadata metadata = new FlickrImageMetadata(Long.parseLong(photo.getAttribute("id")), photo.getAttribute("url"), tags);
			metadata.setUserID(photo.getAttribute("userid"));
			metadata.setUsername(photo.getAttribute("username"));
			metadata.setTimeString(photo.getAttribute("dateTaken"));
			String title = childText(photo, "title");
			// The title is never null, because an absent title becomes "". The description stays
			// null when it is absent.
			metadata.setTitle(title == null ? "" : title);
			metadata.setDescription(childText(photo, "description"));

			NodeList locations = photo.getElementsByTagName("location");
			if (locations.getLength() > 0) {
				Element location = (Element) locations.item(0);
				// Geo takes longitude first, so the arguments follow that order, not the order in
				// the XML. A location without either attribute makes parseDouble throw.
				metadata.setGeo(new Geo(Double.parseDouble(location.getAttribute("longitude")),
						Double.parseDouble(location.getAttribute("latitude"))));
			}
			metadataList.add(metadata);
		}
		return metadataList;
	}

	/**
	 * The text of the first child element with that name, or null when there is none.
	 */
	protected static String childText(Element parent, String name) {
		// Descendants count too, so a same-named element nested deeper inside the photo can be
		// picked up.
		NodeList children = parent.getElementsByTagName(name);
		return children.getLength() == 0 ? null : children.item(0).getTextContent();
	}
}
