/*
 * Holds the metadata of one Flickr image and converts it to and from several text forms: a
 * multi-line file read by fromTextFile, a three-line key-and-value file read by fromTextFileVIRAL,
 * and a semicolon-separated compact string. The static path helpers map an image id onto a
 * three-level directory tree by zero-padding the id to twelve digits and using its first nine
 * digits as three folder names. The tags list is null until the three-argument constructor,
 * setTags or addTag supplies one.
 */
package model;

import geo.Geo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import util.io.IOUtil;

/**
 * A class representative of metadata information associated with an image downloaded from the Flickr API.
 * 
 *
 */
public class FlickrImageMetadata {
	private Long id;
	private String url;
	private String thumbUrl;
	
	private String userID;
	private String username;
	private List<String> tags;
	private List<String> machineTags;
	/**
	 * Stays null when the image has no usable location; the compact string then writes "null" for
	 * all three geo fields.
	 */
	private Geo geo;
	private long timeTaken;
	private long timeUploaded;
	
	private FlickrDateTimeString timeString;
	
	private String title;
	private String description;
	
	private String licence;
	
	public FlickrImageMetadata(Long id, String url, List<String> tags) {
		this.id = id;
		this.url = url;
		this.tags = tags;
	}
	
	public FlickrImageMetadata(Long id, String url) {
		this.id = id;
		this.url = url;
	}
	
	public FlickrImageMetadata(Long id) {
		this.id = id;
	}

	public void addTag(String tag) {
		// tags is null when built by the one- or two-argument constructors until setTags runs, so
		// the first tag added starts the list.
		if (tags == null) {
			tags = new ArrayList<String>();
		}
		// Duplicates are skipped by a linear contains check, which covers addTag only; lists
		// passed to setTags or the constructor are kept as given.
		if (!tags.contains(tag)) {
			this.tags.add(tag);
		}
	}
	
	public Geo getGeo() {
		return geo;
	}

	public void setGeo(Geo geo) {
		this.geo = geo;
	}

	public long getTimeTaken() {
		return timeTaken;
	}

	public void setTimeTaken(long timeTaken) {
		this.timeTaken = timeTaken;
	}

	public long getTimeUploaded() {
		return timeUploaded;
	}

