/*
 * Keeps an ordered list of up to capacity Persistable values in an RMS record store, with one
 * record per value plus one header record. Each value lives in a slot: a bit in usedBitmap marks
 * the slot used, recordIds maps it to its RMS record id, and slotIndex maps it to its position in
 * the in-memory records cache. The header holds the marker byte 1, the size as two big-endian
 * bytes, and then one slot number per list position, so reordering rewrites only the header. Every
 * change writes the header back through flushHeader, and open must succeed before any other call.
 */
package app;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RecordStorage {
    private RecordStore store = null;
    /**
     * Set once a store opens; close does not clear it.
     */
    protected boolean opened = false;
    /**
     * Fixes the length of the slot arrays and of the header, which is capacity + 3 bytes.
     */
    private int capacity;
    private int size = 0;
    
    /**
     * Byte i + 3 is the slot number of list position i.
     */
    private byte[] header;
    /**
     * Slot to cache position; stored as a byte and read back with & 255.
     */
    private byte[] slotIndex;
    private int[] recordIds;
    /**
     * Stays -1 until a header record is written or loaded; while it is -1, flushHeader writes
     * nothing and returns false.
     */
    private int headerRecordId = -1;

    /**
     * One bit per slot, 32 slots to an int, e.g. capacity 64 gives 3 words.
     */
    private int[] usedBitmap;
    /**
     * Serialized bytes of each value in the order they were loaded or added, not in list order.
     */
    private Vector records = new Vector();
    
    public RecordStorage(int limit) { 
        capacity = limit;
        slotIndex = new byte[capacity];
        recordIds = new int[capacity];
        usedBitmap = new int[(capacity / 32 + 1)];
    }
    
    public RecordStorage(int limit, String name) {
        this(limit);
        open(name);
    }

    /**
     * Scans the bitmap for the first zero bit, lowest word and lowest bit first; e.g.
     * usedBitmap[0] == 0b0111 gives slot 3. Callers must ensure a free slot exists, or the word
     * scan runs past the array.
     */
    private int findFreeSlot() {
    	int i = 0, j = 0;
        while (usedBitmap[i] == 0xffffffff) i++;
        int k = usedBitmap[i];
        while ((k & 1) == 1) {
            k >>= 1;
            j++;
        }
        return (i << 5) + j;
    }

    /**
     * Flips the slot's bit, so the same call both marks and frees a slot; e.g. slot 37 is bit 5 of
     * word 1.
     */
    public void toggleSlot(int index) {
        int i = index >> 5;
        int j = index & 31;
        usedBitmap[i] ^= 1 << j;                                    
    }

    /**
     * Opens without creating; if the store is missing it is created with a fresh header. An
     * existing store with records is loaded, and an empty one gets a fresh header. Any other
     * failure returns false.
     */
    public boolean open(String name) {
        try {
			store = RecordStore.openRecordStore(name, false);
            opened = true;
            if (store.getNumRecords() > 0) return loadRecords(); 
            else return resetStore();
        } catch (RecordStoreNotFoundException e) {
            try {
    			store = RecordStore.openRecordStore(name, true);
                opened = true;
                return resetStore();
            } catch (Exception ee) {
            	e.printStackTrace();
            	return false;
   			}
        } catch (Exception e) {
        	e.printStackTrace();
            return false;
        }
    }

    public void close() {
        try {
            store.closeRecordStore();
        } catch (Exception e) {}
       	store = null;
    }

    public boolean isOpen() {
        return opened;
    }
    
    /**
     * Any failure, such as a closed store, counts as unmodified.
     */
    public boolean isModifiedSince(long lastModified) {
        try {
            if (store.getLastModified() > lastModified) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
    
    /**
     * Clears size, bitmap and cache and adds a new header record with size 0; it deletes no old
     * records, which is why clear deletes them first.
     */
    private boolean resetStore() {
	    try {
	        size = 0;
            header = new byte[capacity + 3];
            header[0] = 1;
            header[1] = 0;
            header[2] = 0;    
            // The id read just before addRecord is the one addRecord assigns.
            headerRecordId = store.getNextRecordID();
            store.addRecord(header, 0, header.length);
            
		    int i = 0;
		    while (i < usedBitmap.length) usedBitmap[i++] = 0;
            records.removeAllElements(); 
            return true;        
                            
		} catch (Exception e) {
        	return false;
		}
    }
    
    private boolean flushHeader() {
    	if (headerRecordId != -1) {
	    	header[0] = 1;
	        // E.g. size 300 is written as bytes 1 and 44.
	        header[1] = (byte)(size >> 8); header[2] = (byte)(size & 255); 
	    	try {
	    		store.setRecord(headerRecordId, header, 0, header.length);
	    		return true;
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    		return false;
			}
    	}
    	return false;
    }
    
    /**
     * Rebuilds all slot tables from the records: a record whose first byte is 1 is the header, and
     * any other is a value whose bytes 1-2 give its slot. Records that vanish during the
     * enumeration are skipped, and any other store error returns false.
     */
    private boolean loadRecords() {
        try {
            int i = 0;
            while (i < usedBitmap.length) usedBitmap[i++] = 0;
            records.removeAllElements(); 
        	RecordEnumeration enu = store.enumerateRecords(null, null, false);
        	while (enu.hasNextElement()) {
		        try {
		            int recordId = enu.nextRecordId();            
		            byte[] record = store.getRecord(recordId);
		            // Bytes 1-2 are the slot number written by writeShort in serialize, read as
		            // unsigned bytes.
		            int index = ((record[1] & 255) << 8) + (record[2] & 255);
		        	if (record[0] == 1) {
		        		headerRecordId = recordId;
		        		size = index;
		        		header = record;
		        	} else {
			            toggleSlot(index);
			            recordIds[index] = recordId;
			            records.addElement(record);
		                slotIndex[index] = (byte)(records.size() - 1); 		        		
		        	}
		        } catch (InvalidRecordIDException e) {
		        } catch (RecordStoreException e) {
	            	return false;
				} 
		    }
            return true;
        } catch (RecordStoreNotOpenException e) {
     		return false;
        } 
    }

    public int size() {
        return size;
    }
    
    /**
     * A value record is the byte 0, the slot as a short, then the value's own bytes; read skips
     * those first three bytes. Returns null on failure.
     */
    private byte[] serialize(Persistable p, int index) {
        ByteArrayOutputStream bs;
        DataOutputStream ds;
        try {
            bs = new ByteArrayOutputStream();
            ds = new DataOutputStream(bs);
    		ds.writeByte(0);
            ds.writeShort(index);
            p.writeTo(ds);
            byte[] bytes = bs.toByteArray();
            ds.close();
            return bytes;
        } catch (Exception e) {
        	e.printStackTrace();
        	return null;
        }
    }
        
    public boolean append(Persistable p) {
        return insert(p, size);
    }
    
    /**
     * Stores p in a free slot and places it at list position i, shifting later positions right. A
     * full store returns false before anything changes.
     */
    public boolean insert(Persistable p, int i) {
    	try {
        	if (size == capacity) return false;
        	
	        int index = findFreeSlot();
	        int recordId = store.getNextRecordID();
	        byte[] record = serialize(p, index);
			store.addRecord(record, 0, record.length);	        
	     	size++;
	        toggleSlot(index);        	
	        records.addElement(record);	        
	        slotIndex[index] = (byte)(records.size() - 1); 
	        recordIds[index] = recordId;	
			
			// j is evaluated as an index before --j runs. E.g. list [5,7] with slot 0 inserted at
			// i = 1: size becomes 3, header[5] takes 7, the loop stops at j = 4, header[4] becomes
			// 0, and the list is [5,0,7].
			int j = size - 1 + 3;
	        while (j > i + 3) header[j] = header[--j];
	        header[i + 3] = (byte)index;
	        
            return flushHeader();
        } catch (Exception e) {
        	e.printStackTrace();
			return false;
		}
    }
 
	
    /**
     * Only the header changes; records and slot tables stay as they are.
     */
    public boolean swap(int i, int j) {
    	byte temp;
    	temp = header[i + 3];
        header[i + 3] = header[j + 3];
        header[j + 3] = temp;
        return flushHeader();
    }

    /**
     * Moves position i to j and shifts the positions between by one, e.g. [a,b,c] with move(0, 2)
     * gives [b,c,a].
     */
    public boolean move(int i, int j) {
    	byte temp = header[i + 3];
    	if (i > j) {
	    	for (int k = i + 3; k > j + 3; k--) {
	            header[k] = header[k - 1];
	        }
    	} else {
	    	for (int k = i + 3; k < j + 3; k++) {
	            header[k] = header[k + 1];
	        }    		
    	}

        header[j + 3] = temp;
        return flushHeader();
    }

    /**
     * Overwrites the value at position i in place; its slot, record id and cache position stay the
     * same.
     */
    public boolean replace(int i, Persistable p) {
    	try {
	    	int index = header[i + 3] & 255;
	    	int recordId = recordIds[index];
	    	int recordIndex = slotIndex[index] & 255; 
	    	byte[] record = serialize(p, index);
	    	store.setRecord(recordId, record, 0, record.length);
            records.setElementAt(record, recordIndex);
	        return flushHeader();
        } catch (Exception e) {
        	e.printStackTrace();
			return false;
        }
    }

    public boolean remove(int i) {
    	try {
            if (i < 0 || i >= size) return false;
	    	int index = header[i + 3] & 255;
	    	int recordId = recordIds[index];
            int recordIndex = slotIndex[index] & 255; 
            store.deleteRecord(recordId); 			
			// Removing from the cache shifts the later entries down, so every slotIndex above
			// recordIndex is lowered by one below to keep pointing at the same bytes.
			records.removeElementAt(recordIndex);
	        for (int j = i + 3; j < size - 1 + 3; j++) {
	            header[j] = header[j + 1];
	        }

	        for (int k = 0; k < slotIndex.length; k++) {
	            if ((slotIndex[k] & 255) > recordIndex) slotIndex[k]--;
	        }	
	        size--;
	        toggleSlot(index);
	        return flushHeader();
        } catch (Exception e) {
        	e.printStackTrace();
			return false;
        }
    }
    
    /**
     * Deletes every record, the header included, then writes a fresh empty header.
     */
    public boolean clear() {
    	try {
    		RecordEnumeration enu = store.enumerateRecords(null, null, false);
        	while (enu.hasNextElement()) {
          		store.deleteRecord(enu.nextRecordId());
            }
            return resetStore();
        } catch (Exception e) {
        	e.printStackTrace();
			return false;
        }
    }
    
	/**
	 * Reads from the cached bytes, not from the store.
	 */
	public boolean read(int i, Persistable p) {
		try { 
        	int index = header[i + 3] & 255;
	    	int recordIndex = slotIndex[index] & 255; 			  	
	    	ByteArrayInputStream bs = new ByteArrayInputStream((byte[])records.elementAt(recordIndex));
    		DataInputStream ds = new DataInputStream(bs);
        	ds.readByte();
        	ds.readShort();
	      	p.readFrom(ds);
	      	ds.close();
        	return true;
		} catch (Exception e) {
        	e.printStackTrace();
			return false;
        }   	        
    }
}
