/*
 * Shared file names, extensions and frame dimensions for the temporary PGM file and the terra
 * output files.
 */
package realtime;

public class Consts {
	
	public static final String PGM_FILE_NAME = "tmp";
	public static final String PGM_FILE_EXT = ".pgm";
	public static final String TERRA_OUTPUT_FILE_NAME = "terra_output";
	public static final String TERRA_TRIANGULATION_OUTPUT_FILE_EXT = ".smf";
	public static final String TERRA_SIMPLIFICATION_OUTPUT_FILE_EXT = ".pgm";
	
	/**
	 * Frame size in pixels.
	 */
	public static final Integer PGM_FILE_WIDTH = 176;
	public static final Integer PGM_FILE_HEIGHT = 144;
}
