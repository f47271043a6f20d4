/*
 * Builds every screen once, in the constructor, and keeps them in static fields so other classes
 * can switch screens through the shared Display. The boolean from rs.load_seting picks which of
 * the two settings choices starts selected; startApp shows the menu, and destroyApp drops the
 * screens before ending the MIDlet.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet{
	public static Main main;
	public static Display display;
	public static Menu menu;
	public static Seting seting;
	public static Info info;
	public static String name="MJDecompiler v3.0";
	public static boolean decompile;
	public Main(){
		Image ikon[];
		main=this;
		decompile=rs.load_seting();
		// The order of these labels fixes the indexes Menu.commandAction tests: 0 opens a file, 1
		// settings, 2 info, 3 exit.
		String menus[]=new String[4];
		menus[0]="Выбрать файл";
		menus[1]="Настройки";
		menus[2]="Инфо";
		menus[3]="Выход";
		ikon=new Image[4];
		try{
			ikon[0]=Image.createImage("/res/open_file.png");
			ikon[1]=Image.createImage("/res/seting.png");
			ikon[2]=Image.createImage("/res/info.png");
			ikon[3]=Image.createImage("/res/exit.png");
		}catch (Exception e){
			destroyApp(true);
		}
		menu=new Menu(name,Choice.IMPLICIT,menus,ikon);
		String sts[]=new String[2];
		sts[0]="Decomplie";
		sts[1]="Дизассемблировать ";
		seting=new Seting(menus[1], Choice.EXCLUSIVE,sts,null);
		if (decompile)
			seting.setSelectedIndex(0, true);
		else
			seting.setSelectedIndex(1, true);
		info=new Info(menus[2]);
		display=Display.getDisplay(this);
	}
	public void startApp() {
		display.setCurrent(menu);
	}
	public void pauseApp() {}
	public void destroyApp(boolean unconditional) {
		info=null;
		seting=null;
		menu=null;
		notifyDestroyed();
	}
}
