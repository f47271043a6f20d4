import javax.microedition.rms.RecordStore;

public class rs {
	// the stored choice: true = decompile, false = disassemble
	public static boolean load_seting(){
		try{
			RecordStore store=RecordStore.openRecordStore("seting", true);
			byte data[]=null;
			// Only record 1 is ever written, so it is the first and only record.
			if (store.getNumRecords()>0)
				data=store.getRecord(1);
			store.closeRecordStore();
			if (data!=null)
				return data[0]!=0;
		}catch (Exception e){}
		return true;
	}
	public static void save_seting(boolean decompile){
		try{
			RecordStore store=RecordStore.openRecordStore("seting", true);
			byte data[]={(byte)(decompile?1:0)};
			if (store.getNumRecords()>0)
				store.setRecord(1, data, 0, 1);
			else
				store.addRecord(data, 0, 1);
			store.closeRecordStore();
		}catch (Exception e){}
	}
}
