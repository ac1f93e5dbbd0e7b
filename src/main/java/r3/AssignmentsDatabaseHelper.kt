package r3

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * This class opens the database that holds the saved assignments
 * Due dates are stored as yyyy-MM-dd text, so comparing them as strings orders them by date
 *
 * @param context the context that owns the database file
 */
class AssignmentsDatabaseHelper(context: Context) :
    SQLiteOpenHelper(context, "assignments.db", null, 1) {

    /** Creates the assignments table the first time the database is opened */
    override fun onCreate(db: SQLiteDatabase) {
        // id INTEGER PRIMARY KEY is the rowid, so inserts without an id get the next number.
        // Changing these columns needs a higher version than 1 and an onUpgrade step.
        db.execSQL(
            "CREATE TABLE assignments (id INTEGER PRIMARY KEY, assignmentNotes TEXT, " +
                "assignmentStatus TEXT, assignmentDueDate TEXT, assignmentName TEXT, " +
                "assignmentClassName TEXT, assignmentCategory TEXT)"
        )
    }

    /** There is only the first version of the table, so there is nothing to upgrade */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
