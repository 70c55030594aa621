/*
 * Runs an external command and blocks until it ends. Standard output is read to the end and
 * discarded, the exit is awaited, and then all three streams are closed. Errors from starting or
 * reading are printed and not rethrown.
 */
package realtime;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ProcessRunner {

	
	public static void runProcess(String processName, String args) throws Exception {

		Process p = null;
		
        try {
        	
			// The command and its arguments are joined with one space into a single command
			// string.
			p = Runtime.getRuntime().exec(processName + " " + args);
			
			BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
			// Draining the output stops the child from blocking on a full pipe.
			while (br.readLine() != null) {}
			
        } catch (Exception ex) {
        	
        	System.out.println("An error has occurred while running the process: " + processName + ": " + ex.getMessage());
        	
        } finally {

    		if(p != null) {
    			
    			// Runs even after a caught error, but only if the process started; an interrupt
    			// here is thrown to the caller.
    			p.waitFor();

    			try {
            		p.getInputStream().close();
            	} catch(Exception ex) {
            		System.out.println("An error has occurred while running the process: " + processName + ": " + ex.getMessage());
            	}
            	
            	try {
            		p.getOutputStream().close();
            	} catch(Exception ex) {
            		System.out.println("An error has occurred while running the process: " + processName + ": " + ex.getMessage());
            	}
            	
            	try {
            		p.getErrorStream().close();
            	} catch(Exception ex) {
            		System.out.println("An error has occurred while running the process: " + processName + ": " + ex.getMessage());
            	}
    		}
    		
        }
	}
}
