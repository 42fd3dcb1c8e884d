package q0;

import android.database.Cursor;
import android.os.Handler;

import androidx.work.impl.WorkDatabase_Impl;

import app.work.dispatch.HttpRequestBuilder;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * Both slots are untyped and their meaning depends on the constructor. Each method casts them to
 * the types its own constructor stored, so calling it on an instance built another way throws
 * ClassCastException.
 */
public final class r_2 {
    public final Object a;
    public final Object b;

    public r_2(Object first, Object second) {
        this.a = first;
        this.b = second;
    }

    public r_2(WorkDatabase_Impl workDatabase) {
        this.a = workDatabase;
        this.b = new b_2(workDatabase, 6);
        new h_2(workDatabase, 20);
    }

    public ArrayList a(String id) {
        ArrayList arrayList;
        U.m_2 query = U.m_2.a(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?");
        // A null id binds SQL NULL, which = never matches, so the list comes back empty.
        if (id == null) {
            query.g(1);
        } else {
            query.n(1, id);
        }
        WorkDatabase_Impl workDatabase = (WorkDatabase_Impl) this.a;
        workDatabase.b();
        Cursor cursor = workDatabase.m(query);
        try {
            arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(cursor.isNull(0) ? null : cursor.getString(0));
            }
        } finally {
            cursor.close();
            query.b();
        }
        return arrayList;
    }

    public void b(z.e_2 result) {
        int status = result.b;
        Handler handler = (Handler) this.b;
        v.f callback = (v.f) this.a;
        // A non-zero status is posted as a failure; only status 0 passes result.a on.
        if (status != 0) {
            handler.post(new I.b_2(callback, status));
        } else {
            handler.post(new W0.i_2(callback, result.a, 11, false));
        }
    }

    public r_2(i0.f processor, HttpRequestBuilder workTaskExecutor) {
        Intrinsics.checkNotNullParameter(processor, "processor");
        Intrinsics.checkNotNullParameter(workTaskExecutor, "workTaskExecutor");
        this.a = processor;
        this.b = workTaskExecutor;
    }

    public void c(i0.l_2 workSpecId, int reason) {
        Intrinsics.checkNotNullParameter(workSpecId, "workSpecId");
        ((HttpRequestBuilder) this.b).b(new r0.m_2((i0.f) this.a, workSpecId, false, reason));
    }
}
