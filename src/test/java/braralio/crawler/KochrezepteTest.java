/*
 * Checks that Kochrezepte.main writes one line per visited region found in geo_regions. Each line
 * holds the region's coordinates followed by the recipe's ingredients, lowercased and stemmed.
 */
package braralio.crawler;

import static braralio.crawler.Fixtures.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class KochrezepteTest {

	@Test
	void writesEachKnownRegionWithItsStemmedIngredients() throws Exception {
		// 'Atlantis' has no geo_regions row, so its visit yields no line.
		sql("DELETE FROM braralio.recipe_visit_day3", "DELETE FROM braralio.geo_regions",
				"DELETE FROM braralio.recipe_ingredient",
				"INSERT INTO braralio.recipe_visit_day3 VALUES (1, 'Bayern', '2013-05-01'), (1, 'Atlantis', '2013-05-01')",
				"INSERT INTO braralio.geo_regions VALUES ('Bayern', 48.5, 11.25)",
				"INSERT INTO braralio.recipe_ingredient VALUES (1, 'Kartoffeln'), (1, 'Salz und Pfeffer')");
		Path output = Fixtures.folder("/data/jdoe").resolve("rezepte_geo.txt");

		Kochrezepte.main(new String[0]);

		// "und" is kept although it is a common German stop word, and "Pfeffer" becomes "pfeff".
		assertEquals("48.5 11.25 kartoffeln salz und pfeff\n", Files.readString(output));
	}
}
