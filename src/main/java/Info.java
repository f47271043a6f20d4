/*
 * Shows a fixed text on a form titled by the constructor argument; its only command, OK, switches
 * the shared Display in Main back to the main menu.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class Info extends Form implements CommandListener{
	Command command_ok=new Command("Оk", Command.SCREEN, 1);
	public Info(String str){
		super(str);
		append("MochaJavaDecompiler-программа для декомпилирования и дизассемблирования java классов.Обсуждение предложения а так же последняя версия программы находится здесь:" +
				"'http://forum.example/topic/1'. AuthorNick.");
		addCommand(command_ok);
		setCommandListener(this);
	}
	public void commandAction(Command c, Displayable d) {
		if (c==command_ok){
			Main.display.setCurrent(Main.menu);
		}
	}
}
