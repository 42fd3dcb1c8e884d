// Stand-in for WorkManager's Dependency dao (not served by any registry here).
package androidx.work.impl.model;

import androidx.work.impl.WorkDatabase;

import java.util.List;

public final class DependencyDao {
    private final WorkDatabase database;

    public DependencyDao(WorkDatabase database) {
        this.database = database;
    }

    // Ids of the work that waits on this one.
    public List<String> getDependentWorkIds(String id) {
        return database.queryStrings("SELECT work_spec_id FROM dependency WHERE prerequisite_id=?", id);
    }
}
