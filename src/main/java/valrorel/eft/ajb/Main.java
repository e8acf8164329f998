/*
 * Command-line entry that prints the version string for -v or -V and usage text for anything else.
 */
package valrorel.eft.ajb;

public class Main {

	public static final String CORE_NAME = "FIPayCore";
	public static final String DESCRIPTION = CORE_NAME + " " + Version.BUILD_VERSION;

	public static void printUsage(){
		System.out.println();
		System.out.println("Usage: " + CORE_NAME);
		System.out.println();
		System.out.println("-v" + "\t" + "Display the version obtained from the manifest file and exits.");
		System.out.println();
	}
	public static void main(String[] args) {
		try{
			// Only a two-character argument starting with '-' is read; "-v" and "-V" print
			// DESCRIPTION, while "v", "-vx" or no argument print usage.
			if(args.length == 0 || (args[0].length() != 2) || ('-' != args[0].charAt(0))){
				printUsage();
				return;                
			}            
			switch(args[0].toLowerCase().charAt(1)){
			case 'v':                    
				System.out.println(DESCRIPTION);
				break;
			default:                    
				printUsage();
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}       
	}
}
