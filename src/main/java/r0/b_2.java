package r0;

import androidx.work.impl.WorkDatabase;

import h0.x_2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public final class b_2 implements Runnable {
    public final Object g;
    public final int e;
    public final q0.e_2 d;
    public final i0.q_2 f_2;

    public b_2(i0.q_2 workManager, Object argument, int mode) {
        this.e = mode;
        this.f_2 = workManager;
        this.g = argument;
        this.d = new q0.e_2();
    }

    /**
     * Mode 0 takes a work UUID; any other mode takes a string whose matching ids are all handled
     * in one transaction.
     */
    public final void b() {
        i0.q_2 workManager = this.f_2;
        switch (this.e) {
            case 0: {
                // The argument is a work UUID.
                WorkDatabase workDatabase = workManager.k;
                workDatabase.c();
                try {
                    a(workManager, ((UUID) this.g).toString());
                    workDatabase.o();
                } finally {
                    workDatabase.k();
                }
                // Runs only after the transaction has ended.
                i0.k_2.b(workManager.j, workManager.k, workManager.m);
                return;
            }
            default: {
                // The argument is a string used to look up work spec ids.
                WorkDatabase workDatabase = workManager.k;
                workDatabase.c();
                try {
                    for (String id : (ArrayList<String>) workDatabase.t().h((String) this.g)) {
                        a(workManager, id);
                    }
                    workDatabase.o();
                } finally {
                    workDatabase.k();
                }
                // Runs only after the transaction has ended.
                i0.k_2.b(workManager.j, workManager.k, workManager.m);
                return;
            }
        }
    }

    @Override
    public final void run() {
        // Never rethrows; the outcome is recorded in d as success or as a wrapped failure.
        try {
            b();
            this.d.e(x_2.b);
        } catch (Throwable th) {
            this.d.e(new h0.u_2(th));
        }
    }

    public static void a(i0.q_2 workManager, String workSpecId) {
        WorkDatabase workDatabase = workManager.k;
        q0.p_2 workSpecDao = workDatabase.t();
        q0.c_2 dependencyDao = workDatabase.f();
        // Breadth-first over the given id and the ids linked to it.
        LinkedList linkedList = new LinkedList();
        linkedList.add(workSpecId);
        while (!linkedList.isEmpty()) {
            String id = (String) linkedList.remove();
            int state = workSpecDao.g(id);
            if (state != 3 && state != 4) {
                WorkDatabase specDatabase = workSpecDao.a_3;
                specDatabase.b();
                U.p_2 statement = workSpecDao.e;
                Z.i_2 compiled = statement.a();
                if (id == null) {
                    compiled.g(1);
                } else {
                    compiled.n(1, id);
                }
                specDatabase.c();
                try {
                    compiled.a();
                    specDatabase.o();
                } finally {
                    specDatabase.k();
                    statement.n(compiled);
                }
            }
            linkedList.addAll(dependencyDao.a(id));
        }
        // Only the starting id reaches the processor and schedulers, not the linked ids. It is
        // added to processor.i under processor.k before processor.b runs.
        i0.f processor = workManager.n;
        i0.r_2 worker;
        synchronized (processor.k) {
            h0.q_2.d().a(i0.f.l, "Processor cancelling " + workSpecId);
            processor.i.add(workSpecId);
            worker = processor.b(workSpecId);
        }
        i0.f.d(workSpecId, worker, 1);
        for (i0.h_2 scheduler : (List<i0.h_2>) workManager.m) {
            scheduler.a(workSpecId);
        }
    }
}
