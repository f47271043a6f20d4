import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

import FSViewer.FSViewer_2;

public class MainTest {
	static File root;

	// starts the MIDlet in MicroEmulator's Headless mode with a file system under a temporary user.home
	@BeforeClass
	public static void boot() throws Exception {
		File home=Files.createTempDirectory("home").toFile();
		// MicroEmulator's file system lives under user.home, and the browser lists root1/ as a
		// root.
		root=new File(home, ".microemulator/filesystem/root1");
		new File(root, "a").mkdirs();
		Files.copy(new File("target/classes/Info.class").toPath(), new File(root, "a/Info.class").toPath());
		Files.write(new File(root, "a/B.java").toPath(), "class B {}".getBytes());
		Files.write(new File(root, "a/C.class").toPath(), "not a class".getBytes());
		Files.write(new File(root, "a/n.txt").toPath(), "text".getBytes());
		// Both properties must be set before the emulator starts.
		System.setProperty("user.home", home.getPath());
		System.setProperty("java.awt.headless", "true");
		org.microemu.app.Headless.main(new String[]{"--appclassloader","system","--rms","memory","--impl","org.microemu.cldc.file.FileSystem","Main"});
		current(Menu.class);
	}

	static Displayable current(Class<?> type) throws Exception {
		// Polls every 50 ms for up to 600 tries, about 30 seconds.
		for (int k=0; k<600 && !type.isInstance(Main.display.getCurrent()); k++)
			Thread.sleep(50);
		assertTrue(type.isInstance(Main.display.getCurrent()));
		return Main.display.getCurrent();
	}

	static void select(List list, String name) {
		for (int k=0; k<list.size(); k++)
			if (list.getString(k).equals(name))
				list.setSelectedIndex(k, true);
		// If no item has that name, the selection stays as it was and this assertion fails.
		assertEquals(name, list.getString(list.getSelectedIndex()));
		((CommandListener)list).commandAction(List.SELECT_COMMAND, list);
	}

	// the first menu item, then the browser's entries one by one
	static void browse(String... names) throws Exception {
		select((List)current(Menu.class), "Выбрать файл");
		for (String name : names)
			select((List)current(FSViewer_2.class), name);
	}

	static Object call(Displayable d, String name) throws Exception {
		// Reaches methods of Displayable that hold the commands and the listener, which may not be
		// public.
		Method m=Displayable.class.getDeclaredMethod(name);
		m.setAccessible(true);
		return m.invoke(d);
	}

	// presses the current screen's command with this label, as its soft key does
	static void press(String label) throws Exception {
		Displayable d=Main.display.getCurrent();
		for (Object c : (Vector<?>)call(d, "getCommands"))
			if (((Command)c).getLabel().equals(label))
				((CommandListener)call(d, "getCommandListener")).commandAction((Command)c, d);
	}

	// waits until the current form shows this text, and gives all that it shows
	static String shown(String part) throws Exception {
		String text="";
		for (int k=0; k<600 && !text.contains(part); k++) {
			Thread.sleep(50);
			// The text is built anew on each poll, so the result is what the form showed at the
			// last poll.
			text="";
			Displayable d=Main.display.getCurrent();
			for (int i=0; d instanceof Form && i<((Form)d).size(); i++)
				if (((Form)d).get(i) instanceof StringItem)
					text+=((StringItem)((Form)d).get(i)).getText()+"\n";
		}
		assertTrue(text, text.contains(part));
		return text;
	}

	// from a Result or an unpacked archive: the browser opens again, and its command goes back to the menu
	static void back(String label) throws Exception {
		press(label);
		current(FSViewer_2.class);
		press("Thoát");
		current(Menu.class);
	}

	@Test
	public void startShowsMenuAndInfo() throws Exception {
		assertEquals(4, Main.menu.size());
		select(Main.menu, "Инфо");
		current(Info.class);
		press("Оk");
		current(Menu.class);
	}

	static void seting(String item) throws Exception {
		select(Main.menu, "Настройки");
		select((List)current(Seting.class), item);
		press("Оk");
		current(Menu.class);
	}

