// Stand-in for the phone's decompiling engine, outside code that no registry serves:
// the work is handed on to Procyon, with only what Menu calls.
import java.io.DataInputStream;
import java.io.StringWriter;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import com.strobel.assembler.metadata.ArrayTypeLoader;
import com.strobel.decompiler.Decompiler;
import com.strobel.decompiler.DecompilerSettings;
import com.strobel.decompiler.PlainTextOutput;
import com.strobel.decompiler.languages.Languages;

public class decompiler {
	public static boolean process;
	public static String start(String path, boolean decompile, boolean text){
		process=false;
		byte data[];
		try{
			FileConnection file=(FileConnection)Connector.open("file:///"+path);
			data=new byte[(int)file.fileSize()];
			DataInputStream in=file.openDataInputStream();
			in.readFully(data);
			in.close();
			file.close();
		}catch (Exception e){
			return null;
		}
		try{
			if (text){
				process=true;
				return new String(data, "UTF-8");
			}
			ArrayTypeLoader loader=new ArrayTypeLoader(data);
			DecompilerSettings settings=DecompilerSettings.javaDefaults();
			settings.setTypeLoader(loader);
			if (!decompile)
				settings.setLanguage(Languages.bytecode());
			StringWriter writer=new StringWriter();
			Decompiler.decompile(loader.getClassNameFromArray(), new PlainTextOutput(writer), settings);
			process=true;
			return writer.toString();
		}catch (Exception e){
			return e.getMessage();
		}
	}
}
