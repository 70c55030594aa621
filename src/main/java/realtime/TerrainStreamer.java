package realtime;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Abstract class that needs to be extended according to a custom data source that will
 * be used to read terrain streams.
 */
public abstract class TerrainStreamer {

	/**
	 * Index of the next frame, starting at zero.
	 */
	protected int m_nextFrame = 0;
	
	public abstract ArrayList<Integer> getNextListOfValues() throws IOException;
	
}
