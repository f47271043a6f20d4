/*
 * Displays the outcome for one file; only when built with done true does it get OK, which reopens
 * the file browser through Menu.createFSViewer.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class Result extends Form implements CommandListener{
	Command command_ok=new Command("ОK", Command.SCREEN, 1);
	public Result(String title, boolean done) {
		super(title);
		if (done){
			addCommand(command_ok);
			setCommandListener(this);
		}
	}
	public void commandAction(Command c, Displayable d) {
		if (c==command_ok)
			Main.menu.createFSViewer();
	}
}
