// Stand-in for the phone's zlib port, outside code that no registry serves under this package.
package jazzlib;

public class DataFormatException extends Exception{
	public DataFormatException(String msg){
		super(msg);
	}
}
