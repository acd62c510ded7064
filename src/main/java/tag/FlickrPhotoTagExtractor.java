package tag;

import java.util.ArrayList;
import java.util.List;

import model.FlickrImageMetadata;

/**
 * Provides access to the basic tag information corresponding to a Flickr photo.
 */
public class FlickrPhotoTagExtractor {
	
	/**
	 * A regex character class, so each listed punctuation mark or space splits the text. Runs of
	 * separators yield empty tokens, e.g. "a, b" gives "a", "", "b".
	 */
	protected static final String TOKEN_SEPARATOR = "[\\.,:!\\?\\-\\(\\)#_ ;]";

	/**
	 * Gets all the tags attached manually to the image (no additional parsing
	 * applied to the URL, title, description).
	 * 
	 * @param photo
	 * @return The tags.
	 */
	public static List<String> getTags(FlickrImageMetadata photo) {
		List<String> tags = new ArrayList<String>(photo.getTags().length);
		for (int i=0; i<photo.getTags().length; i++){
			// Tags are lower-cased before filtering, so the filter's lists only need lower-case
			// entries.
			String candidateTag = photo.getTags()[i].toLowerCase();
			if (TagFilterer.acceptTag(candidateTag)){
				tags.add(candidateTag);
			}
		}
		return tags;
	}
	
	/**
	 * Returns all tags (as obtained by "getTags") plus the tokens from the title.
	 * @param photo
	 * @return
	 */
	public static List<String> getTagsTitle(FlickrImageMetadata photo){
		// getTags returns a new ArrayList, so appending to it here leaves the photo's own data
		// untouched.
		List<String> tags = getTags(photo);
		tags.addAll(getTagsFromText(photo.getTitle()));
		return tags;
	}
	
	/**
	 * Returns all tags (as obtained by "getTagsTitle") plus the tokens from the description.
	 * @param photo
	 * @return
	 */
	public static List<String> getTagsTitleDescription(FlickrImageMetadata photo){
		List<String> tags = getTagsTitle(photo);
		tags.addAll(getTagsFromText(photo.getDescription()));
		return tags;
	}
	
	/**
	 * Parses the given text and converts it to a tag list.
	 * @param text
	 * @return
	 */
	protected static List<String> getTagsFromText(String text){
		// A missing title or description yields an empty, mutable list, so callers can still
		// append to it.
		if (text == null) return new ArrayList<String>(0);
		
		List<String> tags = new ArrayList<String>();
		String[] tokens = text.toLowerCase().trim().split(TOKEN_SEPARATOR);
		for (int i=0; i<tokens.length; i++){
			// Empty tokens from adjacent separators fail the minimum-length rule and are dropped
			// here.
			if (TagFilterer.acceptTag(tokens[i])){
				tags.add(tokens[i]);
			}
		}
		return tags;
	}
	
	/**
	 * Normalizes the given text the same way as the tokenization does:
	 * putting it to lower case, splitting it at the token separators and
	 * joining the tokens with single spaces.
	 * @param text
	 * @return
	 */
	public static String normalizeText(String text){
		// Unlike getTagsFromText, no filtering is applied and empty tokens stay, so "a, b" becomes
		// "a  b" with two spaces.
		String[] tokens = text.toLowerCase().trim().split(TOKEN_SEPARATOR);
		StringBuffer buf = new StringBuffer();
		for (int i=0; i<tokens.length; i++){
			if (i > 0) buf.append(" ");
			buf.append(tokens[i]);
		}
		return buf.toString();
	}
	
}
