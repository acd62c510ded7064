/*
 * Loads an undirected multigraph with Long vertices and ImageSimilarity edges from the text layout
 * JungGraphWriter produces. The layout is four header lines, then one vertex id per line up to
 * EndNodes, then one more header line, then one tab-separated edge per line up to EndEdges. Any
 * I/O failure is printed and then rethrown as an unchecked exception.
 */
package util.io;

import clust.ImageSimilarity;

import edu.uci.ics.jung.graph.UndirectedSparseMultigraph;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.StringTokenizer;

public class JungGraphReader {
	
	
	public static UndirectedSparseMultigraph<Long, ImageSimilarity> readMultiGraph(String inputFile){
		UndirectedSparseMultigraph<Long, ImageSimilarity> graph = new UndirectedSparseMultigraph<Long, ImageSimilarity>();
		String line;
		try (BufferedReader graphFileReader = new BufferedReader(new FileReader(inputFile))) {
			
			
			
			// The four header lines are read and thrown away without any check, so the counts they
			// hold play no part in loading.
			line = graphFileReader.readLine(); // "nodes=..."
			line = graphFileReader.readLine(); // "edges=..."
			line = graphFileReader.readLine(); // empty line
			line = graphFileReader.readLine(); // "Nodes"
			
			
			
			System.out.print("Begin reading the nodes...");
			// If the file ends before EndNodes, readLine returns null and the equals call throws
			// NullPointerException.
			while ((line = graphFileReader.readLine()).equals("EndNodes") == false){
				// Trimming is needed because Long.parseLong rejects surrounding spaces, so a line
				// such as " 42 " becomes vertex 42.
				line = line.trim();
				
				graph.addVertex(Long.parseLong(line));
				
				
			}
			System.out.println("End");
			// header line of the edge section
			line = graphFileReader.readLine();
			
			System.out.print("Begin reading the edges...");
			
			while ((line = graphFileReader.readLine()).equals("EndEdges") == false){
				line = line.trim();
				// The fields are first node, second node, weight and type name. A missing field
				// makes nextToken throw NoSuchElementException, and a type name that matches no
				// enum constant makes valueOf throw IllegalArgumentException.
				StringTokenizer st = new StringTokenizer(line, "\t");
				Long firstNode = Long.parseLong(st.nextToken());
				Long secondNode = Long.parseLong(st.nextToken());
				String weight = st.nextToken();
				String type = st.nextToken();
				ImageSimilarity tempImageSimilarity = new ImageSimilarity(ImageSimilarity.ImageSimilarityType.valueOf(type), 
						Float.parseFloat(weight));
				graph.addEdge(tempImageSimilarity, firstNode, secondNode);
			}
			System.out.println("End");		
		
			return graph;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new UncheckedIOException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new UncheckedIOException(e);
		} 
	}
}
