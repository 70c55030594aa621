/*
 * Checks that ProcessRunner.runProcess waits for its command to finish: the script sleeps, prints
 * 100000 lines, and only then writes "done" into the file the assertion reads.
 */
package realtime;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProcessRunnerTest {

	@Test
	void runsTheProcessToItsEnd(@TempDir Path dir) throws Exception {
		Path output = dir.resolve(Consts.TERRA_OUTPUT_FILE_NAME + Consts.TERRA_TRIANGULATION_OUTPUT_FILE_EXT);
		// seq prints more than an OS pipe buffer usually holds, so the script can only reach echo
		// if its output is being read.
		Files.writeString(dir.resolve("script"), "sleep 1; seq 100000; echo done > " + output);

		ProcessRunner.runProcess("sh", dir.resolve("script").toString());

		assertEquals("done\n", Files.readString(output));
	}
}
