package braralio.crawler;

/**
 * Prints a sum of terms as a helper for a formula.
 */
public class TinaResults {


	public static void main(String[] args) {
		
		// Line i pairs phi(3+i) with phi(44+i) and column i+1, e.g. i=0 gives phi(3), phi(44),
		// s(:,1).
		for(int i=0;i<41;i++) {
			System.out.println("(phi(" + (3+i) + ") + phi(" + (44+i) + ") * t)*s(:," + (i+1) + ") + ...");
		}
		
	}

}
