/*
 * Keeps one SQLite file in a databases folder under the app's files directory, and one connection
 * to it, shared through a lazily built singleton. The constructor reads the application context
 * from App, so that must be ready before the first getInstance. On a fresh install, initDatabase
 * or ensureDatabase must run before openDatabase. ensureDatabase copies the bundled asset of the
 * same name when no file exists. openDatabase opens read-write without a create flag, so a missing
 * file makes it throw.
 */
package db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import outfit.style.mycloset.App;

public class DatabaseManager {
    private static String databaseName = "closet.db";
    /**
     * This is static and is rewritten by each constructor. It ends in a slash so the file name can
     * be appended directly.
     */
    public static String databasePath;
    public SQLiteDatabase database;
    private static DatabaseManager instance;
    private String versionKey = "Cached_DB_VersionCode";
    private int version = 1;
    protected String versionFileName = "DBVersion.txt";

    private Context context;

    public String getDatabasePath() {
        return databasePath + databaseName;
    }

    public DatabaseManager() {
        context = App.getAppContext();
        ContextWrapper appContext = new ContextWrapper(context);
        databasePath = appContext.getFilesDir().getAbsolutePath() + "/databases/";
    }

    /**
     * synchronized so that threads racing on the first call get the same instance.
     */
    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }

        return instance;
    }

    /**
     * 检查一个数据库是否存在，不存在则生成
     * <p/>
     *
     * @return true 存在 false 不存在
     */
    public boolean ensureDatabase() throws IOException {
        // Returns whether the file existed before the call, so false means it was just copied. A
        // failed copy surfaces as an Error, not as the declared IOException.
        boolean dbExist = databaseExists();
        if (!dbExist) { // 如果不存在，复制进去

            try {
                copyFromAssets();
            } catch (Exception e) {
                throw new Error("Error copying database");
            }

        }
        return dbExist;
    }

    /**
     * 检查底层数据库是否存在
     */
    private boolean databaseExists() {
        boolean bRet = false;
        try {
            String strFile = databasePath + databaseName;
            File file = new File(strFile);
            if (file.exists()) {
                bRet = true;
            } else {
                // Creating the folder here lets copyFromAssets open its output file. mkdir makes
                // only the last folder, under the files directory.
                new File(databasePath).mkdir();
            }
        } catch (Exception e) {

        }
        return bRet;
    }

    /**
     * 复制数据库到手机指定文件夹下
     */
    private void copyFromAssets() throws IOException {
        // The asset must have the same name as the database file. It is copied in 1 KB chunks
        // until read reports no more bytes.
        try (InputStream myInput = context.getAssets().open(databaseName);
             OutputStream myOutput = new FileOutputStream(databasePath + databaseName)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        }
    }

    /**
     * Writes the stream beside the database, then puts it in place of any existing file, so that a
     * copy that fails leaves the current database as it was. IO errors are printed and thrown on,
     * so that a failed restore is not taken for a success.
     */
    public void replaceDatabase(InputStream dbInputStream) throws Exception {
        try {
            // The temporary file sits in the same folder as the database, and the rename later
            // puts it in place.
            File copy = new File(databasePath + databaseName + ".tmp");
            try (InputStream input = dbInputStream;
                 OutputStream myOutput = new FileOutputStream(copy)) {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = input.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
            }
            if (databaseExists()) {
                deleteDatabase();
            }
            copy.renameTo(new File(databasePath + databaseName));
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    public boolean deleteDatabase() {
        String strFile = databasePath + databaseName;
        File file = new File(strFile);

        return file.delete();
    }

    public SQLiteDatabase openDatabase() throws SQLException {
        try {
            // A read-only connection is closed here so that the check below reopens it read-write.
            if (database != null && database.isReadOnly()) {
                database.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An open read-write connection is reused, and a null or closed one is replaced; after
        // closeDatabase, for example, the next call opens a new one.
        if (database == null || (database != null && !database.isOpen())) {
            database = SQLiteDatabase.openDatabase(getDatabasePath(), null, SQLiteDatabase.OPEN_READWRITE);
        }

        return database;
    }

    public void releaseDatabase() throws SQLException {
    }

    public void closeDatabase() throws SQLException {
        if (database != null)
            database.close();
    }


    /**
     * An existing file is opened directly. Otherwise it is first copied from assets, and IO errors
     * are printed rather than thrown.
     */
    public void initDatabase() {
        String strFile = databasePath + databaseName;
        File file = new File(strFile);
        if (file.exists()) {
            openDatabase();
        } else {
            try {
                getInstance().ensureDatabase();
                getInstance().openDatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reopens through getInstance, so it refreshes the singleton's connection.
     */
    public void resetDatabase() {
        if (database != null)
            database.close();
        getInstance().openDatabase();
    }
}
