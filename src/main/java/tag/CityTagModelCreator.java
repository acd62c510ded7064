package tag;

import branolio.Config;

import dataset.create.PhotoCopy;
import dataset.create.PhotoGeoSeparator;

import geo.PlaceModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.FlickrImageMetadata;

import util.io.IOUtil;

public class CityTagModelCreator {
	
	/** Length of the output tag model for each city. */
	protected static final int MODEL_SIZE = 200;
	
	/** Tags must occur more often than this in the data set. */
	protected static final int MIN_TAG_FREQUENCY = 10; 
	
	public static void main(String[] args) {
		// Create the place dataset specifications.
		List<PhotoGeoSeparator.PlaceDatasetSpecification> placeDatasetSpecs = new ArrayList<PhotoGeoSeparator.PlaceDatasetSpecification>(5);
		String mediaevalDatasetRoot = Config.MEVAL_DATASET_DIR;
		String photoListRoot = mediaevalDatasetRoot + "city_photo_lists" + File.separator;
		String photoRoot = mediaevalDatasetRoot + "photos" + File.separator;
		String metadataRoot = mediaevalDatasetRoot + "metadata" + File.separator;
		
		// Add the cities one by one but the order is important.
		List<PhotoCopy.MediaevalCity> cities = new ArrayList<>();
		cities.add(PhotoCopy.MediaevalCity.Amsterdam);
		cities.add(PhotoCopy.MediaevalCity.Barcelona);
		cities.add(PhotoCopy.MediaevalCity.London);
		cities.add(PhotoCopy.MediaevalCity.Paris);
		cities.add(PhotoCopy.MediaevalCity.Rome);
		for (PhotoCopy.MediaevalCity city : cities){
			// Specs are added in the same order as cities, because the output file name for model
			// i is taken from cities.get(i).
			placeDatasetSpecs.add(PhotoGeoSeparator.generatePlaceDatasetSpecification(city, photoRoot, metadataRoot, photoListRoot));
		}
		
		// Generate the tag models.
		CityTagModelCreator modelCreator = new CityTagModelCreator();
		// Models come back in the order of placeDatasetSpecs, which is what lets index i pair each
		// model with cities.get(i).
		List<PlaceModel.PlaceTagModel> cityModels = modelCreator.createTagModels(placeDatasetSpecs);
		
		// Write them to the output folder.
		for (int i=0; i<cityModels.size(); i++){
			cityModels.get(i).toCityModelFile(mediaevalDatasetRoot + "tag_models" + File.separator + cities.get(i) + ".txt");
		}
	}

