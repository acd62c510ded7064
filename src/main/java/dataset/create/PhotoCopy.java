/*
 * Copies Flickr photo files between directory trees and filters photo id lists by what exists on
 * disk. Files live under a three-level folder layout derived from the zero-padded id, built by
 * getImageFilePathNoExtension, and every copy and lookup resolves paths through it. A copy can
 * keep that layout or flatten it into one folder. Destinations that already exist are skipped, so
 * a rerun resumes, and progress and missing ids are printed to standard output.
 */
package dataset.create;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.FlickrImageMetadata;

import util.io.IOUtil;

public class PhotoCopy {
    /**
     * Constant names double as directory names and as prefixes of the "<City>_photos.txt" list
     * files, so renaming one breaks path building and valueOf lookups.
     */
    public enum MediaevalCity {Amsterdam, Barcelona, London, Paris, Rome, Raphael}

    public static void main(String[] args) {
        String root = "D:" + File.separator + "shared" + File.separator + "IEEE_MM_project" + File.separator + "SIFT extraction" + File.separator;
        String missingPhotosList = root + "missing_pics.txt";
        String srcFolder = root + "Barcelona_207K" + File.separator;
        String dstFolder = root + "missing_pics" + File.separator;

        // Copies every id in the list file that has an image in the nested source tree into a
        // single flat folder.
        copyFlickrImagesToFlatFolder(missingPhotosList, srcFolder, dstFolder, ".jpg");
    }

    /**
     * First maps each photo id to a city by reading every list file in mediaevalListDir. Then it
     * copies each listed missing photo from that city's nested photo tree into ouputDir as
     * "<id>.jpg". An id listed under several cities keeps the city of the file read last.
     */
    public static void copyMissingMediaEvalPhotosToFolder(String missingPhotosList, String mediaevalPhotoDir, String mediaevalListDir, String ouputDir) {
        Map<Long, MediaevalCity> photoToCityMap = new HashMap<Long, MediaevalCity>();
        for (File listFile : new File(mediaevalListDir).listFiles()) {
            List<String> ids = IOUtil.readFileToStringList(listFile.getAbsolutePath());
            String filename = listFile.getName();
            // Strips the 11-character suffix "_photos.txt", so "Paris_photos.txt" becomes "Paris".
            // A file whose prefix matches no constant makes valueOf throw.
            MediaevalCity city = MediaevalCity.valueOf(filename.substring(0, filename.length() - 11));
            for (String id : ids) {
                long flickrId = Long.parseLong(id);
                photoToCityMap.put(flickrId, city);
            }
        }

        List<String> flickrIds = IOUtil.readFileToStringList(missingPhotosList);
        for (String id : flickrIds) {
            long flickrId = Long.parseLong(id);

            MediaevalCity city = photoToCityMap.get(flickrId);
            String sourceImagePath = getImageFilePath(mediaevalPhotoDir + city + File.separator, id, ".jpg");
            File imageFile = new File(sourceImagePath);

            if (imageFile.exists()) {
                String outputPath = ouputDir + flickrId + ".jpg";
                if (!new File(new File(outputPath).getParent()).exists()) {
                    new File(new File(outputPath).getParent()).mkdirs();
                }
                // Existing outputs are kept, so a rerun copies only what is still absent.
                if (!new File(outputPath).exists()) { //copy
                    IOUtil.copyFile(sourceImagePath, outputPath);
                }
            } else {
                System.out.println("Could not find image with id: " + id + "(" + city + ")");
            }
        }
    }

    public static void copyFlickrImagesToFlatFolder(List<String> flickrIds, String srcPhotoDir, String dstPhotoDir, String fileExtension) {
        copyFlickrPhotos(flickrIds, srcPhotoDir, dstPhotoDir, fileExtension, true);
    }

    public static void copyFlickrImagesToFlatFolder(String flickrIdList, String srcPhotoDir, String dstPhotoDir, String fileExtension) {
        copyFlickrPhotos(flickrIdList, srcPhotoDir, dstPhotoDir, fileExtension, true);
    }

    public static void copyFlickrImagesToStructuredFolder(String flickrIdList, String srcPhotoDir, String dstPhotoDir, String fileExtension) {
        copyFlickrPhotos(flickrIdList, srcPhotoDir, dstPhotoDir, fileExtension, false);
    }

    protected static void copyFlickrPhotos(String flickrIdList, String srcPhotoDir, String dstPhotoDir, String fileExtension, boolean flatStructure) {
        List<String> flickrIds = IOUtil.readFileToStringList(flickrIdList);
        copyFlickrPhotos(flickrIds, srcPhotoDir, dstPhotoDir, fileExtension, flatStructure);
    }

