package branolio;

import dataset.create.GroundTruthFileCreator;

import java.util.List;
import java.util.Map;

import model.FlickrEvent;
import model.FlickrImageMetadata;

/**
 * Fixed pipeline for challenge 2, the same as challenge 1 but working on venue photos instead of
 * soccer photos.
 */
public abstract class SubmissionCreatorChallenge2 implements SubmissionCreator{

	@Override
	public void run(String xmlMetadataFile, String resultFile) {
		
		//parse Flickr metadata
		Map<Long, FlickrImageMetadata> metadataMap = CommonFunctions.readMetadataMap(xmlMetadataFile);
		// Parsing failed; the error has already been printed and no result file is written, so the
		// run fails rather than leave a previous result file to be scored.
		if(metadataMap==null){
			throw new IllegalStateException("Could not read the metadata file: " + xmlMetadataFile);
		}
		
		//select photos that have a high probability of being related to the venues of interest
		List<Long> candidateVenuePhotos = selectCandidateVenuePhotos(metadataMap);
		System.out.println("..." + "found " + candidateVenuePhotos.size() + " photos related to the venues of interest!");

		//discover distinct events in the candidate photo set
		List<FlickrEvent> events = discoverVenueEvents(candidateVenuePhotos, metadataMap);
		System.out.println("..." + "found " + events.size() + " events in the venue photo set!");
		
		//expand the discovered events to contain any other photos that are related to the event
		List<List<Long>> results = expandVenueEvents(metadataMap, events);
		//just to count the output!
		int countOutputPhotos = 0;
		// Counts photos only for the log line below; a photo in two events is counted twice.
		for(List<Long> photoList : results){
			countOutputPhotos += photoList.size();
		}
		System.out.println("..." + "events now contain a total of " + countOutputPhotos + " photos");
		
		//create the result file
		GroundTruthFileCreator.createResultFile(results, resultFile);
	}
	
	/**
	 * The candidate photos have high probability of being related to the venues of interest
	 * 
	 * @param metadataMap
	 * @return
	 */
	protected abstract List<Long> selectCandidateVenuePhotos(Map<Long, FlickrImageMetadata> metadataMap);
	
	/**
	 *  Discover distinct events in the candidate photo set
	 * 
	 * @param candidateVenuePhotos
	 * @param metadataMap
	 * @return
	 */
	protected abstract List<FlickrEvent> discoverVenueEvents(List<Long> candidateVenuePhotos, Map<Long, FlickrImageMetadata> metadataMap);
	
	/**
	 * Expand the discovered events to contain other related photos
	 * 
	 * @param metadataMap
	 * @param events
	 * @return one photo list per event
	 */
	protected abstract List<List<Long>> expandVenueEvents(Map<Long, FlickrImageMetadata> metadataMap, List<FlickrEvent> events);
}
