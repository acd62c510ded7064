/*
 * Converts ground-truth event data from several input layouts into one shared text format and
 * merges such outputs. The layouts are tab-separated photo/event pairs, an XML event file, and
 * semicolon-separated records grouped by day. Each converter builds a list of events, each a list
 * of photo ids, and passes it to createResultFile, which writes one comma-separated line per
 * event. main runs the semicolon converter on two inputs, filters both against the same list of
 * dataset photo ids, and concatenates the two result files into one.
 */
package dataset.create;

import branolio.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import model.FlickrDateTimeString;

import org.xml.sax.SAXException;

import util.io.IOUtil;

/**
 * This class contains functionality for importing datastructures to a common format
 * for further analysis or comparison to event detection algorithms.
 * The common format is a single file with one line per ground truth event.
 * Each line contains the photo ids of that event, separated by a comma.
 */
public class GroundTruthFileCreator {

    public static void main(String[] args) {

        String inputFile1 = Config.MEVAL_EVAL_DIR + "2011-06-23-FlickrPhotosParadisoMay2009.csv";
        String inputFile2 = Config.MEVAL_EVAL_DIR + "2011-06-23-FlickrPhotosParcDelForumMay2009.csv";
        String outputFile1 = Config.MEVAL_EVAL_DIR + "temp1.txt";
        String outputFile2 = Config.MEVAL_EVAL_DIR + "temp2.txt";
        String mergedFile = Config.MEVAL_EVAL_DIR + "groundtruth_sed_c2.txt";

        String allPhotosListFile = Config.MEVAL_DATASET_DIR + "all_photos_list.txt";

        // Both inputs are checked against the same photo list, so each output holds only photos
        // present in the dataset.
        convertRaphaelFileToCsv(inputFile1, allPhotosListFile, outputFile1);
        convertRaphaelFileToCsv(inputFile2, allPhotosListFile, outputFile2);

        // The merged file holds file one's lines followed by file two's lines; the two temporary
        // files stay on disk.
        mergeCsvFiles(outputFile1, outputFile2, mergedFile);
    }

    /**
     * Each input line is a tab-separated photo id and event id, so "123\t7" adds photo 123 to
     * event 7. A repeated pair is kept once because each event collects into a HashSet. A line
     * with fewer than two fields or non-numeric values throws and stops the whole conversion
     * before any output is written.
     */
    public static void convertCrEveToCsv(String inputGroundTruthFile, String outputFile) {
        List<String> lines = IOUtil.readFileToStringList(inputGroundTruthFile);
        Map<Integer, Set<Long>> eventToFlickrIdMap = new HashMap<Integer, Set<Long>>();
        for (String line : lines) {
            String[] parts = line.split("\t");

            long flickrId = Long.parseLong(parts[0]);
            int eventId = Integer.parseInt(parts[1]);

            Set<Long> photos = eventToFlickrIdMap.get(eventId);
            if (photos == null) {
                photos = new HashSet<Long>();
                eventToFlickrIdMap.put(eventId, photos);
            }
            photos.add(flickrId);
        }

        // convert to list
        List<List<Long>> events = new ArrayList<List<Long>>();
        // Event order follows HashMap iteration, so the output line order is unspecified and the
        // event ids themselves are not written.
        for (Collection<Long> event : eventToFlickrIdMap.values()) {
            events.add(new ArrayList<Long>(event));
        }

        createResultFile(events, outputFile);
    }