	public void setTimeUploaded(long timeUploaded) {
		this.timeUploaded = timeUploaded;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public List<String> getMachineTags() {
		return machineTags;
	}

	public void setMachineTags(List<String> machineTags) {
		this.machineTags = machineTags;
	}

	public Long getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	
	public List<String> getTagsList() {
		return tags;
	}

	public String[] getTags() {
		
		// Builds a new array on each call, so resizing the returned array never affects the stored
		// list.
		String[] outputTags = new String[tags.size()];
		for (int i = 0; i < tags.size(); ++i) {
			outputTags[i] = tags.get(i);
		}
		return outputTags;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUsername() {
		return username;
	}

	public FlickrDateTimeString getTimeString() {
		return timeString;
	}

	public void setTimeString(String timeString) {
		this.timeString = new FlickrDateTimeString(timeString);
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLicence() {
		return licence;
	}

	public void setLicence(String licence) {
		this.licence = licence;
	}
	
	/**
	 * Reads a file laid out line by line as: id, title, user id and username separated by a tab,
	 * tab-separated tags, tab-separated machine tags, latitude/longitude/accuracy, time
	 * string/time taken/time uploaded, url, thumbnail url, description lines, and a last line
	 * holding the licence. Returns null when the file is missing, has no lines, or its first line
	 * is null.
	 */
	public static FlickrImageMetadata fromTextFile(String filename) {
		
		File imageInfoFile = new File(filename);
		
		if (!imageInfoFile.exists()) {
			return null;
		}
		
		List<String> content = IOUtil.readFileToStringList(filename);
		
		int numberOfLines = content.size();
		
		if (numberOfLines < 1) {
			return null;
		}
		if (content.get(0) == null) {
			return null;
		}
		
		Long id = Long.parseLong(content.get(0).trim());
		
		FlickrImageMetadata image = new FlickrImageMetadata(id);
		
		//Title
		if (!"".equals(content.get(1))) {
			image.setTitle(content.get(1));
		}
		
		//Username
		String[] parts = content.get(2).split("\t");
		image.setUserID(parts[0].trim());
		image.setUsername(parts[1].trim());

		//User's tags
		image.setTags(new ArrayList<String>(Arrays.asList(content.get(3).split("\t"))));
		
		//Machine tags
		image.setMachineTags(Arrays.asList(content.get(4).split("\t")));
		
		//Geo
		if (!"".equals(content.get(5))) {
			String[] geoData = content.get(5).split("\t");
			// Any field holding the literal "null" or Float.MIN_VALUE leaves the geo unset. The
			// line holds latitude, longitude and accuracy; Geo takes longitude first.
			if (!"null".equals(geoData[0]) && !"null".equals(geoData[1]) && !"null".equals(geoData[2])
					&& Float.parseFloat(geoData[0]) != Float.MIN_VALUE
					&& Float.parseFloat(geoData[1]) != Float.MIN_VALUE
					&& Float.parseFloat(geoData[2]) != Float.MIN_VALUE) {
				image.setGeo(new Geo(Double.parseDouble(geoData[1]), Double.parseDouble(geoData[0]), Double.parseDouble(geoData[2])));
			}
		}
		
		if (!"".equals(content.get(6))) {
			//Time Taken; time uploaded
			String[] timeData = content.get(6).split("\t");
			// A time string that cannot be parsed is only logged, leaving timeString null, yet the
			// two numeric times below are still parsed and any failure there propagates.
			try {
				image.setTimeString(timeData[0]);
			} catch (Exception e) {
				System.out.println("Problem parsing time for photo: " + id + " in file: " + filename);
			}
			image.setTimeTaken(Long.parseLong(timeData[1]));
			image.setTimeUploaded(Long.parseLong(timeData[2]));
		}
		
		//url
		image.setUrl(content.get(7).trim());
		
		//thum URL
		image.setThumbUrl(content.get(8).trim());
		
		//Description
		if (!"null".equals(content.get(9))) {
			StringBuffer description = new StringBuffer();
			for (int i = 9; i < numberOfLines - 1; ++i) {
				description.append(content.get(i) + "\n");
			}
			
			image.setDescription(description.toString());
		}
		
		image.setLicence(content.get(numberOfLines - 1).trim());
		
		return image;
	}

	/**
	 * Reorders "year-month-day hour:minute" into month-day-year with zero padding and appends zero
	 * seconds. For "2010-3-7 9:5" the buffer grows to "03-", "03-07-", "03-07-2010, ", then "09:"
	 * and "05:", and returns "03-07-2010, 09:05:00.00". A seconds field, a missing space or a year
	 * not of four digits raises IllegalArgumentException.
	 */
	private static String normalizeTimeString(String timeString) {
		
		String[] parts = timeString.split(" ");
		if (parts.length != 2) {
			throw new IllegalArgumentException("Illegal date-time string: " + timeString);
		}
		StringBuffer buf = new StringBuffer();
		String[] dateParts = parts[0].split("-");
		if (dateParts.length != 3) {
			throw new IllegalArgumentException("Illegal date string: " + parts[0] + " in time-date string: " + timeString);
		}
		
		if (dateParts[1].length() == 1) {
			buf.append("0" + dateParts[1] + "-");
		} else if (dateParts[1].length() == 2) {
			buf.append(dateParts[1] + "-");
		} else {
			throw new IllegalArgumentException("Illegal month format: " + parts[0]);
		}
		
		if (dateParts[2].length() == 1) {
			buf.append("0" + dateParts[2] + "-");
		} else if (dateParts[2].length() == 2) {
			buf.append(dateParts[2] + "-");
		} else {
			throw new IllegalArgumentException("Illegal day format: " + parts[0]);
		}
		
		if (dateParts[0].length() == 4) {
			buf.append(dateParts[0] + "," + " ");
		} else {
			throw new IllegalArgumentException("Illegal year format: " + parts[0]);
		}
		
		//Normalize Time Portion now....
		String[] timeParts = parts[1].split(":");
		if (timeParts.length != 2) {
			throw new IllegalArgumentException("Illegal time string: " + parts[1] + " in time-date string: " + timeString);
		}
		
		if (timeParts[0].length() == 1) {
			buf.append("0" + timeParts[0] + ":");
		} else if (timeParts[0].length() == 2) {
			buf.append(timeParts[0] + ":");
		} else {
			throw new IllegalArgumentException("Illegal hour format: " + parts[1]);
		}
		
		if (timeParts[1].length() == 1) {
			buf.append("0" + timeParts[1] + ":");
		} else if (timeParts[1].length() == 2) {
			buf.append(timeParts[1] + ":");
		} else {
			throw new IllegalArgumentException("Illegal minute format: " + parts[1]);
		}
		
		//Normalize (fill in with 0's) the seconds.milliseconds
		buf.append("00.00");
		
		return buf.toString();
	}

	/**
	 * Reads three lines in the order url, id and tags. Each value is the text after the first
	 * colon, so the colon inside a url after the key is kept. Tags are separated by semicolons,
	 * and empty tokens are dropped by StringTokenizer. I/O errors print a stack trace and give
	 * null.
	 */
	public static FlickrImageMetadata fromTextFileVIRAL(String filename) {
		
		try (BufferedReader imageInfoFilePointer = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "UTF8"))) {
			
			
			String line = imageInfoFilePointer.readLine().trim();
			
			int separator = line.indexOf(":");
			String url = line.substring(separator + 1).trim();
			
			line = imageInfoFilePointer.readLine().trim();		
			separator = line.indexOf(":");
			Long id = Long.parseLong(line.substring(separator + 1).trim());
			
			line = imageInfoFilePointer.readLine().trim();		
			separator = line.indexOf(":");
			String stringOfTags = line.substring(separator + 1).trim();
			List<String> tags = new ArrayList<String>();		
			StringTokenizer st = new StringTokenizer(stringOfTags, ";");
			while (st.hasMoreTokens()) {
				tags.add(st.nextToken());
			}
			return new FlickrImageMetadata(id, url, tags);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * The id is left-padded to twelve digits and split into three-digit folders, while the file
	 * keeps the unpadded id: 1234567 pads to 000001234567 and gives rootDir +
	 * "000\001\234\1234567.txt". Nothing is inserted after rootDir, and the separator here is
	 * always a backslash. Ids longer than twelve digits are not padded, and only their first nine
	 * characters become folders.
	 */
	public static String getImageFilePath(String rootDir, Long tempMember) {
		
		String memberStringValue = tempMember.toString();
		while (memberStringValue.length() < 12) {
			memberStringValue = "0" + memberStringValue;
		}
		
		String filepath = 
			rootDir + memberStringValue.substring(0, 3) + 
			"\\" + memberStringValue.substring(3, 6) + 
			"\\" + memberStringValue.substring(6, 9) + 
			"\\" + tempMember.toString() + ".txt";
		
		return filepath;
	}
	
	/**
	 * Same layout as getImageFilePath, but with the platform separator from File.separator.
	 */
	public static String getImageMetadataFilePath(String rootDir, Long tempMember) {
		
		String memberStringValue = tempMember.toString();
		while (memberStringValue.length() < 12) {
			memberStringValue = "0" + memberStringValue;
		}
		String filepath = rootDir + memberStringValue.substring(0, 3) + 
								File.separator + memberStringValue.substring(3, 6) + 
								File.separator + memberStringValue.substring(6, 9) + 
								File.separator + tempMember.toString() + ".txt";
		
		return filepath;
	}
	
	public static String getImageFilePathJPG(String rootDir, Long tempMember) {
		
		String memberStringValue = tempMember.toString();
		while (memberStringValue.length() < 12) {
			memberStringValue = "0" + memberStringValue;
		}
		String filepath = rootDir + memberStringValue.substring(0, 3) + 
								File.separator + memberStringValue.substring(3, 6) + 
								File.separator + memberStringValue.substring(6, 9) + 
								File.separator + tempMember.toString() + ".jpg";
		
		return filepath;
	}
	
	/**
	 * Unlike the Long-based helpers, this one inserts a separator after rootDir and takes the id
	 * as a string.
	 */
	public static String getImageFilePathTXT(String rootDir, String photoId) {
		
		String tempPhotoId = photoId;
		while (tempPhotoId.length() < 12) {
			tempPhotoId = "0" + tempPhotoId;
		}
		String filepath = rootDir + File.separator 
								+ tempPhotoId.substring(0, 3) + 
								File.separator + tempPhotoId.substring(3, 6) + 
								File.separator + tempPhotoId.substring(6, 9) + 
								File.separator + photoId + ".txt";
		
		return filepath;
	}

	/**
	 * Returns only the folder part, ending in a backslash, for the same padded layout.
	 */
	public static String getImageFilePathDir(String rootDir, Long tempMember) {
		
		String memberStringValue = tempMember.toString();
		while (memberStringValue.length() < 12) {
			memberStringValue = "0" + memberStringValue;
		}
		
		String filepath = 
			rootDir + memberStringValue.substring(0, 3) + 
			"\\" + memberStringValue.substring(3, 6) + 
			"\\" + memberStringValue.substring(6, 9) + 
			"\\";
		
		return filepath;
	}
	
	/**
	 * Relative path to the image under the padded layout; getThumbFilePathWithoutRoot below gives
	 * the same path ending in ".png".
	 */
	public static String getImageFilePathWithoutRoot(Long tempMember) {
		
		String memberStringValue = tempMember.toString();
		while (memberStringValue.length() < 12) {
			memberStringValue = "0" + memberStringValue;
		}
		String filepath = memberStringValue.substring(0, 3) + 
								File.separator + memberStringValue.substring(3, 6) + 
								File.separator + memberStringValue.substring(6, 9) + 
								File.separator + tempMember.toString() + ".jpg";
		
		return filepath;
	}

	public static String getThumbFilePathWithoutRoot(Long tempMember) {
		
		String memberStringValue = tempMember.toString();
		while (memberStringValue.length() < 12) {
			memberStringValue = "0" + memberStringValue;
		}
		String filepath = memberStringValue.substring(0, 3) + 
								File.separator + memberStringValue.substring(3, 6) + 
								File.separator + memberStringValue.substring(6, 9) + 
								File.separator + tempMember.toString() + ".png";
		
		return filepath;
	}

	/**
	 * Emits "id;lat;lon;accuracy;timeTaken" followed by a tab, with "null" in all three geo fields
	 * when there is no geo. Other fields such as tags, url and time strings are not included.
	 */
	public String toCompactString() {
	
		if (this.geo == null) {
			return Long.toString(this.id) + ";" + "null" + ";" + "null" + ";" + "null" + ";" + Long.toString(this.timeTaken) + "\t";
		} else {
			return Long.toString(this.id) + ";" + geo.getLatitude() + ";" + geo.getLongitude() + ";" + geo.getAccuracy() + ";" + Long.toString(this.timeTaken) + "\t";
		}
	}
	
	/**
	 * Needs exactly five semicolon-separated fields, or it throws IllegalArgumentException. Geo is
	 * set only when none of the three geo fields is "null", and Geo's constructor takes longitude
	 * first, so lat and lon are swapped into place.
	 */
	public static FlickrImageMetadata fromCompactString(String imageStringRepresentation) {
	
		String [] parts = imageStringRepresentation.split(";");
		
		if (parts.length != 5) {
			throw new IllegalArgumentException("Not a valid Flickr Image compact string: " + imageStringRepresentation);
		}
		
		long id = Long.parseLong(parts[0]);
		
		FlickrImageMetadata image = new FlickrImageMetadata(id);
		
		if (!"null".equals(parts[1]) && !"null".equals(parts[2]) && !"null".equals(parts[3])) {
			double lat = Double.parseDouble(parts[1]);
			double lon = Double.parseDouble(parts[2]);
			double accuracy = Double.parseDouble(parts[3]);
			image.setGeo(new Geo(lon, lat, accuracy));
		}
		
		long timeTaken = Long.parseLong(parts[4]);
		image.setTimeTaken(timeTaken);
		
		return image;
	}
}
