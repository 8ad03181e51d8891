/*
 * Stores SMS messages in a local SQLite table, sms4, in the SmsData database. Each public method
 * starts a new thread that runs one task. The task opens its own SmsDatabase and helper, performs
 * a single insert, update, query or delete, reports through an SmsStorageListener callback, and
 * then closes the helper. Callbacks arrive on that worker thread. The caller's token is handed
 * back unchanged so replies can be matched to requests. No ordering holds between separately
 * started tasks.
 */
package app.sms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import Diagnostics.AppLog;

import engine.PhoneNumber;
import engine.SmsStorageListener;

import java.util.ArrayList;
import java.util.Date;

public class SmsStorage {

    /**
     * Handed to every task so each can build its own SQLiteOpenHelper. Nothing is opened until a
     * task runs.
     */
    private Context context;
    /**
     * The callback target for insert, update and delete results. getAllSms reports to the listener
     * passed in instead.
     */
    private SmsStorageListener listener;

    public SmsStorage(Context context, SmsStorageListener smsStorageListener) {
        this.context = context;
        listener = smsStorageListener;
    }

    /**
     * Returns at once. The outcome comes later on a new thread as onInsertSmsResult, or as
     * onUpdateSmsResult for messages that are skipped.
     */
    public void insertSms(Object token, SmsMessage pMessage) {
        AppLog.debug("SMSSTORAGE", "[" + this.getClass().getName() + "] insertSms()");
        new Thread(new InsertSmsTask(context, token, listener, pMessage)).start();
    }

    public void updateSms(Object token, SmsMessage pMessage, SmsField[] pFields) {
        AppLog.debug("SMSSTORAGE", "[" + this.getClass().getName() + "] updateSms()");
        new Thread(new UpdateSmsTask(context, token, listener, pMessage, pFields)).start();
    }

    /**
     * Unlike the other operations, results go to smsStorageListener, not the listener given to the
     * constructor.
     */
    public void getAllSms(Object token, SmsStorageListener smsStorageListener) {
        AppLog.debug("SMSSTORAGE", "[" + this.getClass().getName() + "] create GetAllSmsMessages() thread");
        new Thread(new GetAllSmsTask(context, token, smsStorageListener)).start();
    }

    /**
     * Deletes every row whose bnr column equals pAddress.getNumber() exactly, so numbers written
     * in different formats do not match.
     */
    public void deleteSmsByAddress(Object token, PhoneNumber pAddress) {
        AppLog.debug("SMSSTORAGE", "[" + this.getClass().getName() + "] run() -> create DeleteSms()");
        new Thread(new DeleteSmsTask(context, token, listener, pAddress.getNumber())).start();
    }

    /**
     * The primitive pId is boxed to Long, which selects the id constructor of DeleteSmsTask. Its
     * id field is therefore non-null.
     */
    public void deleteSmsById(Object token, long pId) {
        new Thread(new DeleteSmsTask(context, token, listener, pId)).start();
    }

    private class InsertSmsTask implements Runnable {

        Object token;
        SmsStorageListener listener;
        private Context context;
        SmsMessage message;

        public InsertSmsTask(Context pContext, Object pToken, SmsStorageListener smsStorageListener, SmsMessage pMessage) {
            context = pContext;
            token = pToken;
            listener = smsStorageListener;
            message = pMessage;
        }

        @Override
        public void run() {
            AppLog.debug("SMSSTORAGE", "[" + this.getClass().getName() + "] InsertSms() -> call dbsActions.Open()");

            try {

                // Only messages that were never stored (id -1) and are not incoming get inserted.
                // Every other message is answered with onUpdateSmsResult(token, true), so a caller
                // of insertSms must accept either callback for its token.
                if (message.id == -1 && message.direction != SmsMessage.SmsDirection.incomming) {
                    SmsDatabase dbsActions = new SmsDatabase(context);
                    try {
                        if (dbsActions.open()) {

                            long rowId = dbsActions.insert(message);
                            // SQLiteDatabase.insert returns -1 on failure, so the flag is false
                            // exactly then. The same rowId is passed on as the new message's key.
                            listener.onInsertSmsResult(token, rowId != -1, rowId);

                        }
                    } finally {
                        // Runs even when the insert or the callback throws, so the helper is
                        // closed before the outer catch reports failure.
                        dbsActions.close();
                    }
                } else {
                    listener.onUpdateSmsResult(token, true);
                }
            } catch (Throwable t) {
                // As for an update, a failure is reported too, even when the callback itself threw.
                AppLog.error("mobilevoip", "insertsms", t);
                listener.onInsertSmsResult(token, false, -1);
            }
        }
    }

