// Stand-in for WorkManager's Dependency dao (not served by any registry here).
package q0;

import androidx.work.impl.WorkDatabase;

import java.util.List;

public final class c_2 {
    private final WorkDatabase database;

    public c_2(WorkDatabase database) {
        this.database = database;
    }

    // Ids of the work that waits on this one.
    public List<String> a(String id) {
        return database.queryStrings("SELECT work_spec_id FROM dependency WHERE prerequisite_id=?", id);
    }
}