    /**
     * Source paths always use the nested layout. The destination either mirrors it or, with
     * flatStructure, is dstPhotoDir + id + extension, so dstPhotoDir then needs a trailing
     * separator.
     */
    protected static void copyFlickrPhotos(List<String> flickrIds, String srcPhotoDir, String dstPhotoDir, String fileExtension, boolean flatStructure) {
        File outputFolderFile = new File(dstPhotoDir);
        if (!outputFolderFile.exists()) {
            outputFolderFile.mkdirs();
        }

        System.out.println("I have " + flickrIds.size() + " " + fileExtension + " files");

        int counter = 0;
        for (String flickrId : flickrIds) {
            counter++;
            String sourceImagePath = getImageFilePath(srcPhotoDir, flickrId, fileExtension);
            File imageFile = new File(sourceImagePath);
            if (imageFile.exists()) {
                String outputPath = getImageFilePath(dstPhotoDir, flickrId, fileExtension);
                if (flatStructure) { // convert the path to a flat directory structure
                    outputPath = dstPhotoDir + flickrId + fileExtension;
                }

                if (!new File(new File(outputPath).getParent()).exists()) {
                    new File(new File(outputPath).getParent()).mkdirs();
                }
                if (!new File(outputPath).exists()) { //copy
                    IOUtil.copyFile(sourceImagePath, outputPath);
                    // counter counts every id, not only copied ones, so progress prints only when
                    // the 100th, 200th and so on id is actually copied in this run.
                    if (counter % 100 == 0) {
                        System.out.println("image " + counter + " / " + flickrIds.size());
                    }
                }
            } else {
                System.out.println("image " + counter + " / " + flickrIds.size() + " does not exist: " + flickrId
                        + "(" + imageFile.getAbsolutePath() + ")");
            }
        }

        System.out.println("Done!");
    }


    /**
     * Converts a photo ID to an image file path below the given root directory.
     *
     * @param rootDir   The root directory of the image files.
     * @param photoId   The ID of a photo.
     * @param extension The file extension, e.g. ".jpg"
     */
    public static String getImageFilePath(String rootDir, String photoId, String extension) {
        return getImageFilePathNoExtension(rootDir, photoId) + extension;
    }

    /**
     * Left-pads the id with zeros to 12 characters, uses its first three groups of three digits as
     * folders, and uses the unpadded id as the file name. For example, "12345" pads to
     * "000000012345" and gives rootDir/000/000/012/12345. Ids of 12 or more digits get no padding,
     * and only their first nine digits pick the folders.
     */
    public static String getImageFilePathNoExtension(String rootDir, String photoId) {
        String tempPhotoId = photoId;
        while (tempPhotoId.length() < 12) {
            tempPhotoId = "0" + tempPhotoId;
        }
        String filepath = rootDir + File.separator + tempPhotoId.substring(0, 3) + File.separator
                + tempPhotoId.substring(3, 6) + File.separator + tempPhotoId.substring(6, 9)
                + File.separator + photoId; // Note: it is not proper zero-padded!!
        return filepath;
    }

    public static void findPhotosWithImageInFolder(String initialList, String outputList, String imagePath) {
        List<String> initialIds = IOUtil.readFileToStringList(initialList);
        List<String> outputIds = new ArrayList<String>();

        for (String id : initialIds) {
            // The trimmed id builds the path, but the id is written to the output exactly as read.
            String filepath = getImageFilePath(imagePath, id.trim(), ".jpg");
            File image = new File(filepath);
            if (image.exists()) {
                outputIds.add(id);
            }
        }

        IOUtil.writeStringCollectionToFile(outputIds, outputList);
    }

    public static void findPhotosWithGeoInfo(String initialList, String outputList, String metadataPath) {
        List<String> initialIds = IOUtil.readFileToStringList(initialList);
        List<String> outputIds = new ArrayList<String>();

        for (String id : initialIds) {
            // Metadata paths come from FlickrImageMetadata rather than getImageFilePath; a
            // non-numeric id makes parseLong throw.
            String filepath = FlickrImageMetadata.getImageMetadataFilePath(metadataPath, Long.parseLong(id.trim()));
            FlickrImageMetadata image = FlickrImageMetadata.fromTextFile(filepath);
            // A missing metadata file gives null, and the id is left out as in separateDataset.
            if (image != null && image.getGeo() != null) {
                outputIds.add(id);
            }
        }

        IOUtil.writeStringCollectionToFile(outputIds, outputList);
    }
}
