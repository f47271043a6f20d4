import FSViewer.FSViewer_2;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class Menu extends List implements CommandListener, Runnable{
	Command command_exit=new Command("Thoát", Command.SCREEN, 1);
	Form form;
	public Menu(String title, int listType, String[] stringElements,Image[] imageElements) {
		super(title, listType, stringElements, imageElements);
		addCommand(command_exit);
		setCommandListener(this);
		form=new Form("Thông tin");
		form.append("Đang chờ xử lí thông tin...");
	}
	public void run() {
		// wait until the file viewer hands control back to the waiting form
		while (Main.display.getCurrent()!=form)
			Thread.yield();
		// An empty path, or one ending in '/', means no file was picked, so the menu comes back.
		if (FSViewer_2.path.length()!=0 & !FSViewer_2.path.endsWith("/")){
			if (FSViewer_2.path.endsWith(".jar")|FSViewer_2.path.endsWith(".JAR")|FSViewer_2.path.endsWith(".zip")|FSViewer_2.path.endsWith(".ZIP")){
				// UnZip puts its own confirmation form on the display, and an archive path matches
				// neither branch below.
				new UnZip(FSViewer_2.path);
			}
			String st=null;
			Result result=null;
			if (FSViewer_2.path.endsWith(".class")|FSViewer_2.path.endsWith(".CLASS")){
				// The title is the text after the last '/', so "a/b/C.class" gives "C.class";
				// built with done false, this form has no OK and cannot be left while the call
				// below runs.
				result=new Result(FSViewer_2.path.substring(FSViewer_2.path.lastIndexOf('/')+1, FSViewer_2.path.length()), false);
				if (Main.decompile)
					result.append("Tiến hành dịch ngược");
				else
					result.append("Tiến hành chạy");
				Main.display.setCurrent(result);
				st=decompiler.start(FSViewer_2.path,Main.decompile,false);
				System.gc();
				result=new Result(FSViewer_2.path.substring(FSViewer_2.path.lastIndexOf('/')+1, FSViewer_2.path.length()), true);
				if (st!=null){
					if (!decompiler.process)
						result.append ("Lỗi!");
					result.append (st);
				}else
					if (Main.decompile)
						result.append("Lỗi ko thể dịch ngược");
					else
						result.append("Lỗi ko thể chạy");
				Main.display.setCurrent(result);
			}
			if (FSViewer_2.path.endsWith(".java") | FSViewer_2.path.endsWith(".JAVA")){
				result=new Result(FSViewer_2.path.substring(FSViewer_2.path.lastIndexOf('/')+1,FSViewer_2.path.length()),true);
				// Same call as for class files, but with true as the third argument and no waiting
				// form shown first.
				st=decompiler.start(FSViewer_2.path,Main.decompile,true);
				System.gc();
				if (st!=null)
					result.append(st);
				else
					result.append("Lỗi!");
				Main.display.setCurrent(result);
			}	
		}else
			Main.display.setCurrent(Main.menu);
	}
	public void createFSViewer(){
		boolean extensions[] = new boolean[8];
		extensions[0]=true;
		extensions[1]=true;
		extensions[2]=true;
		FSViewer_2 viewer=new FSViewer_2(Main.display, form, Main.name, extensions);
		// The viewer and this worker run at once; run only continues once the viewer has set the
		// waiting form current.
		viewer.start();
		(new Thread(this)).start();
	}
	public void commandAction(Command c, Displayable d) {
		if (c==command_exit)
			Main.main.destroyApp(true);
		if (c==SELECT_COMMAND){
			if (getSelectedIndex()==0)
				createFSViewer();
			if (getSelectedIndex()==1)
				Main.display.setCurrent(Main.seting);
			if (getSelectedIndex()==2)
				Main.display.setCurrent(Main.info);
			if (getSelectedIndex()==3)
				Main.main.destroyApp(true);
		}
	}
}