    public static void convertXmlToCsv(String inputGroundTruthFile, String outputFile) {
        FlickrEventParser parser = new FlickrEventParser();
        List<List<Long>> eventList = null;
        try {
            eventList = parser.getEvents(inputGroundTruthFile);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Parse failures were only printed above, so on failure nothing is written and the output
        // file is left untouched.
        if (eventList == null) {
            return;
        }

        createResultFile(eventList, outputFile);
    }

    /**
     * Writes events in list order: events [[3, 7], [5]] give the lines "3,7" and "5". An empty
     * inner list yields an empty line.
     */
    public static void createResultFile(List<List<Long>> events, String filename) {
        List<String> outputLines = new ArrayList<String>(events.size());
        for (Collection<Long> photoIds : events) {
            StringBuffer buf = new StringBuffer();
            // The flag puts a comma before every id but the first, so no line starts or ends with
            // a comma.
            boolean first = true;
            for (Long photoId : photoIds) {
                if (first) {
                    first = false;
                } else {
                    buf.append(",");
                }

                buf.append(photoId);
            }
            outputLines.add(buf.toString());
        }

        IOUtil.writeStringCollectionToFile(outputLines, filename);
    }

    /**
     * The photo list has one numeric id per line; a blank or non-numeric line makes Long.parseLong
     * throw.
     */
    public static void convertRaphaelFileToCsv(String raphaelFile, String allPhotosListFile, String outputFile) {
        List<String> flickrIdLines = IOUtil.readFileToStringList(allPhotosListFile);
        Set<Long> flickrIds = new HashSet<Long>();
        for (String flickrId : flickrIdLines) {
            flickrIds.add(Long.parseLong(flickrId));
        }

        List<List<Long>> events = readRaphaelEvents(raphaelFile, flickrIds);
        createResultFile(events, outputFile);
    }

    /**
     * Each input line is split on ";" and needs at least six fields: field 2 is a date string,
     * field 4 the place and field 5 the photo id. Photos are grouped into one event per value
     * returned by getDay, so records sharing that value fall into one event. Events left empty
     * after filtering against availablePhotos are dropped, and statistics are printed to standard
     * output.
     */
    public static List<List<Long>> readRaphaelEvents(String file, Set<Long> availablePhotos) {
        Map<Long, Set<Long>> eventPhotosMap = new HashMap<Long, Set<Long>>();
        List<String> lines = IOUtil.readFileToStringList(file);
        // Overwritten on each line, so the printed place always comes from the last record read.
        String place = "";
        for (String line : lines) {
            String[] parts = line.split(";");

            place = parts[4];
            long flickrId = Long.parseLong(parts[5]);
            FlickrDateTimeString date = new FlickrDateTimeString(parts[2]);

            Set<Long> eventPhotos = eventPhotosMap.get(new Long(date.getDay()));
            if (eventPhotos == null) {
                eventPhotos = new HashSet<Long>();
                eventPhotosMap.put(new Long(date.getDay()), eventPhotos);
            }
            eventPhotos.add(flickrId);
        }

        // filter photos not in the dataset
        int originalAssociations = 0;
        int filteredAssociations = 0;
        List<List<Long>> events = new ArrayList<List<Long>>(eventPhotosMap.keySet().size());
        for (Map.Entry<Long, Set<Long>> eventEntry : eventPhotosMap.entrySet()) {

            List<Long> eventPhotos = new ArrayList<Long>();
            originalAssociations += eventEntry.getValue().size();
            for (Long photo : eventEntry.getValue()) {
                if (availablePhotos.contains(photo)) {
                    eventPhotos.add(photo);
                }
            }

            // Only kept events add to the filtered association total, whereas originalAssociations
            // counts every grouped photo.
            if (eventPhotos.size() > 0) {
                System.out.println("Event @ " + eventEntry.getKey() + " May (" + place + "):" + eventPhotos.size());
                events.add(eventPhotos);

                filteredAssociations += eventPhotos.size();
            }
        }

        System.out.println("#events (orig):" + eventPhotosMap.keySet().size());
        System.out.println("#events (filt):" + events.size());
        System.out.println("#event-photo associations (orig): " + originalAssociations);
        System.out.println("#event-photo associations (filt): " + filteredAssociations);

        return events;
    }

    public static void mergeCsvFiles(String file1, String file2, String mergedFile) {
        List<String> lines = IOUtil.readFileToStringList(file1);
        lines.addAll(IOUtil.readFileToStringList(file2));

        IOUtil.writeStringCollectionToFile(lines, mergedFile);
    }
}
