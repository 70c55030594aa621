-- Databases and tables that the programs read and write.
-- Load with: mysql -u root < src/main/resources/schema.sql

CREATE DATABASE IF NOT EXISTS estrella CHARACTER SET utf8mb4;
USE estrella;

-- DBLP papers of the chosen conferences, and those whose PDF was fetched
CREATE TABLE IF NOT EXISTS dblp (
	id VARCHAR(255) PRIMARY KEY,
	title TEXT,
	year INT,
	conference VARCHAR(32),
	ee VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS dblp_selection (
	id VARCHAR(255) PRIMARY KEY
);

-- press articles and the stored html of their pages
CREATE TABLE IF NOT EXISTS pressArticle (
	url VARCHAR(255) PRIMARY KEY,
	author VARCHAR(32),
	subject VARCHAR(64),
	date_created DATETIME,
	content MEDIUMTEXT
);
CREATE TABLE IF NOT EXISTS site (
	url VARCHAR(255) PRIMARY KEY,
	html MEDIUMTEXT
);

-- the default database of database.properties
CREATE DATABASE IF NOT EXISTS braralio CHARACTER SET utf8mb4;
USE braralio;

-- recipes visited per region and day, the regions' coordinates, the recipes' ingredients
CREATE TABLE IF NOT EXISTS recipe_visit_day3 (
	recipe_id INT,
	geo_region VARCHAR(255),
	time_date DATE
);
CREATE TABLE IF NOT EXISTS geo_regions (
	geo_region VARCHAR(255) PRIMARY KEY,
	lat DOUBLE,
	lng DOUBLE
);
CREATE TABLE IF NOT EXISTS recipe_ingredient (
	recipe_id INT,
	name VARCHAR(255)
);
