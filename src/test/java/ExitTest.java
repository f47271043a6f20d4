import static org.junit.Assert.assertNull;

import org.junit.Test;

// ending the MIDlet leaves it without screens: this runs in a JVM of its own
public class ExitTest {
	@Test
	public void lastItemEndsMidlet() throws Exception {
		MainTest.boot();
		MainTest.select(Main.menu, "Выход");
		assertNull(Main.menu);
	}
}
