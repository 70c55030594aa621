/*
 * Parses a text file into rows of doubles: each line is trimmed, blank lines are skipped, and the
 * rest is split on runs of whitespace, so rows may differ in length. readFile1 flattens the same
 * rows into one array in row order.
 */
package braralio.text;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads matrices of whitespace-separated numbers, one row a line.
 */
public class Load {

	public double[] readFile1(String path) {
		// Lines "1 2" and "3" give {1, 2, 3}.
		return Arrays.stream(readFile2(path)).flatMapToDouble(Arrays::stream).toArray();
	}

	public double[][] readFile2(String path) {
		List<double[]> rows = new ArrayList<double[]>();
		try {
			for (String line : Files.readAllLines(Paths.get(path))) {
				line = line.trim();
				if (line.isEmpty())
					continue;
				String[] fields = line.split("\\s+");
				double[] row = new double[fields.length];
				for (int i = 0; i < fields.length; i++)
					row[i] = Double.parseDouble(fields[i]);
				rows.add(row);
			}
		} catch (IOException e) {
			// All lines are read before parsing starts, so an unreadable file yields an empty
			// array; a non-numeric field still throws NumberFormatException.
			e.printStackTrace();
		}
		return rows.toArray(new double[0][]);
	}
}
