package tag;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.Iterator;

/**
 * Representation of a tag with its frequency in a collection.
 */
public class FreqTag implements Comparable<FreqTag> {
	/** Value of the tag. */
	private String tag; 
	/** Frequency / number of occurrences of the tag. */
	private int frequency;
	
	public FreqTag(String tag, int frequency){
		this.tag = tag;
		this.frequency = frequency;
	}
	
	/**
	 * Expects a text entry like this: [dog:72]
	 * @param textEntry
	 * @return
	 */
	public static FreqTag fromTextEntry(String textEntry){
		// Find the colon that separates frequency.
		int index = textEntry.lastIndexOf(":");
		// A null return means the line had no colon. Other malformed input throws instead.
		if (index < 0) return null;
		// This assumes the entry ends with one closing bracket. "[dog:72]" gives "72". The last
		// colon is used, so tags that contain colons survive.
		int freq = Integer.parseInt(textEntry.substring(index+1, textEntry.length()-1));
		return new FreqTag(textEntry.substring(1, index), freq);
	}
	
	public String toTextEntry(){
		return this.toString();
	}
	
	public String getTag(){
		return this.tag;
	}
	
	public int getFrequency(){
		return this.frequency;
	}
	
	public void increaseFrequency(){
		this.frequency++;
	}
	
	/** Sets the frequency. */
	public void setFrequency(int freq){
		this.frequency = freq;
	}
	
	/**
	 * Identity is the tag string alone, so the frequency is ignored in sets and maps. compareTo,
	 * by contrast, uses only frequency.
	 */
	@Override
	public boolean equals(Object obj){
		if (obj instanceof FreqTag){
			return (this.tag.equals(((FreqTag)obj).getTag()));
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return this.tag.hashCode();
	}
	
	@Override
	public String toString(){
		return "[" + this.tag + ":" + this.frequency + "]";
	}

	@Override
	public int compareTo(FreqTag o) {
		// Subtracting is fine for non-negative counts but can overflow when the values have
		// opposite signs and are very large.
		return this.getFrequency() - o.getFrequency(); // Ascending by frequency.
	}
	
	/**
	 * Provides access to the tags located in a file created by FreqTag's toString() method.
	 * @param freqTagFile Tag file path name.
	 * @return FreqTag iterator.
	 */
	public static Iterator<FreqTag> getFreqTagIterator(final String freqTagFile){
		return new Iterator<FreqTag>(){

			private BufferedReader reader;
			{
				try {
					// If opening fails, the failure is thrown to the caller of getFreqTagIterator.
					reader = new BufferedReader(new InputStreamReader(new FileInputStream(freqTagFile), "UTF8"));
				} catch (IOException e) {
					e.printStackTrace();
					closeReader();
					throw new UncheckedIOException(e);
				}
			}
			@Override
			public boolean hasNext() {
				try {
					// ready() is used as an end-of-file test. The reader is closed once it reports
					// false, and the iterator must not be used after that.
					boolean hasNext = reader.ready();
					if (!hasNext) closeReader();
					return hasNext;
				} catch (IOException e) {
					e.printStackTrace();
					closeReader();
					return false;
				}
			}
			@Override
			public FreqTag next() {
				// Read the next line.
				String line;
				try {
					line = reader.readLine();
				} catch (IOException e) {
					e.printStackTrace();
					closeReader();
					return null;
				}
				// Maybe we've reached the end?
				if (line == null){
					closeReader();
					// next may return null at the end of the stream or for a line that has no
					// colon. Callers must check for it.
					return null;
				}
				else{
					return FreqTag.fromTextEntry(line);
				}
			}
			@Override
			public void remove() {
				throw new UnsupportedOperationException("This iterator does not support the remove() operation!");
			}
			private void closeReader(){
				if (reader != null){
					try {
						this.reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}			
		};
	}
	
}
