/*
 * Runs a city classifier over the metadata of one city's photo list and prints how many photos
 * were assigned to each city. PlaceDatasetSpecification bundles the photo, metadata and id-list
 * paths of a city, and a static block builds one per city under the dataset root. separateDataset
 * reads the id list, loads each photo's metadata text file from the nested layout that
 * PhotoCopy.getImageFilePath produces, and tallies the classifier results. selectClosestPlace
 * picks the nearest of several places by geodesic distance.
 */
package dataset.create;

import branolio.Config;

import dataset.create.PhotoCopy.MediaevalCity;
import geo.CityClassifier;
import geo.GeodesicDistanceCalculator;
import geo.Place;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.FlickrImageMetadata;

import util.io.IOUtil;

public class PhotoGeoSeparator {

    /**
     * Paths for one city's part of the dataset: the two directories end with a separator, while
     * the list path names a single file.
     */
    public static class PlaceDatasetSpecification {
        protected MediaevalCity city;
        protected String photoDir;
        protected String metadataDir;
        protected String photoIdList;

        public PlaceDatasetSpecification(MediaevalCity city, String photoDir, String metadataDir, String photoIdList) {
            this.city = city;
            this.photoDir = photoDir;
            this.metadataDir = metadataDir;
            this.photoIdList = photoIdList;
        }

        public MediaevalCity getCity() {
            return city;
        }

        public String getPhotoDir() {
            return photoDir;
        }

        public String getMetadataDir() {
            return metadataDir;
        }

        public String getPhotoIdList() {
            return photoIdList;
        }
    }

    /**
     * Index 4 holds Raphael and index 5 holds Rome, which differs from the enum's declaration
     * order, so look entries up by this array and not by ordinal().
     */
    public static PlaceDatasetSpecification[] placeDatasetSpecs = new PlaceDatasetSpecification[6];

    static {
        String mediaevalDatasetRoot = Config.MEVAL_DATASET_DIR;
        String photoListRoot = mediaevalDatasetRoot + "city_photo_lists" + File.separator;
        String photoRoot = mediaevalDatasetRoot + "photos" + File.separator;
        String metadataRoot = mediaevalDatasetRoot + "metadata" + File.separator;

        placeDatasetSpecs[0] = generatePlaceDatasetSpecification(MediaevalCity.Amsterdam, photoRoot, metadataRoot, photoListRoot);
        placeDatasetSpecs[1] = generatePlaceDatasetSpecification(MediaevalCity.Barcelona, photoRoot, metadataRoot, photoListRoot);
        placeDatasetSpecs[2] = generatePlaceDatasetSpecification(MediaevalCity.London,    photoRoot, metadataRoot, photoListRoot);
        placeDatasetSpecs[3] = generatePlaceDatasetSpecification(MediaevalCity.Paris,     photoRoot, metadataRoot, photoListRoot);
        placeDatasetSpecs[4] = generatePlaceDatasetSpecification(MediaevalCity.Raphael,   photoRoot, metadataRoot, photoListRoot);
        placeDatasetSpecs[5] = generatePlaceDatasetSpecification(MediaevalCity.Rome,      photoRoot, metadataRoot, photoListRoot);
    }

    /**
     * For Paris this gives photoRoot + "Paris" + separator, metadataRoot + "Paris" + separator and
     * photoListRoot + "Paris_photos.txt", the list name that PhotoCopy parses back into a city.
     */
    public static PlaceDatasetSpecification generatePlaceDatasetSpecification(MediaevalCity city, String photoRoot, String metadataRoot, String photoListRoot) {
        return new PlaceDatasetSpecification(city,
                photoRoot + city + File.separator,
                metadataRoot + city + File.separator,
                photoListRoot + city + "_photos.txt");
    }

    protected static Place[] mediaevalCities = Place.getMediaevalCities();

    public static void main(String[] args) {
        // Index 4 is the Raphael specification.
        separateDataset(placeDatasetSpecs[4]);
    }

    /**
     * Photos with no metadata file are reported and skipped, so the printed tallies can sum to
     * fewer than the number of listed ids.
     */
    public static void separateDataset(PlaceDatasetSpecification placeSpec) {
        int count = 0;
        List<String> photoIds = IOUtil.readFileToStringList(placeSpec.getPhotoIdList());
        CityClassifier classifier = new CityClassifier(CityClassifier.loadMediaEvalCityModels());
        Map<MediaevalCity, Integer> classificationMap = new HashMap<MediaevalCity, Integer>();
        for (String photoId : photoIds) {
            count++;
            String metadataFile = PhotoCopy.getImageFilePath(placeSpec.getMetadataDir(), photoId, ".txt");
            FlickrImageMetadata imageMetadata = FlickrImageMetadata.fromTextFile(metadataFile);
            if (imageMetadata == null) {
                System.out.println(count + ". Metadata does not exist!");
                continue;
            }
            MediaevalCity city = classifier.detectCity(imageMetadata);
            System.out.println(count + ". " + city + "\t" + imageMetadata.getTitle());
            // A photo the classifier cannot place is counted under Raphael, after the line printed
            // above has already shown null.
            if (city == null) {
                city = MediaevalCity.Raphael;
            }

            Integer nr = classificationMap.get(city);
            if (nr == null) {
                classificationMap.put(city, 1);
            } else {
                classificationMap.put(city, nr + 1);
            }
        }

        for (Map.Entry<MediaevalCity, Integer> entry : classificationMap.entrySet()) {
            System.out.println(entry.getKey() + ": " + entry.getValue());
        }
    }

    /**
     * Compares the photo's getGeo position with each place's position by Vincenty distance and
     * keeps a place only if it is strictly closer. On ties the earliest place in the array wins,
     * and an empty array returns null.
     */
    public static Place selectClosestPlace(FlickrImageMetadata photoMetadata, Place[] places) {
        double minDistance = Double.MAX_VALUE;
        Place closestPlace = null;
        for (int i = 0; i < places.length; i++) {
            double distance = GeodesicDistanceCalculator.distVincenty(photoMetadata.getGeo(), places[i].getPosition());
            if (distance < minDistance) {
                minDistance = distance;
                closestPlace = places[i];
            }
        }

        return closestPlace;
    }
}