    private class UpdateSmsTask implements Runnable {

        Object token;
        SmsStorageListener listener;
        SmsMessage message;
        SmsField[] fields;
        private Context context;

        public UpdateSmsTask(Context pContext, Object pToken, SmsStorageListener smsStorageListener, SmsMessage pMessage, SmsField[] pFields) {
            context = pContext;
            token = pToken;
            listener = smsStorageListener;
            message = pMessage;
            fields = pFields;
        }

        @Override
        public void run() {
            // Ids below zero mark messages never stored, such as the -1 default of the
            // five-argument SmsMessage constructor. These are answered false without opening the
            // database.
            if (message.id < 0) {
                AppLog.debug("SMSSTORAGE", "[" + this.getClass().getName() + "] run() -> call mSmsStorageItf.ISmsStorageUpdateSmsResult");
                listener.onUpdateSmsResult(token, false);
            } else {
                AppLog.debug("SMSSTORAGE", "[" + this.getClass().getName() + "] run() -> call dbsActions.Open()");
                SmsDatabase dbsActions = new SmsDatabase(context);
                if (dbsActions.open()) {

                    try {
                        // True only when exactly one row with this id changed. A missing id gives
                        // 0 rows and false.
                        boolean success = dbsActions.update(message, fields);
                        listener.onUpdateSmsResult(token, success);
                    } catch (Throwable t) {
                        AppLog.error("mobilevoip", "updatesms", t);
                        listener.onUpdateSmsResult(token, false);
                    } finally {
                        dbsActions.close();
                    }

                } else {
                    listener.onUpdateSmsResult(token, false);
                }
            }
        }
    }

    private class GetAllSmsTask implements Runnable {

        Object token;
        SmsStorageListener listener;
        private Context context;

        public GetAllSmsTask(Context pContext, Object pToken, SmsStorageListener smsStorageListener) {
            context = pContext;
            token = pToken;
            listener = smsStorageListener;
        }

        @Override
        public void run() {
            AppLog.debug("SMSSTORAGE", "[" + this.getClass().getName() + "] run() -> dbsActions.Open()");
            SmsDatabase dbsActions = new SmsDatabase(context);
            if (dbsActions.open()) {
                try {
                    // getAll returns an empty list rather than null when nothing is stored. The
                    // null in the branch below therefore means only that the database could not be
                    // opened.
                    listener.onGetAllSmsResult(token, dbsActions.getAll());
                } finally {
                    dbsActions.close();
                }
            } else {
                listener.onGetAllSmsResult(token, null);
            }
        }

    }

    /**
     * Carries either an address or an id; the constructor used sets the other to null. run checks
     * address first.
     */
    private class DeleteSmsTask implements Runnable {

        String address;
        Long id;

        Object token;
        SmsStorageListener listener;
        private Context context;

        public DeleteSmsTask(Context pContext, Object pToken, SmsStorageListener smsStorageListener, String pAddress) {
            context = pContext;
            token = pToken;
            listener = smsStorageListener;
            address = pAddress;
            id = null;
        }

        public DeleteSmsTask(Context pContext, Object pToken, SmsStorageListener smsStorageListener, Long pId) {
            context = pContext;
            token = pToken;
            listener = smsStorageListener;
            address = null;
            id = pId;
        }

        @Override
        public void run() {
            AppLog.debug("SMSSTORAGE", "[" + this.getClass().getName() + "] run() -> dbsActions.Open()");
            SmsDatabase dbsActions = new SmsDatabase(context);
            if (dbsActions.open()) {
                // Both delete helpers catch their own errors and return 0. A count of 0 can mean
                // no match or failure, and the same 0 is sent when opening fails.
                int rowsDeleted;
                if (address != null) {
                    rowsDeleted = dbsActions.deleteByAddress(address);
                } else {
                    rowsDeleted = dbsActions.deleteById(id);
                }
                try {
                    listener.onDeleteSmsResult(token, rowsDeleted);
                } finally {
                    dbsActions.close();
                }
            } else {
                listener.onDeleteSmsResult(token, 0);
            }
        }

    }

    /**
     * The in-memory form of one sms4 row. id is -1 until a row id is known, and a null address
     * becomes PhoneNumber.EMPTY so insert and update can call getNumber without a null check.
     */
    public static class SmsMessage {

        public int id;
        public PhoneNumber address;
        public Date date;
        public String body;
        public SmsStatus status;
        public SmsDirection direction;

