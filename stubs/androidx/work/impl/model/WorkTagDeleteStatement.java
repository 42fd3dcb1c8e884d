// Stand-in for the WorkTag dao's delete statement of Room (not served by any registry here); the int only
// picked a case in the minified build.
package androidx.work.impl.model;

import androidx.room.SharedSQLiteStatement;
import androidx.work.impl.WorkDatabase_Impl;

public final class WorkTagDeleteStatement extends SharedSQLiteStatement {
    public WorkTagDeleteStatement(WorkDatabase_Impl database, int unused) {
        super(database, "DELETE FROM worktag WHERE work_spec_id=?");
    }
}