	@Test
	public void setingChoosesAndStores() throws Exception {
		seting("Дизассемблировать ");
		// Fails if either the flag or the stored value is still true.
		assertFalse(Main.decompile | rs.load_seting());
		seting("Decomplie");
		assertTrue(Main.decompile & rs.load_seting());
	}

	@Test
	public void browserListsOnlyWhatMenuOpens() throws Exception {
		browse("root1/", "a/");
		List list=(List)current(FSViewer_2.class);
		// Expects ".." plus Info.class, B.java and C.class, with n.txt left out.
		assertEquals(4, list.size());
		for (int k=0; k<list.size(); k++)
			assertNotEquals("n.txt", list.getString(k));
		press("Thoát");
		current(Menu.class);
		assertEquals("", FSViewer_2.path);
	}

	@Test
	public void decompileClass() throws Exception {
		seting("Decomplie");
		browse("root1/", "a/", "Info.class");
		shown("public class Info extends Form implements CommandListener");
		back("ОK");
	}

	@Test
	public void disassembleClass() throws Exception {
		seting("Дизассемблировать ");
		browse("root1/", "a/", "Info.class");
		shown("invokespecial");
		back("ОK");
	}

	@Test
	public void readJava() throws Exception {
		browse("root1/", "a/", "B.java");
		shown("class B {}");
		back("ОK");
	}

	@Test
	public void textInClassFileShowsError() throws Exception {
		browse("root1/", "a/", "C.class");
		assertTrue(shown("Lỗi!").startsWith("Lỗi!\nError parsing classfile header."));
		back("ОK");
	}

	// what an archive's entry holds: 7000 bytes a letter of its name
	static byte[] data(String name) {
		StringBuilder text=new StringBuilder();
		// Squares separated by spaces, with a newline after every seventh; for "a.txt" the text is
		// cut to 5*7000 = 35000 bytes.
		for (int k=0; text.length()<name.length()*7000; k++)
			text.append(k*k).append(k%7==0?'\n':' ');
		return text.substring(0, name.length()*7000).getBytes();
	}

	static void unzip(String archive, String folder, String... names) throws Exception {
		// From root1/a/ the ".." entry climbs back to root1/, where the archives are written.
		browse("root1/", "a/", "..", archive);
		shown("Giải nén?");
		press("Ok");
		current(FSViewer_2.class);
		for (String name : names)
			assertArrayEquals(name, data(name), Files.readAllBytes(new File(root, folder+name).toPath()));
		press("Thoát");
		current(Menu.class);
	}

	@Test
	public void unpackJar() throws Exception {
		JarOutputStream jar=new JarOutputStream(new FileOutputStream(new File(root, "t.jar")), new Manifest());
		// with 400 empty files before it, the last entry's record lies past 32K in the central directory
		for (int k=0; k<400; k++)
			jar.putNextEntry(new ZipEntry("m/a rather long file name for the central directory "+k+".txt"));
		jar.putNextEntry(new ZipEntry("d/e/x.txt"));
		jar.write(data("d/e/x.txt"));
		jar.close();
		unzip("t.jar", "t/", "d/e/x.txt");
	}

	@Test
	public void unpackStored() throws Exception {
		ZipOutputStream zip=new ZipOutputStream(new FileOutputStream(new File(root, "s.zip")));
		for (String name : new String[]{"a.txt", "d/bb.txt"}) {
			ZipEntry entry=new ZipEntry(name);
			byte bytes[]=data(name);
			CRC32 crc=new CRC32();
			crc.update(bytes);
			// A stored entry needs its size and CRC before putNextEntry, because ZipOutputStream
			// writes them into the local header.
			entry.setMethod(ZipEntry.STORED);
			entry.setSize(bytes.length);
			entry.setCrc(crc.getValue());
			zip.putNextEntry(entry);
			zip.write(bytes);
		}
		zip.close();
		unzip("s.zip", "s/", "a.txt", "d/bb.txt");
	}

	@Test
	public void notAnArchiveShowsError() throws Exception {
		Files.write(new File(root, "bad.zip").toPath(), "not an archive".getBytes());
		// bad.zip sits directly under root1/, so no folder has to be opened.
		browse("root1/", "bad.zip");
		shown("Giải nén?");
		press("Ok");
		shown("Lỗi!");
		back("Ok");
	}
}
