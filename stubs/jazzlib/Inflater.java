// Stand-in for the phone's zlib port, outside code that no registry serves under this package:
// only what UnZip calls, handing the work on to java.util.zip.Inflater.
package jazzlib;

public class Inflater{
	boolean nowrap;
	java.util.zip.Inflater inflater;
	public Inflater(boolean nowrap){
		this.nowrap=nowrap;
	}
	public void alloc(int size){
		inflater=new java.util.zip.Inflater(nowrap);
	}
	public void free(){
		inflater.end();
	}
	public void reset(){
		inflater.reset();
	}
	public void setInput(byte buf[], int off, int len){
		inflater.setInput(buf, off, len);
	}
	public int inflate(byte buf[], int off, int len) throws DataFormatException{
		try{
			return inflater.inflate(buf, off, len);
		}catch (java.util.zip.DataFormatException e){
			throw new DataFormatException(e.getMessage());
		}
	}
}
