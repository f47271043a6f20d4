import static org.junit.Assert.assertNull;

import org.junit.Test;

// ending the MIDlet leaves it without screens: this runs in a JVM of its own
public class ExitCommandTest {
	@Test
	public void exitCommandEndsMidlet() throws Exception {
		MainTest.boot();
		MainTest.press("Thoát");
		assertNull(Main.menu);
	}
}
