/*
 * Runs all four runs of both challenges in turn, writing each run's result file and printing NMI,
 * precision, recall and F-measure against that challenge's ground truth file. Each
 * evaluateChallengeXRunY method prints a header and builds its runner. For runs 3 and 4 it also
 * sets the visual features path, then it passes the runner to evaluate.
 */
package branolio;

import eval.Evaluator;
import eval.PerformanceMetric;

import java.io.File;

public class SubmissionTester {

	public static void main(String[] args) {
		
		// The runs execute one after another. Nothing here catches exceptions, so a run that
		// throws, for example on unreadable metadata, stops every later run.
		evaluateChallenge1Run1();
		evaluateChallenge1Run2();
		evaluateChallenge1Run3();
		evaluateChallenge1Run4();

		evaluateChallenge2Run1();
		evaluateChallenge2Run2();
		evaluateChallenge2Run3();
		evaluateChallenge2Run4();
	}
	
	public static void evaluateChallenge1Run1(){
		printPreamble(1, 1);
	
		SubmissionCreatorChallenge1 runner = new Challenge1Run1();		
		evaluate(runner, 1, 1);
		
		System.out.println();
	}
	
	public static void evaluateChallenge1Run2(){
		printPreamble(1, 2);
		
		SubmissionCreatorChallenge1 runner = new Challenge1Run2();		
		evaluate(runner, 1, 2);		
		
		System.out.println();
	}
	
	public static void evaluateChallenge1Run3(){
		printPreamble(1, 3);
	
		Challenge1Run3 runner = new Challenge1Run3();		
		// Runs 3 and 4 need the SIFT bag-of-words path set before evaluate calls run, so they are
		// held as the concrete type that has the setter.
		runner.setSiftFlickrFile(MEDIAEVAL_VISUAL_FEATURES_FILE);
		evaluate(runner, 1, 3);		
		
		System.out.println();
	}

	public static void evaluateChallenge1Run4(){
		printPreamble(1, 4);
		
		Challenge1Run4 runner = new Challenge1Run4();		
		runner.setSiftFlickrFile(MEDIAEVAL_VISUAL_FEATURES_FILE);
		evaluate(runner, 1, 4);		
		
		System.out.println();
	}
	
	
	public static void evaluateChallenge2Run1(){
		printPreamble(2, 1);
		
		SubmissionCreatorChallenge2 runner = new Challenge2Run1();		
		evaluate(runner, 2, 1);		
		
		System.out.println();
	}
	
	public static void evaluateChallenge2Run2(){
		printPreamble(2, 2);
		
		SubmissionCreatorChallenge2 runner = new Challenge2Run2();		
		evaluate(runner, 2, 2);		
		
		System.out.println();
	}
	
	public static void evaluateChallenge2Run3(){
		printPreamble(2, 3);
	
		Challenge2Run3 runner = new Challenge2Run3();		
		runner.setSiftFlickrFile(MEDIAEVAL_VISUAL_FEATURES_FILE);
		evaluate(runner, 2, 3);		
		
		System.out.println();
	}

	public static void evaluateChallenge2Run4(){
		printPreamble(2, 4);
	
		Challenge2Run4 runner = new Challenge2Run4();		
		runner.setSiftFlickrFile(MEDIAEVAL_VISUAL_FEATURES_FILE);
		evaluate(runner, 2, 4);		
		
		System.out.println();
	}	
	
	
	
	/************************************************
	 * 					HELPER FUNCTIONS			*
	 ************************************************/
	
	/**
	 * Runs the submission creator and prints the evaluation measures of its result file
	 * 
	 * @param runner
	 * @param challengeNr
	 * @param runNr
	 */
	protected static void evaluate(SubmissionCreator runner, int challengeNr, int runNr){
		
		// Challenge 2 run 3 gives MEDIAEVAL_EVAL_TEST_ROOT + CHALLENGE2_FILE_PREFIX + "3.csv". The
		// same path is written by run and then read back by Evaluator.
		String resultFile = generateResultFilename(challengeNr, runNr);
			
		//make predictions
		runner.run(Config.MEVAL_DISTRIBUTED_XML_METADATA_FILE, resultFile);		
			
		//evaluate the predictions		
		PerformanceMetric.EvaluationMeasures result = null;
		// Any challenge number other than 1 is scored against the challenge 2 ground truth.
		if(challengeNr == 1){
			result = Evaluator.evaluate(Config.CHALLENGE1_GROUNDTRUTH_FILE, resultFile);
		}
		else{
			result = Evaluator.evaluate(Config.CHALLENGE2_GROUNDTRUTH_FILE, resultFile);
		}
		System.out.println("NMI:" + "\t" + result.getNMI());
		System.out.println("P:" + "\t" + result.getIrMetric().precision);
		System.out.println("R:" + "\t" + result.getIrMetric().recall);
		System.out.println("F-m:" + "\t" + result.getIrMetric().getFMeasure());				
	}
	
	/**
	 * runNr is appended as is, so challenge 1 run 4 yields SED_C1_EXAMPLE-LAB2011_4.csv under the
	 * test directory; any other challenge number takes the challenge 2 prefix.
	 */
	protected static String generateResultFilename(int challengeNr, int runNr){
		if(challengeNr == 1){
			return MEDIAEVAL_EVAL_TEST_ROOT + Config.CHALLENGE1_FILE_PREFIX + runNr + ".csv";
		}
		return MEDIAEVAL_EVAL_TEST_ROOT + Config.CHALLENGE2_FILE_PREFIX + runNr + ".csv";
	}	

	/**
	 * Prints a two-line header so that each run's counts and scores can be told apart in the
	 * console.
	 */
	protected static void printPreamble(int challengeNr, int runNr){
		System.out.println("MEDIAEVAL: Challenge " + challengeNr + " / Run " + runNr);
		System.out.println("******************************");
	}
	
	
	
	/*************************************************
	 * 				CONFIG VARIABLES				*
	 *************************************************/
	protected static String MEDIAEVAL_EVAL_TEST_ROOT = Config.MEVAL_EVAL_DIR + "test" + File.separator;	
	/**
	 * These paths are built from Config with File.separator, like every other data path.
	 */
	protected static String MEDIAEVAL_VISUAL_FEATURES_FILE = Config.MEVAL_RESOURCE_DIR + "sift" + File.separator + "all_FlickrSIFT.bow";	
}
