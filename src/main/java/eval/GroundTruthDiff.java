/*
 * Compares two event annotations of the same photos. One is a file with one comma-separated list
 * of photo ids per event line. The other has tab-separated photo id and event id lines. Each event
 * from the second file is matched to the event in the first that shares the most photos. main
 * prints the matched event's size, the event's own size, and how many of its photos the match
 * lacks, also as a percentage of the match's size.
 */
package eval;

import branolio.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import util.io.IOUtil;

public class GroundTruthDiff {

	/**
	 * This is an inner (non-static) class, so instances need an enclosing GroundTruthDiff; this is
	 * why main creates one before reading.
	 */
	public class EventAnnotation {
		
		protected int id;
		
		protected Set<Long> photoIds;
		
		public EventAnnotation(int id) {
			this.id = id;
			this.photoIds = new HashSet<Long>();
		}
		
		/**
		 * The given set is kept as is, not copied, so addPhotoId also changes the caller's set.
		 */
		public EventAnnotation(int id, Set<Long> photos) {
			this.id = id;
			this.photoIds = photos;
		}
		
		public Set<Long> getPhotos() {
			return photoIds;
		}
		
		public void addPhotoId(long photoId) {
			photoIds.add(photoId);
		}
		
		/**
		 * Counts the other event's photo ids that are also in this event. Both are sets, so each
		 * shared photo counts once.
		 */
		public int findCommon(EventAnnotation otherEvent) {
			
			int common = 0;
			for(Long photoId : otherEvent.getPhotos()) {
				if(this.photoIds.contains(photoId)) {
					common++;
				}
			}
			return common;
		}
		
		/**
		 * Uses a strict greater-than starting from 0. Ties keep the earliest event in the list,
		 * and an event sharing no photo is never chosen, so the result is null for an empty list
		 * or no overlap.
		 */
		public EventAnnotation selectMatchingEvent(List<EventAnnotation> events) {
			
			EventAnnotation matchingEvent = null;
			int maxCommon = 0;
			for(EventAnnotation event : events) {
				
				int currentCommon = findCommon(event);
				if(currentCommon > maxCommon) {
					maxCommon = currentCommon;
					matchingEvent = event;
				}
			}
			return matchingEvent;
		}
	}
	
	public static void main(String [] args) {
		
		String mediaevalGroundTruthFile = Config.MEVAL_EVAL_DIR + "Barcelona_sed_task1_groundtruth.txt";
		String crEveGroundTruthFile = "D:" + File.separator + "shared" + File.separator + "annotationResults" + File.separator + "groundTruthBarcelonaNEW.txt";
		
		GroundTruthDiff diff = new GroundTruthDiff();
		
		List<EventAnnotation> mediaEvalEvents = diff.readEventsFromMediaEvalGroundTruthFile(mediaevalGroundTruthFile);
		List<EventAnnotation> crEveEvents = diff.readEventsFromCrEveFile(crEveGroundTruthFile);
		
		for(int i = 0; i < crEveEvents.size(); i++) {
			
			EventAnnotation matchingEvent = crEveEvents.get(i).selectMatchingEvent(mediaEvalEvents);
			if(matchingEvent != null) {
			
				Set<Long> newPhotos = new HashSet<Long>();
				Set<Long> matchingEventPhotos = matchingEvent.getPhotos();
				
				for(long photoId : crEveEvents.get(i).getPhotos()) {
				
					if(matchingEventPhotos.contains(photoId))
						continue;
					newPhotos.add(photoId);
				}
				
				// A non-null match shares at least one photo, so the matched set is non-empty and
				// the percentage divisor is never zero.
				System.out.println(matchingEventPhotos.size() + "\t->\t" + crEveEvents.get(i).getPhotos().size() + 
								   ",\t" + newPhotos.size() + "(" + ((double)(100 * newPhotos.size()) / matchingEventPhotos.size()) + "%)"); 
			}
			else {
				// Without a match, every photo of the event counts as new, reported as 100%.
				System.out.println("0\t->\t" + crEveEvents.get(i).getPhotos().size() + ",\t" + 
								   crEveEvents.get(i).getPhotos().size() + "(" + 100 + "%)");
			}
		}
		
	}
	
	public List<EventAnnotation> readEventsFromMediaEvalGroundTruthFile(String file) {
		
		List<EventAnnotation> events;
		
		List<String> lines = IOUtil.readFileToStringList(file);
		events = new ArrayList<EventAnnotation>(lines.size());
		int currentId = 1;
		
		for(String line : lines) {
			
			// Every comma-separated field must parse as a long; a blank line or stray text makes
			// Long.parseLong throw NumberFormatException.
			String[] parts = line.split(",");
			Set<Long> photoIds = new HashSet<Long>();
			for(int i = 0; i <  parts.length; i++) {
				photoIds.add(Long.parseLong(parts[i]));
			}
			
			events.add(new EventAnnotation(currentId, photoIds));						
		}
		
		return events;
	}
	
	public List<EventAnnotation> readEventsFromCrEveFile(String file) {
		
		List<EventAnnotation> events;
		
		List<String> lines = IOUtil.readFileToStringList(file);
		events = new ArrayList<EventAnnotation>(lines.size());
		// The first line always opens an event, whatever its event id, 0 included.
		int eventId = 0, currentEventId;
		EventAnnotation event = null;
		
		for(String line : lines) {
			
			// Expects the photo id, then the event id. A new event starts whenever the id differs
			// from the previous line's, so lines must be grouped by event. A group that reappears
			// later becomes a second EventAnnotation with the same id.
			String [] parts = line.split("\t");
			long photoId = Long.parseLong(parts[0]);
			
			currentEventId = Integer.parseInt(parts[1]);
			if(event == null || currentEventId != eventId) {
			
				event = new EventAnnotation(currentEventId);
				events.add(event);
				
				eventId = currentEventId;
			}
			event.addPhotoId(photoId);
		}
		
		return events;
	}
	
}