	/**
	 * Creates the tag models. First, all tags (from all cities) that are used in more than one city 
	 * are ignored. If a city model has more tags than the desired size, then the most frequent ones 
	 * are used (top X). The created models have the same order as the input PlaceDatasetSpecification-s.  
	 * @param placeSpecs Place dataset specifications. Their order is important.
	 */
	public List<PlaceModel.PlaceTagModel> createTagModels(List<PhotoGeoSeparator.PlaceDatasetSpecification> placeSpecs){
		// (Create tag frequencies for all places.)
		Map<PhotoCopy.MediaevalCity, Set<FreqTag>> tagMap = new HashMap<>();
		for (PhotoGeoSeparator.PlaceDatasetSpecification placeSpec : placeSpecs){
			// Keyed by city, so two specs for the same city would leave only the later tag set in
			// the map.
			tagMap.put(placeSpec.getCity(), getFreqTagList(placeSpec));
		}
		
		// Combine all tags that appear in more than 1 city 
		// (regardless the order! If that becomes important, then modify that).
		Set<FreqTag> commonTags = new HashSet<>();
		// Each unordered pair of cities is compared once. A tag is common as soon as it sits in
		// any two cities' sets, whatever its frequencies there.
		for (int i=0; i<placeSpecs.size()-1; i++){
			Set<FreqTag> earlierTags = tagMap.get(placeSpecs.get(i).getCity());
			for (int j=i+1; j<placeSpecs.size(); j++){
				Set<FreqTag> laterTags = tagMap.get(placeSpecs.get(j).getCity());
				for (FreqTag ftag : laterTags){
					// FreqTag equality looks only at the tag string, so a tag counted 15 times in
					// one city and 300 in another still matches.
					if (earlierTags.contains(ftag)){
						commonTags.add(ftag);
					}
				}
			}
		}
		
		// Get the tag lists of each city (without the common tags) and
		// set the output map with the necessary information.
		List<PlaceModel.PlaceTagModel> cityModels = new ArrayList<>();
		// Accept tags for each city.
		for (int i=0; i<placeSpecs.size(); i++){
			// Sort tags from most frequent to least frequent (we want to select the first ones!).
			List<FreqTag> cityFreqTags = new ArrayList<>();
			for (FreqTag ftag : tagMap.get(placeSpecs.get(i).getCity())){
				if (!commonTags.contains(ftag)){
					cityFreqTags.add(ftag);
				}
			}
			
			// FreqTag sorts ascending by frequency, so the reverse order puts the most frequent
			// first. Ties keep the HashSet's iteration order.
			Collections.sort(cityFreqTags, Collections.reverseOrder());
			List<String> cityTags = new ArrayList<>(MODEL_SIZE);
			// A city with fewer than MODEL_SIZE unique tags gets a shorter model. If every tag is
			// common, the list is empty.
			for (int x=0; x<MODEL_SIZE && x<cityFreqTags.size(); x++){
				cityTags.add(cityFreqTags.get(x).getTag());
			}
			PlaceModel.PlaceTagModel model = new PlaceModel.PlaceTagModel(cityTags);
			cityModels.add(model);
		}
		return cityModels;
	}
	
	/**
	 * Computes the tag frequencies for the given place data set.
	 * @param placeSpec Place specifications that determine where to find the files.
	 * @return The tags with their frequencies.
	 */
	protected Set<FreqTag> getFreqTagList(PhotoGeoSeparator.PlaceDatasetSpecification placeSpec){
		System.out.println("Creating tag list for place: " + placeSpec.getCity());
		
		// Compute tag frequencies.
		Map<String,Integer> tagFrequencyMap = new HashMap<>();
		// Every listed photo must have a metadata file. No missing-file handling is done here.
		List<String> photoIds = IOUtil.readFileToStringList(placeSpec.getPhotoIdList());
		for (String photoId : photoIds){
			// Open the photo's metadata file.
			String metadataFile = PhotoCopy.getImageFilePath(placeSpec.getMetadataDir(), photoId, ".txt");
			FlickrImageMetadata imageMetadata = FlickrImageMetadata.fromTextFile(metadataFile);
			// Get the tags and add them to the list (increase frequency).
			List<String> tags = FlickrPhotoTagExtractor.getTagsTitle(imageMetadata);
			for (String tag : tags){
				Integer freq = tagFrequencyMap.get(tag);
				if (freq == null){
					tagFrequencyMap.put(tag, 1);
				} else {
					tagFrequencyMap.put(tag, freq+1);
				}
			}
		}
		
		// Create FreqTags based on the frequency map.
		List<FreqTag> tagFrequencies = new ArrayList<>();
		for (Map.Entry<String,Integer> tagFreqEntry : tagFrequencyMap.entrySet()){
			// This test is strict, so a tag seen exactly 10 times is dropped and 11 is the lowest
			// kept.
			if (tagFreqEntry.getValue() > MIN_TAG_FREQUENCY){
				tagFrequencies.add(new FreqTag(tagFreqEntry.getKey(), tagFreqEntry.getValue()));
			}
		}

		// The set is built from unique map keys, so no two FreqTags collide on equality here.
		return new HashSet<>(tagFrequencies);
	}

}
