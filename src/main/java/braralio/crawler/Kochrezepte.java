/*
 * Walks every distinct region and day of recipe_visit_day3 in random order. For each one it
 * appends the region's lat/lng, then a random sample of the stemmed ingredient names from that
 * day's visits, then a line break.
 */
package braralio.crawler;

import braralio.db.Database;
import braralio.text.Text;

import java.sql.SQLException;

/**
 * Writes one line per region and day: the region's coordinates followed by a
 * sample of the stemmed ingredient names of the recipes visited there.
 */
public class Kochrezepte {

	public static void main(String[] args) throws SQLException {

		Database db = new Database();
		Database db2 = new Database();
		Text text = new Text();
		text.setLang("de");
		text.setStopwords(false);
		db2.executeQuery("SELECT DISTINCT geo_region, time_date FROM recipe_visit_day3 ORDER BY RAND()");
		while (db2.rs.next()) {
			System.out.println("---");
			String geo_region = db2.rs.getString(1);
			// The region is placed inside double-quoted SQL strings, so its own quotes are
			// escaped.
			geo_region = geo_region.replace("\"", "\\\"");
			String time_date = db2.rs.getString(2);
			System.out.println(geo_region + " " + time_date);
			db.executeQuery("SELECT CONCAT_WS(' ', lat, lng) FROM geo_regions WHERE geo_region = \"" + geo_region + "\"");
			// Regions without coordinates are skipped before anything is written for them.
			if(!db.rs.next()) continue;
			text.write("/data/jdoe/rezepte_geo.txt", db.rs.getString(1), true);
			db.executeQuery("SELECT count(*) FROM recipe_visit_day3 WHERE geo_region = \"" + geo_region + "\" AND time_date = '" + time_date + "'");
			db.rs.next();
			int count = db.rs.getInt(1);
			int limit = 250;
			double select = 1;
			double avg_per_recipe = 11.63;
			// sampling probability so that roughly "limit" ingredients are written
			count = (int) (count * avg_per_recipe);
			// For example, 100 visits estimate 1163 ingredients, giving 250/1163 ≈ 0.215; 10
			// visits give 116, so the value is over 1 and is capped at 1.
			select = (double)limit / count;
			select = Math.min(select,1);
			db.executeQuery("SELECT name FROM recipe_visit_day3 JOIN recipe_ingredient USING(recipe_id) WHERE geo_region = \"" + geo_region + "\" AND time_date = '" + time_date + "'");
			while(db.rs.next()) {
				if(Math.random() <= select) {
					String name = db.rs.getString(1);
					name = text.stem(name);
					// Names that stem to null or empty are dropped without a separator.
					if(name == null || name.equals("")) continue;
					text.write("/data/jdoe/rezepte_geo.txt", " " + name, true);
				}
			}
			text.writeLine("/data/jdoe/rezepte_geo.txt", "", true);
		}

	}

}
