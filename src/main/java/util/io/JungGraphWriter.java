/*
 * Saves an undirected multigraph of Long vertices and ImageSimilarity edges as text. The file
 * starts with the vertex and edge counts, a blank line and a Nodes header. It then has one vertex
 * id per line closed by EndNodes, a second header line, and one edge per line closed by EndEdges.
 * Write errors are printed and then rethrown as unchecked exceptions.
 */
package util.io;

import clust.ImageSimilarity;

import edu.uci.ics.jung.graph.UndirectedSparseMultigraph;
import edu.uci.ics.jung.graph.util.Pair;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;

public class JungGraphWriter {
	public static void writeGraph(String graphFileName, 
			UndirectedSparseMultigraph<Long, ImageSimilarity> graph){		
		BufferedWriter graphFileWriter;
		
		try {
			graphFileWriter = new BufferedWriter(new FileWriter(graphFileName));
			graphFileWriter.write("nodes=" + graph.getVertexCount() + "\n");
			graphFileWriter.write("edges=" + graph.getEdgeCount() + "\n\n");
			graphFileWriter.write("Nodes\n");
			Iterator<Long> nodesIter = graph.getVertices().iterator();
			
			
			while (nodesIter.hasNext()){
				Long tempNode = nodesIter.next();
				graphFileWriter.write(tempNode.toString() + "\n");
			}
			graphFileWriter.write("EndNodes\n");
			// This line opens the edge section; JungGraphReader skips it without looking at its
			// text.
			graphFileWriter.write("Nodes\n");
			
			Iterator<ImageSimilarity> edgesIter = graph.getEdges().iterator();
			
			while (edgesIter.hasNext()){
				ImageSimilarity tempEdge = edgesIter.next();
				Pair<Long> tempPairOfNodes = graph.getEndpoints(tempEdge);
				Long firstNode = tempPairOfNodes.getFirst();
				Long secondNode = tempPairOfNodes.getSecond();
				Float tempWeight = tempEdge.getWeight();
				ImageSimilarity.ImageSimilarityType tempSimilarityType = tempEdge.getType();
				// Tabs separate the fields so that the reader's StringTokenizer can split them
				// back into endpoints, weight and type.
				graphFileWriter.write(firstNode.toString() + "\t" + 
						secondNode.toString() + "\t" +
						tempWeight.toString() + "\t" +
						tempSimilarityType.toString() + "\n");
			
			}
			graphFileWriter.write("EndEdges\n");
			// Closing flushes the buffered text; without it the end of the file may never reach
			// disk.
			graphFileWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw new UncheckedIOException(e);
		}
	}
}
