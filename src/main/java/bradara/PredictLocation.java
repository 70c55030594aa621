/*
 * Predicts, for each input document, a probability over each cluster stored in a model directory,
 * and returns one text line per cluster. Documents arrive as newline-separated lines of
 * space-separated word indices. Each token is assigned over several sampling passes to one of K
 * topics or an extra topic K, keeping per-document topic counts in nmk. Those counts then score
 * each cluster against its pisetasum row. The scores are normalised per document and printed next
 * to each cluster's position converted from qm.
 */
package bradara;

import braralio.geo.Coordinates;
import braralio.math.BasicMath;
import braralio.text.Load;

import java.io.File;

import org.knowceans.util.Gamma;

public class PredictLocation {
	
	private static int RUNS = 10;

	/**
	 * With two or more arguments, args[0] is the model directory and args[1] the documents;
	 * otherwise a built-in test string is run.
	 */
	public static void main(String[] args) {
		if (args.length > 1)
			System.out.print(predict(args[1], args[0]));
		else
			System.out.print("test:\n" + predict("1 2 3\n3 4 5", "/home/user/work/bradara/models/porn4"));
	}
	
	public static String predict(String texts, String modelDir)
	{
		// texts: "a b c\na d e"
		String[] textsplit = texts.split("\n");
		int[][] docs = new int[textsplit.length][];
		for (int line = 0; line < textsplit.length; line++) {
		    String[] indexstrings = textsplit[line].split(" ");
		    docs[line] = new int[indexstrings.length];
		    for (int j = 0; j < docs[line].length; j++) {
			// Any token that is not an integer throws here, including the empty token from an
			// empty line.
			docs[line][j] = Integer.valueOf(indexstrings[j]);
		    }
		}

		// read model
		Load load = new Load();
		double[][] topic_word = load.readFile2(modelDir + File.separator + "topic_word");
		int K = topic_word.length; // #topics
		int V = topic_word[0].length; // #words
		int M = docs.length;
		// Needs K + 1 entries, since index K weights the extra topic.
		double[] pi_0Alpha = load.readFile1(modelDir + File.separator + "pi_0Alpha");
		double alpha_0 = BasicMath.sum(pi_0Alpha);
		double[][] qm = load.readFile2(modelDir + File.separator + "qm");
		double[][] pisetasum = load.readFile2(modelDir + File.separator + "pisetasum");
		
		// assign z
		double[] p = new double[K + 1];
		int[][] nmk = new int[M][K + 1];
		int[][] z = new int[M][];
		for (int m = 0; m < M; m++) {
		    z[m] = new int[docs[m].length];
		    for (int n = 0; n < docs[m].length; n++) {
			z[m][n] = -1;
		    }
		}
		for (int i = 0; i < RUNS; i++) {
		    for (int m = 0; m < M; m++) {
			for (int n = 0; n < docs[m].length; n++) {
			    // sample from p(z_i|z_-i, w)
			    int t = docs[m][n]; // t = w_i
			    // In the first pass every z is -1, so there is no count to remove.
			    if (z[m][n] >= 0) { // belongs to some topic k
				nmk[m][z[m][n]]--;
			    } // else just sample topic for it
			    
			    for (int k = 0; k < K; k++) {
					p[k] = (pi_0Alpha[k] + nmk[m][k]) * topic_word[k][t]; // might be a good idea to normalise...
				}
			    
			    // The extra topic gets a weight that ignores the word: its prior spread evenly
			    // over the V words.
			    p[K] = pi_0Alpha[K] / V;
			    
			    // Turns the weights into a running total, so p[K] is the total mass.
			    for (int k = 1; k < K + 1; k++) {
				p[k] += p[k - 1];
		    }
			    
			    // uniform sample on the cumulative mass
			    double u = Math.random() * p[K];
			    int topicNew = -1;
			    // Picks the first index whose running total reaches u; for weights 2, 1, 1 the
			    // totals are 2, 3, 4, and u = 2.5 selects topic 1.
			    for (topicNew = 0; topicNew < K + 1; topicNew++) {
				if (p[topicNew] >= u) {
				    break;
				}
			    }
			    
			    z[m][n] = topicNew;
			    nmk[m][topicNew]++;
			}
		    }
		}
		
		// calculate pcluster
		double[][] pcluster = new double[M][pisetasum.length];
		for (int m = 0; m < M; m++) {
			// After the first pass every token is counted once, so nm is the document's token
			// count.
			int nm = BasicMath.sum(nmk[m]);
			for (int l = 0; l < pisetasum.length; l++) {
				pcluster[m][l] = Gamma.fgamma(BasicMath.sum(pisetasum[l]));
				for (int k = 0; k < K + 1; k++) {
					pcluster[m][l] *= Gamma.fgamma(pisetasum[l][k]);
					// Each smoothed topic share (count plus prior, over nm plus alpha_0) is raised
					// to the cluster's value minus one.
					pcluster[m][l] *= Math.pow((nmk[m][k] + pi_0Alpha[k]) / (nm + alpha_0), pisetasum[l][k] - 1);
				}
			}
			
			// normalize
			double sum = BasicMath.sum(pcluster[m]);
			for (int l = 0; l < pisetasum.length; l++) {
				// Makes each document's cluster scores sum to one.
				pcluster[m][l] /= sum;
			}
		}
		
		// output everything: each cluster on one line: cluster location, then document probabilities
		String result = "";
		for (int l = 0; l < pisetasum.length; l++) {
			// get location in spherical coordinates
			double[] latlon = Coordinates.toSpherical(qm[l][0], qm[l][1], qm[l][2]);
			// The two leading values from toSpherical, then the document probabilities separated
			// by commas.
			result += latlon[0] + " " + latlon[1] + " ";
			for (int m = 0; m < M; m++) {
				if (m > 0)
					result += ",";
				result += pcluster[m][l];
			}
			result += "\n";
		}
		return result;
	}

}
