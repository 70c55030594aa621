/*
 * Tests PredictLocation.predict against a model folder of four small whitespace-separated files
 * written to a temporary directory. Each output line is expected to hold one cluster: latitude,
 * longitude, then comma-separated probabilities, one per input document line.
 */
package bradara;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PredictLocationTest {

	@Test
	void printsEachClusterLocationAndTheDocumentsProbabilities(@TempDir Path model) throws Exception {
		// Two topic rows over six words, each row summing to 1.
		Files.writeString(model.resolve("topic_word"), "0.4 0.3 0.1 0.1 0.05 0.05\n0.05 0.05 0.1 0.1 0.3 0.4\n");
		Files.writeString(model.resolve("pi_0Alpha"), "1\n1\n0.5\n");
		Files.writeString(model.resolve("qm"), "1 0 0\n0 0 2\n0 1 1\n");
		Files.writeString(model.resolve("pisetasum"), "1 2 3\n1 3 2\n2 2 2\n");

		// Two documents as lines of word indices, so each cluster line should carry two
		// probabilities.
		String[] lines = PredictLocation.predict("1 2 3\n3 4 5", model.toString()).split("\n");

		assertEquals(3, lines.length);
		double[] sums = new double[2];
		// The expected positions are the directions of the qm rows: (1, 0, 0) gives 0/0, (0, 0, 2)
		// gives latitude 90, and (0, 1, 1) gives latitude 45 and longitude 90.
		double[][] latlon = { { 0, 0 }, { 90, 0 }, { 45, 90 } };
		for (int l = 0; l < 3; l++) {
			String[] fields = lines[l].split(" ");
			assertEquals(latlon[l][0], Double.parseDouble(fields[0]), 1e-9);
			assertEquals(latlon[l][1], Double.parseDouble(fields[1]), 1e-9);
			String[] probabilities = fields[2].split(",");
			// Summing column m over all cluster lines checks that each document's probabilities
			// across clusters total 1.
			for (int m = 0; m < 2; m++)
				sums[m] += Double.parseDouble(probabilities[m]);
		}
		assertEquals(1, sums[0], 1e-9);
		assertEquals(1, sums[1], 1e-9);
	}

	@Test
	void countsTopicZeroInTheClusterProbabilities(@TempDir Path model) throws Exception {
		// every word falls to topic 0, and the clusters stand (n + 1) : 1 for a document of n words
		Files.writeString(model.resolve("topic_word"), "1 1\n0 0\n");
		Files.writeString(model.resolve("pi_0Alpha"), "1\n1\n0\n");
		Files.writeString(model.resolve("qm"), "1 0 0\n0 0 1\n");
		Files.writeString(model.resolve("pisetasum"), "2 1 1\n1 2 1\n");

		// The first document has three words, so 4 : 1 gives 0.8 and 0.2; the second has one word,
		// so 2 : 1 gives 2/3 and 1/3. The exact string also fixes Double.toString formatting and
		// the trailing newline.
		assertEquals("0.0 0.0 0.8,0.6666666666666666\n90.0 0.0 0.2,0.3333333333333333\n",
				PredictLocation.predict("0 1 0\n1", model.toString()));
	}
}
