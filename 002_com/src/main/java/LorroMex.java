/**
 * Entry point under another class name that runs SOMEditorFrame's startup unchanged.
 */
public class LorroMex extends SOMEditorFrame {
	public static void main(String[] args) {
		SOMEditorFrame.main(args);
	}
}
