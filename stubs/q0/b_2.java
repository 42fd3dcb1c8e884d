// Stand-in for the WorkTag dao's insert statement of Room (not served by any registry here); the int only
// picked a case in the minified build.
package q0;

import androidx.work.impl.WorkDatabase_Impl;

public final class b_2 extends U.p_2 {
    public b_2(WorkDatabase_Impl database, int unused) {
        super(database, "INSERT OR IGNORE INTO worktag(tag, work_spec_id) VALUES(?, ?)");
    }
}
