/*
 * Extracts a ZIP or JAR archive into a folder named after the archive without its four-character
 * extension. The constructor only asks for confirmation; OK swaps the form's second item for a
 * gauge and runs run on a new thread, while cancel sets stop and reopens the browser. unzip reads
 * the central directory through loadzipdir, then creates each entry's file with createfile and
 * copies or inflates its data with unpack. The buffers, directory index and the stop and error
 * flags are fields shared by these steps.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

import jazzlib.DataFormatException;
import jazzlib.Inflater;

public class UnZip implements Runnable, CommandListener {
	FileConnection fileConn;
	Form form;
	Command command_ok;
	Command command_cancel;
	String path;
	Gauge gauge;
	/**
	 * zipDir holds the raw central directory bytes; zipIndex[0] is the entry count and
	 * zipIndex[1..n] are each entry's offset inside zipDir.
	 */
	byte zipDir[],inBuf[],outBuf[],header[];
	int zipIndex[];
	boolean stop,error;
	/**
	 * Cycles 0 to 8 on every chunk so the gauge, whose maximum is 8, moves as a busy sign rather
	 * than real progress.
	 */
	int percent;

	public UnZip(String path){
		this.path=path;
		form=new Form("Giải nén");
		command_ok=new Command("Ok",Command.OK,1);
		command_cancel=new Command("Hủy",Command.STOP,1);
		form.append("Lưu trữ:"+path);
		form.append("Giải nén?");
		form.addCommand(command_ok);
		form.addCommand(command_cancel);
		form.setCommandListener(this);
		Main.display.setCurrent(form);
	}
	public void run() {
		inBuf=new byte[1024*32];
		// 0x1e is 30 bytes, the fixed part of a ZIP local file header.
		header=new byte[0x1e];
		stop=false; error=false;
		unzip(path);
		// After cancel the browser is already open, so nothing more is shown here.
		if (!stop&!error)
			Main.menu.createFSViewer();
		else if(error){
			// Item 1 is the gauge commandAction put there; it becomes the error text.
			form.delete(1);
			form.append("Lỗi!");
			form.removeCommand(command_cancel);
			form.addCommand(command_ok);
			Main.display.setCurrent(form);
		}
		outBuf=null;
		zipIndex=null;
		zipDir=null;
		inBuf=null;
		header=null;
		path=null;
		System.gc();
		// On error the form and its OK stay alive, because commandAction still has to handle that
		// OK and calls clear itself.
		if (!error)
			clear();
	}
	void clear(){
		command_ok=null;
		command_cancel=null;
		gauge=null;
		form=null;
		System.gc();
	}
	public void commandAction(Command c, Displayable d) {
		if (c==command_ok){
			// error is false on the first OK and true only after a failed run, when OK just
			// leaves.
			if (!error){
				percent=0;
				gauge=new Gauge("Quá trình giải nén", false, 8, 0);
				form.set(1, gauge);
				form.removeCommand(command_ok);
				Main.display.setCurrent(form);
				(new Thread(this)).start();
			}else{
				clear();
				Main.menu.createFSViewer();
			}
		}
		if (c==command_cancel){
			stop=true;
			Main.menu.createFSViewer();
		}
	}
	void unzip(String Zip){
		String folder;
		int filepos;
		OutputStream outFile;
		StreamConnection conectZip;
		// true selects raw deflate data with no zlib wrapper, the form ZIP entries use.
		Inflater inflater=new Inflater(true);
		conectZip=loadzipdir(Zip);
		if(conectZip==null){
			error=true;
			return;
		}
		folder="file:///"+Zip.substring(0, Zip.length()-4)+"/";
		try{
			fileConn=(FileConnection)Connector.open(folder);
			if (!fileConn.exists())
				fileConn.mkdir();
			fileConn.close();
		}catch (IOException e){
			error=true;
			return;
		}
		outBuf=new byte[1024*32];
		inflater.alloc(1024*32);
		try {
			for (int k=1; k<=zipIndex[0]; k++){
				if (stop)
					break;
				filepos=zipIndex[k];
				// Offset 24 is the uncompressed size; an entry above 0xffffff minus 10000 ends the
				// loop for it and every later entry.
				if (getlong(zipDir,filepos+24)+10000>0xffffff)
					break;
				// The name length is at offset 28 and the name starts at offset 46 of the entry.
				String path=tostring(zipDir, filepos+46, getshort(zipDir, filepos+28));
				// Names ending in '/' are folders, which createfile makes anyway; names with a
				// parent-folder segment are not written.
				if (!path.endsWith("/")&&isWithinFolder(path)){
					fileConn=createfile(folder, path);
					if (fileConn!=null){
						outFile=fileConn.openOutputStream();
						unpack(conectZip, zipDir, filepos, outBuf, 0, outFile, inflater);
						outFile.close();
						fileConn.close();
					}
				}
			}
			conectZip.close();
		} catch (IOException e) {
			error=true;
		}
		inflater.free();
	}
	// filepos points at a central directory entry; offsets follow the ZIP format
	int unpack(StreamConnection conectZip, byte dirdata[], int filepos, byte buffer[], int offset, OutputStream OutFile,Inflater inflater){
		try{
			int filesize, packedsize, writed=0, offsetin, reads=0;
			// Offset 42 is the local header position, 20 the compressed size, 24 the uncompressed
			// size.
			offsetin=getlong(dirdata,filepos+42);
			packedsize=getlong(dirdata, filepos+20);
			filesize=getlong(dirdata, filepos+24);
			if (filesize==0)
				return 0;
			inflater.reset();
			InputStream in=conectZip.openInputStream();
			in.skip(offsetin);
			// The local header's name and extra lengths (offsets 26 and 28) can differ from the
			// central directory's, so they are read here, and the stream is reopened because it
			// cannot move back.
			new DataInputStream(in).readFully(header, 0, header.length);
			in.close();
			in=conectZip.openInputStream();
			in.skip(offsetin+header.length+getshort(header, 26)+getshort(header, 28));
			// Equal sizes are taken as stored data and copied as is.
			if (packedsize==filesize){
				do{
					// Each read is capped by the bytes left and the buffer room: a 40000-byte
					// entry with a 32768-byte buffer reads 32768, then 7232.
					reads=in.read(buffer,offset,filesize-writed<buffer.length-offset?filesize-writed:buffer.length-offset);
					if (reads<0)
						throw new IOException();
					OutFile.write(buffer, offset, reads);
					writed+=reads;
					if (++percent>8)
						percent=0;
					gauge.setValue(percent);
					if (stop){
						in.close();
						return 0;
					}
				}while(reads>0&&writed<filesize);
				in.close();
				return writed;
			}
			int readed;
			do{
				try{
					// Compressed data goes in chunks of at most inBuf.length; the inner loop
					// drains the inflater while it fills the whole output buffer.
					new DataInputStream(in).readFully(inBuf, 0, packedsize>=inBuf.length?inBuf.length:packedsize);
					inflater.setInput(inBuf,0,packedsize>=inBuf.length?inBuf.length:packedsize);
					packedsize-=inBuf.length;
					do{
						readed=inflater.inflate(buffer, offset, buffer.length-offset);
						OutFile.write(buffer, offset, readed);
						writed+=readed;
						if (++percent>8)
							percent=0;
						gauge.setValue(percent);
						if (stop){
							in.close();
							return 0;
						}
					}while(readed==buffer.length-offset);
				}catch (DataFormatException e){
					error=true;
					return 0;
				}
			}while(writed<filesize&&readed!=0);
			in.close();
			return writed;
		}catch (IOException e){
			error=true;
			return 0;
		}
	}
	StreamConnection loadzipdir(String Zip){
		StreamConnection conectZip;
		InputStream in;
		int tmp=0;
		try{
			conectZip=(StreamConnection)Connector.open("file:///"+Zip);
			in=conectZip.openInputStream();
		}catch (IOException e){
			return null;
		}
		try{
			byte ecdr[]=new byte[0x16];
			// When available reports 0, skipping a huge count measures the length, and the stream
			// is reopened because skip moved to its end.
			tmp=in.available();
			if(tmp==0){
				tmp=(int)in.skip(0xfffffff);
				if (tmp>0){
					in.close();
					in=conectZip.openInputStream();
				}else tmp=0;
			}
			// The 22-byte end record is read from the archive's last bytes; offset 8 gives the
			// entry count, 12 the directory size, 16 its start.
			tmp-=ecdr.length;
			if (tmp<0)
				throw new IOException();
			in.skip(tmp);
			new DataInputStream(in).readFully(ecdr,0,ecdr.length);
			if (getlong(ecdr, 0)!=0x06054b50)
				throw new IOException();
			in.close();
			in=conectZip.openInputStream();
			in.skip(getlong(ecdr, 16));
			zipDir=new byte[getlong(ecdr,12)];
			zipIndex=new int[getshort(ecdr,8)+1];
			new DataInputStream(in).readFully(zipDir,0,zipDir.length);
			int k, i=1, m=0;
			for (k=1; k<zipIndex.length; k++){
				if (getlong(zipDir, m)!=0x02014b50)
					throw new IOException();
				zipIndex[i++]=m;
				// Each entry is 46 bytes plus the name, extra and comment lengths at offsets 28,
				// 30 and 32.
				m+=46+getshort(zipDir, m+28)+getshort(zipDir, m+30)+getshort(zipDir, m+32);
			}
			zipIndex[0]=i-1;
			in.close();
			return conectZip;
		}catch (Exception e){
			try{
				in.close();
				conectZip.close();
			}catch (IOException e1){}
			return null;
		}
	}
	private static boolean isWithinFolder(String path){
		int start=0, len=path.length();
		// k reaches len so the last segment is checked too; both slash kinds split, and "a/../b"
		// or "a\%2E%2e" return false.
		for (int k=0; k<=len; k++){
			if (k==len||path.charAt(k)=='/'||path.charAt(k)=='\\'){
				String s=path.substring(start, k).toLowerCase();
				if (s.equals("..")||s.equals("%2e.")||s.equals(".%2e")||s.equals("%2e%2e"))
					return false;
				start=k+1;
			}
		}
		return true;
	}
	FileConnection createfile(String folder,String path){
		try{
			int filepos=0;
			// For "x/y/z.class" this makes folder+"x/", then folder+"x/y/".
			while((filepos=path.indexOf('/',filepos)+1)>0){
				fileConn=(FileConnection)Connector.open(folder +path.substring(0, filepos));
				if (!fileConn.exists())
					fileConn.mkdir();
				fileConn.close();
			}
			fileConn=(FileConnection)Connector.open(folder+path);
			// An existing file is truncated so no old bytes remain past the new content.
			if (!fileConn.exists())
				fileConn.create();
			else
				fileConn.truncate(0);
		}catch(IOException e){
			return null;
		}
		return fileConn;
	}
	public int getlong(byte data[], int offset){
		// Little-endian: bytes 50 4B 05 06 give 0x06054b50.
		return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16 | (data[offset + 3] & 0xff) << 24;
	}
	short getshort(byte data[], int offset){
		return (short) ((data[offset] & 0xff)|(data[offset + 1] & 0xff) << 8);
	}
	// maps DOS (CP866) Cyrillic bytes to Unicode, other high bytes become spaces
	static String tostring(byte arr[], int offset, int len){
		char ch[]=new char[len];
		int c;
		for(int k=0;k<len;k++){
			c=arr[offset+k]&0xff;
			// 128 gives 128-112+1024 = 1040 (U+0410); 224 gives 224-160+1024 = U+0440; 240 gives
			// U+0401, 241 gives U+0451, and other high bytes give 32.
			if(c>=128){
				if(c<176){
					c-=112;
				}else if(c>=224&&c<240){
					c-=160;
				}else if(c==240){
					c=1;
				}else if(c==241){
					c=81;
				}else{
					c=-992;
				}
				c+=1024;
			}
			ch[k]=(char) c;
		}
		return new String(ch);
	}
}
