package tag;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Set;

/**
 * There is a set of rules to determine which tags are accepted. 
 */
public class TagFilterer {
	
	/** Minimum required tag length. */
	private static final int MIN_TAG_LENGTH = 2;
	/** Maximum allowed tag length. */
	private static final int MAX_TAG_LENGTH = 30;
	
	/** Minimum number of required letters. */
	private static final int MIN_CHARACTERS = 2;

	
	/**
	 * Processes a tag -> photo list map in the following manner:
	 * 1) removes numeric tags, too short/long ones, etc.
	 */
	public static void processTagPhotosFile(String inputFile, String outputFile) throws IOException{
		// Read the file a line at a time.
	    try(BufferedReader inputReader = new BufferedReader(new InputStreamReader(new FileInputStream(inputFile), "UTF8"));
	        BufferedWriter outputWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile),"UTF8"))){
	        
	        // Iterate through all lines.
	        int counter = 0, counterInvalidTags = 0;
	        String line;
	        while ((line = inputReader.readLine()) != null){
	        	System.out.print("Starting line " + (++counter) + "...");
	        	long time = System.currentTimeMillis();
	        	String[] parts = line.split("\t");
	        	// The first column is tested as it is written, trimmed.
	        	if (TagFilterer.acceptTag(parts[0].trim())){
	        		outputWriter.write(parts[0].trim() + "\t");
	        		for (int i=1; i<parts.length; i++){
	        			outputWriter.write(parts[i] + "\t");
	        		}
	        		// Each output line keeps a trailing tab before the newline.
	        		outputWriter.write("\n");
	        	} else {
	        		counterInvalidTags++;
	        	}
	        	time = System.currentTimeMillis() - time;
	        	System.out.println("END... " + time + " milliseconds");
	        }
	        
	        System.out.println(counterInvalidTags);
	    } catch(UnsupportedEncodingException e){
	        e.printStackTrace();
	        throw e;
	    } catch(FileNotFoundException e) {
	        e.printStackTrace();
	        throw e;
	    } catch(IOException e){
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Processes a photo tag line file in the following manner:
	 * 1) removes tags that are not accepted
	 */
	public static void processPhotoTagsFile(String inputFile, String outputFile) throws IOException{
		// Read the file a line at a time.
	    try(BufferedReader inputReader = new BufferedReader(new InputStreamReader(new FileInputStream(inputFile), "UTF8"));
	        BufferedWriter outputWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile),"UTF8"))){
	        
	        // Iterate through all lines.
	        int counter = 0;
	        String line;
	        while ((line = inputReader.readLine()) != null){
	        	System.out.print("Starting line " + (++counter) + "...");
	        	long time = System.currentTimeMillis();
	        	String[] parts = line.split("\t");
        		// The first column is copied unchecked. Only the following columns are filtered.
        		outputWriter.write(parts[0] + "\t");
        		for (int i=1; i<parts.length; i++){
        			if (acceptTag(parts[i].trim())){
        				outputWriter.write(parts[i].trim() + "\t");
        			}
        		}
        		outputWriter.write("\n");
	        	time = System.currentTimeMillis() - time;
	        	System.out.println("END... " + time + " milliseconds");
	        }
	    } catch(UnsupportedEncodingException e){
	        e.printStackTrace();
	        throw e;
	    } catch(FileNotFoundException e) {
	        e.printStackTrace();
	        throw e;
	    } catch(IOException e){
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Determines which tags should be used as search word metrics or in the training set.<br><br>
	 * 
	 * <p>Rules implemented:</p>
	 * <ul>
	 * 	<li>Elimination of user names</li>
	 * 	<li>Elimination of short/long tags</li>
	 * 	<li>Elimination of tags with too few letters</li>
	 * 	<li>Elimination of numeric tags</li>
	 * 	<li>Elimination of useless tags and camera brands</li>
	 * 	<li>Elimination of machine tags</li>
	 * </ul>
	 * 
	 * @param usernames Used to check if the given tag is used as the user name of the owner of a photo.
	 * @param tag Input tag.
	 * @return True if the tag is accepted, false if it is not.
	 */
	public static boolean acceptTag(Set<String> usernames, String tag){
		// Check if it's a user name.
		if (isUsername(usernames, tag)) return false;
		
		// Check inner-scope methods.
		return acceptTag(tag);
	}
	
	/**
	 * The cheap length and letter-count checks come first. Order does not change the result, since
	 * any failing rule rejects the tag.
	 */
	public static boolean acceptTag(String tag){
		// Is tag too long or too short?
		if (isTagVeryShortOrVeryLong(tag)){
			return false;
		}
		// Has too few letters?
		else if (containsTooFewLetters(tag)){
			return false;
		}
		// Is numeric? (Maybe this is redundant (numeric cannot contain enough letters).)
		else if (isNumeric(tag)){
			return false;
		}
		// Is in the useless tag list?
		else if (isUseless(tag)){
			return false;
		}
		else if (isCameraModel(tag)){
			return false;
		}
		// Is opera:news=3d5s-478,78,3,enable, etc.
		else if (isMachineTag(tag)){
			return false;
		}
		return true;
	}
	
	public static boolean isTagVeryShortOrVeryLong(String tag){
		if (tag.length() < MIN_TAG_LENGTH || tag.length() > MAX_TAG_LENGTH){
			return true;
		} 
		return false;
	}
	
	public static boolean isMachineTag(String tag){
		// Both characters must appear somewhere, in any order, e.g. "a:b=c".
		if (tag.contains(":") && tag.contains("=")){
			return true;
		}
		return false;
	}
	
	public static boolean containsTooFewLetters(String tag){
		int nrLetters = 0;
		for (int i=0; i<tag.length(); i++){
			// Character.isLetter accepts letters from any script, not just ASCII ones.
			if (Character.isLetter(tag.charAt(i))){
				nrLetters++;
			}
		}
		if (nrLetters < MIN_CHARACTERS){
			return true;
		}
		return false;
	}
	
	public static boolean containsWordsWithNumerics(String tag){
		String[] parts = tag.split(" ");
		for (int i=0; i<parts.length; i++){
			// Check if it contains both letters and numbers.
			boolean hasDigits = false, hasLetters = false;
			for (int x=0; x<parts[i].length(); x++){
				if (Character.isDigit(parts[i].charAt(x))){
					hasDigits = true;
				} else if (Character.isLetter(parts[i].charAt(x))){
					hasLetters = true;
				}
				
				if (hasDigits && hasLetters){
					return true;
				}
			}
		}
		return false;
	}
	
	public static boolean containsFullNumeric(String tag){
		String[] parts = tag.split(" ");
		for (int i=0; i<parts.length; i++){
			if (isNumeric(parts[i])){
				return true;
			}
		}
		return false;
	}
	
	public static boolean isNumeric(String tag){
		// The empty string counts as numeric, since the loop never runs.
		for (int x=0; x<tag.length(); x++){
			if (!Character.isDigit(tag.charAt(x))){
				return false;
			}
		}
		return true;
	}
	
	public static boolean isCameraModel(String tag){
		for (int i=0; i<CAMERA_BRANDS.length; i++){
			// This is a substring match, so any tag that merely contains a brand name, such as
			// "canonical", is also rejected.
			if (tag.contains(CAMERA_BRANDS[i])){
				return true;
			}
		}
		return false;
	}
	
	public static boolean isUsername(Set<String> usernames, String tag){
		// The set must hold trimmed names to match.
		if (usernames.contains(tag.trim())){
			return true;
		} else return false;
	}
	
	private static final Set<String> uselessTagset = new HashSet<>();
	/**
	 * Check whether the given tag is in the useless tag array.
	 * @param tag
	 * @return
	 */
	public static boolean isUseless(String tag){
		// Prepare hash set.
		if (uselessTagset.isEmpty()){
			for (int i=0; i<uselessTags.length; i++){
				uselessTagset.add(uselessTags[i]);
			}
		}
		
		// Check useless tag set.
		if (uselessTagset.contains(tag)){
			return true;
		} else return false;
	}
	
	/**
	 * Tags that we consider useless and they should be ignored.
	 */
	private static final String[] uselessTags = new String[]{
		"geotagged",
		"photos",
		"fotos",
		"photo",
		"foto",
		"24-70 f2.8g",
		"70.0-200.0 mm",
		"3d7ps",
		"pd5",
		"4d8",
		"5d7",
		"d80"
	};
	
	/**
	 * Camera brands are not useful tags.
	 */
	private static final String[] CAMERA_BRANDS = new String[]{
		"nikon",
		"sony",
		"canon",
		"olympus",
		"panasonic"
	};

}
