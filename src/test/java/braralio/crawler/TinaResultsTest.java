/*
 * Captures what TinaResults.main prints to standard output and checks its 41 terms: term k pairs
 * phi(k + 2) and phi(k + 43) with column k of s.
 */
package braralio.crawler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class TinaResultsTest {

	@Test
	void printsTheFortyOneTerms() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// Redirects standard output into the buffer for the duration of the run.
		System.setOut(new PrintStream(out));
		try {
			TinaResults.main(new String[0]);
		} finally {
			// Restored in finally, so a throwing main cannot leave System.out redirected for later
			// tests.
			System.setOut(console);
		}
		String[] lines = out.toString().split("\n");
		assertEquals(41, lines.length);
		assertEquals("(phi(3) + phi(44) * t)*s(:,1) + ...", lines[0]);
		assertEquals("(phi(43) + phi(84) * t)*s(:,41) + ...", lines[40]);
	}
}
