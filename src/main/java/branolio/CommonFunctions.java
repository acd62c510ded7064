package branolio;

import dataset.create.FlickrMetadataParser;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import model.FlickrDateTimeString;
import model.FlickrImageMetadata;

import org.xml.sax.SAXException;

import tag.FlickrPhotoTagExtractor;

/**
 * Static helpers shared by the challenge runs.
 */
public class CommonFunctions {

	//ensure that the model contains enough terms to provide event coverage
	private final static int MIN_SOCCER_TAG_MODEL_SIZE = 5;	
	//photos are considered relevant when more than this many of their tags+title are in the model, OR their title contains more than this many model terms
	private final static int MIN_RELEVANCE_SCORE_TAGS_TITLE = 2;
	//photos are considered relevant when more than this many of their tags+title+description are in the model
	private final static int MIN_RELEVANCE_SCORE_TAGS_TITLE_DESCRIPTION = 3;
	
	/**
	 * Parses the metadata file (in XML format) and returns a map that contains a mapping from each
	 * photos Flickr ID to the corresponding Flickr metadata
	 * 
	 * @param xmlMetadataFile
	 * @return the metadata map, or null if parsing failed
	 */
	public static Map<Long, FlickrImageMetadata> readMetadataMap(String xmlMetadataFile){
		// Parse errors are printed and swallowed, so callers must treat a null return as failure.
		FlickrMetadataParser parser = new FlickrMetadataParser();
		
		Map<Long, FlickrImageMetadata> metadataMap = null;
		try {
			metadataMap = parser.getFlickrMetadataMap(xmlMetadataFile);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		
		return metadataMap;
	}	
	
	/**
	 * Determines if 
	 * * either the number of the photo's tags found in the soccer tag model is greater than the relevance threshold
	 * * or the number of soccer tag model terms contained in the photo's normalized title is greater than the relevance threshold
	 * If either condition above holds -- the photo is probably related to soccer. 
	 * 
	 * @param metadata
	 * @param soccerTagModel
	 * @param useDescription
	 * @return
	 */
	public static boolean isRelatedToSoccerEvent(FlickrImageMetadata metadata, Set<String> soccerTagModel, boolean useDescription){
		List<String> tags = FlickrPhotoTagExtractor.getTagsTitle(metadata);
		// With description the term list is longer, so the threshold goes up from 2 to 3 to keep a
		// comparable strictness.
		int relevanceThreshold = MIN_RELEVANCE_SCORE_TAGS_TITLE;
		if(useDescription){
			tags = FlickrPhotoTagExtractor.getTagsTitleDescription(metadata);
			relevanceThreshold = MIN_RELEVANCE_SCORE_TAGS_TITLE_DESCRIPTION;
		}
	
		//relax the relevance threshold when the model is small
		if(soccerTagModel.size() < MIN_SOCCER_TAG_MODEL_SIZE){
			// With fewer than 5 model terms a single match (count greater than 0) is enough.
			relevanceThreshold = 0;
		}
		
		int relevanceCount = 0;
		for(String tag : tags){
			if(soccerTagModel.contains(tag)){
				relevanceCount++;
			}
		}
		
		// Strictly greater: with the tags+title threshold of 2, three matching tags are needed.
		if(relevanceCount > relevanceThreshold){
			return true;
		}
		else{
			//count the model terms contained in the normalized title
			relevanceCount = 0;
			String normalizedTitle = FlickrPhotoTagExtractor.normalizeText(metadata.getTitle());
			for(String tag : soccerTagModel){
				// Plain substring match, so a model term inside a longer word also counts, and the
				// same term is counted only once.
				if(normalizedTitle.contains(tag)){
					relevanceCount++;
				}
			}
			if(relevanceCount > relevanceThreshold){
				return true;
			}
		}		
		return false;
	}

	/**
	 * Returns true if the photo has been taken in year 2009 with month value 5
	 * 
	 * @param flickrId
	 * @param timeTaken
	 * @return
	 */
	public static boolean verifyFlickrPhotoDate(long flickrId, FlickrDateTimeString timeTaken){
		// Only year and month are checked; flickrId is not used.
		if(timeTaken.getYear() == 2009 && timeTaken.getMonth() == 5){
			return true;
		}
		return false;
	}
}
