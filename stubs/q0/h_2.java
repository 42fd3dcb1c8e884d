// Stand-in for the WorkTag dao's delete statement of Room (not served by any registry here); the int only
// picked a case in the minified build.
package q0;

import androidx.work.impl.WorkDatabase_Impl;

public final class h_2 extends U.p_2 {
    public h_2(WorkDatabase_Impl database, int unused) {
        super(database, "DELETE FROM worktag WHERE work_spec_id=?");
    }
}
