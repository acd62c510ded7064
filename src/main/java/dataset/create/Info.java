/*
 * Prints summary statistics over photo metadata parsed from one XML file. It reports how many of a
 * chosen set of photos fail a date check, how many photos carry a "lastfm:" tag, and how many have
 * geo information from tags, coordinates or both. Every summary loads its list through
 * readMetadataList, so a parse failure gives an empty list and counts such as "0/0". main checks
 * the dates of the photo ids listed in one text file.
 */
package dataset.create;

import branolio.CommonFunctions;
import branolio.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import model.FlickrImageMetadata;

import org.xml.sax.SAXException;

import util.io.IOUtil;

public class Info {
    public static void main(String[] args) {
        // One numeric id per line; the set lets the filter below test membership in constant time.
        List<String> ids = IOUtil.readFileToStringList(Config.CITY_PHOTO_LISTS_ROOT + "Raphael_photos.txt");
        Set<Long> raphaelIds = new HashSet<Long>(ids.size());
        for (String id : ids) {
            raphaelIds.add(Long.parseLong(id));
        }

        printDateVerificationSummary(Config.MEVAL_DISTRIBUTED_XML_METADATA_FILE, raphaelIds);
    }

    /**
     * Only photos whose id is in flickrsIdsToCheck are counted, so "checked" can be smaller than
     * the number of ids given when some are absent from the XML.
     */
    public static void printDateVerificationSummary(String xmlMetadataFilename, Set<Long> flickrsIdsToCheck) {
        List<FlickrImageMetadata> metadataList = readMetadataList(xmlMetadataFilename);

        int countInvalid = 0;
        int checked = 0;
        for (FlickrImageMetadata metadata : metadataList) {
            if (!flickrsIdsToCheck.contains(metadata.getId())) {
                continue;
            }
            checked++;
            if (!CommonFunctions.verifyFlickrPhotoDate(metadata.getId(), metadata.getTimeString())) {
                countInvalid++;
            }
        }

        System.out.println("Out of time interval:" + countInvalid + "/" + checked);
    }

    public static void printLastfmSummary(String xmlMetadataFilename) {
        List<FlickrImageMetadata> metadataList = readMetadataList(xmlMetadataFilename);

        int countLastfm = 0;
        for (FlickrImageMetadata metadata : metadataList) {
            // The break stops at the first matching tag, so a photo with several such tags counts
            // once.
            for (int i=0;i<metadata.getTags().length;++i) {
                if (metadata.getTags()[i].startsWith("lastfm:")) {
                    countLastfm++;
                    break;
                }
            }
        }

        System.out.println("Last.fm: " + countLastfm + "/" + metadataList.size());
    }

    /**
     * A photo counts as implicit if at least one tag starts with "geo:", and as explicit if getGeo
     * is non-null. The total counts the union of the two. For example, four photos with both, tag
     * only, coordinates only and neither give explicit 2, implicit 2 and total 3 of 4.
     */
    public static void printGeoSummary(String xmlMetadataFilename) {
        List<FlickrImageMetadata> metadataList = readMetadataList(xmlMetadataFilename);

        int countExplicitGeo = 0;
        int countImplicitGeo = 0;
        int countTotalGeo = 0;
        for(FlickrImageMetadata metadata : metadataList) {
            boolean hasGeoTag = false;
            for (int i=0; i<metadata.getTags().length; ++i) {
                if (metadata.getTags()[i].startsWith("geo:")) {
                    hasGeoTag = true;
                    break;
                }
            }

            if (hasGeoTag) {
                countImplicitGeo++;
                countTotalGeo++;
            }
            if (metadata.getGeo() != null) {
                countExplicitGeo++;
                // Skipped when the tag branch already counted this photo, which keeps the total
                // from counting it twice.
                if (!hasGeoTag) {
                    countTotalGeo++;
                }
            }
        }

        System.out.println("Explicit geo: " + countExplicitGeo + "/" + metadataList.size());
        System.out.println("Implicit geo: " + countImplicitGeo + "/" + metadataList.size());

        System.out.println("Total geo: " + countTotalGeo + "/" + metadataList.size());
    }

    protected static List<FlickrImageMetadata> readMetadataList(String xmlMetadataFilename) {
        FlickrMetadataParser parser = new FlickrMetadataParser();
        // Starts as an empty list so callers still have something to iterate if parsing throws.
        List<FlickrImageMetadata> metadataList = new ArrayList<FlickrImageMetadata>(0);
        try {
            metadataList = parser.getFlickrMetadataList(xmlMetadataFilename);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return metadataList;
    }
}
