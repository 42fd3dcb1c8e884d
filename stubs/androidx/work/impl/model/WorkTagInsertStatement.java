// Stand-in for the WorkTag dao's insert statement of Room (not served by any registry here); the int only
// picked a case in the minified build.
package androidx.work.impl.model;

import androidx.room.SharedSQLiteStatement;
import androidx.work.impl.WorkDatabase_Impl;

public final class WorkTagInsertStatement extends SharedSQLiteStatement {
    public WorkTagInsertStatement(WorkDatabase_Impl database, int unused) {
        super(database, "INSERT OR IGNORE INTO worktag(tag, work_spec_id) VALUES(?, ?)");
    }
}