        public SmsMessage(PhoneNumber pAddress, Date pDate, String pBody, SmsStatus pStatus, SmsDirection pDirection) {
            this.id = -1;
            this.date = pDate;
            this.body = pBody;
            this.status = pStatus;
            this.direction = pDirection;

            if (pAddress != null) {
                this.address = pAddress;
            } else {
                this.address = PhoneNumber.EMPTY;
            }
        }

        public SmsMessage(int id, PhoneNumber pAddress, Date pDate, String pBody, SmsStatus pStatus, SmsDirection pDirection) {
            this.id = id;
            if (pAddress != null) {
                this.address = pAddress;
            } else {
                this.address = PhoneNumber.EMPTY;
            }
            this.date = pDate;
            this.body = pBody;
            this.status = pStatus;
            this.direction = pDirection;
        }

        /**
         * The code is what the result column stores. fromCode returns unknown for 4 and for any
         * other value it does not list, such as 7.
         */
        public enum SmsStatus {
            sendRequestSuccess(0), sendRequestFailed(1), sendResponseSuccess(2), sendResponseFailed(3), unknown(4), receiveSuccess(5);

            private final int code;

            SmsStatus(int code) {
                this.code = code;
            }

            public static SmsStatus fromCode(int code) {
                switch (code) {
                    case 0:
                        return sendRequestSuccess;
                    case 1:
                        return sendRequestFailed;
                    case 2:
                        return sendResponseSuccess;
                    case 3:
                        return sendResponseFailed;
                    case 5:
                        return receiveSuccess;
                }
                return unknown;
            }

            public int getCode() {
                return code;
            }
        }

        public static enum SmsDirection {
            incomming(0), outgoing(1);

            private final int code;

            SmsDirection(int code) {
                this.code = code;
            }

            /**
             * Only 0 gives incomming. Every other stored value, for example 2 or -1, is read back
             * as outgoing.
             */
            public static SmsDirection fromCode(int code) {
                switch (code) {
                    case 0:
                        return incomming;
                    case 1:
                        return outgoing;
                }
                return outgoing;
            }

            public int getCode() {
                return code;
            }
        }

    }

    /**
     * Names which fields update copies into the row. message writes the sms column; the others
     * write the column of the same name.
     */
    public enum SmsField {
        bnr, date, message, result, direction
    }

    /**
     * Created fresh by every task. open must succeed before any query, and close releases the
     * helper that open created.
     */
    private class SmsDatabase {
        private Context context;
        private SmsDbHelper helper;
        private SQLiteDatabase database;

        public SmsDatabase(Context pContext) {
            context = pContext;
        }

        public void close() {
            helper.close();
        }

        /**
         * getWritableDatabase creates the file or runs onCreate or onUpgrade as needed. Any
         * Throwable is logged and turned into false.
         */
        public boolean open() {
            try {
                helper = new SmsDbHelper(context);
                database = helper.getWritableDatabase();
                return true;
            } catch (Throwable t) {
                AppLog.error("SmsStorage", "Open Failed", t);
            }

            return false;
        }

        public int deleteById(long id) {
            try {
                // The id is a long concatenated into the where clause, so only digits and a sign
                // can appear in it.
                return database.delete("sms4", "_id=" + id, null);
            } catch (Throwable t) {
                AppLog.error("MobileVoip", "", t);
            }
            return 0;
        }

        public int deleteByAddress(String pAddress) {
            try {
                // The address is bound as a parameter rather than concatenated, so quotes in it
                // need no escaping.
                return database.delete("sms4", "bnr=?", new String[]{pAddress});
            } catch (Throwable t) {
                AppLog.error("MobileVoip", "", t);
            }

            return 0;
        }

