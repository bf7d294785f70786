/*
 * Keeps values in record 1 of a named RMS record store. Mode 0 reads the record into memory and
 * closes the store at once, then values are read back in the order they were written. Mode 1
 * gathers writes in a byte buffer that close() stores as record 1. Failed reads give 0 or null,
 * and failed writes are dropped.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/** A record store holding one record, read or written as a stream of values. */
final class ConfigStore {
    private String name;
    private DataInputStream in;
    private ByteArrayOutputStream bytes;
    private DataOutputStream out;

    /** Opens the store for reading (mode 0) or writing (mode 1); false if there is nothing to read. */
    final boolean open(Text storeName, int mode) {
        name = storeName.getText();
        in = null;
        out = null;
        try {
            if (mode == 0) {
                RecordStore rs = RecordStore.openRecordStore(name, false);
                byte[] data;
                try {
                    data = rs.getRecord(1);
                } finally {
                    // The store is closed before parsing, because the whole record is already held
                    // in the data array.
                    rs.closeRecordStore();
                }
                in = new DataInputStream(new ByteArrayInputStream(data));
            } else {
                bytes = new ByteArrayOutputStream();
                out = new DataOutputStream(bytes);
            }
            return true;
        } catch (Exception e) {
            // A missing store (opened with create false) or a missing record gives false.
            return false;
        }
    }

    final int readInt() {
        try {
            return in.readInt();
        } catch (Exception e) {
            // Reading past the end of the record, or with no read open, gives 0.
            return 0;
        }
    }

    final Text readFrame() {
        try {
            return new Text(in.readUTF());
        } catch (Exception e) {
            return null;
        }
    }

    final void writeInt(int value) {
        try {
            out.writeInt(value);
        } catch (Exception e) {
        }
    }

    final void writeFrame(Text value) {
        try {
            out.writeUTF(value.getText());
        } catch (Exception e) {
        }
    }

    /** Ends reading, or stores what was written. */
    final void close() {
        try {
            if (out != null) {
                byte[] data = bytes.toByteArray();
                RecordStore rs = RecordStore.openRecordStore(name, true);
                try {
                    // A new store has no records, so setRecord(1) would fail there, and the first
                    // write has to add the record instead.
                    if (rs.getNumRecords() == 0) {
                        rs.addRecord(data, 0, data.length);
                    } else {
                        rs.setRecord(1, data, 0, data.length);
                    }
                } finally {
                    rs.closeRecordStore();
                }
            }
        } catch (Exception e) {
        }
        in = null;
        out = null;
    }
}
