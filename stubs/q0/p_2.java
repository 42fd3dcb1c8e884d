// Stand-in for WorkManager's WorkSpec dao (not served by any registry here).
package q0;

import android.database.Cursor;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;

public final class p_2 {
    public final WorkDatabase a_3;
    // Marks one work spec cancelled.
    public final U.p_2 e;

    public p_2(WorkDatabase database) {
        this.a_3 = database;
        this.e = new U.p_2(database, "UPDATE workspec SET state=5 WHERE id=?");
    }

    // The state of a work spec, or -1 when there is none.
    public int g(String id) {
        U.m_2 query = U.m_2.a(1, "SELECT state FROM workspec WHERE id=?");
        query.n(1, id);
        a_3.b();
        Cursor cursor = a_3.m(query);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
            query.b();
        }
    }

    // Ids of the unfinished work with this tag.
    public ArrayList<String> h(String tag) {
        return a_3.queryStrings("SELECT id FROM workspec WHERE state NOT IN (3, 4, 5) AND id IN (SELECT work_spec_id FROM worktag WHERE tag=?)", tag);
    }

    // Ids of the work in a state.
    public ArrayList<String> idsInState(int state) {
        return a_3.queryStrings("SELECT id FROM workspec WHERE state=?", String.valueOf(state));
    }
}