        /**
         * Returns a raw ArrayList of SmsMessage ordered newest first by the date column. If an
         * error occurs mid-read, the catch keeps the messages gathered so far and returns them.
         */
        public ArrayList getAll() {
            AppLog.debug("SMSSTORAGE", "[" + this.getClass().getName() + "] getAllSmsMessages() -> Query the database and the inbox / sent box for all messages");

            Cursor cursor = null;

            ArrayList result = new ArrayList();

            try {
                cursor = database.query(true, "sms4", new String[]{"_id", "bnr", "date", "sms", "result", "direction"},
                        null /* where */, null /* args */, null /* groupby */, null /* having */, "date desc", null /* limit */);

                int count = 0;

                if (cursor != null && cursor.moveToFirst()) {
                    int ColumnID = cursor.getColumnIndex("_id");
                    int ColumnBnr = cursor.getColumnIndex("bnr");
                    int ColumnDate = cursor.getColumnIndex("date");
                    int ColumnMessage = cursor.getColumnIndex("sms");
                    int ColumnResult = cursor.getColumnIndex("result");
                    int ColumnDirection = cursor.getColumnIndex("direction");

                    do {
                        int _id = 0;

                        // Rows whose _id is null are skipped and not counted.
                        if (!cursor.isNull(ColumnID)) {
                            _id = cursor.getInt(ColumnID);
                            // date holds epoch milliseconds as written by insert, and result and
                            // direction are decoded through fromCode.
                            SmsMessage item = new SmsMessage(_id, new PhoneNumber(cursor.getString(ColumnBnr)),
                                    new Date(cursor.getLong(ColumnDate)), cursor.getString(ColumnMessage), SmsMessage.SmsStatus.fromCode(cursor.getInt(ColumnResult)),
                                    SmsMessage.SmsDirection.fromCode(cursor.getInt(ColumnDirection)));
                            result.add(item);
                            count++;
                        }
                    } while (cursor.moveToNext());
                }

                AppLog.debug("SMSSTORAGE", "[" + this.getClass().getName() + "] getAllSmsMessages() -> Found: " + count + " messages in database (local)");
            } catch (Throwable t) {
                AppLog.error("MobileVoip", "", t);
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            return result;
        }

        /**
         * _id is left out so SQLite assigns it through autoincrement. A null body breaks the not
         * null rule on sms, and insert then returns -1.
         */
        public long insert(SmsMessage pMessage) {
            ContentValues newRowValues = new ContentValues();

            newRowValues.put("bnr", pMessage.address.getNumber());
            newRowValues.put("date", pMessage.date.getTime());
            newRowValues.put("sms", pMessage.body);
            newRowValues.put("result", pMessage.status.getCode());
            newRowValues.put("direction", pMessage.direction.getCode());

            return database.insert("sms4", null, newRowValues);
        }

        /**
         * Only fields named in pFields are copied. A repeated field just writes the same key
         * again, and the where clause ties the change to pMessage.id.
         */
        public boolean update(SmsMessage pMessage, SmsField[] pFields) {
            ContentValues newRowValues = new ContentValues();

            for (SmsField field : pFields) {
                switch (field) {
                    case bnr:
                        newRowValues.put("bnr", pMessage.address.getNumber());
                        break;
                    case date:
                        newRowValues.put("date", pMessage.date.getTime());
                        break;
                    case message:
                        newRowValues.put("sms", pMessage.body);
                        break;
                    case result:
                        newRowValues.put("result", pMessage.status.getCode());
                        break;
                    case direction:
                        newRowValues.put("direction", pMessage.direction.getCode());
                        break;
                }
            }

            return database.update("sms4", newRowValues, "_id=" + pMessage.id, null) == 1;
        }
    }

    /**
     * Opens the SmsData file at schema version 4. Android calls onCreate for a new file and
     * onUpgrade when an existing file has a lower version.
     */
    private class SmsDbHelper extends SQLiteOpenHelper {

        public SmsDbHelper(Context context) {
            super(context, "SmsData", null, 4);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table sms4 (_id integer primary key autoincrement, bnr text not null, date long not null, sms text not null, result integer not null, direction integer not null);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only a 3 to 4 upgrade keeps data, copying rows from the old sms table into sms4. The
            // copy gives direction 1, which is outgoing's code.
            if (oldVersion == 3 && newVersion == 4) {
                try {
                    db.execSQL("create table sms4 (_id integer primary key autoincrement, bnr text not null, date long not null, sms text not null, result integer not null, direction integer not null);");

                    // rows of the old table get direction 1
                    db.execSQL("insert into sms4 (bnr, date, sms, result, direction) select bnr, date, sms, result, 1 from sms");

                    db.execSQL("DROP TABLE IF EXISTS sms");
                } catch (Throwable t) {
                    // If any migration step throws, both tables are dropped and an empty sms4 is
                    // made, so stored messages are lost rather than left half-copied.
                    AppLog.error("mobilevoip", "dbsupgrade", t);
                    db.execSQL("DROP TABLE IF EXISTS sms");
                    db.execSQL("DROP TABLE IF EXISTS sms4");
                    db.execSQL("create table sms4 (_id integer primary key autoincrement, bnr text not null, date long not null, sms text not null, result integer not null, direction integer not null);");
                }
            } else {
                // For every other version pair, both tables are dropped and recreated empty,
                // discarding all stored messages.
                db.execSQL("DROP TABLE IF EXISTS sms");
                db.execSQL("DROP TABLE IF EXISTS sms4");
                onCreate(db);
            }
        }
    }
}
