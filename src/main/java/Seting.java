import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class Seting extends List implements CommandListener{
	Command command_ok=new Command("Оk", Command.SCREEN, 1);
	public Seting(String title, int listType, String[] stringElements,Image[] imageElements) {
		super(title, listType, stringElements, imageElements);
		addCommand(command_ok);
		setCommandListener(this);
	}
	public void commandAction(Command c, Displayable d) {
		if (c==command_ok){
			// The flag is true only when the first item is selected; any other item, or -1 from an
			// empty or MULTIPLE list, sets it false.
			Main.decompile=getSelectedIndex()==0;
			rs.save_seting(Main.decompile);
			Main.display.setCurrent(Main.menu);
		}
	}
}
