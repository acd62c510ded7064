package branolio;

/**
 * One implementation per challenge run.
 */
public interface SubmissionCreator {

	/**
	 * Writes results for a specific challenge/run into resultFile
	 * 
	 * @param xmlMetadataFile -- the XML file containing photo metadata
	 * @param resultFile -- the file to output the results
	 */
	public void run(String xmlMetadataFile, String resultFile);
}
