/*
 * Lists the device file system as a selectable screen. An empty folder shows the file roots, and
 * any other folder is opened through a file connection and listed. Subfolders are always shown,
 * but a file is shown only when the flag for its extension is set. Choosing a folder lists it in
 * place, while choosing a file stores its full path in the static path and returns to the next
 * screen, where the caller reads it.
 */
package FSViewer;

import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class FSViewer_2 extends List implements CommandListener{
	public static String path="";
	Command command_exit=new Command("Thoát", Command.BACK, 1);
	Display display;
	Displayable next;
	String folder;
	// extensions[0] - .class, extensions[1] - .jar and .zip, extensions[2] - .java
	boolean extensions[];
	public FSViewer_2(Display display, Displayable next, String title, boolean extensions[]){
		super(title, IMPLICIT);
		this.display=display;
		this.next=next;
		this.extensions=extensions;
		addCommand(command_exit);
		setCommandListener(this);
	}
	public void start(){
		show("");
		display.setCurrent(this);
	}
	void show(String folder){
		Enumeration list;
		try{
			if (folder.length()==0)
				list=FileSystemRegistry.listRoots();
			else{
				FileConnection fileConn=(FileConnection)Connector.open("file:///"+folder);
				list=fileConn.list();
				fileConn.close();
			}
		}catch (Exception e){
			// On failure the previous listing and folder stay as they were.
			return;
		}
		this.folder=folder;
		deleteAll();
		if (folder.length()!=0)
			append("..", null);
		while (list.hasMoreElements()){
			String name=(String)list.nextElement();
			String ext=name.toLowerCase();
			// At the roots every entry is shown, whatever its extension flags.
			if (folder.length()==0|ext.endsWith("/")|extensions[0]&ext.endsWith(".class")|extensions[1]&(ext.endsWith(".jar")|ext.endsWith(".zip"))|extensions[2]&ext.endsWith(".java"))
				append(name, null);
		}
	}
	public void commandAction(Command c, Displayable d){
		if (c==command_exit){
			path="";
			display.setCurrent(next);
		}
		if (c==SELECT_COMMAND){
			String name=getString(getSelectedIndex());
			if (name.equals(".."))
				show(folder.substring(0, folder.lastIndexOf('/', folder.length()-2)+1));
			else if (name.endsWith("/"))
				show(folder+name);
			else{
				path=folder+name;
				display.setCurrent(next);
			}
		}
	}
}
